/*
 * Stand-in for the game's native engine (not rebuilt): a Robolectric shadow of every GameJNILib
 * native that Java calls. Each records its call in Engine; initGame succeeds, md5String hashes,
 * the system volume is kept and getMsgByID names the message id.
 */
package host;

import android.content.res.AssetManager;

import com.dorrolin.androidClient.helper.MD5;
import com.melmemex.icefire.GameJNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameJNILib.class)
public class ShadowGameJNILib {
	/**
	 * Only setSystemVolum changes this static value and only getSystemVolum reads it, so
	 * getSystemVolum returns 1.0 until a volume has been set.
	 */
	private static float volume = 1.0f;

	@Implementation
	protected static boolean initGame(AssetManager assetManager, int w, int h) {
		Engine.call("initGame", w, h);
		return true;
	}

	@Implementation
	protected static void setAssetsPath(String pathInApk, String pathInData) {
		Engine.call("setAssetsPath", pathInApk, pathInData);
	}

	@Implementation
	protected static void setWritablePath(String writeablePath) {
		Engine.call("setWritablePath", writeablePath);
	}

	@Implementation
	protected static void tick() {
		Engine.call("tick");
	}

	@Implementation
	protected static void touchBegin(int x, int y, int nId, int nPanelId) {
		Engine.call("touchBegin", x, y, nId, nPanelId);
	}

	@Implementation
	protected static void touchMove(int x, int y, int nId, int nPanelId) {
		Engine.call("touchMove", x, y, nId, nPanelId);
	}

	@Implementation
	protected static void touchEnd(int x, int y, int nId, int nPanelId) {
		Engine.call("touchEnd", x, y, nId, nPanelId);
	}

	@Implementation
	protected static void resetWindowSize(int w, int h) {
		Engine.call("resetWindowSize", w, h);
	}

	@Implementation
	protected static void shareResult() {
		Engine.call("shareResult");
	}

	@Implementation
	protected static void joinSessionCallBack(int errcode) {
		Engine.call("joinSessionCallBack", errcode);
	}

	@Implementation
	protected static void leaveSessionCallBack(int errcode) {
		Engine.call("leaveSessionCallBack", errcode);
	}

	@Implementation
	protected static void nativeKeyDown(int keyCode) {
		Engine.call("nativeKeyDown", keyCode);
	}

	@Implementation
	protected static void nativeKeyUp(int keyCode) {
		Engine.call("nativeKeyUp", keyCode);
	}

	@Implementation
	protected static void SetMemory(long memory_all) {
		Engine.call("SetMemory", memory_all);
	}

	@Implementation
	protected static void SetPhoneinformation(int width, int height, String model) {
		Engine.call("SetPhoneinformation", width, height, model);
	}

	@Implementation
	protected static void nativehandleMotionController(float x1, float y1, float y2, float x2, float z, float press) {
		Engine.call("nativehandleMotionController", x1, y1, y2, x2, z, press);
	}

	@Implementation
	protected static void setSystemVolum(float volum) {
		Engine.call("setSystemVolum", volum);
		volume = volum;
	}

	@Implementation
	protected static float getSystemVolum() {
		Engine.call("getSystemVolum");
		return volume;
	}

	@Implementation
	protected static void onPause() {
		Engine.call("onPause");
	}

	@Implementation
	protected static void onResume() {
		Engine.call("onResume");
	}

	@Implementation
	protected static String getMsgByID(int nMsgID) {
		Engine.call("getMsgByID", nMsgID);
		return "message " + nMsgID;
	}

	@Implementation
	protected static void SetItemPrice(float nBuyGems) {
		Engine.call("SetItemPrice", nBuyGems);
	}

	@Implementation
	protected static void nativeInsertText(String pchText) {
		Engine.call("nativeInsertText", pchText);
	}

	@Implementation
	protected static void nativeDeleteBackward() {
		Engine.call("nativeDeleteBackward");
	}

	@Implementation
	protected static void pushPhoneBackBtn() {
		Engine.call("pushPhoneBackBtn");
	}

	@Implementation
	protected static void SetAndroidCurrencyCode(String strCurrencyCode) {
		Engine.call("SetAndroidCurrencyCode", strCurrencyCode);
	}

	@Implementation
	protected static void onUploadAudio(int nStatus, String strAudioKey, String strAudioUrl) {
		Engine.call("onUploadAudio", nStatus, strAudioKey, strAudioUrl);
	}

	@Implementation
	protected static void onOnlyDownloadAudio(int nStatus, String strAudioKey) {
		Engine.call("onOnlyDownloadAudio", nStatus, strAudioKey);
	}

	@Implementation
	protected static void onFinishPlay(int nStatus, String strAudioKey) {
		Engine.call("onFinishPlay", nStatus, strAudioKey);
	}

	@Implementation
	protected static void onStartRecord(int nStatus) {
		Engine.call("onStartRecord", nStatus);
	}

	@Implementation
	protected static void onStopRecord(int nStatus) {
		Engine.call("onStopRecord", nStatus);
	}

	@Implementation
	protected static void onStopPlay(int nStatus) {
		Engine.call("onStopPlay", nStatus);
	}

	@Implementation
	protected static void enableEnterButton() {
		Engine.call("enableEnterButton");
	}

	@Implementation
	protected static void OnTakePhotoFinish(String sFilename) {
		Engine.call("OnTakePhotoFinish", sFilename);
	}

	@Implementation
	protected static void OnQiniuUploadResult(String sImgKey, boolean bSucc) {
		Engine.call("OnQiniuUploadResult", sImgKey, bSucc);
	}

	@Implementation
	protected static void OnQiniuDownloadFail(String sImgUrl, int iTag) {
		Engine.call("OnQiniuDownloadFail", sImgUrl, iTag);
	}

	@Implementation
	protected static void OnQiniuDownloadSuccess(String sImgUrl, int iTag) {
		Engine.call("OnQiniuDownloadSuccess", sImgUrl, iTag);
	}

	@Implementation
	protected static String md5String(String strString) {
		Engine.call("md5String", strString);
		return MD5.GetMD5Code(strString);
	}

	@Implementation
	protected static void onReceivedAchievements() {
		Engine.call("onReceivedAchievements");
	}

	@Implementation
	protected static void onReceivedProductsInfo() {
		Engine.call("onReceivedProductsInfo");
	}

	@Implementation
	protected static void onReceivedAchievementsFromSDK() {
		Engine.call("onReceivedAchievementsFromSDK");
	}
}
