package com.drarotra.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import fragments.BaseFragment;

/**
 * Base of the app's screens: swaps fragments into a holder and offers a refresh action in the
 * action bar.
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Replaces what the holder shows; with addToBackStack, back brings the previous fragment again.
	 */
	public void switchFragment(BaseFragment fragment, int holderId, boolean addToBackStack) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(holderId, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		// commit runs the swap later on the main thread, and throws IllegalStateException once the
		// activity has saved its state.
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.base_menu, menu);
		// Subclasses return false to hide the menu.
		return true;
	}
}
