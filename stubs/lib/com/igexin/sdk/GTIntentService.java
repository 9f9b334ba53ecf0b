package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the Getui push SDK's GTIntentService (the push service can't be had here): a push
 * handed to it as an intent with the extra "payload" reaches onReceiveMessageData.
 */
public abstract class GTIntentService extends IntentService {

	public static final String EXTRA_PAYLOAD = "payload";

	public GTIntentService() {
		super("GTIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.hasExtra(EXTRA_PAYLOAD)) {
			onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
		}
	}

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);
}
