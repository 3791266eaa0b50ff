/*
 * Collects and uploads two kinds of diagnostics as multipart HTTP posts. The update log is reset
 * by createUpdateLogFile and appended to by SDXLLog and LogUpdateIPAddress. handleUpdateFiles then
 * renames it with the package name and version code and posts it. UpLoadSDCrash moves .dmp files
 * from the cache crashes directory into crashup, together with a copy of lordtest.log and a device
 * info file, then zips that directory and posts the zip. Upload URLs come from string resources,
 * and each post runs on its own new thread.
 */
package com.melmemex.icefire;

import android.content.pm.PackageManager;

import com.wanmei.mini.updateengine.AppUpdateManager;
import com.wanmei.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class NativeCrashManager {
	
	//获取更新日志的文件名称
	private static String getUpdateLogName()
	{
		// Every update log operation uses this name, so they all act on one file, for example
		// pkg_update.log in the update engine's output directory.
		return  GameApp.getApp().getPackageName()+"_update.log";
	}
	
	/**上传LOG**/
	public static void handleUpdateFiles() {
		uploadUpdateErrorLog(UpdateEngineActivity.getAssetsOutDir()+"/"+getUpdateLogName());
	}
	 /**
	  * Returns immediately; the rename and post happen on a new thread, so the caller gets no
	  * result and any failure is only printed.
	  */
	 public static void uploadUpdateErrorLog(final String logFilename) {
	        (new Thread() {
				@Override
	            public void run() {
	            	//上传LOG文件
	            	try {
						// 在后台线程中访问网络
						DefaultHttpClient httpClient = new DefaultHttpClient();
						// Connection timeout of 10000 ms, ten seconds.
						httpClient.getParams().setIntParameter(
								"http.connection.timeout", 10000);
						String strUpdateLogUrl;
						// The URL is read from a string resource whose id GameApp resolves by
						// name.
						strUpdateLogUrl = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_log_url"));
						HttpPost httpPost = new HttpPost(strUpdateLogUrl);
						
						File logFile=new File(logFilename);
						// Builds the upload name from the package name, version code and the log's
						// own name; at version 12, pkg_update.log becomes pkg_12_pkg_update.log in
						// the same directory. A NameNotFoundException from getPackageInfo lands in
						// the catch below and skips the upload.
						File dstFile=new File(UpdateEngineActivity.getAssetsOutDir()+"/"+GameApp.getApp().getPackageName()+"_"+GameApp.getApp().getPackageManager().getPackageInfo(GameApp.getApp().getPackageName(),0).versionCode+"_"+logFile.getName());
						// After the rename the log path is free, so the next SDXLLog call starts a
						// new file, since FileWriter creates a missing file.
						logFile.renameTo(dstFile);
						
						// The form carries the file under upload and the installed version under
						// AppVersion; every other field is sent as an empty UTF-16 text part.
						HttpEntity entity = MultipartEntityBuilder
								.create()
								.addPart("upload",
										new FileBody(dstFile))
								.addPart("ExceptionCode",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("ExceptionAddress",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("Register",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("StatckInfo",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("OSVersion",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("Graphic",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("Driver",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("Descript",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("AppVersion",
										new StringBody(
												String.valueOf(AppUpdateManager
														.LocalVersion(GameApp
																.getApp())),
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("ComputerName",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("UserName",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("phoneNo",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("QQorMSN",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.addPart("Email",
										new StringBody("",
												ContentType.create(
														"text/plain",
														Charset.forName("UTF-16"))))
								.build();
						httpPost.setEntity(entity);
						// Blocks this worker thread until the server responds or the connection
						// fails.
						httpClient.execute(httpPost);
						httpClient.getConnectionManager().shutdown();
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	return;
	            }
	          }).start();
	 }
	 
	    public static void createUpdateLogFile() {  
	        // Discards any previous update log by renaming it to its path plus the current
	        // millisecond time and deleting that, then creates an empty file; creation errors are
	        // printed and ignored.
	        File updatelog=new File(UpdateEngineActivity.getAssetsOutDir()+"/"+getUpdateLogName() );  
	        if(updatelog.exists())
	        {  
	        	File to= new File(updatelog.getAbsolutePath() + System.currentTimeMillis());
	        	updatelog.renameTo(to);
	        	to.delete();
	        } 
	        try {
				updatelog.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }  
	    
	    /**
	     * Appends one line to the update log, opening and closing the file on each call; every
	     * exception is swallowed, so logging never fails the caller.
	     */
	    public static void SDXLLog(String data){
	    	try {
	    		String path=UpdateEngineActivity.getAssetsOutDir()+"/"+getUpdateLogName();
	    		BufferedWriter write=new BufferedWriter(new FileWriter(path,true));
	    		try {
	    			write.write(data+"\n");
	    			write.flush();
	    		} finally {
	    			write.close();
	    		}
			} catch (Exception e) {
			}
	    	return;
	    }
	    
	    public static void LogUpdateIPAddress(String url)
	    {
	    	if(url.indexOf("http://")!=-1)
	    	{
	    		url=url.substring(url.indexOf("http://")+7);
	    		if(url.indexOf("/")!=-1)
	    		{
	    			url=url.substring(0,url.indexOf("/"));
	    		}
	    	}
	    	
			try {
				InetAddress address = InetAddress.getByName(url);
				SDXLLog("ip address = " + address.toString());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
	    	
            
	    }
	    
	    /**
	     * Uses the same host extraction as LogUpdateIPAddress, but returns the address text
	     * instead of logging it, or an empty string when the host cannot be resolved.
	     */
	    public static String GetIPAddress(String url)
	    {
	    	if(url.indexOf("http://")!=-1)
	    	{
	    		url=url.substring(url.indexOf("http://")+7);
	    		if(url.indexOf("/")!=-1)
	    		{
	    			url=url.substring(0,url.indexOf("/"));
	    		}
	    	}
	    	String ipAdress = "";
			try {
				InetAddress address = InetAddress.getByName(url);
				ipAdress = address.toString();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
	    	return ipAdress;
            
	    }
	
	
	//查找崩溃转储文件
	private static String [] searchForDumpFiles() {
		// Creating the directory first means a fresh install yields an empty list rather than a
		// missing directory; File.list can still return null on an I/O error, which UpLoadSDCrash
		// checks. Only names ending in .dmp are returned, without their directory.
		File crashdir = new File(getCrashesDir());
		crashdir.mkdirs();
		FilenameFilter filter = new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					if (name.endsWith(".dmp")) {
						return true;
					}
					return false;
				}

			};
		
		return crashdir.list(filter);
		}
	private static void moveFile(String src, String destdir) {
		File file = new File(src);
		File dir = new File(destdir);
		// Keeps the file name; only the directory changes.
		file.renameTo(new File(dir, file.getName()));
		}
	/**
	 * Copies src into destdir under the same name in 4096-byte chunks; a missing source is skipped
	 * silently and I/O errors are printed.
	 */
	private static void copyFile(String src, String destdir) {
		try {
			File srcfile = new File(src);
			if (srcfile.exists()) {
					File destfile = new File(destdir + "/" + srcfile.getName());
					InputStream in = new FileInputStream(srcfile);
					OutputStream out = new FileOutputStream(destfile);
					try {
						byte[] buffer = new byte[4096];
						int byteread = 0;
						while((byteread = in.read(buffer)) != -1) {
							out.write(buffer, 0, byteread);
							}

						out.flush();
					} finally {
						in.close();
						out.close();
					}
					}

			} catch (FileNotFoundException e) {
					e.printStackTrace();
			} catch (IOException e) {
					e.printStackTrace();
			}

		}
	/**
	 * Writes one name: value line for each system and Build property, creating or truncating the
	 * file; FileNotFoundException is printed and no file is written.
	 */
	private static void saveDeviceInfo(String path) {
		try {
			PrintWriter pw = new PrintWriter(path);
			pw.println("os.version: " + System.getProperty("os.version"));
			pw.println("android.os.Build.BOARD: " + android.os.Build.BOARD);
			pw.println("android.os.Build.BOOTLOADER: " + android.os.Build.BOOTLOADER);
			pw.println("android.os.Build.BRAND: " + android.os.Build.BRAND);
			pw.println("android.os.Build.CPU_ABI: " + android.os.Build.CPU_ABI);
			pw.println("android.os.Build.CPU_ABI2: " + android.os.Build.CPU_ABI2);
			pw.println("android.os.Build.DEVICE: " + android.os.Build.DEVICE);
			pw.println("android.os.Build.DISPLAY: " + android.os.Build.DISPLAY);
			pw.println("android.os.Build.FINGERPRINT: " + android.os.Build.FINGERPRINT);
			pw.println("android.os.Build.HARDWARE: " + android.os.Build.HARDWARE);
			pw.println("android.os.Build.HOST: " + android.os.Build.HOST);
			pw.println("android.os.Build.ID: " + android.os.Build.ID);

			pw.println("android.os.Build.MANUFACTURER: " + android.os.Build.MANUFACTURER);
			pw.println("android.os.Build.MODEL: " + android.os.Build.MODEL);
			pw.println("android.os.Build.PRODUCT: " + android.os.Build.PRODUCT);
			pw.println("android.os.Build.RADIO: " + android.os.Build.RADIO);
			pw.println("android.os.Build.TAGS: " + android.os.Build.TAGS);
			pw.println("android.os.Build.TIME: " + android.os.Build.TIME);
			pw.println("android.os.Build.TYPE: " + android.os.Build.TYPE);
			pw.println("android.os.Build.UNKNOWN: " + android.os.Build.UNKNOWN);
			pw.println("android.os.Build.USER: " + android.os.Build.USER);
			
			pw.println("android.os.Build.VERSION.CODENAME: " + android.os.Build.VERSION.CODENAME);
			pw.println("android.os.Build.VERSION.INCREMENTAL: " + android.os.Build.VERSION.INCREMENTAL);
			pw.println("android.os.Build.VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE);
			pw.println("android.os.Build.VERSION.SDK: " + android.os.Build.VERSION.SDK);
			pw.println("android.os.Build.VERSION.SDK_INT: " + android.os.Build.VERSION.SDK_INT);

			pw.println("android.os.Build.VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE);
			pw.println("android.os.Build.VERSION_CODES.BASE_1_1: " + android.os.Build.VERSION_CODES.BASE_1_1);
			pw.println("android.os.Build.VERSION_CODES.CUPCAKE: " + android.os.Build.VERSION_CODES.CUPCAKE);
			pw.println("android.os.Build.VERSION_CODES.CUR_DEVELOPMENT: " + android.os.Build.VERSION_CODES.CUR_DEVELOPMENT);
			pw.println("android.os.Build.VERSION_CODES.DONUT: " + android.os.Build.VERSION_CODES.DONUT);
			pw.println("android.os.Build.VERSION_CODES.ECLAIR: " + android.os.Build.VERSION_CODES.ECLAIR);
			pw.println("android.os.Build.VERSION_CODES.ECLAIR_0_1: " + android.os.Build.VERSION_CODES.ECLAIR_0_1);
			pw.println("android.os.Build.VERSION_CODES.ECLAIR_MR1: " + android.os.Build.VERSION_CODES.ECLAIR_MR1);
			pw.println("android.os.Build.VERSION_CODES.FROYO: " + android.os.Build.VERSION_CODES.FROYO);
			pw.flush();
			pw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	/**
	 * Builds the crash package: clears and recreates crashup, moves every dump into it, copies
	 * lordtest.log and writes deviceinfo.txt. It then zips each file in crashup flat, by name
	 * only, into the version-named zip in the cache directory. Returns the zip, or null if any
	 * step throws.
	 */
	private static File packageDumlFiles(String [] crashes) {
		File destdir = new File(getCrashUpDir());
		UpdateEngineActivity.RemoveDir(destdir.getAbsolutePath());// 清理之前的文件
		destdir.mkdirs();
		for (String string : crashes) {
		
			// Dumps are moved rather than copied, so a later UpLoadSDCrash will not find them in
			// crashes again, whether or not this upload succeeds.
			moveFile(getCrashesDir()  + "/" + string, destdir.getAbsolutePath());
			}
		copyFile(UpdateEngineActivity.getAssetsOutDir() + "/lordtest.log" , destdir.getAbsolutePath()); // 拷贝程序日志
		saveDeviceInfo(destdir.getAbsolutePath() + "/deviceinfo.txt"); // 保存设备信息

		// 先导入到一个zip中再说
		try {
				byte[] buffer = new byte[4096];
				int byteread = 0;

				File zipfile = new File(getCrashZipFile());
				zipfile.delete();
				OutputStream os = new FileOutputStream(zipfile);
				ZipOutputStream zos = new ZipOutputStream(os);
				// Reuses one 4096-byte buffer for every entry; each entry is closed before the
				// next is opened.
				for (File file : destdir.listFiles()) {
					ZipEntry entry = new ZipEntry(file.getName());
					zos.putNextEntry(entry);
					InputStream is = new FileInputStream(file);
					while ((byteread = is.read(buffer)) != -1) {
							zos.write(buffer, 0, byteread);
						}
					is.close();
					zos.closeEntry();
					}

					zos.flush();
					os.flush();

					zos.close();
					os.close();
					return zipfile;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Reached when an I/O step fails or the package lookup for the zip name fails;
			// UpLoadSDCrash then skips the upload.
			return null;
		}
	public static String getCacheDir()
	{
		// Uses external cache storage when it is available, otherwise internal cache; crashes,
		// crashup and the zip all live under this directory.
		return (GameApp.getApp().getExternalCacheDir() != null ? GameApp.getApp().getExternalCacheDir().getAbsolutePath() : GameApp.getApp().getCacheDir().getAbsolutePath());
	}
	public static String getCrashesDir() {
		return getCacheDir() + "/crashes";
	}

	public static String getCrashUpDir() {
		return getCacheDir() + "/crashup";
	}

	/**
	 * For package pkg at version code 12 this yields <cache>/pkg_12.zip, so each package run
	 * overwrites the previous zip for the same version.
	 */
	private static String  getCrashZipFile() throws PackageManager.NameNotFoundException {
		return getCacheDir() + "/" + 
			GameApp.getApp().getPackageName() + "_" + 
			GameApp.getApp().getPackageManager().getPackageInfo(GameApp.getApp().getPackageName(), 0).versionCode + ".zip";

	}
	/**
	 * Searching, moving and zipping happen on the calling thread; only the HTTP post runs on a new
	 * thread. Returns without action when no dump files are found.
	 */
	public  static void UpLoadSDCrash()
	{
	    	// 查找crashes目录下的转储文件
		String [] crashes = searchForDumpFiles();
		if (crashes == null || crashes.length == 0) {
				return;
			}
		//打包并上传崩溃文件
		final File zipfile = packageDumlFiles(crashes);
		if(zipfile!=null)
		{
			 	(new Thread() {
					@Override
		            public void run() {
		            	//上传崩溃压缩包
		            	try {
							// 在后台线程中访问网络
							DefaultHttpClient httpClient = new DefaultHttpClient();
							httpClient.getParams().setIntParameter(
									"http.connection.timeout", 10000);
							String strUpdateLogUrl;
							
							strUpdateLogUrl = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.crash_log_url"));
							HttpPost httpPost = new HttpPost(strUpdateLogUrl);
							
							// Same form layout as the update log upload, with the crash zip as the
							// file part.
							HttpEntity entity = MultipartEntityBuilder
									.create()
									.addPart("upload",
											new FileBody(zipfile))
									.addPart("ExceptionCode",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("ExceptionAddress",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("Register",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("StatckInfo",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("OSVersion",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("Graphic",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("Driver",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("Descript",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("AppVersion",
											new StringBody(
													String.valueOf(AppUpdateManager
															.LocalVersion(GameApp
																	.getApp())),
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("ComputerName",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("UserName",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("phoneNo",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("QQorMSN",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.addPart("Email",
											new StringBody("",
													ContentType.create(
															"text/plain",
															Charset.forName("UTF-16"))))
									.build();
							httpPost.setEntity(entity);
							httpClient.execute(httpPost);
							httpClient.getConnectionManager().shutdown();
						} catch (Exception e) {
							e.printStackTrace();
						}
		            	return;
		            }
		          }).start();
			
		}
	}
}
