/*
 * Stand-in for the maker's update engine (not served by any registry). It keeps the folders the
 * game reads and writes, and reports that no update ran and no update server is reachable here.
 */
package com.wanmei.mini.updateengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class UpdateEngineActivity {
	private static final String TAG = "UpdateEngine";
	private static Context mContext;
	private static String mPrivateDir;
	private static String mAssetsOutDir;

	/** Sets the folders from the app's context; the game calls this first. */
	public static void init(Context context) {
		mContext = context.getApplicationContext();
		mPrivateDir = context.getFilesDir().getAbsolutePath();
		File external = context.getExternalFilesDir(null);
		File out = new File(external != null ? external : context.getFilesDir(), "update");
		new File(out, "artres").mkdirs();
		mAssetsOutDir = out.getAbsolutePath();
	}

	/** The app's files dir, without a trailing slash. */
	public static String getAppPrivateDir() {
		return mPrivateDir;
	}

	/** The folder that holds the downloaded resources, artres/ among them. */
	public static String getAssetsOutDir() {
		return mAssetsOutDir;
	}

	/** True when the last update left an error file; no update runs here. */
	public static Boolean GetStatus() {
		return false;
	}

	public static void loadStatus() {
		Log.i(TAG, "loadStatus: no update status to load");
	}

	/** True when the update server answered; there is none here. */
	public static Boolean ServerUrlDownloadStatus() {
		return false;
	}

	/** Deletes a folder and everything in it; a missing folder is not an error. */
	public static void RemoveDir(String path) {
		if (path != null) {
			delete(new File(path));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static void NotifyDownloadNoSpace(String md5, final String tip) {
		Log.w(TAG, "NotifyDownloadNoSpace " + md5 + " " + tip);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
			}
		});
	}
}
