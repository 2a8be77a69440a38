package com.drarotra.activity;

import android.os.Bundle;

import fragments.TicketConfirmedFragment;
import fragments.TicketFragment;

/**
 * The booked ticket: the confirmation is shown over the ticket detail, and back shows the detail.
 */
public class TicketActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_tc);
		if (savedInstanceState == null) {
			// The detail goes in first without a back-stack entry, and the confirmation replaces
			// it with one, so back pops to the detail.
			switchFragment(new TicketFragment(), R.id.fragmentHolder, false);
			switchFragment(new TicketConfirmedFragment(), R.id.fragmentHolder, true);
		}
	}
}
