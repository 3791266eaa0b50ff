/*
 * Stand-in for Google Play Games achievements (served only as an Android archive that needs Play
 * services). The device's stand-in player, made once per install, signs in; each player's
 * percents are kept on the device.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Achievements {
	private final SharedPreferences percents;
	public final String playerId;

	private Achievements(Context context, String playerId) {
		this.playerId = playerId;
		percents = context.getSharedPreferences("playgames_" + playerId, Context.MODE_PRIVATE);
	}

	/** Signs the device's player in (showing the sign-in when asked) and returns its achievements. */
	public static Achievements signIn(Context context, boolean showSignIn) {
		SharedPreferences device = context.getSharedPreferences("playgames", Context.MODE_PRIVATE);
		if (!device.contains("player"))
			device.edit().putString("player", "p" + Math.abs(UUID.randomUUID().getMostSignificantBits())).commit();
		Log.i("PlayGames", "signIn showSignIn=" + showSignIn);
		return new Achievements(context, device.getString("player", null));
	}

	public void setPercent(String id, double percent) {
		percents.edit().putFloat(id, (float) percent).commit();
		Log.i("PlayGames", playerId + " " + id + " " + percent);
	}

	public HashMap<String, Double> load() {
		HashMap<String, Double> all = new HashMap<String, Double>();
		for (Map.Entry<String, ?> entry : percents.getAll().entrySet())
			all.put(entry.getKey(), ((Float) entry.getValue()).doubleValue());
		return all;
	}
}
