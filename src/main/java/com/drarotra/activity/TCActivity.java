/*
 * Opens the terms screen with an up arrow that acts as back, and with no options menu.
 */
package com.drarotra.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import fragments.TCFragment;

/**
 * Shows the terms and conditions fragment in a single holder.
 */
public class TCActivity extends BaseActivity {
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_faq_tc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		TCFragment fragment = new TCFragment();
		switchFragment(fragment, R.id.fragmentHolder, false);

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the base class's refresh menu from being shown here.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// android.R.id.home is the up arrow enabled in onCreate; it closes the screen just as the
		// back key does.
		if (item.getItemId() == android.R.id.home) {

			onBackPressed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
