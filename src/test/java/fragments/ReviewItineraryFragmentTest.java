/*
 * Robolectric test that books two seats through the pickup step with stage index 1. It then reads
 * the review screen's text views by id and compares them with the expected route, traveller count,
 * times and fares.
 */
package fragments;

import static fragments.BookingDriver.text;
import static org.junit.Assert.assertEquals;


import com.drarotra.activity.BusSearchActivity;
import com.drarotra.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewItineraryFragmentTest {

	@Before
	public void setUp() {
		BookingDriver.reset();
	}

	@Test
	public void theReviewShowsTheRouteTimesAndFaresOfTheTicket() {
		BusSearchActivity activity = BookingDriver.searchWithCities();
		ReviewItineraryFragment review = BookingDriver.review(activity, BookingDriver.pickupWithTwoSeats(activity), 1);

		assertEquals("XL", text(review, R.id.bus_type));
		assertEquals("Bangalore - Chennai", text(review, R.id.from_to));
		assertEquals("2 travellers", text(review, R.id.travellers));
		// The pickup time is the chosen stage's time, 22:05, not the bus departure of 21:30
		// checked below.
		assertEquals("22:05", text(review, R.id.pickup_time));
		assertEquals("Boarding at Silk Board", text(review, R.id.pickup_address));
		assertEquals("21:30", text(review, R.id.origin_leave_time));
		assertEquals("Leave Bangalore", text(review, R.id.origin));
		assertEquals("05:30", text(review, R.id.dest_arr_time));
		assertEquals("Reach Chennai", text(review, R.id.destination));
		// Amounts show as the rupee sign followed by a double, so 2600 appears as "₹2600.0". The
		// total is 2600.0 minus the 300.0 discount, which gives 2300.0.
		assertEquals("₹2600.0", text(review, R.id.base_fare));
		assertEquals("₹300.0", text(review, R.id.discount));
		assertEquals("₹2300.0", text(review, R.id.total));
	}
}
