/*
 * Robolectric tests of the bus search screen. They open BusSearchActivity through BookingDriver
 * and wait for the city sync to store five CITY rows in the local database. Then they check the
 * city completion, the swap button, the error dialogs for bad input and the hand-off of a known
 * route to seat selection. The sync test shows what the other tests rely on: cities synced while
 * one screen is open are not offered by that screen, only by a screen opened afterwards. That is
 * why BookingDriver.searchWithCities opens the screen twice.
 */
package fragments;

import static com.drarotra.activity.AppRunner.settle;
import static com.drarotra.activity.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import application.handler.GlobalData;
import application.manager.BookingManager;
import application.resource.Ticket;

import com.drarotra.activity.BusSearchActivity;
import com.drarotra.activity.R;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BusSearchFragmentTest {

	/**
	 * Clears the global variables and the booking manager's ticket before each test, so no ticket
	 * from an earlier test leaks in. The server is only started here; unlike BookingDriver.reset,
	 * it is not restarted.
	 */
	@Before
	public void setUp() {
		transit.TransitServer.start();
		GlobalData.getInstance().deleteVariables();
		BookingManager.getInstance().clear();
	}

	@Test
	public void syncedCitiesAreOfferedByTheNextSearchScreen() {
		BusSearchActivity first = BookingDriver.openSearch();
		// Once the five city rows are stored, the screen that ran the sync still offers no cities
		// in its from field.
		waitFor("the city sync", () -> BookingDriver.storedCities(first) == 5);
		assertEquals(0, ((AutoCompleteTextView) first.findViewById(R.id.from_city)).getAdapter().getCount());

		BusSearchActivity next = BookingDriver.openSearch();
		AutoCompleteTextView from = next.findViewById(R.id.from_city);
		AutoCompleteTextView to = next.findViewById(R.id.to_city);
		// The second screen offers all five cities. Typing "Ch" narrows the from field to one
		// entry, but AutoCompleteTextView filters asynchronously, so the count is awaited rather
		// than read at once.
		assertEquals(5, to.getAdapter().getCount());
		from.setText("Ch");
		ListAdapter offered = from.getAdapter();
		waitFor("the completion", () -> offered.getCount() == 1);
		assertEquals("Chennai", offered.getItem(0));
		// Opening a second screen syncs again without duplicating rows: the count stays at five.
		assertEquals(5, BookingDriver.storedCities(next));
	}

	@Test
	public void swapExchangesTheTexts() {
		BusSearchActivity activity = BookingDriver.openSearch();
		((TextView) activity.findViewById(R.id.from_city)).setText("Bangalore");
		((TextView) activity.findViewById(R.id.to_city)).setText("Myso");

		// The swap button exchanges the texts exactly as typed, so a partial name such as "Myso"
		// moves across unchanged.
		activity.findViewById(R.id.swap).performClick();

		assertEquals("Myso", ((TextView) activity.findViewById(R.id.from_city)).getText().toString());
		assertEquals("Bangalore", ((TextView) activity.findViewById(R.id.to_city)).getText().toString());
	}

	@Test
	public void missingCitiesAndUnknownRoutesShowErrors() {
		// The cities are synced first, so that Goa is rejected as an unknown route and not because
		// no cities are stored.
		BusSearchActivity activity = BookingDriver.searchWithCities();

		// A from field holding a single space counts as missing, just like the empty to field on
		// the next search. Each dialog is dismissed before the next search, so the next check
		// reads a fresh dialog.
		BookingDriver.search(activity, " ", "Chennai");
		assertDialog("Error", "Enter the city from where you will be travelling");
		BookingDriver.search(activity, "Bangalore", "");
		assertDialog("Error", "Enter the city to where you will be travelling");
		BookingDriver.search(activity, "Bangalore", "Goa");
		assertDialog("Route coming soon!", "Bangalore-to-Goa bus route is not yet on Routeway.");

		// After all three refused searches, the search fragment is still the one in the holder.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof BusSearchFragment);
	}

	@Test
	public void aKnownRouteOpensSeatSelectionForToday() {
		BusSearchActivity activity = BookingDriver.searchWithCities();

		BookingDriver.search(activity, "Bangalore", "Chennai");

		BookingDriver.shown(activity, BusSelectSeatFragment.class);
		Ticket ticket = BookingManager.getInstance().getTicket();
		assertEquals("Bangalore", ticket.getOrigin_name());
		assertEquals("Chennai", ticket.getDestination_name());
		// The schedule date is today in the Asia/Kolkata zone, formatted dd-MM-yyyy: a two-digit
		// day, a two-digit month and a four-digit year, joined by dashes.
		assertEquals(LocalDate.now(ZoneId.of("Asia/Kolkata")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
				ticket.getSchedule_date_str());
	}

	/** Opens and closes the screen before the city sync answers, with the server up, then down. */
	@Test
	public void aCitySyncEndingAfterTheScreenIsGoneIsDropped() {
		// Each pass creates the activity and destroys it at once, then waits 300 ms so the sync
		// reply can arrive after the screen is gone. The first pass runs with the server up and
		// the second after it is stopped. The test passes if nothing throws. The finally block
		// restarts the server for the following tests.
		try {
			for (int i = 0; i < 2; i++) {
				Robolectric.buildActivity(BusSearchActivity.class).create().start().resume().pause().stop().destroy();
				settle(300);
				transit.TransitServer.stop();
			}
		} finally {
			transit.TransitServer.start();
		}
	}

	/**
	 * Only the start of the detail text is compared. The positive button must close the dialog, so
	 * the next call sees a newer dialog.
	 */
	private static void assertDialog(String title, String detailStart) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		String detail = ((TextView) dialog.findViewById(R.id.detail)).getText().toString();
		assertTrue(detail, detail.startsWith(detailStart));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(20);
		assertFalse(dialog.isShowing());
	}
}
