/*
 * Keeps accounts in two SharedPreferences files. One is the token pool of JSON entries keyed by
 * time; the other holds the flat "Last" and "Temp" records. CreateInstance must run before
 * GetDataManager returns anything other than null, and after RemoveInstance it returns null again
 * until the next CreateInstance.
 */
package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stored accounts. The token pool maps the time an account was stored (zero-padded
 * milliseconds, so the keys sort in time order) to its UserInfo. The last user and the temp
 * account are kept beside it.
 */
public class DataManager {
	private static DataManager instance_ = null;
	/**
	 * Each pool value is a JSON string with the keys uid, token, name and type, written by
	 * PutUserInfo.
	 */
	private final SharedPreferences pool_;
	/**
	 * Holds the keys for the last user and the temp account, for example "LastToken" and
	 * "TempToken".
	 */
	private final SharedPreferences users_;

	public static class UserInfo {
		public String userUID;
		public String userToken;
		public String userName;
		public String userType;
	}

	private DataManager(Activity activity) {
		pool_ = activity.getSharedPreferences("LedoTokenPool", Context.MODE_PRIVATE);
		users_ = activity.getSharedPreferences("LedoUsers", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's activity is used; later calls keep the existing instance.
	 */
	public static void CreateInstance(Activity activity) {
		if (instance_ == null)
			instance_ = new DataManager(activity);
	}

	public static void RemoveInstance() {
		instance_ = null;
	}

	public static DataManager GetDataManager() {
		return instance_;
	}

	/** A fresh copy of the pool, in time order. */
	public Map<String, UserInfo> GetTokens() {
		Map<String, UserInfo> tokens = new TreeMap<String, UserInfo>();
		for (Map.Entry<String, ?> entry : pool_.getAll().entrySet()) {
			try {
				// An entry without one of the four keys throws JSONException and is skipped, so
				// the result can have fewer entries than the file.
				JSONObject json = new JSONObject((String) entry.getValue());
				UserInfo user = new UserInfo();
				user.userUID = json.getString("uid");
				user.userToken = json.getString("token");
				user.userName = json.getString("name");
				user.userType = json.getString("type");
				tokens.put(entry.getKey(), user);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tokens;
	}

	public boolean IsTokenPoolEmpty() {
		return pool_.getAll().isEmpty();
	}

	/** Stores the account as the newest entry, replacing an entry of the same uid, and makes it the last user. */
	public void PutUserInfo(String uid, String token, String name, String type) {
		SharedPreferences.Editor editor = pool_.edit();
		// The new key is later than every stored key. For example, with keys 1000 and 1005 and a
		// clock of 1003, the key becomes max(1003, 1001, 1006) = 1006. Even a clock that moved
		// back still puts the account last.
		long key = System.currentTimeMillis();
		for (Map.Entry<String, UserInfo> entry : GetTokens().entrySet()) {
			// All entries with this uid are removed, but their keys still count in the max above.
			if (entry.getValue().userUID.equals(uid))
				editor.remove(entry.getKey());
			key = Math.max(key, Long.parseLong(entry.getKey()) + 1);
		}
		try {
			// Padding to 20 digits makes text order match number order: "…0999" sorts before
			// "…1000", which would not hold for unpadded keys.
			editor.putString(String.format("%020d", key), new JSONObject().put("uid", uid).put("token", token)
					.put("name", name).put("type", type).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// commit writes synchronously, so the next GetTokens already sees the change.
		editor.commit();
		// The pool is written first, then the account becomes the Last record.
		putUser("Last", uid, token, name, type);
	}

	public void PutTempUserInfo(String uid, String token, String name, String type) {
		putUser("Temp", uid, token, name, type);
	}

	/**
	 * Four keys per record, each made of the prefix and a suffix, for example "Temp" + "Userid".
	 */
	private void putUser(String which, String uid, String token, String name, String type) {
		users_.edit().putString(which + "Userid", uid).putString(which + "Token", token)
				.putString(which + "UserName", name).putString(which + "UserType", type).commit();
	}

	/**
	 * The key is the padded time from the pool, not the uid. The Last record is left unchanged.
	 */
	public void RemoveUser(String key) {
		pool_.edit().remove(key).commit();
	}

	public void ClearLastUserInfo() {
		users_.edit().remove("LastUserid").remove("LastToken").remove("LastUserName").remove("LastUserType").commit();
	}

	public String GetLastUserid() {
		// This and the getters below return null when nothing is stored, or after
		// ClearLastUserInfo for the Last record.
		return users_.getString("LastUserid", null);
	}

	public String GetLastToken() {
		return users_.getString("LastToken", null);
	}

	public String GetLastUserName() {
		return users_.getString("LastUserName", null);
	}

	public String GetLastUserType() {
		return users_.getString("LastUserType", null);
	}

	public String GetTempUserid() {
		return users_.getString("TempUserid", null);
	}

	public String GetTempToken() {
		return users_.getString("TempToken", null);
	}

	public String GetTempUserName() {
		return users_.getString("TempUserName", null);
	}

	public String GetTempUserType() {
		return users_.getString("TempUserType", null);
	}
}
