/*
 * Checks the game's network work. NativeCrashManager zips and posts crash dumps, renames and posts
 * the update log, and looks up a host's address. qiniumanager uploads files and downloads them
 * again, reporting each outcome to the engine. Each test starts the work and then waits until the
 * test server's files map holds the posted name or the expected engine call has arrived.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wanmei.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import host.Engine;

public class GameNetworkTest extends GameTestBase {
	@Test
	public void crashDumpsAreZippedAndPosted() throws Exception {
		// The crashes folder may not exist yet, so it is created before the dump is written.
		new File(NativeCrashManager.getCrashesDir()).mkdirs();
		Files.write(new File(NativeCrashManager.getCrashesDir(), "a.dmp").toPath(), "dump".getBytes());
		NativeCrashManager.UpLoadSDCrash();
		// The post is named after the package with _1. The zip holds the dump followed by
		// deviceinfo.txt, which the upload adds.
		String zip = app.getPackageName() + "_1.zip";
		waitFor(() -> server.files.containsKey(zip));
		ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(server.files.get(zip)));
		StringBuilder names = new StringBuilder();
		for (ZipEntry entry; (entry = entries.getNextEntry()) != null;)
			names.append(entry.getName()).append(' ');
		assertEquals("a.dmp deviceinfo.txt ", names.toString());
	}

	@Test
	public void updateLogIsRenamedAndPosted() {
		NativeCrashManager.createUpdateLogFile();
		NativeCrashManager.SDXLLog("step one");
		NativeCrashManager.handleUpdateFiles();
		// The update log is posted as package_1_package_update.log, and a copy under that name
		// stays in the asset output folder.
		String name = app.getPackageName() + "_1_" + app.getPackageName() + "_update.log";
		waitFor(() -> server.files.containsKey(name));
		assertEquals("step one\n", new String(server.files.get(name)));
		assertTrue(new File(UpdateEngineActivity.getAssetsOutDir(), name).exists());
	}

	@Test
	public void qiniuUploadTellsTheEngineAndDownloadNamesTheRole() throws Exception {
		File photo = new File(app.getCacheDir(), "photo.png");
		new FileOutputStream(photo).write(new byte[] {1, 2, 3});
		// The upload token is access:sign: followed by the URL-safe Base64 of a JSON policy with a
		// scope and a deadline one hour ahead, in seconds.
		String policy = "{\"scope\":\"photos\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
		String token = "access:sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes());
		qiniumanager.UploadFile(photo.getPath(), "1024_photo.png", token);
		waitForEngine("OnQiniuUploadResult 1024_photo.png true");
		String dir = app.getCacheDir() + "/downloads";
		// A target name starting with a number reports that number, here 1024, after the path.
		// avatar_photo.png reports 0, and a missing file reports failure.
		qiniumanager.DownloadFile("http://127.0.0.1:18080/qiniu/1024_photo.png", dir, "1024_photo.png", 5000);
		waitForEngine("OnQiniuDownloadSuccess " + dir + "/1024_photo.png 1024");
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dir, "1024_photo.png").toPath()));
		qiniumanager.DownloadFile("http://127.0.0.1:18080/qiniu/1024_photo.png", dir, "avatar_photo.png", 5000);
		waitForEngine("OnQiniuDownloadSuccess " + dir + "/avatar_photo.png 0");
		qiniumanager.DownloadFile("http://127.0.0.1:18080/qiniu/missing.png", dir, "missing.png", 5000);
		waitForEngine("OnQiniuDownloadFail " + dir + "/missing.png");

		// A larger file filled from a fixed seed, so it is the same every run; it must come back
		// byte for byte.
		byte[] large = new byte[700 * 1024];
		new Random(7).nextBytes(large);
		File video = new File(app.getCacheDir(), "video.dat");
		Files.write(video.toPath(), large);
		qiniumanager.UploadFile(video.getPath(), "2048_video.dat", token);
		// The wait uses only the prefix, so a false result also ends it, and the next line then
		// fails on that result.
		waitForEngine("OnQiniuUploadResult 2048_video.dat ");
		assertTrue(Engine.called("OnQiniuUploadResult 2048_video.dat true"));
		qiniumanager.DownloadFile("http://127.0.0.1:18080/qiniu/2048_video.dat", dir, "2048_video.dat", 5000);
		waitForEngine("OnQiniuDownloadSuccess " + dir + "/2048_video.dat 2048");
		assertArrayEquals(large, Files.readAllBytes(new File(dir, "2048_video.dat").toPath()));
	}

	@Test
	public void theIpOfAnUpdateHostIsLookedUp() {
		// GetIPAddress resolves the host of the URL, and for localhost the result ends with
		// /127.0.0.1.
		assertTrue(NativeCrashManager.GetIPAddress("http://localhost/update/list").endsWith("/127.0.0.1"));
	}
}
