/*
 * Drives CommunityHomeActivity with the transit server running and a community placed in
 * GlobalData before each test. A test stores the "home_menu_option" variable and builds the
 * activity through open. It then checks which fragment fills the fragment holder (shown), what a
 * WebView loaded (loaded), and how the drawer rows, the refresh item, back presses and the saved
 * cart behave. shown and loaded wait through AppRunner instead of asserting at once, because
 * fragment changes and page loads land later on the main looper. The trailing settle calls let
 * pending work run out before a test ends.
 */
package com.drarotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.handler.GlobalData;
import application.resource.C4tObject;
import application.resource.CommunityOptions;
import application.resource.MyCart;
import application.manager.CartManager;

import fragments.BusSearchFragment;
import fragments.FAQFragment;
import fragments.TCFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CommunityHomeActivityTest {

	@Before
	public void setUp() {
		// Clearing the global variables means no option, session or community from an earlier test
		// carries over. The parent id C501 is also the id the cart tests below give to their items
		// and to the cart.
		transit.TransitServer.start();
		GlobalData.getInstance().deleteVariables();
		C4tObject community = new C4tObject();
		community.setName("Koramangala Commuters");
		community.setParent_id("C501");
		GlobalData.getInstance().setCommunity(community);
	}

	/**
	 * The option has to be stored before the activity is built, because it decides which screen
	 * the new activity shows first. setup runs create, start and resume.
	 */
	private static CommunityHomeActivity open(int option) {
		GlobalData.getInstance().setVariable("home_menu_option", option);
		return Robolectric.buildActivity(CommunityHomeActivity.class).setup().get();
	}

	/**
	 * Settling 50 ms first lets a fragment transaction posted to the main looper run before the
	 * holder is read. Without it, the previous fragment or null could come back.
	 */
	private static Fragment shown(CommunityHomeActivity home) {
		AppRunner.settle(50);
		return home.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
	}

	/** Lets the drawer's slide run: nothing draws here, so its scroll is stepped frame by frame. */
	private static void slide(DrawerLayout drawer) {
		// 100 steps of 16 ms give the slide 1.6 seconds of simulated time. Each computeScroll call
		// moves the drawer's scroll on by one frame.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
	}

	/**
	 * Blocks until the WebView's shadow records a load, then returns the HTML that was loaded, so
	 * callers can search it for expected text.
	 */
	static String loaded(WebView web) {
		AppRunner.waitFor("the page", () -> shadowOf(web).getLastLoadData() != null);
		return shadowOf(web).getLastLoadData().data;
	}

	@Test
	public void eachOptionShowsItsScreenInTheHolder() {
		// The first screen comes from the stored option. Each later processRequest call swaps the
		// holder's fragment and sets the matching title.
		CommunityHomeActivity home = open(CommunityOptions.FAQ);
		assertTrue(shown(home) instanceof FAQFragment);
		assertTrue(loaded(home.findViewById(R.id.faq)).contains("How do I book a ticket?"));
		assertEquals("FAQ", home.getTitle());

		home.processRequest(CommunityOptions.TERMS);
		assertTrue(shown(home) instanceof TCFragment);
		assertTrue(loaded(home.findViewById(R.id.tc)).contains("pickup point 15 minutes before"));
		assertEquals("Terms & Conditions", home.getTitle());

		home.processRequest(CommunityOptions.BOOK_TICKET);
		assertTrue(shown(home) instanceof BusSearchFragment);
		AppRunner.settle(300);
	}

	@Test
	public void theDrawerRowsActOnTheirOptions() {
		// The adapter is expected to hold four rows: a header at 0, the book row at 1, a row with
		// no title1 at 2, and at 3 a single row that carries both the FAQ title and the Terms
		// title.
		CommunityHomeActivity home = open(CommunityOptions.FAQ);
		DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
		ListView nav = home.findViewById(R.id.navList);
		ListAdapter adapter = nav.getAdapter();
		assertEquals(4, adapter.getCount());
		View header = adapter.getView(0, null, nav);
		View book = adapter.getView(1, null, nav);
		View definition = adapter.getView(2, null, nav);
		View faqAndTerms = adapter.getView(3, null, nav);
		assertNull(header.findViewById(R.id.title1));
		assertNull(definition.findViewById(R.id.title1));
		TextView bookTitle = book.findViewById(R.id.title1);
		TextView faqTitle = faqAndTerms.findViewById(R.id.title1);
		TextView termsTitle = faqAndTerms.findViewById(R.id.title2);
		assertEquals("Book your ticket", bookTitle.getText().toString());
		assertEquals("FAQ", faqTitle.getText().toString());
		assertEquals("Terms & Conditions", termsTitle.getText().toString());

		// Clicking the book title inside the open drawer shows the bus search in place and starts
		// no activity within 300 ms. Once the slide is stepped through, the drawer is closed.
		drawer.openDrawer(nav, false);
		bookTitle.performClick();
		assertTrue(shown(home) instanceof BusSearchFragment);
		assertNull(AppRunner.nextStarted(300));
		slide(drawer);
		assertFalse(drawer.isDrawerOpen(nav));

		// The FAQ and Terms titles each start their own activity. A click on the whole row, below,
		// instead shows the option inside the holder.
		faqTitle.performClick();
		assertEquals(FAQActivity.class.getName(), AppRunner.nextStarted(2000).getComponent().getClassName());
		termsTitle.performClick();
		assertEquals(TCActivity.class.getName(), AppRunner.nextStarted(2000).getComponent().getClassName());

		// a click on the row itself shows the row's option in place
		nav.performItemClick(faqAndTerms, 3, 3);
		assertTrue(shown(home) instanceof FAQFragment);
		// Position 3 is the row that was clicked, so the list marks it as checked.
		assertEquals(3, nav.getCheckedItemPosition());
		AppRunner.settle(300);
	}

	@Test
	public void aDrawerRowRecycledFromAnotherPositionIsInflatedForItsOwn() {
		// Row 0's view is passed as convertView for position 3, which has a different layout. The
		// adapter must inflate a layout that has title2 rather than reuse the header view. Row 1
		// given the FAQ/Terms view checks the reverse case.
		ListView nav = open(CommunityOptions.FAQ).findViewById(R.id.navList);
		ListAdapter adapter = nav.getAdapter();
		View faqAndTerms = adapter.getView(3, adapter.getView(0, null, nav), nav);
		assertEquals("Terms & Conditions", ((TextView) faqAndTerms.findViewById(R.id.title2)).getText().toString());
		assertNull(adapter.getView(1, faqAndTerms, nav).findViewById(R.id.title2));
		AppRunner.settle(300);
	}

	@Test
	public void refreshReloadsTheShownScreenAndBackClosesAnOpenDrawerFirst() {
		CommunityHomeActivity home = open(CommunityOptions.TERMS);
		WebView web = home.findViewById(R.id.tc);
		// The page is overwritten with "old", and the test then waits until the original terms
		// text comes back. That shows the refresh item reloaded the page and did not just keep it.
		String terms = loaded(web);
		web.loadData("old", "text/html", null);
		assertTrue(home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh)));
		AppRunner.waitFor("the reload", () -> terms.equals(shadowOf(web).getLastLoadData().data));

		DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
		ListView nav = home.findViewById(R.id.navList);
		// With the drawer open, the first back press only closes it and leaves the activity
		// running. The second back press finishes the activity.
		drawer.openDrawer(nav, false);
		home.onBackPressed();
		slide(drawer);
		assertFalse(drawer.isDrawerOpen(nav));
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	private static C4tObject item(String id, double price) {
		C4tObject item = new C4tObject();
		item.setId(id);
		item.setCommunity_id("C501");
		item.setCustomer_price(price);
		return item;
	}

	@Test
	public void theCartIsSavedOnStopRestoredOnCreateAndCountedOnTheCommunityList() {
		// The cart gets P1 twice at 120, P2 once at 80, and P3 added with no quantity. The
		// restored cart should then hold 2 items, because P3 is dropped. total_product is 2, one
		// for each product rather than the 3 units. total_amount is 2×120 + 80 = 320.
		CartManager.getInstance().setCart(emptyCart());
		MyCart cart = CartManager.getInstance().getCart();
		cart.incrementItemQuantity(item("P1", 120));
		cart.incrementItemQuantity(item("P1", 120));
		cart.incrementItemQuantity(item("P2", 80));
		cart.addItem(item("P3", 50)); // no quantity: not kept

		GlobalData.getInstance().setVariable("home_menu_option", CommunityOptions.FAQ);
		// Stopping the activity is what saves the cart.
		Robolectric.buildActivity(CommunityHomeActivity.class).setup().pause().stop();
		// Swapping in an empty cart here makes the next create the only possible source of the
		// restored contents.
		CartManager.getInstance().setCart(emptyCart());

		open(CommunityOptions.FAQ);
		MyCart restored = CartManager.getInstance().getCart();
		assertEquals(2, restored.getItems().size());
		assertEquals(2, restored.getItemQuantity("P1"), 0);
		assertEquals(1, restored.getItemQuantity("P2"), 0);
		assertEquals(80, restored.getItem("P2").getCustomer_price(), 0);
		assertEquals(2, restored.getTotal_product().intValue());
		assertEquals(320, restored.getTotal_amount(), 0);
		AppRunner.settle(300);

		// The community list then shows the saved count, 2, on its first row and hides the count
		// on the second row.
		HomeActivity communities = HomeActivityTest.openHome("asha@example.com", "asha123");
		ListView list = HomeActivityTest.listOnceShown(communities);
		Button count = HomeActivityTest.row(list, 0).findViewById(R.id.total_product);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());
		assertEquals(View.GONE, HomeActivityTest.row(list, 1).findViewById(R.id.total_product).getVisibility());
	}

	/**
	 * The cart's id matches the community id C501 used by the items and the stored community.
	 */
	private static MyCart emptyCart() {
		MyCart cart = new MyCart();
		cart.setId("C501");
		return cart;
	}
}
