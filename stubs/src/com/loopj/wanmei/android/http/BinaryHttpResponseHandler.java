/*
 * Replacement for the maker's fork of an asynchronous HTTP client (not served): saves the body
 * as dir + fileName and reports that path.
 */
package com.loopj.wanmei.android.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
	private final String path;

	public BinaryHttpResponseHandler(String fileName, String dir) {
		path = dir + fileName;
	}

	public void onSuccess(int statusCode, String key) {
	}

	public void onFailure(Throwable error, String key) {
	}

	@Override
	void sendSuccess(int statusCode, byte[] body) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(body);
		} catch (IOException e) {
			onFailure(e, path);
			return;
		}
		onSuccess(statusCode, path);
	}

	@Override
	void sendFailure(Throwable error, byte[] body) {
		onFailure(error, path);
	}
}
