/*
 * Shows a modal error dialog for failed resource loading, built on the UI thread. Its only button
 * logs an event, deletes the extracted assets directory, releases JniProxy, finishes the activity
 * and exits the process.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.wanmei.mini.updateengine.UpdateEngineActivity;

public class GameResLoadErrorHandle {
	
    /**
     * Posts to the UI thread, and resLoadErrorHandle posts once more, so either method is callable
     * from any thread.
     */
    public static void showMessageBox(){
       GameApp.getApp().runOnUiThread(new Runnable() {
            public void run() {
                resLoadErrorHandle();
            }
        });
    }



	//点击资源加载错误对话框确认按钮，终止应用程序
	private static void terminateProcess(){
		
		FlurryManager.LogEvent("EVENT_GAMERESLOADERROR_TERMINATE_PROCESS");
		
		String assetsOutDir = GameApp.getAssetsOutDir();
		// The extracted assets are removed before exiting.
		UpdateEngineActivity.RemoveDir(assetsOutDir);
		
		JniProxy.release();
       	
        GameApp.getApp().finish();
        // The process exits right after finish without waiting for the activity to close.
        System.exit(0);
	}
	
	public static void resLoadErrorHandle() {
        GameApp.getApp().runOnUiThread(new Runnable() {
            public void run() {

           	String title = "";
               String Ok = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_res_error_verify"));
               String errMsg = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_res_error"));
               Log.d(errMsg, Ok);
               
           	// Because the dialog can't be cancelled, the back key can't dismiss it, and its button
           	// is the only way forward, which leads to termination.
           	Dialog dialog = new AlertDialog.Builder(GameApp.getApp())
           	.setTitle(title)
           	.setMessage(errMsg)
           	.setPositiveButton(Ok, new DialogInterface.OnClickListener(){
               @Override
               public void onClick(DialogInterface dialog, int whichButton){                              
               	terminateProcess();
               }
           })
           .setCancelable(false)
           .create();
           dialog.show();
           }
       });
   }
}
