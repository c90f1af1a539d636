/*
 * Checks downloading outside the list screen. The launcher schedules a repeating alarm every 60000
 * ms whose PendingIntent starts DownloadService, which stores articles new to the feeds and drops
 * those the feeds no longer hold; opening the launcher again prunes the same way. The feed edits
 * rely on the service rereading its files and numbering a new link after all the known ones.
 */
package com.norlenia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.norlenia.bean.ClientArticleData;
import com.norlenia.database.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

public class BackgroundDownloadTest extends AppTestBase {

	/** The stored articles' titles, each with its id. */
	List<String> stored() {
		List<String> stored = new ArrayList<String>();
		for (ClientArticleData article : new DatabaseHandler(context).getArticlesFromDB("All")) {
			// Each entry reads as id, space, title, so one check covers both, as in "6 Cup final
			// tonight".
			stored.add(article.getArticleID() + " " + article.getArticleTitle());
		}
		return stored;
	}

	@Test
	public void theLauncherSchedulesDownloadServiceWhichStoresNewArticlesAndPrunesOldOnes() throws Exception {
		openLauncher();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		// getSavedIntent gives the intent inside the alarm's PendingIntent, and resolveService
		// then proves that the manifest declares that service.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		assertNotNull(context.getPackageManager().resolveService(intent, 0));

		// The five sample articles hold ids 1 to 5, so the new link in NEW_ITEM gets 6. Removing
		// the first Political item drops id 1, leaving 5 + 1 − 1 = 5 articles stored.
		editFeed("Sports", "<item>", NEW_ITEM + "<item>");
		editFeed("Political", "<item>.*?</item>", "");
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		waitFor(() -> stored().contains("6 Cup final tonight") && !stored().contains("1 Parliament passes the budget"));
		assertEquals(5, stored().size());

		// Cancelling the alarm must leave nothing scheduled.
		new AANAlarmManager(context).stopAlarm();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void openingTheAppDeletesArticlesBelowTheServicesLastId() throws Exception {
		openLauncher();
		editFeed("Political", "<item>.*?</item>", "");
		openLauncher();
		// With item 1 gone, the lowest id the service reports is 2, so 5 − 1 = 4 articles stay.
		waitFor(() -> !stored().contains("1 Parliament passes the budget"));
		assertEquals(4, stored().size());
	}
}
