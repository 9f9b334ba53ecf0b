package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Stand-in for the AMap search SDK's transport (the SDK needs the vendor's search servers): a thin
 * client of the map web service at the system property shipper.mapservice. Requests run on their
 * own thread and the result comes back on the main looper.
 */
public class WebService {

	public interface Callback {
		/** body is null when the request failed. */
		void onResult(JSONObject body);
	}

	public static String base() {
		return System.getProperty("shipper.mapservice", "https://restapi.amap.com/");
	}

	/** path, then name and value pairs. */
	public static void get(final String path, final Callback callback, final String... params) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject body = null;
				try {
					StringBuilder url = new StringBuilder(base()).append(path).append("?output=json");
					for (int i = 0; i < params.length; i += 2) {
						url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
					}
					HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
					c.setConnectTimeout(20000);
					c.setReadTimeout(20000);
					InputStream in = c.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) > 0;) {
						out.write(b, 0, n);
					}
					in.close();
					body = new JSONObject(out.toString("UTF-8"));
					if (!"1".equals(body.optString("status"))) {
						body = null;
					}
				} catch (Exception e) {
					android.util.Log.e("WebService", path + ": " + e);
				}
				final JSONObject result = body;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		}).start();
	}
}
