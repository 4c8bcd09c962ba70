/*
 * Template for one blocking HTTP exchange. Subclasses supply the URL, headers, method and body,
 * and parse the status and reply; load() calls them in a fixed order: onPrepareURL,
 * onPrepareHeaders, onPrepareType, then onPrepareContent (POST only), onParseStatusCode and
 * onParseResponse. The Context passed to the constructor is not kept.
 */
package com.solravio.sa.sdk.loader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public abstract class AbsHttpLoader<T> {
	public AbsHttpLoader(Context context) {
	}

	/** 1: POST of onPrepareContent(); any other: GET. */
	protected abstract int onPrepareType();

	protected abstract String onPrepareURL();

	/** Extra request headers, or null for none. */
	protected abstract Map<String, String> onPrepareHeaders();

	protected abstract byte[] onPrepareContent();

	/** True when the subclass has dealt with the code: load() then returns null. */
	protected abstract boolean onParseStatusCode(int code);

	protected abstract T onParseResponse(Map<String, List<String>> headers, byte[] data) throws IOException;

	/**
	 * Runs on the calling thread. Connection and I/O failures leave as IOException, and the
	 * finally block disconnects on every path, including the early null return.
	 */
	public T load() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(onPrepareURL()).openConnection();
		try {
			// Request properties must be set before any output or response call connects, since
			// HttpURLConnection refuses them once connected.
			Map<String, String> headers = onPrepareHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// Any value other than 1 sends a GET with no body, and onPrepareContent is then never
			// called.
			if (onPrepareType() == 1) {
				byte[] content = onPrepareContent();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// This sends a Content-Length header and streams the body unbuffered. A null
				// content array throws NullPointerException here.
				conn.setFixedLengthStreamingMode(content.length);
				OutputStream out = conn.getOutputStream();
				out.write(content);
				out.close();
			}
			// getInputStream throws for codes of 400 and above. A subclass that returns false for
			// such a code makes load() throw rather than parse.
			if (onParseStatusCode(conn.getResponseCode())) {
				return null;
			}
			// The whole reply is gathered in memory in 4096-byte reads before parsing.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return onParseResponse(conn.getHeaderFields(), body.toByteArray());
		} finally {
			conn.disconnect();
		}
	}
}
