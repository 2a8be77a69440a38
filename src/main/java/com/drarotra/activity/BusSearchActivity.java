package com.drarotra.activity;

import android.os.Bundle;

import fragments.BusSearchFragment;

/**
 * The bus search, on its own: the booking steps follow in the same holder.
 */
public class BusSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_tc);
		// On recreation the fragment manager restores the shown fragment, so adding a new search
		// here would replace the step in view.
		if (savedInstanceState == null) {
			switchFragment(new BusSearchFragment(), R.id.fragmentHolder, false);
		}
	}
}
