package com.melmemex.icefire;

/**
 * The channel platform (account, pay, forum) behind JniProxy.
 */
public interface ChannelPlatformInterface {
	void release();

	boolean isLogined();

	boolean isGuest();

	void login(String loginType);

	String getSessionId();

	void guestRegister();

	String getUserName();

	String getUserID();

	String getPlatformID();

	void changeAccount();

	void socialShare(String json);

	void purchase(String orderNo, int itemId, String itemName, int itemNum, float price, int serviceID,
			String payType, String roleName, String roleID, String rate);

	void enterPlatformCenter();

	void enterPlatformForum();

	void enterPlatformFeedback();

	boolean hasPlatformCenter();

	boolean hasPlatformForum();

	boolean hasFeedback();

	String getPlatformCenterName();

	String getPlatformForumName();

	String getPlatformFeedbackName();

	void logoutPlatform();

	void loginGameCallback();

	void setValues(String jsonContent);

	String getPlatformHockeyAppID();

	void showPauseScreen();

	boolean showExitScreen();

	boolean supportFeature(int feature);

	void postinitializeGame();

	int getPlatformName();

	String getSDKVersion();

	void submitExtendDataToSDK(int roleID, String roleName, int roleLevel, int serverID, String serverName);

	void setLanguage(String language);
}
