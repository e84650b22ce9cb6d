/*
 * Console entry point for manual checks: it prints the current time, sends an HTTP GET, and prints
 * how a fixed file size splits into three download ranges. It also holds helpers that read a port
 * number out of a URL and that walk JSON arrays, printing chosen fields to standard output.
 */
package com.solrano.test;

import com.google.gson.stream.JsonReader;
import com.solrano.common.net.http.HttpUtilnew;
import com.solrano.common.utils.UDateTime;

import java.io.IOException;
import java.io.StringReader;

public class ctest {

	public static void main(String[] args) throws IOException {
		System.out.print("dddddddddd");
		System.out.println(UDateTime.getNow());
		HttpUtilnew
				.queryStringForGet("http://manage.example/xmeitu/classify.aspx?a=1");

		dePartFile();
	}

	private static void dePartFile() {

		long filesize = 3329494;
		int threadcount = 3;
		// For example 3329494 / 3 = 1109831, leaving a remainder of 1.
		long blocksize = filesize / threadcount; // 每个下载块有多大
		int pcount = threadcount;
		// A file smaller than the thread count gives a block size of 0, so a single part starting
		// at 0 covers the whole file.
		if (filesize < threadcount) {
			pcount = 1;
		}
		long sdd = 0;
		for (int i = 0; i < pcount; i++) {
			// i is widened to long before multiplying, so the offset cannot overflow int.
			long startpostion = i * blocksize;
			long endpostion = (i + 1) * blocksize - 1;
			long downsize = 0;
			// The last part runs to filesize - 1 and takes the remainder: the ranges are
			// 0–1109830, 1109831–2219661 and 2219662–3329493, the last being 1109832 bytes, so the
			// running total ends at 3329494.
			if (i == pcount - 1) { // 自动补齐最后一个文件的大小
				System.out.println("p.startPosition =" + startpostion);
				System.out.println("p.endpostion = "
						+ Long.toString(filesize - 1));
				System.out.println("p.downsize = "
						+ Long.toString(filesize - startpostion));
				downsize = filesize - startpostion;
				sdd += downsize;
			} else {
				System.out.println("p.startPosition =" + startpostion);
				System.out.println("p.endpostion = " + Long.toString(endpostion));
				System.out.println("p.downsize = "
						+ Long.toString(endpostion - startpostion + 1));
				downsize = endpostion - startpostion + 1;
				sdd += downsize;
			}
			System.out.println("累计:" + sdd);
			System.out.println("------------------");
		}
	}

	public static int GetPortFromFileUrl(String FileUrl) {
		if (FileUrl == "") {
			return 80;
		}
		try {
			String url = FileUrl.replace("http://", "");
			int begin_index = url.indexOf("/", 0);
			if (begin_index > 0) // 暂不处理 http://host:8081 的情况
			{
				String HostUrl = url.substring(0, begin_index);
				if (HostUrl.indexOf(":") > 0) {
					return Integer.valueOf(HostUrl.substring(HostUrl
							.indexOf(":") + 1));
				}
			}
		} catch (Exception ex) {

		}
		return 80;
	}

	/**
	 * Expects a top-level array of objects and prints the listed fields; the returned string stays
	 * empty.
	 */
	public static String explain(String jsonstr) throws IOException {
		String result = "";
		JsonReader reader = new JsonReader(new StringReader(jsonstr));

		reader.beginArray();

		while (reader.hasNext()) {
			reader.beginObject();
			System.out.println(" ------------------------------");
			while (reader.hasNext()) {
				String key = reader.nextName();
				System.out.println(key);
				if (key.equals("rlylist")) {
					// The rlylist and topiclist values are nested arrays. explainrlylist reads
					// each one fully, so the outer loop carries on at the next key.
					explainrlylist(reader);

				} else if (key.equals("topiclist")) {
					explainrlylist(reader);

				} else if (key.equals("headid")) {
					System.out.println(" 3:" + reader.nextString());

				} else if (key.equals("ordernum")) {
					System.out.println(" 4:" + reader.nextString());

				} else if (key.equals("title")) {
					System.out.println(" 5: " + reader.nextString());

				} else if (key.equals("url")) {
					System.out.println(" 6:" + reader.nextString());
				} else if (key.equals("page")) {
					System.out.println(" 6:" + reader.nextString());

				} else if (key.equals("total")) {
					System.out.println(" 6:" + reader.nextString());
				} else if (key.equals("totalpage")) {
					System.out.println(" 6:" + reader.nextString());

				} else if (key.equals("pagecount")) {
					System.out.println(" 6:" + reader.nextString());
				} else {
					reader.skipValue();
				}

			}
			reader.endObject();
		}
		reader.endArray();
		return result;
	}

	/**
	 * Reads one array of objects from the reader's current position, printing name and
	 * followers_count and skipping other keys. The array must be the next value, and the reader is
	 * left just past it.
	 */
	public static String explainrlylist(JsonReader reader) throws IOException {
		String result = "";

		reader.beginArray();

		while (reader.hasNext()) {
			reader.beginObject();
			System.out.println(" ------------------------------");
			while (reader.hasNext()) {
				String key = reader.nextName();
				System.out.println(key);
				if (key.equals("name")) {

					System.out.println(" 1: " + reader.nextString());
				} else if (key.equals("followers_count")) {
					System.out.println(" 2: " + reader.nextString());

				} else {
					reader.skipValue();
				}

			}

			reader.endObject();

		}
		reader.endArray();
		return result;
	}

}
