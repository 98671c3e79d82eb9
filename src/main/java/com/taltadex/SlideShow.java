/*
 * Runs an automatic slideshow over the asset images that MainActivity listed. It starts from
 * MainActivity's current index and advances one image every three seconds, wrapping to 0 after
 * total. A Timer fires on a background thread and posts each step through a Handler created in
 * onCreate, so the image views are touched only on the main thread. It reads MainActivity's static
 * imageNames and counter but never writes them back. Tapping the slideshow view or destroying the
 * activity cancels the timer.
 */
package com.taltadex;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SlideShow extends Activity {

	ImageView currImage, slideshow;
	TextView countText;

	AssetManager mngr;
	boolean status = true;
	/**
	 * total mirrors MainActivity.totalImages, the last index the slideshow reaches.
	 */
	int counter = 1, total = MainActivity.totalImages;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.slideshow);

		// No image is loaded here, so the first tick shows the image after the one MainActivity
		// displayed.
		counter = MainActivity.counter;
		initWidgets();
		mngr = getAssets();
		Handler mHandler = new Handler();
		final Runnable mUpdateResults = new Runnable() {
			public void run() {

				if(counter!=total)
				{
					counter++;
					getImage(counter);
				}
				else
				{
					counter = 0;
					getImage(counter);
				}
			}
		};

		int delay = 3000; // delay for 3 sec.

		int period = 3000; // repeat every 3 sec.

		timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask()

		{
			public void run() 
			{
				// Timer threads must not touch views, so each tick is handed to the main thread
				// through the Handler.
				mHandler.post(mUpdateResults);
			}

		},

		delay, 

		period);

		slideshow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancelling stops further ticks before the activity finishes.
				timer.cancel();

				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving with the back button finishes without a tap, so the timer is also cancelled here.
		timer.cancel();
	}

	public void initWidgets()
	{
		total = MainActivity.totalImages;
		slideshow=findViewById(R.id.slideshow);
		currImage = findViewById(R.id.imageMain);
		countText = findViewById(R.id.countText);
	}

	public void getImage(int no)
	{

		InputStream istr = null;
		try {
			// Relies on MainActivity having already filled the static imageNames list.
			istr = mngr.open(MainActivity.imageNames[no]);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Aargh, Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
		}

		final Bitmap bitmap = BitmapFactory.decodeStream(istr);
		try {
			if(istr!=null)
				istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		currImage.setImageBitmap(bitmap);
		// One-based display, matching MainActivity's counter text.
		countText.setText((no+1)+"/"+(total+1));
	}

}
