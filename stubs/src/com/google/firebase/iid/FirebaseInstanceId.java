/*
 * Stand-in for Firebase instance ids (served only as an Android archive that needs Play
 * services): a push token made once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	private final String token = "fcm-" + UUID.randomUUID();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}
}
