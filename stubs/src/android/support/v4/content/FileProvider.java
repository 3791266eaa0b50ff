/*
 * Stand-in for the support library's FileProvider (served only as an Android archive): builds
 * the content Uri content://<authority>/<root>/<path under that root> for one of the app's
 * folders, external storage or its pictures folder.
 */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileProvider {
	public static Uri getUriForFile(Context context, String authority, File file) {
		String[] names = {"files", "cache", "external", "pictures"};
		File[] roots = {context.getFilesDir(), context.getCacheDir(), Environment.getExternalStorageDirectory(),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)};
		String path = file.getAbsolutePath();
		for (int i = 0; i < roots.length; i++) {
			String root = roots[i].getAbsolutePath() + "/";
			if (path.startsWith(root)) {
				return new Uri.Builder().scheme("content").authority(authority).appendPath(names[i])
						.appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
			}
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
	}
}
