/*
 * Uploads files to Qiniu storage and downloads files over HTTP, reporting each outcome to native
 * code. The upload manager and the HTTP client with its thread pool are static, created lazily on
 * first use and then shared by later calls. Completion callbacks arrive off the render thread, so
 * each result is handed to GameApp.mView.queueEvent and the GameJNILib callback runs on the view's
 * queue.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.wanmei.mini.updateengine.UpdateEngineActivity;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class qiniumanager {

	/**
	 * Fixed pool of 10 threads, created on the first download and reused by the shared HTTP
	 * client.
	 */
	static ThreadPoolExecutor m_QiniuThreadPool=null;
	static UploadManager m_uploadManager=null;
	static  AsyncHttpClient m_httpClient = null;
    /**
     * Uploads go to the host of the qiniu_upload_host setting. Files over 512 KB are uploaded in
     * 256 KB chunks. Timeouts are in seconds.
     */
    public static void  initQiniu() {
    	Configuration config = new Configuration.Builder()
        		.zone(new FixedZone(new String[] {GameApp.getApp().getString(R.string.qiniu_upload_host)}))
        		.chunkSize(256 * 1024)  // 分片上传时，每片的大小
        	    .putThreshhold(512 * 1024)  // 启用分片上传阀值
        	    .connectTimeout(10) // 链接超时，秒
        	    .responseTimeout(60) // 服务器响应超时，秒
        	    .build();
    	// 重用uploadManager。一般地，只需要创建一个uploadManager对象
    	m_uploadManager = new UploadManager(config);
    	
    }
    public static void  UploadFile(String localFile,final String upkey,final String uppolicy) {
    	// Lazy init, so callers need not call initQiniu first; the same manager serves every later
    	// upload.
    	if(m_uploadManager==null) {
    		initQiniu();
    	}
	    m_uploadManager.put(localFile, upkey, uppolicy,
	        new UpCompletionHandler() {
	            @Override
	            public void complete(final String key, final ResponseInfo info, JSONObject res) {
	            	// Logs key, response info and body; native code receives only the key and
	            	// whether info reports success.
	            	Log.i("qiniu", key + ",\r\n" + info + ",\r\n" + res);
	            	GameApp.mView.queueEvent(new Runnable() {
	                 @Override
	                 public void run() {
	                	 GameJNILib.OnQiniuUploadResult(key, info.isOK());
	                 }
	             });
	            }
	        }, null);
    }
    
    public static void  DownloadFile(String dwUrl,final String dwKey,final String fileName,final int timeOut ) {
    	
    	if(m_QiniuThreadPool==null) {
    		m_QiniuThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
    	}
    	
    	if(m_httpClient ==  null) {
    		 m_httpClient = new  AsyncHttpClient();
    	}
    	// Header, thread pool and timeout are set on the one shared client on every call, so the
    	// latest call's timeOut applies to the client from then on.
    	m_httpClient.addHeader("Content-Type", "application/octet-stream");
    	m_httpClient.setThreadPool(m_QiniuThreadPool);
    	 m_httpClient.setTimeout(timeOut);
         
         m_httpClient.get(dwUrl, new BinaryHttpResponseHandler(fileName,dwKey + "/") {
             @Override
             public void onSuccess(int statusCode, final String key) {
            	// the role id is the file name's prefix before the first '_'
            	String roleid = "0";
            	int tempRoleID = 0;
            	// The role id is the numeric prefix before the first '_', e.g. "1024_a.dat" gives
            	// 1024. With no '_', or a prefix that is not a number, it is 0.
            	int index = fileName.indexOf("_");
            	if(index != -1) {
            		roleid = fileName.substring(0, index);
            		try {
            			tempRoleID = Integer.parseInt(roleid);
            		} catch (NumberFormatException e) {
            			tempRoleID = 0;
            		}
            	}
            	// Copied to a final local so the Runnable below can capture it.
            	final int roleID = tempRoleID;
             	
            	 GameApp.mView.queueEvent(new Runnable() {
                     @Override
                     public void run() {
                    	 GameJNILib.OnQiniuDownloadSuccess(key,roleID);
                     }
                 });
             }
             
             @Override
             public void onFailure(final Throwable error, final String key) {
            // Compares the exact class, so IOException subclasses skip this branch; only a message
            // containing "No space left on device" triggers the notice.
            if( IOException.class == error.getClass() ){
            	if( error.toString().indexOf("No space left on device")!= -1 ){
            		String strTips = "";
                    try
                    {
                    	// Looks up the localized tip by resource name; if that throws, a built-in
                    	// message is used instead.
                    	strTips = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
                    } catch ( Exception e )
                    {
                    	strTips = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
                    	e.printStackTrace();
                    }
                    UpdateEngineActivity.NotifyDownloadNoSpace("",strTips); 
            	}
               
             }
            	 
            	 // A failure with a null key is neither logged nor reported to native code;
            	 // otherwise the error's hashCode is passed as the failure value.
            	 if(key!=null&&key!="") {
            		 NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error=" + error.toString() +",key = "+key);
            		 GameApp.mView.queueEvent(new Runnable() {
                         @Override
                         public void run() {
                             GameJNILib.OnQiniuDownloadFail(key,error.hashCode());
                         }
                     });
            	 }
                 
             }
             
         });
    }
}
