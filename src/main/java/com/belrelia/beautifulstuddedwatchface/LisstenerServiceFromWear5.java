/*
 * Runs as a WearableListenerService that receives data-layer messages; onMessageReceived gets each
 * MessageEvent and acts on none of them.
 */
package com.belrelia.beautifulstuddedwatchface;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class LisstenerServiceFromWear5 extends WearableListenerService {
	
	private static final String HELLO_WORLD_WEAR_PATH_5 = "/hello-wear-5";
	public static final String PREFS_NAME = "MyPrefsFile";

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
	}

	
}
