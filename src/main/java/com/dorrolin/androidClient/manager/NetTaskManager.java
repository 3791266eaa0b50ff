/*
 * Builds form bodies for the account server's calls (login, quick login, phone register, binds,
 * token check, device history) and reads their JSON replies. A Request method starts from
 * device(), adds its own fields and hands the body to PostForm. The listener then calls the
 * matching Response method, which checks the code against that call's success code and, on a
 * match, stores the user in DataManager and calls back into MainActivity. CreateInstance must run
 * before GetNetManager, since mRoot supplies the game id, the URLs and the fragment manager.
 */
package com.dorrolin.androidClient.manager;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.TrustAnyHostnameVerifier;
import com.dorrolin.androidClient.helper.UrlGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Talks to the Ledo account server. Requests are form posts sent on a background thread; the
 * listener is called on the main thread. Each Response* passes the code to XmlManager and, on
 * success, stores the user and returns to the game.
 */
public class NetTaskManager {
	private static final String TAG = "NetTaskManager";
	/**
	 * Null until CreateInstance and again after RemoveInstance; GetNetManager then returns null.
	 */
	private static NetTaskManager instance_ = null;
	public MainActivity mRoot;

	private NetTaskManager(MainActivity root) {
		mRoot = root;
	}

	public static void CreateInstance(MainActivity root) {
		// A second call keeps the first instance and its MainActivity; RemoveInstance must run
		// first to bind a new one.
		if (instance_ == null)
			instance_ = new NetTaskManager(root);
	}

	public static void RemoveInstance() {
		instance_ = null;
	}

	public static NetTaskManager GetNetManager() {
		return instance_;
	}

	/** Posts the form body and calls the listener on the main thread. */
	public static void PostForm(final String url, final String body, final INetTaskListener listener) {
		// Built on the caller's thread but tied to the main looper, so the listener runs on the UI
		// thread whichever thread called PostForm.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (connection instanceof HttpsURLConnection)
						((HttpsURLConnection) connection).setHostnameVerifier(new TrustAnyHostnameVerifier());
					// A timeout on either step throws, which leaves result null and ends in
					// onNetInterrupt.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					// The body must already be URL-encoded, as device() and encode() make it; it
					// is sent as UTF-8 bytes.
					out.write(body.getBytes("UTF-8"));
					out.close();
					// getInputStream throws on an HTTP error status, so an error reply also ends
					// as a null result rather than as text.
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// The whole reply is gathered as bytes before decoding, so a UTF-8 character
					// split across two 4 KB reads still decodes whole.
					for (int read; (read = in.read(buffer)) != -1;)
						bytes.write(buffer, 0, read);
					in.close();
					result = bytes.toString("UTF-8");
				} catch (Exception e) {
					LedoSdkLog.w(TAG, "PostForm " + url + " " + e, true, false);
				}
				final String response = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						// Only null means failure; an empty reply body still goes to getResult.
						if (response == null)
							listener.onNetInterrupt();
						else
							listener.getResult(response);
					}
				});
			}
		}.start();
	}

	/** URL-encodes a form value; null sends as empty. */
	public static String encode(String value) {
		try {
			// A null value becomes an empty field, and "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device fields every request carries. */
	private UrlGenerator device() {
		return new UrlGenerator("idfa=" + encode(SystemInfoHelper.makeDeviceIdfa()))
				.appendPair("device", encode(SystemInfoHelper.getDeviceTypeAndName()))
				.appendPair("system", encode(SystemInfoHelper.getSystemVersion()))
				.appendPair("gameid", encode(mRoot.sGameID));
	}

	private void post(String url, UrlGenerator form, INetTaskListener listener) {
		LedoSdkLog.i(TAG, "post " + url, true, true);
		// Only the URL is logged, not the body, which can hold a password.
		PostForm(url, form.finish(), listener);
	}

	/** The reply's JSON after XmlManager has handled its code, or null when it is not JSON. */
	private JSONObject handle(String result) {
		try {
			// A non-JSON reply, or one without a code field, throws here and gives null, so
			// XmlManager is not called for it.
			JSONObject json = new JSONObject(result);
			XmlManager.GetXmlManager().handleResult(json.getString("code"));
			return json;
		} catch (JSONException e) {
			LedoSdkLog.w(TAG, "bad reply " + result, true, true);
			return null;
		}
	}

	private void storeUser(JSONObject json) throws JSONException {
		// All four fields must be present or JSONException leaves the user unstored; a temp-type
		// user is also stored as the temp account, which tempUser() later reads.
		String type = json.getString("usertype");
		DataManager.GetDataManager().PutUserInfo(json.getString("userid"), json.getString("token"),
				json.getString("username"), type);
		if (type.equals(IFragment.string(mRoot, "usertype_temp")))
			DataManager.GetDataManager().PutTempUserInfo(json.getString("userid"), json.getString("token"),
					json.getString("username"), type);
	}

	/** On the success code: stores the user and returns the login to the game. */
	private boolean ResponseLoginUser(String result, int successCode) {
		JSONObject json = handle(result);
		try {
			// handle() has passed any code to XmlManager already; only the success code goes on.
			// getInt also accepts a code sent as the string "1500".
			if (json != null && json.getInt("code") == successCode) {
				storeUser(json);
				mRoot.ReturnTokenToGameApp(json.getString("token"), json.getString("userid"));
				return true;
			}
		} catch (JSONException e) {
			LedoSdkLog.w(TAG, "ResponseLoginUser " + e, true, true);
		}
		return false;
	}

	/** On the success code: stores the bound user and returns the bind result to the game. */
	private boolean ResponseBindUser(String result, int successCode) {
		JSONObject json = handle(result);
		try {
			if (json != null && json.getInt("code") == successCode) {
				storeUser(json);
				// The game gets the whole raw reply text, not only the token.
				mRoot.ReturnBindResultToGameApp(result);
				return true;
			}
		} catch (JSONException e) {
			LedoSdkLog.w(TAG, "ResponseBindUser " + e, true, true);
		}
		return false;
	}

	/** Sends the account's stored type too, so the server can tell which kind of token it checks. */
	public void RequestVerifytoken(String uid, String token, String url, INetTaskListener listener) {
		// Stays null, and is sent empty, when no stored account has this uid; with duplicate uids
		// the last one iterated wins.
		String type = null;
		for (DataManager.UserInfo user : DataManager.GetDataManager().GetTokens().values())
			if (user.userUID.equals(uid))
				type = user.userType;
		post(url, device().appendPair("userid", encode(uid)).appendPair("token", encode(token))
				.appendPair("usertype", encode(type)), listener);
	}

	public void ResponseVerifytoken(String result, String uid, String token, String name, String type) {
		JSONObject json = handle(result);
		// optInt gives 0 for a missing code, so such a reply never matches 1900; on success the
		// caller's own uid, token, name and type are stored, not the reply's.
		if (json != null && json.optInt("code") == 1900) {
			DataManager.GetDataManager().PutUserInfo(uid, token, name, type);
			mRoot.ReturnTokenToGameApp(token, uid);
		}
	}

	public void RequestHistoryLoginRecord(String url, INetTaskListener listener) {
		post(url, device(), listener);
	}

	/** Accounts used on this device go to the pool and the account list; none: quick login. */
	public void ResponseHistoryLoginRecord(String result) {
		JSONObject json = handle(result);
		// A failure code, a missing list or a non-JSON reply all lead to the quick-login page,
		// with nothing stored.
		JSONArray list = json == null || json.optInt("code") != 2000 ? null : json.optJSONArray("list");
		int container = IFragment.resId(mRoot, "container_main", "id");
		if (list == null || list.length() == 0) {
			mRoot.getFragmentManager().beginTransaction().add(container, new LoginQuickly()).commit();
			return;
		}
		try {
			// An entry that fails storeUser stops the loop; earlier entries stay stored and the
			// account page is still shown.
			for (int i = 0; i < list.length(); i++)
				storeUser(list.getJSONObject(i));
		} catch (JSONException e) {
			LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord " + e, true, true);
		}
		mRoot.getFragmentManager().beginTransaction().add(container, new MainActivity.PlaceholderFragment()).commit();
	}

	public void RequestSendGoogleID(String url, String googleId, INetTaskListener listener) {
		post(url, device().appendPair("googleid", encode(googleId)), listener);
	}

	public void RequestLogin(String userName, String password, INetTaskListener listener) {
		post(IFragment.string(mRoot, "login_url"), device().appendPair("username", encode(userName)).appendPair("password", encode(password)), listener);
	}

	public boolean ResponseLogin(String result) {
		return ResponseLoginUser(result, 1500);
	}

	public void RequestQuickLogin(INetTaskListener listener) {
		// The temp id is read from or made on external storage; if that fails it is null and is
		// sent empty.
		post(IFragment.string(mRoot, "quick_login_url"), device().appendPair("tempaccount",
				encode(TempAccountManager.GetTempAccountManager().getTempAccount())), listener);
	}

	public boolean ResponseQuickLogin(String result) {
		return ResponseLoginUser(result, 1700);
	}

	public void RequestVerifyCode(String phone, INetTaskListener listener) {
		post(IFragment.string(mRoot, "verify_code_url"), device().appendPair("phone", encode(phone)), listener);
	}

	/** True when the server sent the code. */
	public boolean ResponseVerifyCode(String result) {
		JSONObject json = handle(result);
		// Only 1100 counts; a sent code stores nothing and returns nothing to the game.
		return json != null && json.optInt("code") == 1100;
	}

	public void RequestRegisterPhone(String phone, String code, String password, INetTaskListener listener) {
		post(IFragment.string(mRoot, "register_phone_url"), device().appendPair("phone", encode(phone)).appendPair("verifycode", encode(code))
				.appendPair("password", encode(password)), listener);
	}

	public boolean ResponseRegisterPhone(String result) {
		return ResponseLoginUser(result, 1200);
	}

	/** The temp account's uid and token, which every bind sends. */
	private UrlGenerator tempUser() {
		// Binds attach to the temp account, so the uid and token come from DataManager's temp
		// entry that storeUser fills.
		return device().appendPair("userid", encode(DataManager.GetDataManager().GetTempUserid()))
				.appendPair("token", encode(DataManager.GetDataManager().GetTempToken()));
	}

	public void RequestBindMail(String mail, String password, INetTaskListener listener) {
		post(IFragment.string(mRoot, "bind_mail_url"), tempUser().appendPair("mail", encode(mail)).appendPair("password", encode(password)), listener);
	}

	public boolean ResponseBindMail(String result) {
		return ResponseBindUser(result, 2100);
	}

	public void RequestBindAccount(String userName, String password, INetTaskListener listener) {
		post(IFragment.string(mRoot, "bind_account_url"), tempUser().appendPair("username", encode(userName)).appendPair("password", encode(password)), listener);
	}

	public boolean ResponseBindAccount(String result) {
		return ResponseBindUser(result, 2200);
	}

	public void RequestThirdLogin(String type, String thirdToken, String thirdId, INetTaskListener listener) {
		post(IFragment.string(mRoot, "third_login_url"), device().appendPair("type", encode(type)).appendPair("thirdtoken", encode(thirdToken))
				.appendPair("thirdid", encode(thirdId)), listener);
	}

	public boolean ResponseThirdLogin(String result) {
		return ResponseLoginUser(result, 1600);
	}

	public void RequestThirdBind(String type, String thirdToken, String thirdId, INetTaskListener listener) {
		post(IFragment.string(mRoot, "third_bind_url"), tempUser().appendPair("type", encode(type)).appendPair("thirdtoken", encode(thirdToken))
				.appendPair("thirdid", encode(thirdId)), listener);
	}

	public boolean ResponseThirdBind(String result) {
		return ResponseBindUser(result, 2300);
	}

	/**
	 * Logs in with a Facebook or Google account, or binds it to the temp account; a network
	 * failure shows a toast and leaves the page up.
	 */
	public void RequestThirdAccount(final boolean bind, String type, String thirdToken, String thirdId) {
		INetTaskListener listener = new INetTaskListener() {
			@Override
			public String getResult(String result) {
				// The boolean result is dropped; a failure code is handled only through XmlManager
				// in handle().
				if (bind)
					ResponseThirdBind(result);
				else
					ResponseThirdLogin(result);
				return null;
			}

			@Override
			public void onNetInterrupt() {
				// Unlike IFragment's Request, no retry is offered; the user must start the sign-in
				// again.
				Toast.makeText(mRoot, IFragment.string(mRoot, "toast_internet_error_Message"), Toast.LENGTH_LONG).show();
			}
		};
		// bind picks both the URL and the check: a bind sends the temp uid and token and expects
		// 2300, a login sends device fields only and expects 1600.
		if (bind)
			RequestThirdBind(type, thirdToken, thirdId, listener);
		else
			RequestThirdLogin(type, thirdToken, thirdId, listener);
	}
}
