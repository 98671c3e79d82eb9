/*
 * Shows one bundled asset image at a time, with left and right arrows that page through the asset
 * list and wrap around. A toggled menu saves the current image to external storage, jumps to an
 * image number, shares it, opens the store page, or shows an about dialog with a feedback email
 * option. initWidgets must run before getImage because it loads the asset manager and fills
 * imageNames, which getImage, copyAssets and the share handler index by counter. counter and
 * imageNames are static, so SlideShow reads the same list and starting position. The menu flag
 * mirrors whether menuLayout is visible, and the menu buttons act only while it is set.
 */
package com.taltadex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private static final String DEVELOPER_ID_STARTAPP = "YOUR_STARTAPP_DEVELOPER_ID";
	private static final String APP_ID_STARTAPP = "YOUR_STARTAPP_APP_ID";

	ImageView currImage,imageMenu,imageLeft,imageSlide,imageRight;
	Button buttonDownload, buttonGoto, buttonShare, buttonRate,buttonAboutUs;
	LinearLayout menuLayout;
	TextView countText;

	AssetManager mngr;
	List<String> names;
	/**
	 * Filled from the asset root by initWidgets; static so SlideShow can read it without listing
	 * the assets again.
	 */
	static String[] imageNames;
	/**
	 * counter is the zero-based index of the shown image; totalImages is the highest index the
	 * arrows reach, so they cycle through totalImages+1 positions, 0 to 125.
	 */
	static int counter = 0,  totalImages  = 125;
	/**
	 * Prefix of the file names written by copyAssets.
	 */
	String imageName = "GameOfThrones_Only";
	/**
	 * Folder under external storage for saved images, also used as the about dialog title and the
	 * feedback subject.
	 */
	String folderName = "GameOfThrones";
	/**
	 * True while menuLayout is visible; only showMenu and hideMenu change it.
	 */
	boolean menu = false;
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the StartApp SDK with the developer and app ids before the ad calls made in
		// onBackPressed and onPause.
		StartAppSDK.init(this, DEVELOPER_ID_STARTAPP, APP_ID_STARTAPP);
			setContentView(R.layout.main);
		
		// Views and the asset list must be loaded before these listeners can use them and before
		// the first getImage call below.
		initWidgets();
		imageLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back one image, wrapping from index 0 to the last index, totalImages.
				if(counter!=0)
				{
					counter--;
					getImage(counter);
				}
				else
				{
					counter = totalImages;
					getImage(counter);
				}

			}
		});


		imageRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps forward, wrapping from totalImages back to 0; at 125 the next tap shows
				// index 0 as 1/126.
				if(counter!=totalImages)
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
		});

		imageSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// SlideShow starts from the static counter, so it continues from the image shown
				// here.
				Intent i = new Intent(MainActivity.this, SlideShow.class);
				startActivity(i);
			}
		});

		imageMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!menu)
				{

					showMenu();
				}
				else
				{

					hideMenu();
				}

			}
		});

		currImage.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {


				// Returning false leaves the long press unconsumed, so nothing happens on it here.
				return false;
			}
		});


		buttonDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Menu buttons act only while the menu is shown, and every tap hides the menu
				// afterwards.
				if(menu)
				{
					copyAssets();
				}
				hideMenu();
			}
		});

		buttonGoto.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {

				if(menu)
				{


					LayoutInflater li = LayoutInflater.from(MainActivity.this);
					View promptsView = li.inflate(R.layout.editboxgoto, null);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							MainActivity.this);


					// set the input layout as the dialog's view
					alertDialogBuilder.setView(promptsView);

					final EditText userInput = promptsView 
							.findViewById(R.id.editTextDialogUserInput);


					// set dialog message
					alertDialogBuilder.setTitle("Go to desired image #:");
					alertDialogBuilder.setMessage("Enter the image # you want to visit");				
					alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {


							// -1 stays when the text is not a number, so the range check below
							// rejects it and the toast is shown.
							int index = -1;
							try {
								index = Integer.parseInt(userInput.getText().toString().trim());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// Accepts indices 0 to totalImages-1; entering 12 shows index 12 with
							// the counter text 13/126.
							if(index>=0 && index<totalImages)
							{
								counter = index;
								getImage(counter);
							}
							else
								Toast.makeText(getApplicationContext(), "Yikes, Are you gonna kill the app! Please enter a number smaller that!"+totalImages+"!!", Toast.LENGTH_LONG).show();

						}
					})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
				hideMenu();
			}
		});


		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(menu)
				{
					// Builds a content URI from the package name and the current asset name and
					// offers it through the share chooser.
					Uri theUri = Uri.parse("content://"+getPackageName()+"/"+imageNames[counter]);
					Intent theIntent = new Intent( Intent.ACTION_SEND );
					theIntent.setType("image/*");
					theIntent.putExtra(Intent.EXTRA_STREAM, theUri);
					startActivity(Intent.createChooser(theIntent, "Share Via"));
				}
				hideMenu();

			}
		});

		buttonRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(menu)
				{
					String appPackageName = getPackageName();
					// Tries the store app's market scheme first; if no activity handles it, the
					// ActivityNotFoundException falls back to the store web page.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (android.content.ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
					}

				}
				hideMenu();

			}
		});

		buttonAboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(menu)
				{

					String message = "This app is created by an Android geek, who just happens to love the Epic Game Of Thrones!!";

					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setMessage(message).setCancelable(true).setTitle(folderName).setIcon(R.drawable.winterfell);
					builder.setNegativeButton("Send Feedback To Developer",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// The feedback email body carries the device details from
							// getDeviceName.
							String message = getDeviceName();

							Intent intent = new Intent(android.content.Intent.ACTION_SEND);                      
							intent.setType("message/rfc822");
							intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
							intent.putExtra(android.content.Intent.EXTRA_SUBJECT, (folderName+" feedback"));      
							intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
							Intent mailer = Intent.createChooser(intent, null);      
							startActivity(mailer); 

							dialog.cancel();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();

				}
				hideMenu();

			}
		});


		// Shows the image at the static counter, which keeps its value across activity recreations
		// while the process lives.
		getImage(counter);
	}

	public void initWidgets()
	{
		currImage = findViewById(R.id.imageMain);
		imageMenu = findViewById(R.id.imageMenu);
		imageLeft = findViewById(R.id.imageLeft);
		imageSlide=findViewById(R.id.imageSlide);
		imageRight = findViewById(R.id.imageRight);
		buttonDownload = findViewById(R.id.buttonDownload);
		buttonGoto = findViewById(R.id.buttonGoto);
		buttonShare = findViewById(R.id.buttonShare);
		buttonRate = findViewById(R.id.buttonRate);
		buttonAboutUs = findViewById(R.id.buttonAboutUs);
		menuLayout = findViewById(R.id.menuLayout);
		countText = findViewById(R.id.countText);
		names = new ArrayList<String>();
		mngr = getAssets();
		try {
			// Lists every file name in the asset root; on failure imageNames keeps its previous
			// value and the error is only printed.
			imageNames = mngr.list("");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void getImage(int no)
	{
		InputStream istr = null;
		try {
			// no indexes imageNames directly; a failed open shows a toast and leaves istr null.
			istr = mngr.open(imageNames[no]);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Aargh, Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
		}

		final Bitmap bitmap = BitmapFactory.decodeStream(istr);
		try {
			// Closes the stream after decoding; istr is null when the open failed.
			if(istr!=null)
				istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		currImage.setImageBitmap(bitmap);
		// The counter text is one-based, so index 0 shows as 1/126.
		countText.setText((no+1)+"/"+(totalImages+1));
	}

	private void copyAssets() {

		String filename = imageNames[counter];
		// Creates the destination folder under the external storage root if it does not exist yet.
		File outFile = new File(Environment.getExternalStorageDirectory()+"/"+folderName);

		if(!outFile.exists())
		{
			outFile.mkdirs();
		}

		// The saved name uses the one-based number; counter 4 writes GameOfThrones_Only_5.jpg into
		// the GameOfThrones folder. The try-with-resources block also closes both streams.
		try (InputStream in = mngr.open(filename);
			OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+folderName+"/"+imageName+"_"+(counter+1)+".jpg")) {
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
			Toast.makeText(getApplicationContext(), "Yuppy, Image Saved!", Toast.LENGTH_SHORT).show();

		} catch (IOException e) {
			// Any open, read or write failure is logged with the asset name and reported with a
			// toast.
			Log.e("tag", "Failed to copy asset file: " + filename, e);
			Toast.makeText(getApplicationContext(), "Aargh, Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a plain-text block with API level, manufacturer and model for the feedback email
	 * body.
	 */
	public String getDeviceName() {

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String api = String.valueOf(android.os.Build.VERSION.SDK_INT);

		
		return "Device Info: \n\nAPI Level: "+api+"\nManufacturer: "+manufacturer+"\nModel: "+model+"\n\n\n";
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1 KB chunks until read returns -1 at end of stream, writing only the bytes
		// read so a short final chunk is not padded.
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}


	/**
	 * showMenu and hideMenu keep the menu flag in step with the layout's visibility.
	 */
	public void showMenu()
	{
		menuLayout.setVisibility(LinearLayout.VISIBLE);
		menu = true;
	}

	public void hideMenu()
	{
		menuLayout.setVisibility(LinearLayout.GONE);
		menu = false;
	}
	
	@Override 
	public void onBackPressed() { 
		// Lets the ad SDK act on the back press before the activity handles it.
		startAppAd.onBackPressed(); 
		super.onBackPressed(); 
	} 
	
	@Override
	public void onPause() {
		super.onPause();
		// Informs the ad SDK that the activity is pausing.
		startAppAd.onPause();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The hardware menu key toggles the same menu as imageMenu and is consumed; any other key
		// gets the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			if(menu)
			{

				hideMenu();
			}
			else
			{

				showMenu();
			}
			return true;
		}
		else
		{
			return super.onKeyUp(keyCode, event);
		}

	}

}
