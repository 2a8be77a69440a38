/*
 * Checks that the FAQ and Terms activities load the server's first entry into their WebView,
 * wrapped in a styled div. It also checks that a reply or an error reaching a destroyed screen
 * causes no failure, and that an unreachable server shows a message dialog. The server is started
 * before each test. Tests that stop it start it again in a finally block, so later tests find it
 * running.
 */
package com.drarotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FAQAndTCActivityTest {

	/**
	 * The opening tag that each page's HTML is expected to start with; every expected page ends
	 * with the matching </div>.
	 */
	private static final String STYLE = "<div style=\"line-height:25px; color:#4e5f6f; align: justify\">";

	@Before
	public void setUp() {
		transit.TransitServer.start();
	}

	/**
	 * Waits until the WebView has recorded a load, then returns the whole record, so callers can
	 * check the MIME type as well as the data.
	 */
	private static ShadowWebView.LoadData loaded(WebView web) {
		AppRunner.waitFor("the page", () -> shadowOf(web).getLastLoadData() != null);
		return shadowOf(web).getLastLoadData();
	}

	@Test
	public void showTheServersFirstFaqAndTermsDecoded() {
		FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
		ShadowWebView.LoadData page = loaded(faq.findViewById(R.id.faq));
		assertEquals(STYLE + "<p><b>How do I book a ticket?</b></p><p>Choose the cities and date, pick a bus, select"
				+ " your seats and a pickup point, enter passenger details and pay.</p></div>", page.data);
		assertEquals("text/html;charset=UTF-8", page.mimeType);
		assertEquals("FAQ", faq.getTitle());

		TCActivity tc = Robolectric.buildActivity(TCActivity.class).setup().get();
		assertEquals(STYLE + "<p>Passengers must reach the pickup point 15 minutes before the stage time shown on the"
				+ " ticket.</p></div>", loaded(tc.findViewById(R.id.tc)).data);
		assertEquals("Terms & Conditions", tc.getTitle());

		// up goes back
		assertTrue(tc.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(tc.isFinishing());
	}

	/** Opens and closes both screens before their requests answer, with the server up, then down. */
	@Test
	public void aReplyOrErrorReachingAClosedScreenIsDropped() {
		try {
			// The first pass runs with the server up. The second runs after the first pass stopped
			// it, so one reply and one error each reach screens that are already destroyed. The
			// test passes if neither throws.
			for (int i = 0; i < 2; i++) {
				Robolectric.buildActivity(FAQActivity.class).create().start().resume().pause().stop().destroy();
				Robolectric.buildActivity(TCActivity.class).create().start().resume().pause().stop().destroy();
				// The settle gives each pending request time to finish after its screen has gone.
				AppRunner.settle(300);
				transit.TransitServer.stop();
			}
		} finally {
			transit.TransitServer.start();
		}
	}

	@Test
	public void aFailedRequestIsShownAsAMessage() {
		transit.TransitServer.stop();
		try {
			Robolectric.buildActivity(FAQActivity.class).setup();
			AppRunner.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog error = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("Message", error.getTitle());
			assertTrue(error.getMessage().toString().startsWith("Could not reach the server"));
		} finally {
			transit.TransitServer.start();
		}
	}
}
