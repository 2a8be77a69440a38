/*
 * Checks LaunchActivity's two paths. With a network it starts the com.drarotra.CLEARSCREEN intent,
 * which resolves to HomeActivity through the manifest, and then finishes. With no active network
 * it shows a "No Internet!" dialog, starts nothing, and finishes once the dialog's positive button
 * is pressed.
 */
package com.drarotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void withConnectionTheSplashOpensHomeThroughTheManifest() {
		transit.TransitServer.start();
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

		Intent next = AppRunner.nextStarted(10000);
		assertEquals("com.drarotra.CLEARSCREEN", next.getAction());
		assertTrue(AppRunner.open(next) instanceof HomeActivity);
		assertTrue(launch.isFinishing());
	}

	@Test
	public void withoutConnectionItShowsNoInternet() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting the active network info to null is what makes the activity see no connection.
		shadowOf(manager).setActiveNetworkInfo(null);

		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet!", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// Waiting 2.5 s shows that nothing starts while the dialog is up.
		assertNull(AppRunner.nextStarted(2500));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The settle lets the work posted by the click run before the finishing state and the
		// dialog are checked.
		AppRunner.settle(50);
		assertTrue(launch.isFinishing());
		assertFalse(dialog.isShowing());
	}
}
