/*
 * Tests HomeActivity's community list with the transit server: the session obtained with the
 * stored login, row labels and badges, search, swipe refresh, opening a community, row colours
 * when a view is reused, and the two error paths. openHome writes the login after create and
 * before start. listOnceShown waits for the adapter that arrives with the reply. row inflates a
 * fresh view for a position. openHome, listOnceShown and row are package-visible and not private.
 */
package com.drarotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.handler.GlobalData;
import application.handler.Util;
import application.resource.C4tObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() {
		transit.TransitServer.start();
		GlobalData.getInstance().deleteVariables();
	}

	/** Opens the home screen with the login that an earlier sign-in left (null: none stored). */
	static HomeActivity openHome(String username, String password) {
		// Only create runs before the login is written, so start and resume already find it
		// stored. visible then attaches the window.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
		if (username != null) {
			Util.setLocalStringVariable(controller.get(), "username", username);
			Util.setLocalStringVariable(controller.get(), "password", password);
		}
		return controller.start().resume().visible().get();
	}

	static ListView listOnceShown(HomeActivity home) {
		ListView list = home.findViewById(R.id.list);
		AppRunner.waitFor("the communities", () -> list.getAdapter() != null);
		return list;
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns 0 when the state button is hidden. Otherwise it returns the drawable resource the
	 * background was created from, so tests can compare it with R.drawable ids.
	 */
	private static int badge(View row) {
		View state = row.findViewById(R.id.state_button);
		return state.getVisibility() != View.VISIBLE ? 0 : shadowOf(state.getBackground()).getCreatedFromResId();
	}

	@Test
	public void listsTheCommunitiesSearchesRefreshesAndOpensTheChosenOne() {
		// no session yet: the server answers SESSION-EXPIRED and the stored login gets one
		HomeActivity home = openHome("asha@example.com", "asha123");
		ListView list = listOnceShown(home);
		// The session the login obtained is kept both in GlobalData and in local storage under
		// session_id.
		String session = GlobalData.getInstance().getSessionId();
		assertNotNull(session);
		assertEquals(session, Util.getLocalStringVariable(home, "session_id"));

		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Koramangala Commuters", text(first, R.id.title));
		assertEquals("ADMIN", text(first, R.id.type));
		// The badges are green for the ADMIN row, red for the Member row, and hidden (0) for the
		// third row. With no cart saved, the count button is hidden.
		assertEquals(R.drawable.rounded_green_button, badge(first));
		View second = row(list, 1);
		assertEquals("Member", text(second, R.id.type));
		assertEquals(R.drawable.rounded_red_button, badge(second));
		assertEquals(0, badge(row(list, 2)));
		assertEquals(View.GONE, first.findViewById(R.id.total_product).getVisibility());

		MenuBuilder menu = new MenuBuilder(home);
		home.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		// The query is typed without being submitted. The list filters by name down to one row.
		search.setQuery("green", false);
		AppRunner.waitFor("the search", () -> list.getAdapter().getCount() == 1);
		assertEquals("Greenwood Apartments", text(row(list, 0), R.id.title));

		// without the password a new login would fail: the refresh lists with the known session
		Util.removeLocalStringVariable(home, "password");
		// The filtered adapter is captured so the wait can spot the new adapter that the refresh
		// installs.
		ListAdapter searched = list.getAdapter();
		SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		AppRunner.waitFor("the refresh", () -> list.getAdapter() != searched);
		assertEquals(3, list.getAdapter().getCount());
		// The session id is unchanged and the activity stays open. With the password removed, this
		// shows the refresh listed with the existing session instead of logging in again.
		assertEquals(session, GlobalData.getInstance().getSessionId());
		assertFalse(home.isFinishing());

		// After the refresh the list is unfiltered again, so row 1 is the second community.
		// Clicking it stores that community's name and id and opens its options screen.
		shadowOf(list).performItemClick(1);
		assertEquals("Greenwood Apartments", GlobalData.getInstance().getCommunityName());
		assertEquals("C502", GlobalData.getInstance().getCommunityId());
		Intent next = AppRunner.nextStarted(2000);
		assertEquals(CommunityOptionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Greenwood Apartments", AppRunner.open(next).getTitle());
	}

	@Test
	public void aRecycledRowIsGrayOnlyForAPharmacyWithoutFeaturedProducts() {
		ListView list = listOnceShown(openHome("asha@example.com", "asha123"));
		((C4tObject) list.getAdapter().getItem(1)).setSub_type("PHARMACY"); // no featured products
		View pharmacy = row(list, 1);
		assertEquals(Color.GRAY, ((TextView) pharmacy.findViewById(R.id.title)).getCurrentTextColor());
		View first = list.getAdapter().getView(0, pharmacy, list);
		assertEquals(Color.BLACK, ((TextView) first.findViewById(R.id.title)).getCurrentTextColor());
	}

	@Test
	public void aFailedLoginAgainShowsSessionExpiredAndLogsOut() {
		// a session the server no longer knows, and a stored password that no longer holds
		RuntimeEnvironment.getApplication().getSharedPreferences("PREF", 0).edit().putString("session_id", "stale").commit();
		GlobalData.getInstance().setSessionId("stale");
		HomeActivity home = openHome("asha@example.com", "wrong");

		// Logging out starts BusSearchActivity with EXIT true, finishes home, shows "Session
		// Expired!!!" and clears the session from both stores.
		Intent next = AppRunner.nextStarted(10000);
		assertEquals(BusSearchActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("EXIT", false));
		assertTrue(home.isFinishing());
		assertEquals("Session Expired!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(GlobalData.getInstance().getSessionId());
		assertNull(Util.getLocalStringVariable(home, "session_id"));
	}

	@Test
	public void anyOtherErrorIsShownAndKeepsTheUser() {
		// With the server down the dialog is titled ERROR. Unlike the expired case, no activity
		// starts and home stays open.
		transit.TransitServer.stop();
		try {
			HomeActivity home = openHome("asha@example.com", "asha123");
			AppRunner.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog error = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("ERROR", error.getTitle());
			assertTrue(error.getMessage().toString().startsWith("Could not reach the server"));
			assertNull(AppRunner.nextStarted(500));
			assertFalse(home.isFinishing());

			// searching with nothing listed
			MenuBuilder menu = new MenuBuilder(home);
			home.onCreateOptionsMenu(menu);
			((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("green", true);
			assertNull(((ListView) home.findViewById(R.id.list)).getAdapter());
		} finally {
			transit.TransitServer.start();
		}
	}
}
