/*
 * Bridges an Android GLSurfaceView to a native game engine through GameJNILib. The GL callbacks
 * size, initialize and tick the game, and the handle methods forward touch, key, controller and
 * text input to native code. Initialization waits until the sixth onDrawFrame call and then runs
 * once, using the size stored by onSurfaceChanged. Most input is dropped until initGame has
 * returned true.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.wanmei.mini.updateengine.UpdateEngineActivity;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LordRender implements GLSurfaceView.Renderer 
{

	/**
	 * Latest surface size from onSurfaceChanged, passed to initGame when initialization runs.
	 */
	protected int mWidth, mHeight; 
	protected boolean mInited;
    protected Context mContext;
    protected int mCount;
    /**
     * Holds the result of GameJNILib.initGame; while it is false, touch, key and controller input
     * is discarded.
     */
    private Boolean bInitGameOver;
    /**
     * Counts draw calls before initialization; the first five return immediately.
     */
    private int nDelayCount = 0;
    public LordRender(Context context)
    {
        mInited = false;
        mContext = context;
        bInitGameOver = false;
        nDelayCount = 0;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
    	// Do nothing.
    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
    	mWidth = width;
    	mHeight = height;
    	GameJNILib.resetWindowSize(width, height);
    }
    
    private static  String mFoldPath;
    /**
     * Example: calls 1 to 5 raise nDelayCount to 5 and return before mCount is advanced; call 6
     * runs initialization, sets mInited and ticks the game in the same frame.
     */
    public void onDrawFrame(GL10 gl)
    {	
    	//初始化游戏参数
        if (!mInited)
        {
        	nDelayCount++;
        	//延迟一段时间
        	if(nDelayCount<=5)
        	{
        		return;
        	}
        	// Paths are set before initGame so the native side can find assets and a writable
        	// directory during startup.
        	GameJNILib.setAssetsPath(GameApp.getAssetsOutDir(), GameApp.getApkAssetsOutDir());
        	GameJNILib.setWritablePath(UpdateEngineActivity.getAssetsOutDir());
            // The result only gates input; every branch below sets mInited, so initGame is not
            // called again.
            bInitGameOver = GameJNILib.initGame(mContext.getAssets(), mWidth, mHeight);
            
            //检查升级状态
            Boolean errorFile=UpdateEngineActivity.GetStatus();
            if(errorFile)
            {
            	UpdateEngineActivity.loadStatus();
            	//通知初始化游戏完毕，避免多次初始化
            	GameApp.getApp().onGameLaunched();
            	mInited = true;
            }
            else
            {
            	//判断是否是在线升级
            	Boolean bOnLine=UpdateEngineActivity.ServerUrlDownloadStatus();
            	if(bOnLine)
            	{
            		//通知初始化游戏完毕，避免多次初始化
            		GameApp.getApp().onGameLaunched();
            		mInited = true;
            	}
            	else
            	{
            		//通知初始化游戏完毕，避免多次初始化
                	GameApp.getApp().onGameLaunched();
            		mInited = true;
            	}
            }
            
            //获取游戏存储路径
            mFoldPath=getStoragePath();
            // Runs once per launch, right after the storage path is resolved, so voice files from
            // a previous run are removed.
            cleanCacheData(mFoldPath);//每次启动游戏都先清除原先路径的录音目录
        }
        
        //运行游戏
        if(mInited)
        {
        	GameJNILib.tick();
        	GameApp.isTouch = true;
        }
        
        // Counts frames from the sixth draw call onward, because the delayed calls return before
        // this line.
        mCount++;
    }
    
    /**
     * Pointer ids are shifted by one before reaching native code, so Android pointer 0 arrives as
     * 1; coordinates are truncated to whole pixels.
     */
    public void handleActionDown(int pID, float pX, float pY,int touchnum)
    {
    	if (bInitGameOver)
    	{
    		GameJNILib.touchBegin(pID + 1, (int)pX, (int)pY,touchnum);
    	}
    }
    
    public void handleActionUp(int pID, float pX, float pY,int touchnum)
    {
    	if (bInitGameOver)
    	{
    		GameJNILib.touchEnd(pID + 1, (int)pX, (int)pY,touchnum);
    	}
    }

    public void handleActionCancel(int[] pIDs, float[] pXs, float[] pYs)
    {
    	if (bInitGameOver)
    	{
    		// Uses the shortest of the three arrays; with lengths 3, 2 and 3, only the first two
    		// pointers are sent.
    		int nCount = Math.min(Math.min(pIDs.length, pXs.length), pYs.length);
    		for (int i = 0; i < nCount; ++i)
    		{
    			// A cancelled gesture is reported to native code as touch ends, with a touch count
    			// of 0.
    			GameJNILib.touchEnd(pIDs[i] + 1, (int)pXs[i], (int)pYs[i],0);
    		}
    	}
    }

    public void handleActionMove(int[] pIDs, float[] pXs, float[] pYs,int touchnum)
    {
    	if (bInitGameOver)
    	{
    		int nCount = Math.min(Math.min(pIDs.length, pXs.length), pYs.length);
    		for (int i = 0; i < nCount; ++i)
    		{
    			GameJNILib.touchMove(pIDs[i] + 1, (int)pXs[i], (int)pYs[i],touchnum);
    		}
    	}
    }

	public void handleKeyDown(int pKeyCode)
	{
		if (bInitGameOver)
		{
			GameJNILib.nativeKeyDown(pKeyCode);
		}
	}

	public void handleKeyup(int pKeyCode)
	{
		if (bInitGameOver)
		{
			GameJNILib.nativeKeyUp(pKeyCode);
		}
	}
	
	public void handleMotionController(float ls_x, float ls_y,float rs_x, float rs_y,
			float lt_triger, float rt_triger)
	{
		if (bInitGameOver)
		{
			GameJNILib.nativehandleMotionController(ls_x, ls_y, rs_x, rs_y,
					lt_triger, rt_triger);
		}
	}

	/**
	 * Text insertion and deletion are forwarded even before initGame succeeds.
	 */
	public void handleInsertText(String pText)
	{
		GameJNILib.nativeInsertText(pText);
	}

	public void handleDeleteBackward()
	{
		GameJNILib.nativeDeleteBackward();
	}
	
	 /*******************获取录音存储路径*******************/
	public static String getStoragePath()
	{
		// Prefers the update engine's output directory and falls back to the app's internal cache,
		// appending /voice in both cases.
		return UpdateEngineActivity.getAssetsOutDir()!=null ? (UpdateEngineActivity.getAssetsOutDir()+"/voice") : (GameApp.getApp().getCacheDir() + "/voice");
	}
	
	 /*******************清空录音目录并创建open文件*******************/
	private static void cleanCacheData(String pPath)
    {
        // Deletes any existing directory tree, recreates it and places an empty file named open
        // inside; a failure creating that file is ignored.
        File dstFile = new File(pPath);
        if(dstFile.exists())
        {
        	UpdateEngineActivity.RemoveDir(pPath);
        }
        dstFile.mkdirs();
        
        String fpath= pPath+ "/open";
        File openfile = new File(fpath);
        try
        {
        	openfile.createNewFile();
        }catch (Throwable t)
        {
        	
        }
    }
}
