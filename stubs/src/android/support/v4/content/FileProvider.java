/*
 * Stand-in for the support library's FileProvider (served only as an Android archive): builds
 * the content Uri content://<authority>/<name>/<path under that root> from the paths file that
 * the manifest's provider of that authority declares (files-path, cache-path, external-path).
 */
package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

public class FileProvider {
	public static Uri getUriForFile(Context context, String authority, File file) {
		ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
		XmlResourceParser paths = provider == null ? null
				: provider.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
		if (paths == null)
			throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data for " + authority);
		// Unlike the support library's FileProvider, which resolves the file's canonical path,
		// this uses the absolute path, so symbolic links and ".." segments are not resolved before
		// matching.
		String path = file.getAbsolutePath();
		try {
			for (int event = paths.next(); event != XmlPullParser.END_DOCUMENT; event = paths.next()) {
				File base = event != XmlPullParser.START_TAG ? null
						: paths.getName().equals("files-path") ? context.getFilesDir()
						: paths.getName().equals("cache-path") ? context.getCacheDir()
						: paths.getName().equals("external-path") ? Environment.getExternalStorageDirectory() : null;
				if (base == null)
					continue;
				String sub = paths.getAttributeValue(null, "path");
				String root = (sub == null ? base : new File(base, sub)).getAbsolutePath() + "/";
				// The first declared root containing the file wins here, whereas the support
				// library picks the most specific (longest) matching root.
				if (path.startsWith(root))
					return new Uri.Builder().scheme("content").authority(authority)
							.appendPath(paths.getAttributeValue(null, "name"))
							.appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS", e);
		} finally {
			paths.close();
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
	}
}
