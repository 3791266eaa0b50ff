/*
 * Carries achievement data between the native game, a platform implementation held in
 * m_gameAppImpl, and an HTTP service whose two endpoints are read from url.lst. loadUrlFromConfig
 * must run before postAchievementsToSDK or getAchievementsFromSDK, because both return early while
 * their URL is empty. Platform percentages arrive through onReceivedAchievements and server
 * counters through getAchievementsFromSDK. Each lands in its own static map, and native code is
 * then told on the GL thread so it can read the map through the matching getters. Requests send a
 * JSON body holding the uid, the appid and a sign made from them. Async requests share one lazily
 * created thread pool, which is shut down and dropped when a response arrives.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.JsonHttpResponseHandler;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GameCenterManager
{
	/**
	 * Must be set through initGameAppImpl before reportAchievementPercent, postAchievementsToSDK
	 * or getAchievementsFromSDK run, since those dereference it directly.
	 */
	private static GameApp m_gameAppImpl = null;
	/**
	 * Platform percentages keyed by achievement ID, replaced as a whole on each
	 * onReceivedAchievements call.
	 */
	private static HashMap<String, Double> m_achievementPercent = new HashMap<String, Double>(); 
	/**
	 * Server counters keyed by activeid, replaced only when a get request answers with ret 0.
	 */
	private static HashMap<String, Integer> m_sdkAchievementCount = new HashMap<String, Integer>();
	/**
	 * Created on first async request and set back to null in the response callbacks, so a later
	 * request builds a fresh pool.
	 */
	private static ThreadPoolExecutor m_postThreadPool = null;
	/**
	 * Stays empty until loadUrlFromConfig reads the root attribute, and while empty the matching
	 * request method logs and returns.
	 */
	private static String m_reportUrl = "";
	private static String m_getUrl = "";
	
	public static void initGameAppImpl(GameApp gameAppImpl)
	{
		m_gameAppImpl = gameAppImpl;
	}
	
	/**
	 * Tries url.lst in the extracted assets directory first. Only an IOException there falls back
	 * to the packaged artres/url.lst. A parse error or any other exception on either path logs and
	 * returns, leaving both URLs as they were.
	 */
	public static void loadUrlFromConfig()
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document doc;
		
		try
		{
			String outConfigPath = GameApp.getAssetsOutDir() + "/url.lst";
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new File(outConfigPath));
		}
		catch(IOException err)
		{
			// Reached when the extracted copy can't be read, for example when it doesn't exist
			// yet.
			try
			{
				InputStream is = GameApp.getApp().getResources().getAssets().open("artres/url.lst");
				DocumentBuilder db = dbf.newDocumentBuilder();
				try
				{
					doc = db.parse(is);
				}
				finally
				{
					// Closes the asset stream even when parsing throws.
					is.close();
				}
			}
			catch(IOException err1)
			{
				Log.e("GameCenterManager", "Have no url.lst in assets!!");
				err1.printStackTrace();
				return;
			}
			catch(Exception err1)
			{
				Log.e("GameCenterManager", "loadURLFromConfig error!");
				err1.printStackTrace();
				return;
			}
		}
		catch(Exception err)
		{
			Log.e("GameCenterManager", "loadURLFromConfig error!");
			err.printStackTrace();
			return;
		}
		
		// DOM getAttribute gives an empty string for a missing attribute, so an absent URL leaves
		// that request type disabled.
		Element root = doc.getDocumentElement();
		m_reportUrl = root.getAttribute("achievementReportUrl");
		m_getUrl = root.getAttribute("achievementGetUrl");
	}
	
	// 使用游戏平台登录
	public static void authenticateLocalPlayer(boolean bShowLogin)
	{
		// Does nothing until initGameAppImpl has supplied an implementation.
		if(m_gameAppImpl != null)
		{
			m_gameAppImpl.AuthenticateLocalPlayer(bShowLogin);
		}
	}
	
	public static void onReceivedAchievements(HashMap< String, Double > achievementPercent)
	{
		// Clearing before copying drops IDs that are missing from the new report instead of
		// keeping stale percentages.
		m_achievementPercent.clear();
		m_achievementPercent.putAll(achievementPercent);
	
		// The native callback is queued on the GL thread, where native code can read the new map
		// through getAchievementIDs and getAchievementPercentByID.
		GameApp.getApp().runOnGLThread(new Runnable()
		{
			public void run()
			{
				GameJNILib.onReceivedAchievements();
			}
		});
	}
	
	public static ArrayList<String> getAchievementIDs()
	{
		// A fresh list of the current keys, in unspecified HashMap order.
		ArrayList<String> ret = new ArrayList<String>();
		
		for(String key : m_achievementPercent.keySet())
		{
			ret.add(key);
		}
		
		return ret;
	}
	
	public static double getAchievementPercentByID(String id)
	{
		Double value = m_achievementPercent.get(id);
		
		// An unknown ID yields 0, the same as a reported 0 percent.
		return value == null ? 0 : value.doubleValue(); 
	}
	
	public static ArrayList<String> getSDKAchievementIDs()
	{
		ArrayList<String> ret = new ArrayList<String>();
		
		for(String key : m_sdkAchievementCount.keySet())
		{
			ret.add(key);
		}
		
		return ret;
	}
	
	public static int getSDKAchievementCountByID(String id)
	{
		Integer count = m_sdkAchievementCount.get(id);
		
		// An unknown ID yields 0, so callers can't tell a missing counter from a zero one.
		return count == null ? 0 : count.intValue();
	}
	
	// 向游戏平台报告成就进度百分比
	public static void reportAchievementPercent(String id, double percent)
	{
		m_gameAppImpl.ReportAchievementPercent(id, percent);		
	}
	
	/**
	 * Builds the body and sends it on the caller's thread when bSync is true, otherwise through
	 * AsyncHttpClient. Example: {"a1": 3} with uid "42" and appid "7" gives
	 * {"active_counter":[{"activeid":"a1","counter":3}],"sign":md5String("427"),"appid":7,"uid":42}.
	 */
	public static void postAchievementsToSDK(HashMap<String, Integer> achievements, boolean bSync)
	{
		String uid = JniProxy.getUserID();
		String appid = m_gameAppImpl.GetAppID();
		String temp = uid + appid;
		String sign = GameJNILib.md5String(temp);
		
		// The sign is computed first, but nothing is sent for an empty user ID.
		if(uid.isEmpty())
		{
			Log.e("GameCenterManager", "UserID is empty!!");
			return;
		}
		
		if(m_reportUrl.isEmpty())
		{
			Log.e("GameCenterManager", "Report URL is empty!!");
			return;
		}
		
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
				
		Iterator<Map.Entry<String, Integer>> it = achievements.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<String, Integer> entry = it.next();
			String key = entry.getKey();
			Integer value = entry.getValue();
			
			JSONObject joChild = new JSONObject();
			
			// An entry that fails to serialise is skipped, and the remaining ones are still sent.
			try
			{
				joChild.put("activeid", key);
				joChild.put("counter", value.intValue());			
			}
			catch(JSONException err)
			{
				err.printStackTrace();
				continue;
			}
			
			ja.put(joChild);
		}
		
		try
		{
			// Both IDs must parse as decimal ints. For example "42" becomes 42, while "abc" aborts
			// the post.
			int intAppID = Integer.parseInt(appid);
			int intUID = Integer.parseInt(uid);
			
			jo.put("active_counter", ja);
			jo.put("sign", sign);
			jo.put("appid", intAppID);			
			jo.put("uid", intUID);
		}
		catch(NumberFormatException err)
		{
			err.printStackTrace();
			return;
		}
		catch(JSONException err)
		{
			err.printStackTrace();
			return;
		}
		
		if(bSync)
		{
			syncPostAchievementToSDK(jo);
		}
		else
		{
			asynPostAchievementToSDK(jo);
		}
	}
	
	/**
	 * Blocks the calling thread for the whole exchange. The response body must be a JSON object,
	 * and its ret field is only logged.
	 */
	private static void syncPostAchievementToSDK(JSONObject jo)
	{
		JSONObject ret = null;
		
		try
		{			
			URL url = new URL(m_reportUrl); 
			HttpURLConnection connection = (HttpURLConnection) url.openConnection(); 
			
			connection.setDoOutput(true); 
			connection.setDoInput(true); 
			connection.setRequestMethod("POST");
			// Connecting gives up after 10 seconds and ends in the IOException branch.
			connection.setConnectTimeout(10000);
			connection.setUseCaches(false); 
			connection.setInstanceFollowRedirects(true); 
			
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");     
			connection.connect();  
			
		    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		    // The request body is the JSON text itself.
		    out.writeBytes(jo.toString());
		    out.flush();
		    out.close();
		    
		    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    StringBuffer sb = new StringBuffer("");
		    String lines;
			while ((lines = reader.readLine()) != null)
			{
				lines = new String(lines.getBytes(), "utf-8");
				sb.append(lines);
			}
			reader.close();
			connection.disconnect();

			// Lines are joined with no separator, which still parses as long as the JSON has no
			// line breaks inside strings.
			ret = new JSONObject(sb.toString());
		}
		catch(MalformedURLException err)
		{
			err.printStackTrace();
		}
		catch(IOException err)
        {
			err.printStackTrace();
        }
		catch(JSONException err)
		{
			err.printStackTrace();
		}
		
		// No response was read if the request failed
		if(ret == null)
		{
			return;
		}
		
		try
		{
			// The response is only logged, and nothing in the maps changes.
			int retValue = ret.getInt("ret");
			
			Log.d("GameCenterManager", "syncPostAchievementToSDK response code: " + Integer.valueOf(retValue).toString());			
		}
		catch(JSONException err)
		{
			err.printStackTrace();
		}
	}
	
	/**
	 * Queues the POST on the shared pool and returns at once. The handler logs ret on success and
	 * prints the error on failure, and both paths shut the pool down.
	 */
	private static void asynPostAchievementToSDK(JSONObject jo)
	{
		try
		{
			if(m_postThreadPool == null)
    		{
				// At most 10 request threads run at once.
				m_postThreadPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(10);
    		}
			
		    StringEntity stringEntity = new StringEntity(jo.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/x-www-form-urlencoded");
			client.setThreadPool(m_postThreadPool);
			client.setTimeout(10000);
			client.post(GameApp.getApp(), m_reportUrl, stringEntity, "application/x-www-form-urlencoded", new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(JSONObject jsonObject)
				{
					try
					{
						int ret = jsonObject.getInt("ret");
						
						Log.d("GameCenterManager", "asynPostAchievementToSDK response code: " + Integer.valueOf(ret).toString());
					}
					catch(JSONException err)
					{
						err.printStackTrace();
					}					
					
		    		// The pool is dropped once the response is handled, so the next request builds
		    		// a new one.
		    		if(m_postThreadPool != null)
		    		{
		    			m_postThreadPool.shutdown();
		    			m_postThreadPool = null;
		    		}
				}

				@Override
				public void onFailure(Throwable th, JSONObject jo)
				{
		    		if(m_postThreadPool != null)
		    		{
		    			m_postThreadPool.shutdown();
		    			m_postThreadPool = null;
		    		}
		    		
					th.printStackTrace();				
				}
			});
		}
		catch(UnsupportedEncodingException err)
		{
			err.printStackTrace();
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}			
	}
	
	/**
	 * Sends the same signed uid/appid body without active_counter to m_getUrl on the shared pool.
	 * A ret of 0 refreshes m_sdkAchievementCount and notifies native code on the GL thread.
	 */
	public static void getAchievementsFromSDK()
	{
		String uid = JniProxy.getUserID();
		String appid = m_gameAppImpl.GetAppID();
		String temp = uid + appid;
		String sign = GameJNILib.md5String(temp);
		
		if(uid.isEmpty())
		{
			Log.e("GameCenterManager", "UserID is empty!!");
			return;
		}
		
		if(m_getUrl.isEmpty())
		{
			Log.e("GameCenterManager", "Get URL is empty!!");
			return;
		}
		
		JSONObject jo = new JSONObject();
		
		try
		{
			int intAppID = Integer.parseInt(appid);
			int intUID = Integer.parseInt(uid);
			
			jo.put("sign", sign);
			jo.put("appid", intAppID);			
			jo.put("uid", intUID);
		}
		catch(NumberFormatException err)
		{
			err.printStackTrace();
			return;
		}
		catch(JSONException err)
		{
			err.printStackTrace();
			return;
		}
		
		try
		{
			if(m_postThreadPool == null)
    		{
				m_postThreadPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(10);
    		}
			
		    StringEntity stringEntity = new StringEntity(jo.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/x-www-form-urlencoded");
			client.setThreadPool(m_postThreadPool);
			client.setTimeout(10000);
			client.post(GameApp.getApp(), m_getUrl, stringEntity, "application/x-www-form-urlencoded", new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(JSONObject jsonObject)
				{
					try
					{
						int ret = jsonObject.getInt("ret");
						
						Log.d("GameCenterManager", "getAchievementsFromSDK response code: " + Integer.valueOf(ret).toString());
						
						// Any other ret is only logged, and the previous counters stay in place.
						if(ret == 0)
						{
							JSONArray counter = jsonObject.getJSONArray("active_counter");
							// The map is cleared only after active_counter was found. If a later
							// entry lacks a field, the map stays partly filled and native code is
							// not notified.
							m_sdkAchievementCount.clear();
							
							for(int i = 0; i < counter.length(); i++)
							{
								String id = counter.getJSONObject(i).getString("activeid");
								Integer count = counter.getJSONObject(i).getInt("counter");
					
								m_sdkAchievementCount.put(id, count);
							}
							
							// Native code reads the counters there through getSDKAchievementIDs
							// and getSDKAchievementCountByID.
							GameApp.getApp().runOnGLThread(new Runnable() 
							{
								public void run() 
								{
									GameJNILib.onReceivedAchievementsFromSDK();
								}
							});
						}
					}
					catch(JSONException err)
					{
						err.printStackTrace();
					}					
					
		    		if(m_postThreadPool != null)
		    		{
		    			m_postThreadPool.shutdown();
		    			m_postThreadPool = null;
		    		}
				}

				@Override
				public void onFailure(Throwable th, JSONObject jo)
				{
		    		if(m_postThreadPool != null)
		    		{
		    			m_postThreadPool.shutdown();
		    			m_postThreadPool = null;
		    		}
		    		
					th.printStackTrace();				
				}
			});
		}
		catch(UnsupportedEncodingException err)
		{
			err.printStackTrace();
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
	}
}
