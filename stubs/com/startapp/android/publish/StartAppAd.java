/*
 * Stand-in for the StartApp ad SDK, which is not to be had here: it keeps only the calls that
 * MainActivity makes and shows no ads.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context)
	{
	}

	public void onBackPressed()
	{
	}

	public void onPause()
	{
	}
}
