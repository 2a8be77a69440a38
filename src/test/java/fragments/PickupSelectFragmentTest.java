/*
 * Robolectric tests of the pickup-stage step of booking, driven through BookingDriver helpers and
 * checked against the ticket held by the BookingManager singleton. Before each test, setUp calls
 * BookingDriver.reset() and opens a search activity with cities, because that singleton is shared
 * across tests. The first test picks stage 1 and checks that its fields reach the ticket. The
 * second builds and destroys its own activities on both routes. The third books a bus that has no
 * stages.
 */
package fragments;

import static com.drarotra.activity.AppRunner.settle;
import static com.drarotra.activity.AppRunner.waitFor;
import static fragments.BookingDriver.choose;
import static fragments.BookingDriver.list;
import static fragments.BookingDriver.seat;
import static fragments.BookingDriver.view;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import application.manager.BookingManager;
import application.resource.Ticket;

import com.drarotra.activity.BusSearchActivity;
import com.drarotra.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickupSelectFragmentTest {

	private BusSearchActivity activity;

	@Before
	public void setUp() {
		BookingDriver.reset();
		activity = BookingDriver.searchWithCities();
	}

	@Test
	public void theChosenStageFillsThePickupAndOpensTheReview() {
		PickupSelectFragment pickup = BookingDriver.pickupWithTwoSeats(activity);
		ListView stages = list(pickup);
		// Checking the row count and the row-1 name first ties index 1, passed to review below, to
		// the Silk Board stage.
		assertEquals(3, stages.getAdapter().getCount());
		TextView row = stages.getAdapter().getView(1, null, stages).findViewById(R.id.name);
		assertEquals("Silk Board", row.getText().toString());

		BookingDriver.review(activity, pickup, 1);

		// The ticket is read from the singleton rather than from the fragment, so these asserts
		// check what the review step stored for pickup index 1.
		Ticket ticket = BookingManager.getInstance().getTicket();
		assertEquals("KST101-S2", ticket.getPickup_id());
		assertEquals("Silk Board", ticket.getPickup_areaname());
		assertEquals("Near Silk Board Junction flyover, Hosur Road", ticket.getPickup_address());
		assertEquals("22:05", ticket.getPickup_time());
		assertEquals("+91 98450 11225", ticket.getPickup_mobile_no());
	}

	@Test
	public void stagesArrivingAfterTheScreenIsGoneAreDropped() {
		for (String[] route : new String[][] { { "Bangalore", "Chennai" }, { "Chennai", "Bangalore" } }) {
			// It builds its own activity rather than using the one from setUp, because this test
			// destroys it.
			ActivityController<BusSearchActivity> search = Robolectric.buildActivity(BusSearchActivity.class).setup();
			BusSelectSeatFragment seats = BookingDriver.seatMap(search.get(), route[0], route[1]);
			choose(seat(seats, 0, R.id.col1));
			view(seats, R.id.book_button).performClick();
			// This runs the fragment change queued by the book click now, before the activity is
			// torn down.
			search.get().getSupportFragmentManager().executePendingTransactions();
			// Destroying the activity right after booking, then calling settle(300), lets late
			// stage work arrive after the screen is gone; with no assertion, the test passes as
			// long as nothing throws.
			search.pause().stop().destroy();
			settle(300);
		}
	}

	@Test
	public void aBusWithoutStagesGoesStraightToTheReview() {
		BusSelectSeatFragment seats = BookingDriver.seatMap(activity, "Chennai", "Bangalore");
		choose(seat(seats, 0, R.id.col1));
		view(seats, R.id.book_button).performClick();

		BookingDriver.shown(activity, ReviewItineraryFragment.class);
		// Chennai to Bangalore is the route expected to have no stages, so the latest toast must
		// read "No Drops!".
		waitFor("the toast", () -> "No Drops!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, BookingManager.getInstance().getTicket().getPickup_id());
	}
}
