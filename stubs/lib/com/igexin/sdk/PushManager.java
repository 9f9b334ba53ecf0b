package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager (the push service can't be had here): starts the
 * app's push service, remembers its intent service, and gives a client id that stays the same for
 * the install.
 */
public class PushManager {

	private static final PushManager instance = new PushManager();
	private Class<? extends GTIntentService> intentService;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context, Class<? extends Service> pushService) {
		context.startService(new Intent(context, pushService));
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
		intentService = service;
	}

	/** The intent service registered by the app, to which pushes are handed. */
	public Class<? extends GTIntentService> getPushIntentService() {
		return intentService;
	}

	public String getClientid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.igexin.sdk", Context.MODE_PRIVATE);
		String cid = sp.getString("cid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("cid", cid).apply();
		}
		return cid;
	}
}
