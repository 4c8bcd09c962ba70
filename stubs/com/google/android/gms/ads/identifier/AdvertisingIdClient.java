// Stand-in for Google Play services' AdvertisingIdClient (an ad service, not had here): only what
// DeviceUtil calls through reflection. The id is a random one, made once a run.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
	private static final Info INFO = new Info(UUID.randomUUID().toString());

	/**
	 * Unlike Play services, this never blocks or throws, even on the main thread, and it ignores
	 * the context.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return INFO;
	}

	public static class Info {
		private final String mId;

		Info(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}
}
