/*
 * Builds MainAct with Robolectric and checks the text it shows, and that explain joins the values
 * it reads in order and stops where the JSON is cut off.
 */
package com.solrano.test;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

	@Test
	public void showsTextAndExplainJoinsValuesUntilJsonBreaks() {
		ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class).setup();
		MainAct m = c.get();
		TextView tv = (TextView) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("sssssssssssss", tv.getText().toString());
		// Values 1, a, 2, 3, t, u and 9 are joined as "1a23tu9"; the nested x list adds nothing,
		// and the cut-off last object gives only its typeid.
		assertEquals("1a23tu9", m.explain("[{\"typeid\":1,\"x\":[1,{\"y\":2}],\"typename\":\"a\"},"
				+ "{\"headid\":2,\"ordernum\":3,\"title\":\"t\",\"url\":\"u\"},{\"typeid\":9,"));
		c.destroy();
	}
}
