/*
 * Static bridge between the game and a single ChannelPlatformInterface: game code calls in to log
 * in, buy, share or open platform screens, and platform results come back through onLogined,
 * onLogout and onGuestRegistered into native methods. initialize must run first, since the
 * forwarding methods dereference the activity and platform it stores. Login, account, purchase,
 * sharing and platform-screen actions are posted to the activity's UI thread, while queries and
 * the remaining calls run synchronously on the caller's thread, and String queries map null to
 * empty. Login and logout results reach native code on the GL view's thread through queueEvent,
 * whereas guest registration calls native code directly.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.util.Log;

public class JniProxy {

    private static native void nativeOnLogined(int state);

    private static native void nativeOnGuestRegistered(int state);

    private static native void nativeOnLogout();

    public static Activity currentActivity = null;

    /**
     * Activity whose UI thread runs the posted platform actions; it is assigned only in
     * initialize.
     */
    private static Activity application = null;

    /**
     * Target of almost every forwarding call; it stays null until initialize runs, and only
     * release checks for that.
     */
    private static ChannelPlatformInterface channelPlatformInterface = null;
    /**
     * Written only by setAutoLogin and read only by isAutoLogin.
     */
    private static boolean autoLogin = false;
    public static boolean usePlatformExit = false;

    /**
     * Must run before the forwarding methods, which use both fields without null checks; a later
     * call replaces both.
     */
    public static void initialize(Activity app, ChannelPlatformInterface p) {
        application = app;
        channelPlatformInterface = p;
    }

    /**
     * The exit event is logged even when no platform was ever set.
     */
    public static void release() {
        FlurryManager.LogEvent("EVENT_EXIT_BY_JNIPROXYRELEASE");
        if (channelPlatformInterface != null) {
            channelPlatformInterface.release();
        }
    }

    public static boolean isLogined() {
        return channelPlatformInterface.isLogined();
    }

    public static boolean isGuest() {
        return channelPlatformInterface.isGuest();
    }

    /**
     * Runs on the UI thread; the enter button is re-enabled as soon as the platform's login call
     * returns, without waiting for any login result.
     */
    public static void login(final String logintype) {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryManager.LogEvent("EVENT_JNIPROXY_SHOWLOGIN", true);
                channelPlatformInterface.login(logintype);

                GameJNILib.enableEnterButton();
            }
        });
    }

    /**
     * A null from the platform becomes an empty string, and every String getter in this class does
     * the same, so callers never receive null.
     */
    public static String getSessionId() {
        String ret = channelPlatformInterface.getSessionId();

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static void guestRegister() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPlatformInterface.guestRegister();
            }
        });
    }

    public static String getUserName() {
        String ret = channelPlatformInterface.getUserName();



        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static String getUserID() {
        String ret = channelPlatformInterface.getUserID();

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static String getPlatformID() {
        String ret = channelPlatformInterface.getPlatformID();

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static void changeAccount() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPlatformInterface.changeAccount();
            }
        });
    }

    /**
     * Copied to a final local so the Runnable, which runs later on the UI thread, can capture it.
     */
    public static void socialShare(String json) {
        final String tmp = json;
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPlatformInterface.socialShare(tmp);
            }
        });

    }

    /**
     * Logs six of the ten arguments, leaving out payType, roleName, roleID and rate, then forwards
     * all ten unchanged on the UI thread after this method has returned.
     */
    public static void purchase(String orderNo, int itemId, String itemName, int itemNum,
                                float price, int serviceID, String payType, String roleName, String roleID, String rate) {

        Log.d("91SDK", "Purchase: orderNo: " + orderNo + " itemId: " + itemId + " itemName: "+ itemName + " itemNum: "+ itemNum + " price: "+ price + " serviceID: "+ serviceID);
        final String _orderNo = orderNo;
        final int _itemId = itemId;
        final String _itemName = itemName;
        final int _itemNum = itemNum;
        final float _price = price;
        final int _serviceID = serviceID;
        final String _payType = payType;
        final String _roleName = roleName;
        final String _roleID = roleID;
        final String _rate = rate;
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPlatformInterface.purchase(_orderNo,_itemId,_itemName, _itemNum, _price,_serviceID,_payType,_roleName,_roleID,_rate);
            }
        });

    }

    public static void enterPlatformCenter() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPlatformInterface.enterPlatformCenter();
            }
        });
    }

    public static void enterPlatformForum() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPlatformInterface.enterPlatformForum();
            }
        });
    }

    public static void enterPlatformFeedback() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPlatformInterface.enterPlatformFeedback();
            }
        });
    }

    /**
     * Capability and name queries below run synchronously on the caller's thread, unlike the enter
     * actions above, which are posted to the UI thread.
     */
    public static boolean hasPlatformCenter() {
        return channelPlatformInterface.hasPlatformCenter();
    }

    public static boolean hasPlatformForum() {
        return channelPlatformInterface.hasPlatformForum();
    }

    public static boolean hasFeedback() {
        return channelPlatformInterface.hasFeedback();
    }

    public static String getPlatformCenterName() {
        String ret = channelPlatformInterface.getPlatformCenterName();

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static String getPlatformForumName() {
        String ret = channelPlatformInterface.getPlatformForumName();

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static String getPlatformFeedbackName() {
        String ret = channelPlatformInterface.getPlatformFeedbackName();

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static void logoutPlatform() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPlatformInterface.logoutPlatform();
            }
        });
    }

    /**
     * Runs on the caller's thread, as do setValues, showPauseScreen, showExitScreen and the
     * remaining platform forwards below.
     */
    public static void loginGameCallback() {
        channelPlatformInterface.loginGameCallback();
    }

    public static void setValues(String jsonContent) {
        channelPlatformInterface.setValues(jsonContent);
    }

    /**
     * The steps before queueEvent run on the caller's thread: GameCenterManager loads its URL
     * config and achievements, and the launch music is stopped and ended, all before native code
     * hears of the login.
     */
    public static void onLogined(int status) {
        GameCenterManager.loadUrlFromConfig();
        GameCenterManager.getAchievementsFromSDK();

        GameApp.getLaunchBGMp3().stopBackgroundMusic();
        GameApp.getLaunchBGMp3().end();

        FlurryManager.LogEvent("EVENT_JNIPROXY_ONLOGINED", true);

        final int st = status;
        GameApp.mView.queueEvent(new Runnable() { //  need execute in gl thread
            @Override
            public void run() {
                nativeOnLogined(st);
            }
        });
    }

    public static void autoLogin() {
    }

    /**
     * Calls the native callback directly on whatever thread invoked it, unlike onLogined and
     * onLogout, which queue theirs on the GL view.
     */
    public static void onGuestRegistered(int status) {
        nativeOnGuestRegistered(status);
    }

    /**
     * Does nothing on the caller's thread; the native logout callback runs later when the GL view
     * processes its queue.
     */
    public static void onLogout() {
        GameApp.mView.queueEvent(new Runnable() { //  need execute in gl thread
            @Override
            public void run() {

                nativeOnLogout();
            }
        });
    }

    public static void onBuyFinished(int state) {

    }

    public static void setAutoLogin(boolean isauto) {
        autoLogin = isauto;
    }

    public static boolean isAutoLogin() {
        return autoLogin;
    }

    public static String getPlatformHockeyAppID() {
        String ret = channelPlatformInterface.getPlatformHockeyAppID();
        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static void showPauseScreen() {
        channelPlatformInterface.showPauseScreen();
    }

    public static boolean showExitScreen() {
        return channelPlatformInterface.showExitScreen();
    }

    /**
     * feature is passed through unchanged; its meaning is defined by the platform implementation.
     */
    public static boolean supportFeature(int feature) {
        return channelPlatformInterface.supportFeature(feature);
    }

    public static void postinitializeGame() {
        channelPlatformInterface.postinitializeGame();
    }

    /**
     * Returns an int code rather than a String, so no empty-string mapping applies.
     */
    public static int getPlatformName() {
        return channelPlatformInterface.getPlatformName();
    }

    public static String getSDKVersion() {
        String ret = channelPlatformInterface.getSDKVersion();
        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static void submitExtendDataToSDK(int roleID, String roleName, int roleLevel, int serverID, String serverName) {
        channelPlatformInterface.submitExtendDataToSDK(roleID, roleName, roleLevel, serverID, serverName);
    }

    public static void setLanguage(String language){
        channelPlatformInterface.setLanguage(language);
    }
    
    public static native void nativeSetMAC(String mac);
}
