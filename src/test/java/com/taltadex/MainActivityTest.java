/*
 * Robolectric tests that launch MainActivity from the launcher intent and drive its 126-image
 * gallery, menu buttons and the SlideShow activity it starts by clicking the same views a user
 * taps. Results are read through shadows: started intents, the latest dialog and toast, and the
 * main looper. The helpers tie views back to assets: assertShows checks a position against its
 * asset, and answerGoTo fills in and answers the go-to dialog.
 */
package com.taltadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;

	@Before
	public void setUp() throws Exception
	{
		// counter is static and outlives each activity, so without this reset a position left by
		// an earlier test would carry into the next launch.
		MainActivity.counter = 0;
		activity = StartApp.launch();
	}

	@Test
	public void opensAtFirstImage() throws Exception
	{
		assertShows(activity.currImage, activity.countText, 0);
	}

	@Test
	public void arrowsStepAndWrap() throws Exception
	{
		// Left from index 0 wraps to the last index, 125; two steps right then pass 0 and land on
		// 1.
		activity.imageLeft.performClick();
		assertShows(activity.currImage, activity.countText, 125);
		activity.imageRight.performClick();
		activity.imageRight.performClick();
		assertShows(activity.currImage, activity.countText, 1);
	}

	@Test
	public void menuTogglesAndGuardsItsButtons()
	{
		activity.imageMenu.performClick();
		assertEquals(View.VISIBLE, activity.menuLayout.getVisibility());
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, activity.menuLayout.getVisibility());
		// Each button is first clicked while the menu is hidden and must do nothing: no started
		// activity, dialog or toast. With the menu reopened, a click must close it, and any queued
		// activity is cleared so the next button starts from an empty queue.
		for(View button : new View[] {activity.buttonDownload, activity.buttonGoto, activity.buttonShare, activity.buttonRate, activity.buttonAboutUs})
		{
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			int toasts = ShadowToast.shownToastCount();
			button.performClick();
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(toasts, ShadowToast.shownToastCount());
			activity.imageMenu.performClick();
			button.performClick();
			assertEquals(View.GONE, activity.menuLayout.getVisibility());
			shadowOf(activity).clearNextStartedActivities();
		}
	}

	@Test
	public void saveCopiesTheAssetOrToastsTheFailure() throws Exception
	{
		// One step right puts the counter at 1, yet the file is named _2 and holds Image001.jpg,
		// so the saved name uses the 1-based position.
		activity.imageRight.performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "GameOfThrones/GameOfThrones_Only_2.jpg");
		activity.imageMenu.performClick();
		activity.buttonDownload.performClick();
		assertArrayEquals(assetBytes("Image001.jpg"), Files.readAllBytes(saved.toPath()));
		assertEquals("Yuppy, Image Saved!", ShadowToast.getTextOfLatestToast());

		activity.imageRight.performClick();
		// A directory at the next target path makes writing that file fail, which must show up as
		// the failure toast.
		new File(saved.getParentFile(), "GameOfThrones_Only_3.jpg").mkdirs();
		activity.imageMenu.performClick();
		activity.buttonDownload.performClick();
		assertEquals("Aargh, Something went wrong. Please try again!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goToMovesInRangeAndWarnsOutside() throws Exception
	{
		// An answer of 124 shows index 124; 125 gets the warning toast and leaves the view
		// unchanged.
		answerGoTo("124", AlertDialog.BUTTON_POSITIVE);
		assertShows(activity.currImage, activity.countText, 124);
		answerGoTo("125", AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Yikes"));
		assertEquals("125/126", activity.countText.getText().toString());
		// Cancel must close the dialog without moving, and OK with an empty answer must leave the
		// position as it was.
		assertFalse(answerGoTo("3", AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertEquals("125/126", activity.countText.getText().toString());
		answerGoTo("", AlertDialog.BUTTON_POSITIVE);
		assertEquals("125/126", activity.countText.getText().toString());
	}

	@Test
	public void shareSendsAUriThatReadsTheImage() throws Exception
	{
		// Positions 0 and 2 are checked, so the shared URI must follow the current image.
		for(int position = 0; position <= 2; position += 2)
		{
			activity.imageMenu.performClick();
			activity.buttonShare.performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/*", send.getType());
			Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
			String name = String.format("Image%03d.jpg", position);
			assertEquals("content://com.taltadex/" + name, uri.toString());
			// The resolver routes this read to AssetProvider.openAssetFile, so the URI must yield
			// the asset's exact bytes.
			try(InputStream in = activity.getContentResolver().openInputStream(uri))
			{
				assertArrayEquals(assetBytes(name), in.readAllBytes());
			}
			activity.imageRight.performClick();
			activity.imageRight.performClick();
		}
	}

	@Test
	public void rateOpensTheStoreOrItsWebPage()
	{
		activity.imageMenu.performClick();
		activity.buttonRate.performClick();
		// By default Robolectric starts any intent without resolving it, so the market link is
		// used.
		assertEquals(Uri.parse("market://details?id=com.taltadex"), shadowOf(activity).getNextStartedActivity().getData());

		// With activity checks on and only the web intent resolvable, the market intent cannot
		// start and the click must fall back to the web page.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.taltadex"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.imageMenu.performClick();
		activity.buttonRate.performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void aboutShowsTheDialogAndMailsFeedback()
	{
		activity.imageMenu.performClick();
		activity.buttonAboutUs.performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GameOfThrones", shadowOf(about).getTitle().toString());
		assertTrue(shadowOf(about).getMessage().toString().startsWith("This app is created"));
		assertEquals(R.drawable.winterfell, shadowOf(about).getIconId());

		// The negative button sends feedback; idling the looper lets the click's handling run, and
		// the mail intent arrives inside the chooser's EXTRA_INTENT.
		about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] {"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("GameOfThrones feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("API Level: " + Build.VERSION.SDK_INT));
	}

	@Test
	public void slideShowAdvancesFromThePositionWrapsAndStopsOnTap() throws Exception
	{
		// Starting from index 125, the first slideshow step must wrap to index 0; before any step
		// the count label is empty.
		activity.imageLeft.performClick();
		activity.imageSlide.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SlideShow.class.getName(), intent.getComponent().getClassName());
		SlideShow show = Robolectric.buildActivity(SlideShow.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", show.countText.getText().toString());

		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(show.currImage, show.countText, 0);

		// A tap finishes the show, yet its label still moves on to 1/126, whereas a show taken
		// through back, pause, stop and destroy never shows a position.
		show.slideshow.performClick();
		assertTrue(show.isFinishing());
		ActivityController<SlideShow> left = Robolectric.buildActivity(SlideShow.class, intent).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/126", show.countText.getText().toString());
		assertEquals("", left.get().countText.getText().toString());
	}

	@Test
	public void backFinishes()
	{
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Opens the go-to dialog from the menu, types the answer, presses the given button and idles
	 * the looper so the click's work completes; the dialog is returned so callers can check
	 * whether it closed.
	 */
	AlertDialog answerGoTo(String number, int button)
	{
		activity.imageMenu.performClick();
		activity.buttonGoto.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)dialog.findViewById(R.id.editTextDialogUserInput)).setText(number);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * Checks a position three ways: the name table, the 1-based label and the bitmap's top-left
	 * pixel against the decoded asset, e.g. position 4 expects Image004.jpg and 5/126.
	 */
	void assertShows(ImageView image, TextView count, int position) throws Exception
	{
		String name = String.format("Image%03d.jpg", position);
		assertEquals(name, MainActivity.imageNames[position]);
		assertEquals((position + 1) + "/126", count.getText().toString());
		byte[] bytes = assetBytes(name);
		assertEquals(BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0), ((BitmapDrawable)image.getDrawable()).getBitmap().getPixel(0, 0));
	}

	byte[] assetBytes(String name) throws Exception
	{
		try(InputStream in = activity.getAssets().open(name))
		{
			return in.readAllBytes();
		}
	}
}
