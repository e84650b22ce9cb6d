// Stand-in for the error-log server behind com.solrano.sqlt.frame.reporterror.common.URLPREFIX:
// POST /post.aspx with multipart/form-data saves each file part into a folder.
package errorserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErrorLogServer {

	/** the form fields (not files) of the last post */
	public static volatile Map<String, String> fields = new HashMap<>();

	/** args: port folder */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	/** starts the server on 127.0.0.1 (port 0: a free one); stop it with stop(0) */
	public static HttpServer start(int port, File folder) throws IOException {
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/post.aspx", ex -> {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			// ISO-8859-1 keeps every byte of the file parts as one char
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Map<String, String> got = new HashMap<>();
			boolean saved = false;
			if (type != null && type.startsWith("multipart/form-data")) {
				String boundary = type.substring(type.indexOf("boundary=") + 9);
				for (String part : body.split(Pattern.quote("--" + boundary))) {
					int h = part.indexOf("\r\n\r\n");
					if (h < 0) {
						continue;
					}
					String head = part.substring(0, h);
					String value = part.substring(h + 4, part.length() - 2);
					String filename = param(head, "filename");
					if (filename != null) {
						Files.write(new File(folder, filename).toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
						saved = true;
					} else {
						got.put(param(head, "name"), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
					}
				}
			}
			fields = got;
			byte[] reply = (saved ? "{\"result\":1,\"msg\":\"\"}" : "{\"result\":0,\"msg\":\"no file\"}")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		return server;
	}

	private static String param(String head, String key) {
		Matcher m = Pattern.compile(" " + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
