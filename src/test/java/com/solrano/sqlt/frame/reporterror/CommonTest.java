/*
 * Tests the shared HTTP helpers and error file saving: common.httpGet and httpPost against a local
 * ErrorLogServer started on a free port, and ErrorUtil.save overwriting one log file. The static
 * URLPREFIX is pointed at that server and restored in finally, as other tests read it.
 */
package com.solrano.sqlt.frame.reporterror;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.solrano.sqlt.lexunframemessageback.bean.BaseJsonBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import errorserver.ErrorLogServer;

public class CommonTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getAndPostReturnParsedBeans() throws Exception {
		// Port 0 lets the system pick a free port; the server saves into a fresh temporary folder.
		HttpServer server = ErrorLogServer.start(0, tmp.newFolder());
		// An extra page that always answers result 0 with an empty msg.
		server.createContext("/zero.aspx", ex -> {
			byte[] r = "{\"result\":0,\"msg\":\"\"}".getBytes();
			ex.sendResponseHeaders(200, r.length);
			ex.getResponseBody().write(r);
			ex.close();
		});
		String old = common.URLPREFIX;
		common.URLPREFIX = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			// The server's post.aspx answers this GET with result 0 and the msg "no file".
			BaseJsonBean b = common.httpGet("post.aspx", "a=1", new BaseJsonBean());
			assertEquals(0, b.result);
			assertEquals("no file", b.msg);
			assertEquals(1, common.httpPost("zero.aspx", "", new BaseJsonBean()).result);

			// Stopped early so the next calls cannot connect.
			server.stop(0);
			b = common.httpGet("post.aspx", "", new BaseJsonBean());
			assertEquals(0, b.result);
			// A failed connection comes back as result 0 with the exception's text as msg, for
			// both GET and POST.
			assertTrue(b.msg, b.msg.startsWith("java.net.ConnectException"));
			b = common.httpPost("post.aspx", "", new BaseJsonBean());
			assertEquals(0, b.result);
			assertTrue(b.msg, b.msg.startsWith("java.net.ConnectException"));
		} finally {
			common.URLPREFIX = old;
			server.stop(0);
		}
	}

	@Test
	public void saveOverwritesWithLatestBeanAndIgnoresNull() throws Exception {
		String dir = new File(tmp.getRoot(), "e").getPath();
		ErrorBean b = new ErrorBean();
		// A longer first value, so a second save that only partly overwrote the file would leave
		// extra bytes and break the JSON.
		b.error = "a long first stack trace";
		ErrorUtil.save(dir, "x.log", b);
		b.sid = 872;
		b.error = "2";
		ErrorUtil.save(dir, "x.log", b);
		// Saving null leaves the file as the second save wrote it.
		ErrorUtil.save(dir, "x.log", null);
		ErrorBean got = new Gson().fromJson(Files.readString(new File(dir, "x.log").toPath()), ErrorBean.class);
		assertEquals(872, got.sid);
		assertEquals("2", got.error);
	}
}
