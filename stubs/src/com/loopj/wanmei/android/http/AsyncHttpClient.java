/*
 * Replacement for the maker's fork of an asynchronous HTTP client (not served). Requests are
 * really sent with HttpURLConnection on the pool given with setThreadPool, and the handler is
 * called on that pool's thread.
 */
package com.loopj.wanmei.android.http;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient {
	private static final String TAG = "AsyncHttpClient";
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private ExecutorService threadPool = Executors.newCachedThreadPool();
	private int timeout = 10000;

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setThreadPool(ExecutorService pool) {
		threadPool = pool;
	}

	/** Connect and read timeout, in milliseconds. */
	public void setTimeout(int milliseconds) {
		timeout = milliseconds;
	}

	public void get(String url, AsyncHttpResponseHandler handler) {
		send("GET", url, null, null, handler);
	}

	/**
	 * The context is ignored here, whereas loopj's client files requests under their context so
	 * that cancelRequests can stop them later.
	 */
	public void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler handler) {
		send("POST", url, entity, contentType, handler);
	}

	private void send(final String method, final String url, final HttpEntity entity, final String contentType,
			final AsyncHttpResponseHandler handler) {
		final Map<String, String> sent = new LinkedHashMap<String, String>(headers);
		final int sentTimeout = timeout;
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, method + " " + url);
				byte[] body = null;
				int status;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(sentTimeout);
					connection.setReadTimeout(sentTimeout);
					for (Map.Entry<String, String> header : sent.entrySet()) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
					if (entity != null) {
						connection.setDoOutput(true);
						if (contentType != null) {
							connection.setRequestProperty("Content-Type", contentType);
						}
						OutputStream out = connection.getOutputStream();
						entity.writeTo(out);
						out.close();
					}
					status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					body = in == null ? new byte[0] : readAll(in);
					if (status >= 300) {
						throw new IOException("HTTP " + status);
					}
				} catch (Throwable e) {
					Log.w(TAG, method + " " + url + " failed: " + e);
					handler.sendFailure(e, body);
					return;
				}
				// Both handler calls run on the pool thread here, whereas loopj's handlers post
				// their callbacks to the looper of the thread that created the handler.
				handler.sendSuccess(status, body);
			}
		});
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}
}
