package com.drarotra.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import application.handler.Util;
import application.resource.BaseResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): runs the app from the launcher with the stand-in server and follows
 * each activity it starts, printing each screen it lands on. -Dusername and -Dpassword store the
 * login that an earlier sign-in would have left.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Ends only when no activity is started within 8000 ms, so the test finishes on the last
	 * screen in the chain.
	 */
	@Test
	public void start() {
		transit.TransitServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = AppRunner.open(launcher);
		// Stored after the launcher's activity opens, since storing needs an activity. Without
		// -Dusername nothing is stored, and any -Dpassword is ignored.
		if (System.getProperty("username") != null) {
			Util.setLocalStringVariable(activity, "username", System.getProperty("username"));
			Util.setLocalStringVariable(activity, "password", System.getProperty("password"));
		}
		print("Started", activity);
		// A null from nextStarted ends the loop. The screen that started nothing within 8000 ms is
		// printed as the one landed on.
		for (Intent next; (next = AppRunner.nextStarted(8000)) != null;) {
			activity = AppRunner.open(next);
			print("Opened", activity);
		}
		print("Landed on", activity);
	}

	private static void print(String what, Activity activity) {
		System.out.println(what + " " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		// A screen without a list view prints only its title. BaseResource items print by name,
		// other items by their text.
		ListView list = activity.findViewById(R.id.list);
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			System.out.println("  - " + (item instanceof BaseResource ? ((BaseResource) item).getName() : item));
		}
	}
}
