/*
 * Runs the SDK's screens on top of the game: the launching intent carries a "command" extra, and
 * onCreate prepares the window, locale and manager singletons before passing control to one
 * handler per command. Each handler either adds a fragment to container_main, starts another SDK
 * activity, or finishes at once. The Return* methods record the outcome in the shared result
 * Bundle, keep LedoCore's instance in adapter, and call finish. onDestroy then passes that bundle
 * to adapter.onFinishSDKWork and removes the manager singletons, so a Return* call must come
 * before finishing for the game to hear the outcome. The nested PlaceholderFragment shows saved
 * accounts for a quick re-login.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.facebook.LedoSdkFbShareAndInvite;
import com.dorrolin.androidClient.fcm.push.FcmPush;
import com.dorrolin.androidClient.fragments.BindUserOtherMethod;
import com.dorrolin.androidClient.fragments.BluePayIdrCashCard;
import com.dorrolin.androidClient.fragments.BluePayThbCash;
import com.dorrolin.androidClient.fragments.FloatWindowBbsPage;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.androidClient.gcm.push.GcmPushHelper;
import com.dorrolin.androidClient.helper.AccountRecord;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.loggather.CrashDispose;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.pay.BluePayManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import com.dorrolin.clashfordawn.googleplay.activity.LedoFacebookActivity;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGoogleSignActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MainActivity extends Activity {
	/**
	 * Holds the savedInstanceState of the latest onCreate. It is null on a fresh launch and
	 * non-null when the system recreates the activity.
	 */
	public static Bundle mBundle;
	private static final String TAG = "LedoMainActivity";
	/**
	 * Assigned only in startBBsFragment.
	 */
	private static IFragment mCurrentFragment;
	/**
	 * Static handle that other classes reach through GetMainActivity. It is set by CreateInstance
	 * in onCreate and cleared in onDestroy.
	 */
	public static MainActivity mInstance = null;
	
	/**
	 * Taken from the "gameid" extra. ReturnTokenToGameApp passes it to the GCM push helper.
	 */
	public String sGameID = null;
	
	/**
	 * Only the first call takes effect. While mInstance is set, a later activity does not replace
	 * it until RemoveInstance runs in that earlier activity's onDestroy.
	 */
	public static void CreateInstance(Activity intent) {
		if(null == mInstance) {
			mInstance = (MainActivity)intent;
		}
	}
	
	public static void RemoveInstance() {
		if(null != mInstance) {
			mInstance = null;
		}
	}
	
	public static MainActivity GetMainActivity() {
		return mInstance;
	}
	
	/**
	 * Changes the activity's shared Resources configuration in place. Strings looked up through
	 * getResources after this call resolve in the new locale, while views inflated earlier keep
	 * their text.
	 */
	public void switchLanguage(Locale locale) {
	    Configuration config = getResources().getConfiguration();
	    Resources resources = getResources();
	    DisplayMetrics dm = resources.getDisplayMetrics();
	    config.locale = locale;
	    resources.updateConfiguration(config, dm);
	}

	/**
	 * Outcome handed to the game. It stays null if no Return* method ran, and onDestroy passes it
	 * on unchanged in that case.
	 */
	Bundle result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mBundle = savedInstanceState;
		
		// Hide Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set full screen without StatusBar
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window behind is dimmed to 0.8. lp is final so that the bbs branch further down can
		// set the dim back to 0 on the same attributes object.
		Window window = getWindow();
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.dimAmount=0.8f;
		getWindow().setAttributes(lp);
		
		// Resources throughout this file are found by name through getIdentifier rather than R
		// constants. A misspelled name yields id 0, and the lookup then throws at runtime instead
		// of failing at build time.
		setContentView(getResources().getIdentifier("ledo_activity_main", "layout", getPackageName()));
		
		googleidurl = getResources().getString(getResources().getIdentifier("get_google_id", "string", getPackageName()));
		
		// LedoCore.setLanguage has to be set and non-null before this activity starts, because
		// setLanguage calls equals on it.
		String language=LedoCore.setLanguage;
		setLanguage(language);
		
		//set ledo main activity
		CreateInstance(this);

		// Get Information
		Intent intent = getIntent();

		// The launching intent must carry extras and a non-null "command". Both are dereferenced
		// directly, here and in the dispatch below.
		String command = intent.getExtras().getString("command");	
		sGameID = intent.getExtras().getString("gameid");

		
		// Init data
		DataManager.CreateInstance(this);
		// All managers are created before any command handler runs, because every handler and
		// fragment below reaches them through their static getters.
		XmlManager.CreateInstance(this);
		NetTaskManager.CreateInstance(this);
		AccountRecord.CreateAccountRecord(this);
		TempAccountManager.CreateInstance(this);
		SendGoogleId();

		LedoSdkLog.i(TAG, "onCreate()::command=" + command, true, true);

		// register crash handler
		if (LedoCore.GetInstance().isCrashListener_) {
			// The crash handler is created at most once per process. A later launch finds the
			// existing instance and skips the setup.
			if (null == CrashDispose.GetCrashDispose()) {
				CrashDispose.CreateCrashDispose(getApplicationContext());
				CrashDispose.GetCrashDispose().init(this);
			}
		}
		// Device information is written only when the game flags the call as a first login.
		if(intent.getExtras().getBoolean("isFirstLogin")==true){
		    LogRecord.GetLogRecord().WriterDeviceImformation();
		}
		// A command that matches no branch does nothing, and the activity stays open with an empty
		// container.
		if (command.equals("login")) {
			HandleCommandLogin(intent, savedInstanceState);
		} else if (command.equals("logout")) {
			HandleCommandLogout();
		} else if (command.equals("pay")) {
			HandleCommandPay(intent, savedInstanceState);
		} else if (command.equals("bind")) {
			HandleCommandBindTempUserToAccount(savedInstanceState);
		} else if(command.equals("bindFailLogin")){
			HandleCommandBindSucceedLogin(savedInstanceState);
		}else if (command.equals("blueSms")) {
			HandleCommandBluePaySms(intent, savedInstanceState);
		} else if (command.equals("linePay")) {
			HandleCommandBluePayLinePay(intent, savedInstanceState);
		} else if (command.equals("CardPay")) {
			HandleCommandBluePayCardPay(intent, savedInstanceState);
		} else if (command.equals("BankCard")) {
			HandleCommandBluePayBankCard(intent, savedInstanceState);
		} else if (command.equals("facebookSendMessenger")
				|| command.equals("facebookInviteFriends")) {
			HandleCommandFacebookFunction(savedInstanceState, getIntent());
		} else if (command.equals("bbs")){
		    // The forum page is shown without dimming, so the game stays fully visible behind it.
		    lp.dimAmount=0.0f;
		    getWindow().setAttributes(lp);
			HandleCommandFloatPage(savedInstanceState,command);
		}else if (command.equals("share")){
			// Share needs no screen here. It records share=true and finishes at once.
			ReturnSharePageToGameApp(true);
		}

	}

	private void HandleCommandFloatPage(Bundle savedInstanceState,String command) {
        if (command.equals("bbs")) {
            startBBsFragment();
        }
    }
	//floatPage end
	
	private void HandleCommandLogin(Intent intent, Bundle savedInstanceState) {
		
		// Picks one of three paths. (1) With a saved token and either auto or first login, the
		// token is verified with a spinner shown. (2) With a first login and no token, the history
		// request is sent once per install, and the quick-login page is shown on later launches.
		// (3) With a non-first login, the saved-account page is shown. Example: isAutoLogin=false,
		// isFirstLogin=false, token="abc" fails the first test and reaches the PlaceholderFragment
		// branch.
		final boolean isFirstLogin = intent.getExtras().getBoolean("isFirstLogin") ;
		boolean isAutoLogin = intent.getExtras().getBoolean("isAutoLogin");

		
		String token = DataManager.GetDataManager().GetLastToken();;
		if( (isAutoLogin == true  ||  isFirstLogin == true   )   &&  token != null ) {
			    //進行自動登入sdk，進行token驗證.
				final String Uid = DataManager.GetDataManager().GetLastUserid();
				final String Token = token;
				final String UserName = DataManager.GetDataManager().GetLastUserName();
				final String UserType = DataManager.GetDataManager().GetLastUserType();
				final String Url = getResources().getString(getResources().getIdentifier("VerifyToken_url", "string", getPackageName()));
				// The spinner is shown before the request starts and closed in both callbacks, so
				// a reply or a failure always removes it.
				showActivityProgressDialog();
				NetTaskManager.GetNetManager().RequestVerifytoken(Uid, Token, Url, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeActivityDialog();
						// The verification reply is handled by the network manager's response
						// handler, which receives the account values captured above.
						NetTaskManager.GetNetManager().ResponseVerifytoken(result, Uid,
								Token, UserName, UserType);						
						return null;
					}
					
					@Override
					public void onNetInterrupt() {
						closeActivityDialog();
						String Message=getResources().getString(getResources().getIdentifier("toast_internet_error_Message", "string", getPackageName()));
						Toast.makeText(MainActivity.this,Message, Toast.LENGTH_LONG).show();
						// A network failure shows a toast and returns to the game with the logout
						// result.
						ReturnToGameApp();
					}
				});
		}else {
			// The file and key names are read exactly as spelled, and renaming either resets the
			// once-per-install flag.
			SharedPreferences Sharepreferences = getSharedPreferences("ledoFristSDKRecord", MODE_PRIVATE);
			// Stays 0 until the history request has been issued once in this install.
			int num = Sharepreferences.getInt("fristlogin", 0);
			if(isFirstLogin==true && num==0 && token == null){
				String url=getResources().getString(getResources().getIdentifier("Get_Histoty_Login", "string", getPackageName()));
				NetTaskManager.GetNetManager().RequestHistoryLoginRecord(url,new INetTaskListener() {
                    @Override
                    public String getResult(String result) {
                        NetTaskManager.GetNetManager().ResponseHistoryLoginRecord(result);
                        return null;
                    }

                    @Override
                    public void onNetInterrupt() {

                    }
                });
				
				// The flag is written as soon as the request is queued, not when it answers. A
				// request that fails is therefore not repeated on a later first login, which goes
				// to the LoginQuickly branch instead.
				SharedPreferences.Editor Editor = Sharepreferences.edit();
		 		Editor.putInt("fristlogin", 1);
		 		Editor.commit();
			}else if(isFirstLogin==true && token == null){
			    // 遊戲呼叫ledo登入介面，使用者沒有登入紀錄，顯示一鍵登入介面
			    getFragmentManager()
		            .beginTransaction()
		            .add(getResources().getIdentifier("container_main", "id", getPackageName()),
		                    new LoginQuickly()).commit();
			}
			
		   
			
			// Runs after the first-login checks above. When isFirstLogin is false and no token was
			// verified, this is the only fragment that gets added.
			if(isFirstLogin == false) {
				// Skipped on recreation, because the FragmentManager restores the fragments that
				// were already added; adding again would stack a second copy.
				if (savedInstanceState == null) {
					getFragmentManager()
					.beginTransaction()
					.add(getResources().getIdentifier("container_main", "id", getPackageName()),
							new PlaceholderFragment()).commit();
				}
		}
			
		}

	}

	private void HandleCommandLogout() {
		// Clears the remembered last user, then returns logout=true to the game.
		DataManager.GetDataManager().ClearLastUserInfo();
		
		ReturnToGameApp();
	}

	private void HandleCommandPay(Intent intent,
			Bundle savedInstanceState) {
		// Does nothing without a "gameorder" extra. Otherwise it forwards the order, ext, amount
		// and purchaseId extras to the Google Play payment activity, which opens on top of this
		// one.
		String gameorder = intent.getExtras().getString("gameorder");
		if (gameorder != null) {
			if (savedInstanceState == null) {
				Intent payIntent = new Intent(this, LedoGooglePlayPay.class);
				payIntent.putExtra("gameorder", intent.getExtras().getString("gameorder"));
				payIntent.putExtra("ext", intent.getExtras().getString("ext"));
				payIntent.putExtra("amount", intent.getExtras().getString("amount"));
				payIntent.putExtra("purchaseId", intent.getExtras().getString("purchaseId"));
				startActivity(payIntent);
			}
		}
	}
	
	private void HandleCommandBluePaySms(Intent intent,
			Bundle savedInstanceState) {
		String gameOrder = intent.getExtras().getString("gameorder");
		String ext = intent.getExtras().getString("ext");
		String priceId = intent.getExtras().getString("BluePayPrice");
		// The SMS id is read from the extra key "sisId" exactly as spelled.
		int smsId = intent.getExtras().getInt("sisId");
		String propsName = intent.getExtras().getString("PurchaseName");	
		String currency = intent.getExtras().getString("currency");
		
		// The BluePay manager singleton is bound to this activity, and onDestroy removes it.
		BluePayManager bluePay = BluePayManager.GetInstance(this);
		bluePay.bluePaySms(this, priceId, smsId, propsName, ext,  gameOrder, currency);
	}
	
	private void HandleCommandBluePayLinePay(Intent intent,
			Bundle savedInstanceState) {
		String gameOrder = intent.getExtras().getString("gameorder");
		String ext = intent.getExtras().getString("ext");
		String priceId = intent.getExtras().getString("BluePayPrice");
		String propsName = intent.getExtras().getString("PurchaseName");	
		String currency = intent.getExtras().getString("currency");
		String gameScheme= intent.getExtras().getString("gameScheme");
		
		BluePayManager bluePay = BluePayManager.GetInstance(this);
		bluePay.bluePayLinePay(this, priceId, propsName, gameScheme, ext,  gameOrder, currency);
	}
	
	private void HandleCommandBluePayCardPay(Intent intent,
			Bundle savedInstanceState) {
		// Chooses the card-payment fragment by the gameState extra, THB or IDR. Any other value
		// adds nothing. A missing gameState throws inside the try, and the empty catch leaves the
		// activity open with nothing shown.
		try {
			String state = intent.getExtras().getString("gameState");
			if (state.equals("THB")) {
				BluePayThbCash that = new BluePayThbCash();
				// The whole extras bundle becomes the fragment's arguments, so the fragment reads
				// the same keys the game sent.
				that.setArguments(intent.getExtras());
				getFragmentManager()
						.beginTransaction()
						.add(getResources().getIdentifier("container_main",
								"id", getPackageName()), that).commit();
			} else if (state.equals("IDR")) {
				BluePayIdrCashCard that = new BluePayIdrCashCard();
				that.setArguments(intent.getExtras());
				getFragmentManager()
						.beginTransaction()
						.add(getResources().getIdentifier("container_main",
								"id", getPackageName()), that).commit();
			}
		} catch (Exception e) {

		}
	}
	
	private void HandleCommandBluePayBankCard(Intent intent,
			Bundle savedInstanceState) {
		String gameOrder = intent.getExtras().getString("gameorder");
		String ext = intent.getExtras().getString("ext");
		String priceId = intent.getExtras().getString("BluePayPrice");	
		String propsName = intent.getExtras().getString("PurchaseName");
		String currency = intent.getExtras().getString("currency");
		
		BluePayManager bluePay = BluePayManager.GetInstance(this);
		bluePay.bluePayBankCard(this, priceId, propsName, ext,  gameOrder, currency);
	}
	

	/**
	 * Binding is offered only when the remembered last user has the temporary-account type. Any
	 * other type gets a toast and returns to the game.
	 */
	private void HandleCommandBindTempUserToAccount( Bundle savedInstanceState) {
		String userType = DataManager.GetDataManager().GetLastUserType();
		String userTypeTemp = getResources().getString(getResources().getIdentifier("usertype_temp", "string", getPackageName()));
		String message=getResources().getString(getResources().getIdentifier("now_not_temp_user", "string", getPackageName()));
		
		// On recreation nothing is done, and the restored fragment is left in place.
		if (savedInstanceState == null) {
			if (userType.equals(userTypeTemp) ) {				
				getFragmentManager()
				.beginTransaction()
				.add(getResources().getIdentifier("container_main", "id", getPackageName()),
						new BindUserOtherMethod(), "MainFragment").commit();
			}else {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				ReturnToGameApp();
			}
		}
	}
	
	/**
	 * Replaces the saved accounts with the stored temporary account: it removes every pool entry
	 * whose UID equals the temporary UID or whose type is the temporary type, and then stores the
	 * temporary account's values. Any exception along the way still returns to the game.
	 */
	private void HandleCommandBindSucceedLogin(Bundle savedInstanceState) {
		try {
			String tempUserId= DataManager.GetDataManager().GetTempUserid();
			String tempToken=DataManager.GetDataManager().GetTempToken();
			String tempUsername=DataManager.GetDataManager().GetTempUserName();
			String tempUserType=DataManager.GetDataManager().GetTempUserType();
			// Reads the same temporary UID as tempUserId, and the loop below compares pool entries
			// against it.
			String userId=DataManager.GetDataManager().GetTempUserid();
			String UserTypeTemp = getResources().getString(getResources().getIdentifier("usertype_temp", "string", getPackageName()));
			Map<String, DataManager.UserInfo> tempMap = DataManager.GetDataManager().GetTokens();
			Set<String> keys = tempMap.keySet();
			Iterator<String> key = keys.iterator();
			while(key.hasNext()) {	
		 		String temp = key.next();
		 		DataManager.UserInfo TempUserInfo = tempMap.get(temp) ;
		 		if(userId.equals(TempUserInfo.userUID)){
		 			// An entry that matches both the UID and the type causes RemoveUser to be
		 			// called twice with the same key.
		 			DataManager.GetDataManager().RemoveUser(temp);
		 		}
		 		if(UserTypeTemp.equals(TempUserInfo.userType)){
		 			DataManager.GetDataManager().RemoveUser(temp);
		 		}
			}
			// Stored after the cleanup loop, so the new entry cannot be removed by its own type
			// match.
			DataManager.GetDataManager().PutUserInfo(tempUserId,tempToken,tempUsername,tempUserType);
			ReturnToGameApp();
		}catch (Exception e){
			ReturnToGameApp();
		}
		
	}

	private void HandleCommandFacebookFunction(Bundle savedInstanceState,
			Intent intent) {
		// The fragment has no constructor arguments. The requested action and the launching intent
		// reach it through static fields, which must be set before the commit below.
		String command = intent.getExtras().getString("command");
		LedoSdkFbShareAndInvite that = new LedoSdkFbShareAndInvite();
		LedoSdkFbShareAndInvite.setInvoke = command;
		LedoSdkFbShareAndInvite.gameIntent = intent;

		getFragmentManager()
				.beginTransaction()
				.add(getResources().getIdentifier("container_main", "id", getPackageName()),
						that).commit();
	}

	/**
	 * Set only by the Return* methods. If the activity is destroyed without any of them running,
	 * adapter stays null and the game gets no onFinishSDKWork call.
	 */
	LedoCore adapter;
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			if (adapter != null) {
				// Called before the managers are removed, so the game's callback can still reach
				// them. A throw here is only printed, so the teardown below still runs.
				adapter.onFinishSDKWork(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataManager.RemoveInstance();
		XmlManager.RemoveInstance();
		NetTaskManager.RemoveInstance();
		BluePayManager.RemoveInstance();
		RemoveInstance();
		// Set to true on every destroy, whatever the command was.
		LedoCore.isLogin_=true;
	
		LedoSdkLog.i(TAG, " onDestroy ", true, true);
	}
	
	// Result
	public void ReturnTokenToGameApp(String token, String userid) {
		adapter = LedoCore.GetInstance();
		if (adapter != null) {
			result = new Bundle();
			result.putBoolean("login", true);
			result.putString("token", token);
			result.putString("userid", userid);

			try{
			    LedoSdkLog.i(TAG, " ReturnTokenToGameApp:SendGoogleId ", true, false);
			    // A failure while starting GCM is caught, so the activity still finishes.
			    GcmPushHelper.GetInstance(this).openGcmPush(sGameID, userid);
			}catch(Exception e){
			    e.printStackTrace();
			}

			// FCM registration needs both a user id and LedoCore's game id. Otherwise it is
			// skipped.
			if(userid != null && LedoCore.gameID_ != null){
			    FcmPush.getRegId(this, LedoCore.gameID_, userid);
			}

			MainActivity.this.finish();
			
			LedoSdkLog.i(TAG, " ReturnTokenToGameApp ", true, false);
		}
	}

	/**
	 * Also used for cancels, network failures and rejected binds, not only for logout: every such
	 * path reports logout=true.
	 */
	public void ReturnToGameApp() {
		
		adapter = LedoCore.GetInstance();
		if (adapter != null) {
			result = new Bundle();
			result.putBoolean("logout", true);

			finish();

			LedoSdkLog.i(TAG, " ReturnToGameApp ", true, false);			
	
		}
	}

	/**
	 * Stores the payment code under "PayResult" and finishes. Nothing is sent if LedoCore has no
	 * instance.
	 */
	public void ReturnPayResultToGameApp(String code) {
		adapter = LedoCore.GetInstance();
		if (adapter != null) {
			result = new Bundle();
			result.putString("PayResult", code);
			// finish
			finish();

			LedoSdkLog.i(TAG, " ReturnPayResultToGameApp " + code, true, false);

		}
	}
	
	/**
	 * Passes the bind JSON to the game unparsed, under "BindResult".
	 */
	public void ReturnBindResultToGameApp(String json) {
		adapter = LedoCore.GetInstance();
		if (adapter != null) {
			result = new Bundle();
			result.putString("BindResult", json);
			// finish
			finish();

		}
	}

	public void ReturnFbMessengerResultToGameApp(boolean isSuccess) {
		adapter = LedoCore.GetInstance();
		if (adapter != null) {
			result = new Bundle();
			result.putBoolean("FbMessenger", isSuccess);
			// finish
			finish();
			LedoSdkLog.i(TAG, " ReturnFbMessengerResult :: " + isSuccess, true, false);
		}
	}

	public void ReturnFbInviteResultToGameApp(boolean isSuccess) {
		adapter = LedoCore.GetInstance();
		if (adapter != null) {
			result = new Bundle();
			result.putBoolean("FbInvite", isSuccess);
			// finish
			finish();
			LedoSdkLog.i(TAG, " ReturnFbInviteResult :: " + isSuccess, true, false);
		}
	}
	
	public void ReturnSharePageToGameApp(boolean isShare){
	    adapter = LedoCore.GetInstance();
        if (adapter != null) {
            result = new Bundle();
            result.putBoolean("share", isShare);
            // finish
            finish();
            LedoSdkLog.i(TAG, " ReturnSharePageToGameApp :: " + isShare, true, false);
        }
	}
	
	/**
	 * Unlike the other Return* methods it does not finish. The bbs value stays in result until
	 * another Return* call replaces the bundle or onDestroy delivers it.
	 */
	public void ReturnBbsPageToGameApp(int isShare){
	    adapter = LedoCore.GetInstance();
        if (adapter != null) {
            result = new Bundle();
            result.putInt("bbs", isShare);
            LedoSdkLog.i(TAG, " ReturnSharePageToGameApp ReturnbbsPageToGameApp:: " + isShare, true, false);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed here with no action.
		if (id == getResources().getIdentifier("action_settings", "id", getPackageName())) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook results are forwarded only when there is data and the share fragment's callback
		// manager exists. super.onActivityResult is also called only inside this branch.
		if(data != null && LedoSdkFbShareAndInvite.callbackManager != null) {
			LedoSdkFbShareAndInvite.callbackManager.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Saved-account switcher. mUsers, mLogo and mUsertype are parallel lists in which one index
	 * names the same account. mDictionary maps a displayed user name back to its token-pool key.
	 * OptionsAdapter reports picks through mHandler: what=1 selects an account and what=2 asks to
	 * delete one.
	 */
	public static class PlaceholderFragment extends IFragment implements Handler.Callback{

		public PlaceholderFragment() {
		}

		RelativeLayout mHasListLayout;
		LinearLayout mHasListLedoLoginLayout;	
		LinearLayout mParentLayout;
		EditText mTextUserId;
		ImageView mImageViewLogo;
		private ImageView mArrowImage;
		Button mLastLogin;
		Button mLedaLogin;	
		private View mLoginWindow;
		private ListView mListView;
		private PopupWindow mSelectWindow;
		OptionsAdapter mOptionAdaptor;
		/**
		 * The three lists must be changed together, always at the same index, or the shown name,
		 * logo and type fall out of step.
		 */
		ArrayList<String> mUsers=new ArrayList<String>();
		ArrayList<String> mLogo=new ArrayList<String>();
		ArrayList<String> mUsertype=new ArrayList<String>();
		/**
		 * Keyed by user name, so two pool entries with the same name collapse into one mapping:
		 * the later put wins.
		 */
		LinkedHashMap<String, String> mDictionary = new LinkedHashMap<String, String>();
		private Handler mHandler = null;
		/**
		 * Becomes true once initWedget has run. Until then the list listener only records the
		 * click and opens no popup.
		 */
		private boolean mFlag=false;
		
		private String mLogoNameWeibo;
		private String mLogoNameQQ;
		private String mLogoNameGoogle;
		private String mLogoNameFacebook;
		private String mLogoNameTempAccount;
		private String mLogoNameLedo;
		private String mUserTypeWeibo;
		private String mUserTypeQQ;
		private String mUserTypeGoogle;
		private String mUserTypeFacebook;
		private String mUserTypeTempAccount;
		
		@Override
	    public void onStart() {
	        super.onStart();
	        // Runs after onCreateView, so mLedaLogin is already bound. The Ledo login button is
	        // hidden whenever any saved account is listed.
	        if (mUsers.size()!=0) {
				mLedaLogin.setVisibility(View.GONE);
			}
	        return;
	    }
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(getActivity().getResources().getIdentifier("ledo_fragment_main", "layout", getActivity().getPackageName()), container, false);
			mParentLayout=(LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("parent", "id", getActivity().getPackageName()));
			mHasListLayout=(RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("relativelayout_haslist_fragment_main", "id", getActivity().getPackageName()));
			mHasListLedoLoginLayout=(LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Linearlayout_login_fragment_main", "id", getActivity().getPackageName()));
			mTextUserId = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("edittext", "id", getActivity().getPackageName()));
			mImageViewLogo=(ImageView) rootView.findViewById(getActivity().getResources().getIdentifier("enterprise_logo", "id", getActivity().getPackageName()));
			mArrowImage= (ImageView) rootView.findViewById(getActivity().getResources().getIdentifier("btn_select", "id", getActivity().getPackageName()));
			mLastLogin=(Button) rootView.findViewById(getActivity().getResources().getIdentifier("button_LastLogin_fragment_main", "id", getActivity().getPackageName()));
			mLedaLogin=(Button) rootView.findViewById(getActivity().getResources().getIdentifier("button_commonLogin_fragment_main", "id", getActivity().getPackageName()));			
			mUserTypeWeibo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_weibo", "string", getActivity().getPackageName()));
			mUserTypeQQ = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_QQ", "string", getActivity().getPackageName()));
			mUserTypeGoogle = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_Google", "string", getActivity().getPackageName()));
			mUserTypeFacebook = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_Facebook", "string", getActivity().getPackageName()));
			mUserTypeTempAccount = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_temp", "string", getActivity().getPackageName()));
			mLogoNameWeibo=getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_Weibo", "string", getActivity().getPackageName()));
			mLogoNameQQ=getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_QQ", "string", getActivity().getPackageName()));
			mLogoNameLedo=getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_ledo", "string", getActivity().getPackageName()));
			mLogoNameGoogle=getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_google", "string", getActivity().getPackageName()));
			mLogoNameFacebook=getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_facebook", "string", getActivity().getPackageName()));
			mLogoNameTempAccount=getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_temp", "string", getActivity().getPackageName()));
			mLoginWindow = inflater.inflate(getActivity().getResources().getIdentifier("options", "layout", getActivity().getPackageName()), container, false);
			mListView = (ListView) mLoginWindow.findViewById(getActivity().getResources().getIdentifier("list", "id", getActivity().getPackageName()));
			// With no saved tokens the whole switcher is hidden, and initWedget never runs, which
			// leaves mFlag false.
			if(DataManager.GetDataManager().IsTokenPoolEmpty()==true ||  DataManager.GetDataManager().GetTokens()==null){
				mParentLayout.setVisibility(View.GONE);
				mLastLogin.setVisibility(View.GONE);
				mHasListLayout.setVisibility(View.GONE);
				mHasListLedoLoginLayout.setVisibility(View.GONE);
			}else{
				// The loop body runs exactly once, because it sets mFlag to true itself.
				while(mFlag==false){
					initWedget();
					mFlag=true;
				}
			}
			
			mLastLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {					
				   RecordEventUtil.ledoSdkRecordEvent("switch_enter_click",true);
					// Takes the name shown in the text field, maps it back to its pool key and
					// looks up the account. If no account is found, the click does nothing.
					String LastUid=mTextUserId.getText().toString();
                    String TempTime=mDictionary.get(LastUid);
          			DataManager.UserInfo Temp = DataManager.GetDataManager().GetTokens().get(TempTime);
          			if (Temp != null) {
          			final String Uid = Temp.userUID;
          			final String Token = Temp.userToken;
          			final String UserName = Temp.userName;
          			final String UserType = Temp.userType;
          			final String Url = getActivity().getResources().getString(
          					getActivity().getResources().getIdentifier("VerifyToken_url",
          							"string", getActivity().getPackageName()));
          			showProgressDialog();
          			NetTaskManager.GetNetManager().RequestVerifytoken(Uid, Token, Url, new INetTaskListener() {
          				@Override
          				public String getResult(String result) {
          					closeDialog();
          					NetTaskManager.GetNetManager().ResponseVerifytoken(result, Uid, Token, UserName,
          							UserType);
          					return null;
          				}
          				@Override
          				public void onNetInterrupt() {
          					// Keeps this listener so a retry reuses it. Each network failure shows
          					// the confirm dialog again, and confirming resends the same
          					// verification.
          					final INetTaskListener that = this;
          					showConfirmDialog(new DialogInterface.OnClickListener() {
          						@Override
          						public void onClick(DialogInterface dialogInterface, int i) {
          							NetTaskManager.GetNetManager().RequestVerifytoken(Uid, Token, Url, that);
          						}
          					});
          				}
          			});
          			}
				}
			});
            // Records the home page visit and passes homepage_time to the page timer. The login
            // button handlers and onDestroy later pass null.
            RecordEventUtil.ledoSdkRecordEvent("home_page",true);
            StatisticPageTime.getStatisticPageTime().statisticTime("homepage_time");
			return rootView;
		}
		
		private void initWedget() {
		    // The Handler is built on the thread that runs onCreateView, the main thread, so
		    // messages from OptionsAdapter are handled where views can be touched.
		    mHandler=new Handler(this);
			mTextUserId.setOnClickListener(new listListener());
			mArrowImage.setOnClickListener(new listListener());
			mParentLayout.setOnClickListener(new listListener());
			initDatas();
		}
		
		/**
		 * Orders the accounts: pool keys are sorted as strings, the entry whose token equals the
		 * last token goes first, and the rest follow in descending key order. Example: keys "100",
		 * "200" and "300", with the last token held by "200", give the order 200, 300, 100.
		 */
		private void initDatas() {
			try{
				Map<String, DataManager.UserInfo> usrinfo = DataManager.GetDataManager().GetTokens();
				Set<String> key = usrinfo.keySet();
				TreeSet<String> treeset=new TreeSet<String>();
				Iterator<String> it = key.iterator();
				String nickName;
				 while (it.hasNext()) {
					nickName = it.next();
					treeset.add(nickName);
				}
				 String lasttoken=DataManager.GetDataManager().GetLastToken();
				// Without a last token nothing is moved to the front, and every account follows in
				// descending key order.
				if(lasttoken!=null && lasttoken.isEmpty() ==  false){  //judge is it a new user?
					 it = treeset.iterator();
					DataManager.UserInfo user;
					while(it.hasNext()){
						nickName = it.next();
						user=usrinfo.get(nickName);				
						if(user.userToken.equals(lasttoken)){			
							mDictionary.put(user.userName, nickName);
							mUsers.add(user.userName);
							if(user.userType.equals(mUserTypeWeibo)){
								mLogo.add(mLogoNameWeibo);
							}else if(user.userType.equals(mUserTypeQQ)){
								mLogo.add(mLogoNameQQ);
							}else if(user.userType.equals(mUserTypeGoogle)){
								mLogo.add(mLogoNameGoogle);
							}else if(user.userType.equals(mUserTypeFacebook)){
								mLogo.add(mLogoNameFacebook);
							}else if(user.userType.equals(mUserTypeTempAccount)){
								mLogo.add(mLogoNameTempAccount);
							}else{
								mLogo.add(mLogoNameLedo);
							}						
							// Removing the entry from the sorted set keeps it from being added a
							// second time by the descending pass below.
							it.remove();
							mUsertype.add(user.userType);
						}
					}
				}		 
				Iterator<String> TempIterator = treeset.descendingIterator();
				while (TempIterator.hasNext()) {
					String TempTime=TempIterator.next();
					DataManager.UserInfo TempUserInfo = usrinfo.get(TempTime);
		 			mDictionary.put(TempUserInfo.userName,TempTime);
		 			mUsers.add(TempUserInfo.userName);
		 			if(TempUserInfo.userType.equals(mUserTypeWeibo)){
		 				mLogo.add(mLogoNameWeibo);
					}else if(TempUserInfo.userType.equals(mUserTypeQQ)){
						mLogo.add(mLogoNameQQ);
					}else if(TempUserInfo.userType.equals(mUserTypeGoogle)){
						mLogo.add(mLogoNameGoogle);
					}else if(TempUserInfo.userType.equals(mUserTypeFacebook)){
						mLogo.add(mLogoNameFacebook);
					}else if(TempUserInfo.userType.equals(mUserTypeTempAccount)){
						mLogo.add(mLogoNameTempAccount);
					}else{
						mLogo.add(mLogoNameLedo);
					}
		 			mUsertype.add(TempUserInfo.userType);
	             }		
				// Index 0 is shown first. Any exception in this method, such as an empty list or a
				// missing drawable name, hides the switcher instead.
				mTextUserId.setText(mUsers.get(0));
				mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(0), "drawable", getActivity().getPackageName()))); 		 
				}catch(Exception e){
				mParentLayout.setVisibility(View.GONE);
				mLastLogin.setVisibility(View.GONE);
				mHasListLayout.setVisibility(View.GONE);
				mHasListLedoLoginLayout.setVisibility(View.GONE);
			}
		}	
		
		/**
		 * Rebuilt on every click from the current lists. It is sized from mParentLayout, whose
		 * width and height are known only after layout, which is why it is not built in
		 * onCreateView. Its height is three times the row's height.
		 */
		private void initPopuWindow() {
			mOptionAdaptor = new OptionsAdapter(getActivity(),mHandler, mUsers,mLogo,mUsertype,mParentLayout);
			mListView.setAdapter(mOptionAdaptor);
			mListView.setBackgroundColor(Color.parseColor("#ffffff"));
			int TheEditTextWidth=mParentLayout.getWidth();
			mSelectWindow = new PopupWindow(mLoginWindow, TheEditTextWidth , ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mSelectWindow.setOutsideTouchable(true);
			mSelectWindow.setHeight(mParentLayout.getHeight()*3);
			mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		public void popupWindwShowing() {
			mSelectWindow.showAsDropDown(mParentLayout, 0, 0);
		}

		public void dismiss() {
			mSelectWindow.dismiss();
		}

		class listListener implements View.OnClickListener {
			@Override
			public void onClick(View arg0) {
				RecordEventUtil.ledoSdkRecordEvent("switch_click",true);
				// The popup opens only after initWedget has filled the lists.
				if(mFlag==true){
					initPopuWindow();
					popupWindwShowing();
				}
			}

		}			
		
		@Override
		public boolean handleMessage(Message message) {
			final Bundle data = message.getData();
			switch (message.what) {
			// Shows the picked account's name and logo in the text field, then closes the popup.
			case 1:
				int selIndex = data.getInt("selIndex");
				mTextUserId.setText(mUsers.get(selIndex));
				mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(selIndex), "drawable",getActivity().getPackageName())));
				dismiss();
				break;

			// Asks for confirmation before deleting. The index is read inside the confirm callback
			// from the message's Bundle, which is captured as final.
			case 2:
				RecordEventUtil.ledoSdkRecordEvent("switch_delete_click",true);
				DeleteUserNameDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					    RecordEventUtil.ledoSdkRecordEvent("switch_confirm_delete",true);
						int delIndex = data.getInt("delIndex");
						String KeyName = mUsers.get(delIndex);
						String DeleteTime = mDictionary.get(KeyName);
						DataManager.GetDataManager().RemoveUser(DeleteTime);
						// The same index is removed from all three lists, which keeps them
						// aligned.
						mUsers.remove(delIndex);
						mLogo.remove(delIndex);
						mUsertype.remove(delIndex);
						// Index 0 is the account shown first, usually the last login, so deleting
						// it also clears the remembered last user.
						if (delIndex == 0){
							DataManager.GetDataManager().ClearLastUserInfo();
						}
						// Deleting the last entry hides the switcher and shows the Ledo login
						// button. Otherwise the new first entry is displayed.
						if (mUsers.size()==0){
							mParentLayout.setVisibility(View.GONE);
							mLastLogin.setVisibility(View.GONE);
							mHasListLayout.setVisibility(View.GONE);
							mHasListLedoLoginLayout.setVisibility(View.GONE);
							mLedaLogin.setVisibility(View.VISIBLE);
							dismiss();
						}else{
							mTextUserId.setText(mUsers.get(0));
							mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(0), "drawable", getActivity().getPackageName())));
						}
						// Tells the list adapter that the data changed, so the open list redraws
						// without the removed row.
						mOptionAdaptor.notifyDataSetChanged();	
						return;
					}			
				}, new cancelListener());
				break;

			}
			return false;
		}
		 @Override
	     public void onDestroy() {
	            super.onDestroy();
		        StatisticPageTime.getStatisticPageTime().statisticTime(null);
		        return;
	     }
		 /**
		  * Cancel has no action. The dialog just closes and the lists are left unchanged.
		  */
		 class cancelListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				return;
			}
		 }
	}
	
	IFragment fg;
	
	/**
	 * The Handle...Clicked methods have the public void (View) form that android:onClick layout
	 * attributes require. This one adds the common login page on the back stack, so Back returns
	 * to the account page.
	 */
	public void HandleCommonLoginBtnClicked(View v) {
	    RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click",true);
	    StatisticPageTime.getStatisticPageTime().statisticTime(null);
		getFragmentManager().beginTransaction()
									.add(getResources().getIdentifier("container_main","id", getPackageName()),
				                            new LoginCommon(),
				                            "LoginCommon")
				                            .addToBackStack(null)
				                            .commit();
	
	}
	
	/**
	 * Starts Facebook login on top of this activity, which stays open underneath.
	 */
	public void HandleFaceBookLoginBtnClicked(View v) {
		RecordEventUtil.ledoSdkRecordEvent("home_facebooklogin_click",true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		Intent intent = new Intent(this, LedoFacebookActivity.class);
		startActivity(intent);
	}

	/**
	 * Sets the static bind flag before starting the activity. Nothing here resets the flag
	 * afterwards.
	 */
	public void HandleFaceBookBindBtnClicked(View v) {
		LedoFacebookActivity.mIsBind = true;
		Intent intent = new Intent(this, LedoFacebookActivity.class);
		startActivity(intent);
	}

	public void HandleGoogleLoginBtnClicked(View v) {
		RecordEventUtil.ledoSdkRecordEvent("home_googlelogin_click",true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		Intent intent = new Intent(this, LedoGoogleSignActivity.class);
		startActivity(intent);
	}
	
	public void HandleGoogleBindBtnClicked(View v) {
		LedoGoogleSignActivity.mIsBind = true;
		Intent intent = new Intent(this, LedoGoogleSignActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Same page as HandleCommonLoginBtnClicked, but the event and timer calls come after the
	 * commit.
	 */
	public void HandleLedoLoginBtnClicked(View v) {
		getFragmentManager().beginTransaction()
				.add(getResources().getIdentifier("container_main","id", getPackageName()),
						new LoginCommon(),
						"LoginCommon")
				        .addToBackStack(null)
				        .commit();
		RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click",true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		//touch ledo login, enter login common page
	}

	/**
	 * Android calls this only for configuration changes the manifest declares as handled by the
	 * activity. Only the default handling is applied.
	 */
	@Override
    public void onConfigurationChanged(Configuration  newConfig)
    {
       super.onConfigurationChanged(newConfig);
    }

	/**
	 * Only the most recent dialog is held. closeActivityDialog must follow
	 * showActivityProgressDialog, and a second show before a close loses the reference to the
	 * first dialog.
	 */
	private ProgressDialog xh_pDialog;

	public void showActivityProgressDialog() {
		String DialogShowProgressTitle = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName())); 
		String DialogShowprogressMessage =getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName()));
		xh_pDialog = new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		xh_pDialog.setTitle(DialogShowProgressTitle);
		xh_pDialog.setMessage(DialogShowprogressMessage);
		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setCancelable(false);
		xh_pDialog.show();
        return;
	}
	
	public void closeActivityDialog() {
		xh_pDialog.dismiss();
        return;
	}

    /**
     * Maps the game's language code to a locale. An unrecognised code, including the empty string,
     * leaves the device locale in place.
     */
    private void setLanguage(String language){

    	if(language.equals("en")) {
    		 this.switchLanguage(Locale.US);
    	}else if(language.equals("de")) {
    		 this.switchLanguage(Locale.GERMANY);
    	}else if(language.equals("fr")) {
    		 this.switchLanguage(Locale.FRANCE);
    	}else if(language.equals("it")) {
    		 this.switchLanguage(Locale.ITALY);
    	}else if(language.equals("zh-Hant")) {
    		 this.switchLanguage(Locale.TAIWAN);
    	}else if(language.equals("ja")) {
    		 this.switchLanguage(Locale.JAPAN);
    	}
        return;
    }
    
    /**
     * Records bbs=1 in result before replacing the container with the forum page. Any exception is
     * logged and the activity stays as it was.
     */
    public void startBBsFragment() {
        try {
        	GetMainActivity().ReturnBbsPageToGameApp(1);
        	FloatWindowBbsPage that = new FloatWindowBbsPage();
    		getFragmentManager().beginTransaction()
            .replace(getResources().getIdentifier("container_main", "id", getPackageName()),
            		that, "FloatWindowBbsPage")
            .commit();

        	mCurrentFragment = that;
        } catch (Exception e) {
            if(e!=null){
                e.printStackTrace();
                LedoSdkLog.w(TAG, "startBBsFragment::"+e.toString(), true, true);
            }
        }
        return;
    }
    
	//google
    String googleidurl = null;

	public void SendGoogleId(){
        // The advertising ID lookup blocks and must not run on the main thread, so it runs on the
        // shared pool. onPostExecute runs back on the main thread. The screen may be gone by then,
        // so the lookup takes the application context.
        final Context context = getApplicationContext();
        AsyncTask<Void, Void, String> mATask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                     adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                String adId;
                try{
                    // When a caught exception left adInfo null, this call throws. The catch then
                    // turns the result into an empty string.
                    adId=adInfo.getId();
                }catch(Exception e){
                    adId = "";
                    return adId;
                }
                if (null == adId || adId.equals("")) {
                    adId = "";
                }
                return adId;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try{
                // Only a non-empty id together with a non-empty URL leads to a request. An empty
                // id is only logged.
                if (result != null && !result.equals("")) {
                    try {
                        // google id
                        if(googleidurl != null && !googleidurl.equals("")){
                            // The server's reply and network failures are both ignored; the id is
                            // sent once, with no retry.
                            NetTaskManager.GetNetManager().RequestSendGoogleID(googleidurl,result, new INetTaskListener() {
                                @Override
                                public String getResult(String result) {
                                    return null;
                                }
                                @Override
                                public void onNetInterrupt() {
                                }
                            });
                         }
                    } catch (Exception e) {
                        
                    }
                } else {
                    LedoSdkLog.i(TAG, "sendgoogleiderr::" + "result_null", true, false);
                }
                }catch(Exception e){
                    
                }
            }
        };
        // Runs on the thread pool rather than the default serial executor, so this lookup does not
        // wait behind other AsyncTasks in the process.
        mATask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return;
    }
}
