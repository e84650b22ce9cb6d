/*
 * Test activity that shows a fixed text view and offers a helper that joins selected values from a
 * JSON array of objects into one string.
 */
package com.solrano.test;

import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.solrano.common.activity.Activity;

import java.io.StringReader;

public class MainAct extends Activity {

	@Override
	public void createView() {
		super.createView();
		TextView tv = new TextView(this);
		tv.setText("sssssssssssss");
		setContentView(tv);
	}

	/**
	 * Values of the six listed keys are appended in the order they appear, with no separator, and
	 * every other key is skipped. For example [{"title":"a","url":"b"}] gives "ab".
	 */
	public String explain(String jsonstr) {

		String result = "";
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonstr));

			reader.beginArray();

			while (reader.hasNext()) {
				reader.beginObject();
				System.out.println(" ------------------------------");
				while (reader.hasNext()) {
					String key = reader.nextName();
					if (key.equals("typeid")) {
						// nextString also accepts JSON numbers, returning them as text.
						result = result + reader.nextString();
					} else if (key.equals("typename")) {
						result = result + reader.nextString();

					} else if (key.equals("headid")) {
						result = result + reader.nextString();

					} else if (key.equals("ordernum")) {
						result = result + reader.nextString();

					} else if (key.equals("title")) {
						result = result + reader.nextString();

					} else if (key.equals("url")) {
						result = result + reader.nextString();
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
			}
			reader.endArray();
			return result;
		} catch (Exception e) {
			// On any parse error the text built up to that point is returned.
			return result;
		}
	}
}
