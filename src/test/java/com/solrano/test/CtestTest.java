/*
 * Tests ctest by capturing System.out as UTF-8 while its static methods run: main's printed time
 * line and three parts, GetPortFromFileUrl, and explain's walk over nested JSON lists.
 */
package com.solrano.test;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CtestTest {

	interface Run {
		void run() throws Exception;
	}

	private static String out(Run r) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Printed as UTF-8 and decoded the same way, so the non-ASCII total line compares exactly.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}

	@Test
	public void mainPrintsTimeAndThreeParts() throws Exception {
		String s = out(() -> ctest.main(new String[0]));
		// The first line is the fixed prefix followed by a date and time.
		assertTrue(s, s.matches("(?s)dddddddddd\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
		// Each part's size is end minus start plus one: 1109830 - 0 + 1 = 1109831, then 2219661 -
		// 1109831 + 1 = 1109831, then 3329493 - 2219662 + 1 = 1109832, and the last line gives the
		// total of 3329494.
		assertTrue(s, s.contains("=0\np.endpostion = 1109830\np.downsize = 1109831\n"));
		assertTrue(s, s.contains("=1109831\np.endpostion = 2219661\np.downsize = 1109831\n"));
		assertTrue(s, s.contains("=2219662\np.endpostion = 3329493\np.downsize = 1109832\n累计:3329494\n"));
	}

	@Test
	public void portFromUrlAndExplainWalksNestedLists() throws Exception {
		assertEquals(8081, ctest.GetPortFromFileUrl("http://h:8081/a"));
		assertEquals(80, ctest.GetPortFromFileUrl("http://h/a"));
		// An empty url gives the same 80 as a url without a port.
		assertEquals(80, ctest.GetPortFromFileUrl(""));

		// The nested object, the odd list and the empty object have to be passed over without
		// ending the walk.
		String s = out(() -> ctest.explain("[{\"rlylist\":[{\"name\":\"n\",\"x\":{\"y\":[1]},\"followers_count\":5}],"
				+ "\"odd\":[1,{}],\"topiclist\":[{\"name\":\"m\"}],\"title\":\"t\"}]"));
		assertTrue(s, s.contains(" 1: n\n"));
		assertTrue(s, s.contains(" 2: 5\n"));
		assertTrue(s, s.contains(" 1: m\n"));
		assertTrue(s, s.contains(" 5: t\n"));
	}
}
