package com.taltadex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, from the manifest's launcher intent, and prints what its
 * screen shows. Its name keeps it out of the plain test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Goes through the manifest's launcher entry, so a launcher that is not MainActivity fails the
	 * cast.
	 */
	public static MainActivity launch() throws Exception
	{
		// Gives null when no launcher activity is declared.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.taltadex");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (MainActivity)Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void start() throws Exception
	{
		MainActivity activity = launch();
		// Prints for example "1/126 Image000.jpg, menu hidden".
		System.out.println(activity.countText.getText()+" "+MainActivity.imageNames[MainActivity.counter]+", menu "+(activity.menuLayout.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
	}
}
