/*
 * Tests the card list screen shown at launch. It covers the offline banner and category menu, the
 * service's articles as cards newest first, and the home button toggling the menu. It also covers
 * choosing a category to reload only its cards, the refresh action's progress view, and recreation
 * during a load.
 */
package com.norlenia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class GoogleCardsActivityTest extends AppTestBase {

	@Test
	public void opensOfflineWithBannerAndCategoryMenu() throws Exception {
		// A null active network is the not-connected case of NetworkUtil; the screen is then
		// expected to show the banner and no cards.
		shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GoogleCardsActivity activity = openLauncher();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.connectivity_indicator).getVisibility());
		assertEquals("All", activity.getTitle().toString());
		assertEquals(0, cards(activity).size());
		ListAdapter menu = ((ListView) activity.findViewById(R.id.menulistView1)).getAdapter();
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < menu.getCount(); i++) {
			items.add(menu.getItem(i));
		}
		// The menu is expected even offline, and it has no Gossips entry although the service is
		// given a Gossips feed.
		assertEquals(Arrays.asList("All", "Political", "Cinema", "Sports"), items);
	}

	@Test
	public void listsTheServicesArticlesNewestFirst() throws Exception {
		GoogleCardsActivity activity = openLauncher();

		assertEquals(View.GONE, activity.findViewById(R.id.connectivity_indicator).getVisibility());
		// Cards from all categories share one list, newest on top. The date column is the feed's
		// pubDate text as written, offset included.
		assertEquals(Arrays.asList(
				"Home side wins the derby | A late goal decided the match. | Wed, 16 Dec 2026 07:15:00 +0000",
				"Actor spotted in the old town | A famous face visited the market. | Tue, 15 Dec 2026 14:00:00 +0200",
				"Mayor opens the new bridge | The river bridge opened to traffic. | Tue, 15 Dec 2026 08:30:00 +0000",
				"Parliament passes the budget | The budget passed after a long night. | Mon, 14 Dec 2026 09:00:00 +0000",
				"Festival names its jury | Five directors will judge this year. | Sun, 13 Dec 2026 18:00:00 +0000"),
				cards(activity));
	}

	@Test
	public void homeTogglesTheMenuAndACategoryReloadsTheCards() throws Exception {
		GoogleCardsActivity activity = openLauncher();
		ListView menu = (ListView) activity.findViewById(R.id.menulistView1);
		assertFalse(menu.isShown());
		// android.R.id.home is the action bar's home button; each click flips the menu between
		// shown and hidden.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(menu.isShown());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertFalse(menu.isShown());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		// Position 0 is All, so 1 picks Political. The pick closes the menu, retitles the screen
		// and leaves only that category's cards, still newest first.
		shadowOf(menu).performItemClick(1);
		assertFalse(menu.isShown());
		assertEquals("Political", activity.getTitle().toString());
		assertEquals(Arrays.asList("Mayor opens the new bridge", "Parliament passes the budget"), titles(activity));

		shadowOf(activity).clickMenuItem(android.R.id.home);
		shadowOf(menu).performItemClick(2);
		assertEquals("Cinema", activity.getTitle().toString());
		assertEquals(Arrays.asList("Actor spotted in the old town", "Festival names its jury"), titles(activity));
	}

	@Test
	public void refreshShowsProgressThenAddsTheNewArticle() throws Exception {
		GoogleCardsActivity activity = openLauncher();
		editFeed("Sports", "<item>", NEW_ITEM + "<item>");

		// Clicks the first action bar item view in the window, which is the refresh item, found by
		// its framework class name.
		find(activity.getWindow().getDecorView(), "com.android.internal.view.menu.ActionMenuItemView").performClick();
		// The refresh item's action view is a ProgressBar while loading and is cleared to null
		// once the load ends.
		assertTrue(activity.refreshItem.getActionView() instanceof ProgressBar);
		waitForLoading();
		assertNull(activity.refreshItem.getActionView());
		List<String> titles = titles(activity);
		// The five sample cards plus NEW_ITEM make 6, and NEW_ITEM is newer than all of them, so
		// it comes first.
		assertEquals(6, titles.size());
		assertEquals("Cup final tonight", titles.get(0));
	}

	@Test
	public void rotatingWhileLoadingClosesTheOldDialogAndLoadsAgain() throws Exception {
		assertEquals(5, cards(rotateWhileLoading(GoogleCardsActivity.class, launchIntent())).size());
	}

	static List<String> titles(GoogleCardsActivity activity) {
		// A card's text is title | description | date. split takes a regex, hence the escaped bar,
		// and element 0 is the title.
		return cards(activity).stream().map(card -> card.split(" \\| ")[0]).collect(Collectors.toList());
	}
}
