/*
 * Checks CommunityOptionsActivity for a community stored in GlobalData: the activity's title, the
 * three option rows with their labels and ids, and the click path. Clicking a row stores the
 * option in "home_menu_option" and starts CommunityHomeActivity, which then shows the fragment for
 * that option.
 */
package com.drarotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.handler.GlobalData;
import application.resource.C4tObject;
import application.resource.CommunityOptions;

import fragments.FAQFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityOptionsActivityTest {

	@Test
	public void listsTheOptionsAndOpensTheCommunityHomeOnTheChosenOne() {
		transit.TransitServer.start();
		GlobalData.getInstance().deleteVariables();
		C4tObject community = new C4tObject();
		community.setName("Weekend Trekkers");
		community.setParent_id("C503");
		GlobalData.getInstance().setCommunity(community);

		CommunityOptionsActivity options = Robolectric.buildActivity(CommunityOptionsActivity.class).setup().get();
		assertEquals("Weekend Trekkers", options.getTitle());
		ListView list = options.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		// labels and ids are parallel arrays in adapter order, so row i must show labels[i] and
		// carry ids[i].
		String[] labels = { "Book your ticket", "FAQ", "Terms & Conditions" };
		int[] ids = { CommunityOptions.BOOK_TICKET, CommunityOptions.FAQ, CommunityOptions.TERMS };
		assertEquals(labels.length, adapter.getCount());
		for (int i = 0; i < labels.length; i++) {
			TextView title = adapter.getView(i, null, list).findViewById(R.id.title1);
			assertEquals(labels[i], title.getText().toString());
			assertEquals(ids[i], ((CommunityOptions) adapter.getItem(i)).getId());
		}

		// Row 1 is FAQ. The stored option is what the opened home reads to choose its fragment,
		// and that is checked once AppRunner.open has built it.
		shadowOf(list).performItemClick(1);
		assertEquals(CommunityOptions.FAQ, GlobalData.getInstance().getVariable("home_menu_option"));
		Intent next = AppRunner.nextStarted(2000);
		assertEquals(CommunityHomeActivity.class.getName(), next.getComponent().getClassName());
		CommunityHomeActivity home = (CommunityHomeActivity) AppRunner.open(next);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof FAQFragment);
		AppRunner.settle(300);
	}
}
