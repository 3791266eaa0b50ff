/*
 * Declares the Java entry points of the native game library and loads that library once, from the
 * class's static initializer. Because any first use of the class runs that initializer, the
 * library is in place before any native method here is resolved. The methods cover calls from Java
 * into the engine, such as setup, frames, touch and key input, and lifecycle. They also cover
 * callbacks that hand results back, such as download, audio, upload, binding and achievement
 * outcomes. All of them are implemented in the loaded library and not in this class.
 */
package com.melmemex.icefire;

import android.content.res.AssetManager;

import com.wanmei.mini.updateengine.UpdateEngineActivity;

import java.io.File;

public class GameJNILib
{
	/**
	 * Set only after both libraries have loaded. If a load throws, the flag stays false and the
	 * static initializer fails with that error.
	 */
	private static boolean libLoaded = false;
	static 
	{
		loadLib();
	}
    
	/**
	 * Loads fmod from the APK first, then the game library. Its base name comes from the
	 * gameso_name string resource, so "game" becomes libgame.so.
	 */
	public static void loadLib()
	{
		if(!libLoaded)
		{
			// First Load Lib which is in pakage.
			System.loadLibrary("fmod");
			String libName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_name"));
			String soName = "lib" + libName + ".so";
			String soPrivatePath = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_private_path"));
			// The candidate path joins the app private directory, the gameso_private_path resource
			// and the .so file name, with no separators added between them.
			String fullPrivatePath = UpdateEngineActivity.getAppPrivateDir() + soPrivatePath + soName;
			File so = new File(fullPrivatePath);
			
			// A file at that path is loaded by absolute path and takes precedence. Otherwise the
			// copy bundled with the APK is loaded by name.
			if(so.exists())
				System.load(fullPrivatePath);
			else
				System.loadLibrary(libName);
			
			libLoaded = true;
		}
	}
	
	/**
	 * Takes the asset manager and the width and height, and reports success as a boolean.
	 */
	public static native boolean initGame(AssetManager assetManager, int w, int h);
	public static native void setAssetsPath(String pathInApk, String pathInData);
	public static native void setWritablePath(String writeablePath);
	public static native void renderframe();
	public static native void tick();
	public static native void Destory();
		
	/**
	 * Touch begin, move and end each pass coordinates plus two integer IDs through unchanged.
	 */
	public static native void touchBegin( int x, int y, int nId, int nPanelId );
	public static native void touchMove( int x, int y, int nId, int nPanelId );
	public static native void touchEnd( int x, int y, int nId, int nPanelId );
	
	public static native void clickShare();
	public static native void setUCVipState(int state);
	public static native void resetWindowSize(int w, int h);
	public static native void shareResult();
	
    public static native void joinSessionCallBack(int errcode);
    public static native void leaveSessionCallBack(int errcode);
    
    public static native void showExitDialog();
    
    public static native void nativeKeyDown(int keyCode);
    public static native void nativeKeyUp(int keyCode);
    
    public static native void SetMemory(long memory_all);
    public static native void SetPhoneinformation(int width, int height, String model);
    public static native void openServiceFAQ();
    public static native void nativehandleMotionController(float x1, float y1, float y2, float x2, float z, float press);
    
    public static native void setSystemVolum(float volum);
    public static native float getSystemVolum();
    
    /**
     * Download callbacks identify their resource by an MD5 string, and most also pass a resource
     * type.
     */
    public static native void OnDownloadURLSizeChanged( int nSize,String strMd5 );
    public static native void OnDownloadURLSuc( String strMd5 , int nResType);
    public static native void OnDownloadURLFailed( String strMd5  , int nResType);
    public static native void OnDownloadURLNoSpace( String strMd5 );
    
    public static native void onPause();
    public static native void onResume();
    
    public static native void SetDownLoadServerUrlCN(String url); 
    public static native void SetDownLoadMaintainUrlCN(String url); 
    public static native void SetDownLoadServerUrl(String url); 
    public static native void SetDownLoadMaintainUrl(String url);
    public static native String getMsgByID( int nMsgID );
    public static native void addMsgTipsByID( int nMsgID );
    
    public static native void SetItemPrice( float nBuyGems );
    public static native void nativeInsertText( String pchText);
    public static native void nativeDeleteBackward();
    
    public static native void pushPhoneBackBtn();
    public static native void nativeSetEditTextDialogResult(final String text);
    public static native void SetAndroidCurrencyCode(String strCurrencyCode);
    
    public static native void onUploadAudio( int nStatus,String strAudioKey,String strAudioUrl );
    public static native void onDownloadAudio( int nStatus,String strAudioKey);
    public static native void onOnlyDownloadAudio( int nStatus,String strAudioKey);
    public static native void onFinishPlay( int nStatus,String strAudioKey);
    public static native void onStartRecord( int nStatus);
    public static native void onStopRecord( int nStatus);
    public static native void onStopPlay( int nStatus);

    public static native void onBindResult( int plateform,int nStatus,String strData);
    
    public static native void onBatteryPowerChange( int nBatteryPercent);
	
	public static native void enableEnterButton();
	public static native void goEvaluate();
	public static native void onRecognizeResult(int nStatus, String strAudioKey, String result);
	public static native boolean isWindowNameEmpty();
	public static native void OnTakePhotoFinish(String sFilename);
	public static native void OnQiniuUploadResult(String sImgKey, boolean bSucc);
	public static native void OnQiniuDownloadFail(String sImgUrl, int iTag);
	public static native void OnQiniuDownloadSuccess(String sImgUrl, int iTag);
	
	/**
	 * GameCenterManager signs its requests with this, applied to the user ID followed by the app
	 * ID.
	 */
	public static native String md5String(String strString);
	
	/**
	 * GameCenterManager calls this on the GL thread after replacing its percentage map.
	 */
	public static native void onReceivedAchievements();
	public static native void onReceivedProductsInfo();
	
	/**
	 * Called on the GL thread after a successful server fetch has refilled the counter map.
	 */
	public static native void onReceivedAchievementsFromSDK();
	
	public static native void onMixerSuspend();
	public static native void onMixerResume();
}
