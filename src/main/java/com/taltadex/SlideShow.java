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

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Auto-advances through the same asset images every 3 seconds until the screen is tapped.
 */
public class SlideShow extends Activity {

	ImageView currImage, slideshow;
	TextView countText;

	AssetManager mngr;
	boolean status = true;
	int counter = 1, total = 125;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.slideshow);

		// Starts from MainActivity's current position, replacing the initial value of 1. Advancing
		// here does not write back to MainActivity.counter.
		counter = MainActivity.counter;
		initWidgets();
		mngr = getAssets();
		// The Handler is created on the main thread, so the Runnable posted from the Timer thread
		// updates the views on the main thread.
		Handler mHandler = new Handler();
		final Runnable mUpdateResults = new Runnable() {
			public void run() {

				// Wraps after total back to 0, the same range as MainActivity.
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

		final Timer timer = new Timer();

		// The first change comes 3000 ms after opening, then every 3000 ms.
		timer.scheduleAtFixedRate(new TimerTask()

		{
			public void run() 
			{
				mHandler.post(mUpdateResults);
			}

		},

		delay, 

		period);

		slideshow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The timer is cancelled before finishing so that no more updates are posted.
				timer.cancel();

				finish();
			}
		});
	}

	public void initWidgets()
	{
		// total is set before the timer starts, so the wrap point matches MainActivity.
		total = MainActivity.totalImages;
		slideshow=(ImageView)findViewById(R.id.slideshow);
		currImage = (ImageView)findViewById(R.id.imageMain);
		countText = (TextView)findViewById(R.id.countText);
	}

	public void getImage(int no)
	{

		InputStream istr = null;
		try {
			istr = mngr.open(MainActivity.imageNames[no]);
		} catch (IOException e) {
			e.printStackTrace();
		}

		final Bitmap bitmap = BitmapFactory.decodeStream(istr);
		currImage.setImageBitmap(bitmap);
		countText.setText((no+1)+"/"+(total+1));
	}

}
