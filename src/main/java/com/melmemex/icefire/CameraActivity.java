/*
 * Runs a one-shot image flow inside its own activity. On create it either launches the camera to
 * shoot into a new file or opens the gallery picker. The chosen image then goes to the system crop
 * action for a 1:1, 256x256 PNG, and the result opens in ActivityGallery. The static selectFunc
 * picks the branch; callers set it through setSelectProperty before starting the activity. The
 * static fileUri carries the file between steps: first the camera target, then the crop output
 * that is handed on. A missing permission, a cancel or a caught error finishes the activity.
 */
package com.melmemex.icefire;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The lint suppression covers the SimpleDateFormat that getOutputMediaFile builds without a
 * Locale.
 */
@SuppressLint("SimpleDateFormat") 
public class CameraActivity extends Activity {
	
		private static final String LOG_TAG = "bxzw_Camera"; 
		/**
		 * Each request code selects one branch of onActivityResult.
		 */
		private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100; 
		private static final int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 200;
		private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 300;
		public static final int MEDIA_TYPE_IMAGE = 1;
		public static final int MEDIA_TYPE_VIDEO = 2;
		/**
		 * Values for selectFunc. They are a separate set from the MEDIA_TYPE_ constants, although
		 * both use the number 1.
		 */
		public static final int TAKEPICTURE = 1; 
		public static final int TAKEPHOTO = 2;
		
		/**
		 * Static, so every instance shares it. It first names the camera output file. clipPhoto or
		 * clipNewPhoto then replace it with the crop output, which onClipPhotoFinished passes on.
		 */
		private static Uri fileUri = null;
		/**
		 * Read in onCreate and TAKEPICTURE by default. A value set through setSelectProperty stays
		 * for later launches until it is set again.
		 */
		private static int selectFunc = TAKEPICTURE;
		 
		@Override 
		public void onCreate(Bundle savedInstanceState) { 
			Log.d(LOG_TAG, "onCreate");
			super.onCreate(savedInstanceState); 
			
			// 获取传进来的操作，并执行之
			if (selectFunc == TAKEPICTURE) {
				takePicture();
			} else if (selectFunc == TAKEPHOTO) {
				takePhoto();
			}
		} 
		
	    private Boolean CheckHasPermission(String permissionName)
	    {
	        // Checked against the GameApp context, not this activity. Only PERMISSION_GRANTED
	        // counts.
	        int permission = GameApp.getApp().checkCallingOrSelfPermission(permissionName);
	        if(permission == PackageManager.PERMISSION_GRANTED)
	        {
	            return true;
	        }

	        return false;
	    }
		
		public void takePicture() {
			if (!CheckHasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { 
				// Without storage permission, a toast with text from getMsgByID is posted on
				// GameApp's UI thread. This activity then finishes without starting the camera.
				GameApp.getApp().runOnUiThread(new Runnable() {
                	@Override
                   	public void run() {
                       	Toast.makeText(GameApp.getApp(), GameJNILib.getMsgByID(1032110), Toast.LENGTH_LONG).show();
                   	}
               	});
				finish();
			}
			else {
				Log.d(LOG_TAG, "Take Picture Button Click");
				
				//创建一Intent以启动内置照相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				// 设置intent被被调用后产生的缓存文件的访问权限
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				//获取Android系统版本
				String systemVersion = Build.VERSION.RELEASE;
				// The first number of the release string picks the Uri kind. "8.1.0" splits to 8,
				// which is above 7, so a FileProvider content Uri is used; "7.1.1" gives 7, so a
				// plain file Uri.
				String[] version = systemVersion.split("\\.");
				if(Integer.parseInt(version[0])>7){
					fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, true);
				}
				else{
					fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, false); 
				}
				// Null means the pictures directory could not be created.
				if (fileUri == null) {
					Toast.makeText(CameraActivity.this, "Image capture failed!", Toast.LENGTH_LONG).show();
					CameraActivity.this.finish();
					return;
				}
				//指定intent的data和extra数据将被写入到指定的URI中
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); 
				// The camera writes to fileUri, and the result returns under request code 100.
				startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE); 
			}
		}
		
		public void takePhoto() {
			if (!CheckHasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { 
                GameApp.getApp().runOnUiThread(new Runnable() {
                   	@Override
                   	public void run() {
                    	Toast.makeText(GameApp.getApp(), GameJNILib.getMsgByID(1032110), Toast.LENGTH_LONG).show();
                	}
                });
				finish();
			}
			else {
				Log.d(LOG_TAG, "Take Photo Button Click");
				// 打开系统相册的intent
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// 设置剪辑框的宽高比例
			    intent.putExtra("aspectX", 5);
			    intent.putExtra("aspectY", 4);
			    // 输出的图片宽高
			    intent.putExtra("outputX", 256);
			    intent.putExtra("outputY", 256);
				intent.putExtra("return-data", false);
				// These crop-style extras go with the pick request. The crop itself is requested
				// later by clipNewPhoto at 1:1 and 256x256.
				startActivityForResult(intent, CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
			}
		}
		
		/**
		 * Must be called before the activity starts, since onCreate reads the value once.
		 */
		public static void setSelectProperty(int flag) {
			selectFunc = flag;
		}
		
		/**
		 * 按需通过FileProvider获取文件Uri，否则使用Uri.fromFile()。
		 */
		private static Uri getOutputMediaFileUri(int type, Boolean useFileProvider) { 
			// The authority must match the FileProvider declared for this app. With no file from
			// getOutputMediaFile there is no Uri either: null.
			File mediaFile = getOutputMediaFile(type);
			if (mediaFile == null) {
				return null;
			}
			return useFileProvider ? FileProvider.getUriForFile(GameApp.getApp(), "com.melmemex.icefire.fileprovider", mediaFile) : Uri.fromFile(mediaFile); 
		}
		
		//创建存放照相文件的目录，Environment.getExternalStoragePublicDirectory()：获取外部存储目录（SDCard）,这里创建一新目录用于存放照相文件 
		private static File getOutputMediaFile(int type) { 
			File mediaStorageDir = null;
			try { 
				// Files go under the public Pictures directory, in a MyCameraApp folder created on
				// first use.
				mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp"); 
				Log.d(LOG_TAG, "Successfully created mediaStorageDir: " + mediaStorageDir); 
				} catch (Exception e) { 
				e.printStackTrace();
				Log.d(LOG_TAG, "Error in Creating mediaStorageDir: " +mediaStorageDir); 
				} 
			if (!mediaStorageDir.exists()) { 
				if (!mediaStorageDir.mkdirs()) { 
					Log.d(LOG_TAG, "failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission"); 
					return null; 
					} 
				}
			//生成照相文件的名称
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); 
			File mediaFile = null;
			// A type other than image or video gives null.
			if (type == MEDIA_TYPE_IMAGE) { 
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png"); 
			} else if (type == MEDIA_TYPE_VIDEO) { 
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4"); 
			} 
			return mediaFile; 
		}
		
		@Override 
		protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
			super.onActivityResult(requestCode, resultCode, data); 
			Log.d(LOG_TAG, "onActivityResult: requestCode: " +requestCode + ", resultCode: " + resultCode + ", data: " +data); 
			// The image is taken from fileUri whether or not data came back, since the camera was
			// told to write there.
			if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) { 
				Log.d(LOG_TAG, "CAPTURE_IMAGE"); 
				if (RESULT_OK == resultCode) { 
					Log.d(LOG_TAG, "RESULT_OK"); 
					if (null != data) { 
						Log.d(LOG_TAG, "data is NOT null, file on default position."); 
						clipPhoto(fileUri);
					} else { 
						Log.d(LOG_TAG, "data IS null, file saved on target position."); 
						clipPhoto(fileUri);
					} 
				} 
				else if (resultCode == RESULT_CANCELED) {
					//Silently handle do nothing on user cancel.
					CameraActivity.this.finish();
				} 
				else { 
					//Image capture failed, advisethe user 
					Toast.makeText(CameraActivity.this, "Image capture failed!", Toast.LENGTH_LONG).show();
					CameraActivity.this.finish();
				} 
			} 
			//裁剪照片结果
			if(requestCode == CROP_IMAGE_ACTIVITY_REQUEST_CODE){
				if(resultCode == RESULT_OK){
					
					// onClipPhotoFinished ignores both arguments and reads the crop output from
					// fileUri.
					onClipPhotoFinished(CROP_IMAGE_ACTIVITY_REQUEST_CODE, data);
				}
				 else{
					 CameraActivity.this.finish();
				 } 
			}
			//选择相册照片结果
			if (CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE == requestCode) { 
				Log.d(LOG_TAG, "CAPTURE_VIDEO");
				if(resultCode == RESULT_OK) {
					try {
						Uri originalUri = data.getData();
						// When the result carries no data Uri, the src_uri extra is parsed
						// instead.
						if(originalUri == null) {

							String src_uri=data.getExtras().getString("src_uri");

							if(src_uri==null) {

								Toast.makeText(CameraActivity.this, "Image capture failed!", Toast.LENGTH_LONG).show();
								CameraActivity.this.finish();

							}
							else {

								originalUri = Uri.parse(src_uri);

							}

						}
						// A file Uri goes straight to the crop. Any other scheme is resolved to a
						// path through the DATA column, then wrapped in a file Uri.
						if(originalUri.getScheme().equals("file"))  
				        {  
				        	clipNewPhoto(originalUri);
				        }  
				        else{
				        	String[] proj = { MediaStore.Images.Media.DATA };  
					        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);  
					        String path;
					        try {
					        	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
					        	// Only the first row is read, and the cursor is closed in finally
					        	// even when reading fails.
					        	cursor.moveToFirst();  
					        	path = cursor.getString(column_index);
					        } finally {
					        	cursor.close();
					        }
					        File file = new File(path);
							Uri uri = Uri.fromFile(file);
							clipNewPhoto(uri);
				        }
					} 
					catch (Exception e) {
						Log.e(LOG_TAG, e.toString());
						CameraActivity.this.finish();
					}
				}
				else if (resultCode == RESULT_CANCELED) {
					//Silently handledo nothing on user cancel.
					CameraActivity.this.finish();
				} 
			} 
		} 
		
		/**
		 * Both call sites pass fileUri, and the crop input is read from fileUri itself.
		 * setDataAndType runs before fileUri is replaced, so the crop reads the shot and writes to
		 * a new file.
		 */
		private void clipPhoto(Uri uri){
			Intent intent=new Intent("com.android.camera.action.CROP");
			// Grants the crop app read access, which the FileProvider content Uri used above
			// version 7 requires.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(fileUri, "image/*");
		    intent.putExtra("crop", "true");
		    intent.putExtra("aspectX", 1);
		    intent.putExtra("aspectY", 1);
		    //set the output image dimensions
		    intent.putExtra("outputX", 256);
		    intent.putExtra("outputY", 256);
		    //set the output image format
		    intent.putExtra("outputFormat","PNG");
		    intent.putExtra("noFaceDetection",true);
		    intent.putExtra("return-data", false);
		    // The crop output is always a file Uri, whatever the Android version.
		    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, false);
		  //指定intent的data和extra数据将被写入到指定的URI中
		  	intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); 
		    startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		    // Also closes any activity still open under the camera request code.
		    finishActivity(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);       
		}
		
		private void clipNewPhoto(Uri uri){
			Intent intent=new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
		    intent.putExtra("crop", "true");
		    intent.putExtra("aspectX", 1);
		    intent.putExtra("aspectY", 1);
		    //set the output image dimensions
		    intent.putExtra("outputX", 256);
		    intent.putExtra("outputY", 256);
		    //set the output image format
		    intent.putExtra("outputFormat","PNG");
		    intent.putExtra("noFaceDetection",true);
		    intent.putExtra("return-data", false);
		    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, false);
		    // A missing output file ends the activity with a toast before any crop is started.
		    if (fileUri == null) {
		    	Toast.makeText(CameraActivity.this, "Image capture failed!", Toast.LENGTH_LONG).show();
		    	CameraActivity.this.finish();
		    	return;
		    }
		  //指定intent的data和extra数据将被写入到指定的URI中
		  	intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); 
		    startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		    finishActivity(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);       
		}
		
		/**
		 * Opens ActivityGallery with the cropped file's Uri as its data, then finishes, which ends
		 * the flow.
		 */
		private void onClipPhotoFinished(int resultCode, Intent intent){
			Intent intentGPU = new Intent(this, ActivityGallery.class);
			intentGPU.setData(fileUri);
			startActivity(intentGPU);
			finish();
	    }
		
		public void saveBitmapToLocality() {
			File file = new File("/sdcard/aaaaaa/", "asdf");  
		}
		
}
