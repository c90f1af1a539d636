/*
 * Runs the app once under Robolectric as a JUnit test. Whatever activity the launcher intent names
 * is built and set up, then the main looper is pumped so images and animations can finish before
 * the screen is reported. Native graphics mode makes the decor view draw real pixels into the
 * bitmap.
 */
package com.norlenia.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The host's part of the README's start command: opens the manifest's launcher activity under
 * Robolectric, lets its loading finish, prints the screen's text and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		Intent launch = AppTestBase.launchIntent();
		// The class comes from the launcher intent at run time. asSubclass throws if it is not an
		// Activity, and the cast to GoogleCardsActivity below assumes it is that class.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		AppTestBase.waitForLoading();
		// 20 rounds of 100 ms sleep and 200 ms of looper time give about 2 s of real time and 4 s
		// of looper time.
		for (int i = 0; i < 20; i++) {
			// Lets the images arrive and the cards animate in.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		System.out.println("Title: " + activity.getTitle());
		TextView banner = (TextView) activity.findViewById(R.id.connectivity_indicator);
		if (banner.isShown()) {
			System.out.println("Banner: " + banner.getText());
		}
		for (String card : AppTestBase.cards((GoogleCardsActivity) activity)) {
			System.out.println("Card: " + card);
		}
		View screen = activity.getWindow().getDecorView();
		// Width and height come from the laid-out decor view, and createBitmap throws if either is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working folder, and FileOutputStream fails if the target
		// folder is missing.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}
}
