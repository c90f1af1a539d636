/*
 * Sets up each Robolectric test: it copies the four sample feeds into a new temporary folder,
 * starts NewsService with those copies on the port from the news.port system property, and clears
 * the article database. The service is stopped after the test. The service reads its feed files
 * again on every call, so editFeed changes what the app gets next. The other helpers open screens,
 * pump the main looper until background loads end, and read the card list back as text.
 */
package com.norlenia.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenia.database.DatabaseHandler;
import com.sun.net.httpserver.HttpServer;

import newsservice.NewsService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against the news service stand-in on copies of the sample feeds, with an empty
 * article database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * A path relative to the working folder, so the tests must run from the folder that holds it.
	 */
	static final String SAMPLE = "stubs/newsservice/sample/";
	/**
	 * Each name is passed to the service as the category and, lowercased, names the feed file, so
	 * Sports becomes sports.xml. The order sets the service's siteID, from 1 for Political up to 4
	 * for Sports.
	 */
	static final String[] CATEGORIES = { "Political", "Cinema", "Gossips", "Sports" };
	/** A Sports item that the sample feeds don't hold, newer than all of theirs. */
	static final String NEW_ITEM = "<item><title>Cup final tonight</title><link>http://127.0.0.1:18765/final.html</link>"
			+ "<description>Kick-off at eight.</description><pubDate>Wed, 16 Dec 2026 10:00:00 +0000</pubDate></item>";

	Context context = RuntimeEnvironment.getApplication();
	Path feeds;
	HttpServer service;

	@Before
	public void startService() throws Exception {
		feeds = Files.createTempDirectory("feeds");
		String[] args = new String[CATEGORIES.length];
		for (int i = 0; i < args.length; i++) {
			// Tests edit only these copies, so the sample files stay as they are. Files.copy would
			// fail on an existing target, but the fresh folder rules that out.
			Path feed = Files.copy(Paths.get(SAMPLE + feedFile(CATEGORIES[i])), feeds.resolve(feedFile(CATEGORIES[i])));
			args[i] = CATEGORIES[i] + "=" + feed;
		}
		// news.port must be set; Integer.parseInt throws on a missing property, and the test then
		// fails before its body runs.
		service = NewsService.start(Integer.parseInt(System.getProperty("news.port")), args);
		new DatabaseHandler(context).deleteArticles(Integer.MAX_VALUE);
	}

	@After
	public void stopService() {
		// The null check lets a test stop the service itself without this @After call stopping it
		// a second time.
		if (service != null) {
			service.stop(0);
			service = null;
		}
	}

	static String feedFile(String category) {
		return category.toLowerCase() + ".xml";
	}

	/** Rewrites a feed, replacing the first match of the regex. */
	void editFeed(String category, String regex, String replacement) throws Exception {
		Path feed = feeds.resolve(feedFile(category));
		String text = new String(Files.readAllBytes(feed), StandardCharsets.UTF_8);
		// replaceFirst treats dollar signs and backslashes in the replacement specially. Also, a
		// dot in the regex does not match line breaks, so "<item>.*?</item>" removes the first
		// item only if that item sits on one line.
		Files.write(feed, text.replaceFirst(regex, replacement).getBytes(StandardCharsets.UTF_8));
	}

	/** Idles the main looper until the condition holds, as background tasks finish. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each wait, so one that already holds returns at once.
		// Otherwise up to 300 rounds of 50 ms sleep, about 15 s, let background threads work, and
		// each idle runs what they posted to the main looper, such as a task's result.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void waitForLoading() throws InterruptedException {
		// Takes the most recently shown dialog to be the loading dialog, so a screen must have
		// shown one before this is called.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The manifest's launcher intent. */
	static Intent launchIntent() {
		// Takes the application itself rather than the context field because the method is static;
		// the Launcher runner calls it without an instance.
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/** Opens the manifest's launcher activity and waits for its first load. */
	GoogleCardsActivity openLauncher() throws InterruptedException {
		GoogleCardsActivity activity = Robolectric.buildActivity(
				GoogleCardsActivity.class, launchIntent()).setup().get();
		waitForLoading();
		return activity;
	}

	/**
	 * Opens the activity and recreates it, as a rotation does, while its load is still running;
	 * checks that the old screen's dialog is gone, then waits for the new screen's load.
	 */
	static <T extends Activity> T rotateWhileLoading(Class<T> type, Intent intent) throws InterruptedException {
		PausedExecutorService loader = new PausedExecutorService();
		// AsyncTask work now waits in the paused executor, so the first screen's load cannot
		// finish before recreate(). runAll then runs every held load, and the new screen's dialog
		// is waited out.
		ShadowPausedAsyncTask.overrideExecutor(loader);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		Dialog oldDialog = ShadowDialog.getLatestDialog();
		controller.recreate();
		assertFalse(oldDialog.isShowing());
		loader.runAll();
		waitForLoading();
		return controller.get();
	}

	/** Each card's title, description and date, as the list shows them. */
	static List<String> cards(GoogleCardsActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.activity_googlecards_listview);
		ListAdapter adapter = list.getAdapter();
		List<String> cards = new ArrayList<String>();
		// A list with no adapter yields no cards, as in the offline case. getView is given no view
		// to reuse, so each card is built afresh and read as "title | description | date".
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View card = adapter.getView(i, null, list);
			cards.add(text(card, R.id.activity_googlecards_card_textview) + " | "
					+ text(card, R.id.activity_googlecards_card_textview_desc) + " | " + text(card, R.id.TextViewDate));
		}
		return cards;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The first view under root of that class name, or null. */
	static View find(View root, String className) {
		// Searches depth-first, checking a parent before its children. The class name must match
		// exactly, so a subclass is not found.
		if (root.getClass().getName().equals(className)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), className);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
