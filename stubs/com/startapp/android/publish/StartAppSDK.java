/*
 * Stand-in for the StartApp ad SDK, which is not to be had here: it keeps only the call that
 * MainActivity makes and starts no ad service.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId)
	{
	}
}
