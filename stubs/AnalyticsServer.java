// Stand-in for the analytics server, which cannot be had here: it takes the loaders' form POSTs, sent to it
// as to an HTTP proxy, prints what each holds and answers 200 with how many m_data lines it took.
// Alone: java stubs/AnalyticsServer.java PORT (0: any free port).
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalyticsServer extends Thread {
	private final ServerSocket mSocket;
	/** The decoded form of the last request taken. */
	public volatile Map<String, String> mLastForm;

	public AnalyticsServer(int port) throws IOException {
		mSocket = new ServerSocket(port);
		setDaemon(true);
	}

	public int getPort() {
		return mSocket.getLocalPort();
	}

	@Override
	public void run() {
		while (true) {
			try (Socket socket = mSocket.accept()) {
				handle(socket.getInputStream(), socket.getOutputStream());
			} catch (Exception e) {
				System.err.println("AnalyticsServer: " + e);
			}
		}
	}

	private void handle(InputStream in, OutputStream out) throws IOException {
		int length = 0;
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			if (line.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(line.substring(15).trim());
			}
		}
		byte[] body = in.readNBytes(length);
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		Matcher pn = Pattern.compile("\"pn\":\"([^\"]*)\"").matcher(form.getOrDefault("m_device_info", ""));
		System.out.println("AnalyticsServer: " + form.get("m_action") + " from " + (pn.find() ? pn.group(1) : "?"));
		int lines = 0;
		for (String line : form.getOrDefault("m_data", "").split("\n")) {
			if (!line.isEmpty()) {
				System.out.println("  " + line);
				lines++;
			}
		}
		mLastForm = form;
		byte[] reply = ("took " + lines).getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + reply.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(reply);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b == -1) {
				throw new IOException("request cut short");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		AnalyticsServer server = new AnalyticsServer(Integer.parseInt(args[0]));
		System.out.println("AnalyticsServer: listening on port " + server.getPort());
		server.run();
	}
}
