/*
 * Calls CallWebservices directly against the running service. It checks the fields each article
 * carries, that only articles after the given id come back, and what each call returns once the
 * service is stopped or an article page is missing.
 */
package com.norlenia.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norlenia.bean.ClientArticleData;
import com.norlenia.screens.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;

public class CallWebservicesTest extends AppTestBase {

	static final String PAGE = "http://127.0.0.1:18765/stubs/newsservice/sample/bridge.html";

	@Test
	public void readsEachArticlesFieldsAndOnlyThoseAfterTheGivenId() {
		// Id 0 asks for every article, since the service's ids start at 1.
		ArrayList<ClientArticleData> all = new CallWebservices().getLatestNews(0, "", "", "");
		assertEquals(5, all.size());
		ClientArticleData budget = all.get(0);
		assertEquals("Political", budget.getCategory());
		assertEquals("Daily Ledger", budget.getSiteName());
		assertEquals("2026-12-14 09:00:00", budget.getPublishedDate());
		assertTrue(budget.getArticleDescFullHTML().contains("@@@###"));
		assertNull(all.get(1).getArticleDescFullHTML());
		// The fourth article's pubDate has a +0200 offset, and its published date comes back
		// converted to UTC, two hours earlier.
		assertEquals("2026-12-15 12:00:00", all.get(3).getPublishedDate());

		// Passing the fourth article's id returns only the later ones, with the fifth first.
		assertEquals(all.get(4).getArticleID(), new CallWebservices().getLatestNews(all.get(3).getArticleID(), "", "", "")
				.get(0).getArticleID());
	}

	@Test
	public void eachCallFallsBackWhenTheServiceIsUnreachable() {
		stopService();
		CallWebservices service = new CallWebservices();
		assertTrue(service.getLatestNews(0, "", "", "").isEmpty());
		// An unreachable service gives an empty list and -1 as the last id.
		assertEquals(-1, service.getLastArticleID());
		ClientArticleData article = new ClientArticleData();
		article.setArticleLink(PAGE);
		// The same article object comes back, with no full HTML added.
		assertSame(article, service.getArticleDataFromURL(article));
		assertNull(article.getArticleDescFullHTML());
	}

	@Test
	public void aPageThatCannotBeFetchedLeavesTheArticleUnchanged() {
		ClientArticleData article = new ClientArticleData();
		// The service answers a missing page with 404, so no full text is set.
		article.setArticleLink(PAGE.replace("bridge", "missing"));
		new CallWebservices().getArticleDataFromURL(article);
		assertNull(article.getArticleDescFullHTML());
	}
}
