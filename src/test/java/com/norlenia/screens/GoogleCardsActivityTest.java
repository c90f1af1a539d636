package com.norlenia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleCardsActivityTest extends AppTestBase {

	@Test
	public void opensOfflineWithBannerAndCategoryMenu() throws Exception {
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
		assertEquals(Arrays.asList("All", "Political", "Cinema", "Sports"), items);
	}
}
