/*
 * Tests the article screen opened by tapping a card. It covers the title, body text and source
 * footer, and full text fetched from the article page when none is stored. It also covers the
 * short description with a Read more link when the service is stopped, the zoom buttons,
 * recreation during a load and the share intent. Taps go through the card list, so each test opens
 * the launcher first.
 */
package com.norlenia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;

public class MainActivityTest extends AppTestBase {

	/** Taps the card of that title and gives the intent it starts. */
	static Intent tapCard(GoogleCardsActivity cards, String title) {
		// The position is the title's index in the list as cards reads it, so the title must be on
		// screen.
		shadowOf((ListView) cards.findViewById(R.id.activity_googlecards_listview))
				.performItemClick(GoogleCardsActivityTest.titles(cards).indexOf(title));
		// Takes the intent that the tap started off the queue of started activities.
		return shadowOf(cards).getNextStartedActivity();
	}

	/** Taps the card of that title and opens the article it starts. */
	static MainActivity openArticle(GoogleCardsActivity cards, String title) throws Exception {
		Intent intent = tapCard(cards, title);
		// As on a device, the action bar's menu is built before the article has loaded.
		PausedExecutorService loader = new PausedExecutorService();
		// Once setup has run with the load held back, runAll lets the load go on and
		// waitForLoading waits for its result to show.
		ShadowPausedAsyncTask.overrideExecutor(loader);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		loader.runAll();
		waitForLoading();
		return activity;
	}

	static String articleText(MainActivity activity) {
		// R.id.tv is the article body, and text searches the whole window for it.
		return text(activity.getWindow().getDecorView(), R.id.tv);
	}

	@Test
	public void readsAnArticleFetchingMissingFullText() throws Exception {
		GoogleCardsActivity cards = openLauncher();
		MainActivity activity = openArticle(cards, "Parliament passes the budget");
		assertEquals("Parliament passes the budget", text(activity.getWindow().getDecorView(), R.id.textViewTitle));
		// The budget article is stored with its full HTML, so no page is fetched and Read more
		// stays hidden.
		assertEquals("The budget passed after a long night, by twelve votes.", articleText(activity).trim());
		assertEquals("Powered by : Daily Ledger", text(activity.getWindow().getDecorView(), R.id.footertextView));
		assertEquals(View.GONE, activity.findViewById(R.id.readmoretextView).getVisibility());

		// Stored without its full text: the text comes from the article's page.
		activity = openArticle(cards, "Mayor opens the new bridge");
		assertTrue(articleText(activity), articleText(activity).contains("The river bridge opened to traffic this morning."));
		// The page text must not carry the @@@### sequence that the budget article's stored HTML
		// holds.
		assertFalse(articleText(activity).contains("@@@###"));
		assertEquals(View.GONE, activity.findViewById(R.id.readmoretextView).getVisibility());
	}

	@Test
	public void withoutTheServiceShowsTheShortDescriptionAndReadMoreOpensTheLink() throws Exception {
		GoogleCardsActivity cards = openLauncher();
		// The service is stopped before the article opens, so the page fetch fails for the bridge
		// article, which has no stored full text.
		stopService();
		MainActivity activity = openArticle(cards, "Mayor opens the new bridge");
		// The fallback is the short description followed by Read more..., and trim drops the
		// surrounding white space.
		assertEquals("The river bridge opened to traffic. Read more...", articleText(activity).trim());

		activity.findViewById(R.id.readmoretextView).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Read more opens the article's own link through ACTION_VIEW.
		assertEquals(Uri.parse("http://127.0.0.1:18765/stubs/newsservice/sample/bridge.html"), browser.getData());
	}

	@Test
	public void zoomChangesTheTextSizeInStepsOfThreeWithinBounds() throws Exception {
		MainActivity activity = openArticle(openLauncher(), "Parliament passes the budget");
		TextView text = (TextView) activity.findViewById(R.id.tv);
		// The zoom buttons are the framework's zoomIn and zoomOut views, looked up by name in the
		// system resources.
		View zoomIn = activity.findViewById(Resources.getSystem().getIdentifier("zoomIn", "id", "android"));
		View zoomOut = activity.findViewById(Resources.getSystem().getIdentifier("zoomOut", "id", "android"));
		// Text size is in pixels; it starts at 40 and changes by 3 per click.
		assertEquals(40, text.getTextSize(), 0);
		zoomIn.performClick();
		assertEquals(43, text.getTextSize(), 0);
		zoomOut.performClick();
		assertEquals(40, text.getTextSize(), 0);
		for (int i = 0; i < 10; i++) {
			zoomIn.performClick();
		}
		// The size stops at 61, that is 40 + 7 × 3, though ten clicks would make 70.
		assertEquals(61, text.getTextSize(), 0);
		for (int i = 0; i < 20; i++) {
			zoomOut.performClick();
		}
		// The floor is 10, that is 61 − 17 × 3, though twenty clicks would make 1.
		assertEquals(10, text.getTextSize(), 0);
	}

	@Test
	public void rotatingWhileLoadingClosesTheOldDialogAndLoadsAgain() throws Exception {
		MainActivity activity = rotateWhileLoading(MainActivity.class, tapCard(openLauncher(), "Home side wins the derby"));
		assertEquals("Home side wins the derby", text(activity.getWindow().getDecorView(), R.id.textViewTitle));
	}

	@Test
	public void shareSendsTheArticleLinkAsPlainText() throws Exception {
		MainActivity activity = openArticle(openLauncher(), "Parliament passes the budget");
		// ActivityChooserModel is not public, so its static get and getIntent are reached by
		// reflection with setAccessible.
		Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		Method get = model.getDeclaredMethod("get", Context.class, String.class);
		Method getIntent = model.getDeclaredMethod("getIntent");
		get.setAccessible(true);
		getIntent.setAccessible(true);
		// get with the default share history file name gives the model kept for that file, and
		// getIntent gives the intent the share provider was given.
		Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("http://127.0.0.1:18765/stubs/newsservice/sample/budget.html", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
