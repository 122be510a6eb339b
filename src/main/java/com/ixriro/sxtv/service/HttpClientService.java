/*
 * Builds one multipart/form-data POST body by hand on an HttpURLConnection, reads the whole reply
 * as a string and disconnects. Text params are written first, then files, then the closing
 * boundary, and reply codes of 400 or above throw instead of returning.
 */
package com.ixriro.sxtv.service;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP表单提交
 *
 * Sends a multipart/form-data POST: every param as a UTF-8 text part, every file as a file part
 * under its map key, with the file's name and application/octet-stream as its type.
 */
public class HttpClientService {

	/**
	 * Computed once when the class loads and shared by every request this process sends. For
	 * example, a clock value of 255 ms gives "----FormBoundaryff".
	 */
	private static final String BOUNDARY = "----FormBoundary" + Long.toHexString(System.currentTimeMillis());
	/**
	 * Multipart headers and part separators use CRLF line breaks.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * Returns the reply's body as it came, decoded as UTF-8. A reply code of 400 or above throws
	 * IOException, as do connection failures and unreadable files.
	 */
	public String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// Headers must be set before getOutputStream, which starts the request; after that
			// they can no longer be changed.
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					StringBuilder part = new StringBuilder();
					// Each part starts with "--" followed by the boundary from the Content-Type
					// header.
					part.append("--").append(BOUNDARY).append(LINE_END);
					part.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(LINE_END);
					part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					part.append(LINE_END);
					// A null value is sent as an empty part. The trailing CRLF ends the part
					// before the next boundary.
					part.append(param.getValue() == null ? "" : param.getValue()).append(LINE_END);
					// UTF-8 bytes keep non-ASCII keys and values intact. No fixed length or
					// chunked mode is set, so sizing the body is left to HttpURLConnection.
					out.write(part.toString().getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					StringBuilder part = new StringBuilder();
					part.append("--").append(BOUNDARY).append(LINE_END);
					part.append("Content-Disposition: form-data; name=\"").append(file.getKey())
							.append("\"; filename=\"").append(file.getValue().getName()).append("\"").append(LINE_END);
					part.append("Content-Type: application/octet-stream").append(LINE_END);
					part.append(LINE_END);
					out.write(part.toString().getBytes("UTF-8"));
					// A missing or unreadable file throws out of post; the outer finally still
					// disconnects.
					InputStream in = new FileInputStream(file.getValue());
					try {
						// The file is copied in 8192-byte chunks rather than read whole.
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// Ends the binary data with CRLF, so the next boundary starts on its own line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The closing boundary carries a trailing "--". With no params and no files, this line
			// is the entire body.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			// The request body must be complete before the reply code is read.
			out.close();

			int code = conn.getResponseCode();
			// HTTP_BAD_REQUEST is 400, so 404 or 500 throw, while any lower code, including a
			// redirect not followed, is read below as the body.
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				// The reply is decoded as UTF-8 whatever charset the server declares.
				return new String(body.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Runs on success and on every exception, releasing the connection.
			conn.disconnect();
		}
	}
}
