/*
 * Stand-in for the maker's update engine (not served): writes a properties file.
 */
package com.wanmei.mini.updateengine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class Utils {
	/** Writes the properties to the file, making its folder; failures are only printed. */
	public static void saveConfig(String path, Properties properties) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
