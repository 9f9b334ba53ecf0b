package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Getui push SDK's push service (the push server can't be had here): a push that
 * reaches it, an intent with the extra "payload", is handed on to the intent service the app
 * registered with PushManager.
 */
public class PushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Class<? extends GTIntentService> target = PushManager.getInstance().getPushIntentService();
		if (intent != null && intent.hasExtra(GTIntentService.EXTRA_PAYLOAD) && target != null) {
			startService(new Intent(this, target).putExtras(intent));
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
