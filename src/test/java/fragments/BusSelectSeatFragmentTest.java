/*
 * Robolectric tests of the seat map shown after searching Bangalore to Chennai. Every test starts
 * on bus 1 of 2 with a non-empty seat list. They cover the bus header and the decks, choosing and
 * removing seats, the Book button, and reloading the schedule through the bus-type dialog, the
 * departure dialog and the arrows. They also cover the note shown when the bus is changed while
 * seats are chosen. Because the replies are asynchronous, a reload is detected when the list gets
 * a new adapter object (BookingDriver.reloaded). The last tests drive the adapters directly to
 * cover view recycling, as well as replies that arrive after their dialog or screen has gone.
 */
package fragments;

import static com.drarotra.activity.AppRunner.settle;
import static com.drarotra.activity.AppRunner.waitFor;
import static fragments.BookingDriver.choose;
import static fragments.BookingDriver.list;
import static fragments.BookingDriver.seat;
import static fragments.BookingDriver.text;
import static fragments.BookingDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.adapter.BusSeatSelectAdapter;
import application.adapter.BusSelectAdapter;
import application.manager.BookingManager;
import application.resource.BaseResource;
import application.resource.C4tObject;
import application.resource.C4tRecord;
import application.resource.Ticket;

import com.drarotra.activity.BusSearchActivity;
import com.drarotra.activity.R;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BusSelectSeatFragmentTest {

	/**
	 * Today is computed in the same Asia/Kolkata zone the search test uses for the ticket date, so
	 * the expected departure text and schedule id name the same day.
	 */
	private static final LocalDate TODAY = LocalDate.now(ZoneId.of("Asia/Kolkata"));

	private BusSearchActivity activity;
	private BusSelectSeatFragment fragment;

	@Before
	public void setUp() {
		// reset restarts the server so that no seat holds from earlier tests remain. It then syncs
		// the cities and waits for bus 1's seats.
		BookingDriver.reset();
		activity = BookingDriver.searchWithCities();
		fragment = BookingDriver.seatMap(activity, "Bangalore", "Chennai");
	}

	@Test
	public void theFirstBusIsShownWithItsTypeTimeAndUpperDeck() {
		assertEquals("XL", text(fragment, R.id.bus_type));
		assertEquals("Premium Sleeper", text(fragment, R.id.bus_type_long));
		assertEquals("21:30 ," + TODAY.format(DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH)),
				text(fragment, R.id.depart_time));
		// The schedule id is the bus code, a dash, then the date as yyyyMMdd (BASIC_ISO_DATE).
		assertEquals("KST101-" + TODAY.format(DateTimeFormatter.BASIC_ISO_DATE),
				BookingManager.getInstance().getTicket().getSchedule_id());
		// The deck switch is shown for this sleeper bus. The right arrow is visible because a
		// second bus exists.
		assertEquals(View.VISIBLE, view(fragment, R.id.upper_lower_view).getVisibility());
		assertEquals(View.VISIBLE, view(fragment, R.id.right).getVisibility());

		// The upper deck has six rows. In row 0, column 0 is U1, labelled "₹ 1150" with a space,
		// and column 1 is an empty cell with no text.
		assertEquals(6, list(fragment).getAdapter().getCount());
		assertEquals("U1", seatNo(0, 0));
		assertEquals("₹ 1150", seat(fragment, 0, R.id.col1).getText().toString());
		assertEquals("", seat(fragment, 0, R.id.col2).getText().toString());
	}

	@Test
	public void aSeatIsChosenThroughItsDialogAndRemovedByASecondTap() {
		// The same button is kept so it can be tapped again later. The first tap opens the seat
		// dialog, where the total reads "₹1150" with no space.
		Button u1 = seat(fragment, 0, R.id.col1);
		u1.performClick();
		assertEquals("U1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.seat_no)).getText().toString());
		assertEquals("₹1150", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.total)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
		settle(20);
		choose(seat(fragment, 0, R.id.col3));
		// Two seats at 1150 each give ₹2300. The seat numbers are listed in the order chosen,
		// separated by a comma and a space.
		assertEquals("U1, U2", text(fragment, R.id.seats_selected));
		assertEquals("₹2300", text(fragment, R.id.fare));

		// A second tap on a chosen seat removes it without a dialog: the list, the fare, the seat
		// count and the net amount all drop back to one seat.
		u1.performClick();

		assertEquals("U2", text(fragment, R.id.seats_selected));
		assertEquals("₹1150", text(fragment, R.id.fare));
		Ticket ticket = BookingManager.getInstance().getTicket();
		assertEquals(Long.valueOf(1), ticket.getTotal_seats());
		assertEquals(1150.0, ticket.getNet_amount(), 0.001);
	}

	@Test
	public void bookGoesOnToPickupOnlyWithASeatChosen() {
		// With no seat chosen, Book leaves the seat map in place even after waiting.
		view(fragment, R.id.book_button).performClick();
		settle(100);
		assertTrue(current() instanceof BusSelectSeatFragment);

		// A single seat from row 1 is enough for Book to open the pickup screen.
		choose(seat(fragment, 1, R.id.col1));
		view(fragment, R.id.book_button).performClick();

		BookingDriver.shown(activity, PickupSelectFragment.class);
	}

	@Test
	public void theDeckButtonsSwitchBetweenTheBerths() {
		// The lower deck starts with L1, priced higher at ₹ 1300. Switching back shows U1 again.
		view(fragment, R.id.btn_lower).performClick();
		assertEquals("L1", seatNo(0, 0));
		assertEquals("₹ 1300", seat(fragment, 0, R.id.col1).getText().toString());

		view(fragment, R.id.btn_upper).performClick();
		assertEquals("U1", seatNo(0, 0));
	}

	@Test
	public void choosingABusTypeReloadsTheSchedule() {
		// The type dialog fills its list asynchronously with two types: row 0 is the current
		// Premium Sleeper and row 1 has size "L".
		view(fragment, R.id.bus_type_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView types = dialog.findViewById(R.id.list);
		waitFor("the bus types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		assertEquals("Premium Sleeper", rowText(types, 0, R.id.name));
		assertEquals("L", rowText(types, 1, R.id.size));

		ListAdapter before = list(fragment).getAdapter();
		// The click passes no view, so the choice rests on position 1 alone.
		types.performItemClick(null, 1, 1);
		BookingDriver.reloaded(fragment, before);

		// The seater bus SRT202 replaces the sleeper. It has no deck switch (GONE), and its column
		// 5 seat costs ₹ 900.
		assertFalse(dialog.isShowing());
		assertEquals("L", text(fragment, R.id.bus_type));
		assertEquals("Premium Seater", text(fragment, R.id.bus_type_long));
		assertTrue(BookingManager.getInstance().getTicket().getSchedule_id().startsWith("SRT202-"));
		assertEquals(View.GONE, view(fragment, R.id.upper_lower_view).getVisibility());
		assertEquals("₹ 900", seat(fragment, 0, R.id.col5).getText().toString());
	}

	@Test
	public void choosingADepartureReloadsTheSchedule() {
		// The departure dialog groups its slots by day: three groups, where group 1 is tomorrow as
		// "EEE, dd MMM". Its first slot leaves at 21:30 for "Rs. 900".
		view(fragment, R.id.bus_time_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ExpandableListView dates = dialog.findViewById(R.id.list);
		waitFor("the departures", () -> dates.getExpandableListAdapter() != null);
		ExpandableListAdapter slots = dates.getExpandableListAdapter();
		LocalDate tomorrow = TODAY.plusDays(1);
		assertEquals(3, slots.getGroupCount());
		View group = slots.getGroupView(1, false, null, dates);
		assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("EEE, dd MMM", Locale.ENGLISH)),
				((TextView) group.findViewById(R.id.depart_time)).getText().toString());
		View slot = slots.getChildView(1, 0, true, null, dates);
		assertEquals("21:30", ((TextView) slot.findViewById(R.id.arrival_time)).getText().toString());
		assertEquals("Rs. 900", ((TextView) slot.findViewById(R.id.customer_price)).getText().toString());

		ListAdapter before = list(fragment).getAdapter();
		// The click uses flat list positions. With only group 1 expanded, position 0 is group 0's
		// header, 1 is group 1's header and 2 is group 1's first slot.
		dates.expandGroup(1);
		dates.performItemClick(slot, 2, 0);
		BookingDriver.reloaded(fragment, before);

		assertFalse(dialog.isShowing());
		// The reload keeps bus KST101 but moves its schedule id and departure text to tomorrow.
		assertEquals("KST101-" + tomorrow.format(DateTimeFormatter.BASIC_ISO_DATE),
				BookingManager.getInstance().getTicket().getSchedule_id());
		assertEquals("21:30 ," + tomorrow.format(DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH)),
				text(fragment, R.id.depart_time));
	}

	@Test
	public void theArrowsMoveBetweenTheTwoBuses() {
		ListAdapter before = list(fragment).getAdapter();
		// The right arrow loads bus 2 of 2 (type L, SRT202), and the left arrow brings back bus 1
		// (XL). Each move waits for the new adapter.
		view(fragment, R.id.right).performClick();
		BookingDriver.reloaded(fragment, before);
		assertEquals("Bus 2 of 2", text(fragment, R.id.bus_detail));
		assertEquals("L", text(fragment, R.id.bus_type));
		assertTrue(BookingManager.getInstance().getTicket().getSchedule_id().startsWith("SRT202-"));

		before = list(fragment).getAdapter();
		view(fragment, R.id.left).performClick();
		BookingDriver.reloaded(fragment, before);
		assertEquals("Bus 1 of 2", text(fragment, R.id.bus_detail));
		assertEquals("XL", text(fragment, R.id.bus_type));
	}

	@Test
	public void changingTheBusWithSeatsChosenShowsTheNote() {
		// While U1 is chosen, each of the three ways of changing the bus shows the same Note
		// dialog instead. After it is dismissed, the bus and the chosen seat are unchanged.
		choose(seat(fragment, 0, R.id.col1));

		for (int id : new int[] { R.id.right, R.id.bus_type_layout, R.id.bus_time_layout }) {
			view(fragment, id).performClick();
			settle(100);
			AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Note", ((TextView) note.findViewById(R.id.title)).getText().toString());
			assertTrue(((TextView) note.findViewById(R.id.detail)).getText().toString()
					.startsWith("All the tickets booked has to be in the same bus."));
			note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle(20);
		}
		assertEquals("XL", text(fragment, R.id.bus_type));
		assertEquals("U1", text(fragment, R.id.seats_selected));
	}

	@Test
	public void aRecycledSeatRowIsDrawnForItsOwnRow() {
		// Takes the empty cell beside U1 and appends two rows: row 6, a booked upper berth
		// followed by empty cells, and row 7, all empty cells.
		ListView list = list(fragment);
		BusSeatSelectAdapter adapter = (BusSeatSelectAdapter) list.getAdapter();
		C4tObject gap = adapter.getItem(0).get(1);
		C4tObject taken = new C4tObject();
		taken.setSeat_type("UB");
		taken.setStatus("BOOKED");
		adapter.add(new ArrayList<>(Arrays.asList(taken, gap, gap, gap)));
		adapter.add(new ArrayList<>(Arrays.asList(gap, gap, gap, gap)));

		View gaps = adapter.getView(7, null, list);
		// Row 7's view is reused for row 0, which must still show U1's price, so nothing from an
		// all-empty row may survive the reuse.
		assertEquals("₹ 1150", ((Button) adapter.getView(0, gaps, list).findViewById(R.id.col1)).getText().toString());
		// Row 0's view, whose U1 and U2 buttons could be tapped, is reused for row 6. The booked
		// berth shows "Booked", and neither column keeps a click listener.
		View row = adapter.getView(6, adapter.getView(0, null, list), list); // U1 and U2 were available
		assertEquals("Booked", ((Button) row.findViewById(R.id.col1)).getText().toString());
		assertFalse(row.findViewById(R.id.col1).hasOnClickListeners());
		assertFalse(row.findViewById(R.id.col3).hasOnClickListeners());
		// Drawing row 7 into row 6's view yields a view without a col1 button.
		assertNull(adapter.getView(7, row, list).findViewById(R.id.col1));
	}

	@Test
	public void aRecycledBusWithoutDiscountShowsNoMrp() {
		// One departure group with two buses: the first is discounted (MRP 1200, discount 100) and
		// the second has no discount. The second is drawn into the first's view, and its MRP text
		// must come out empty.
		C4tRecord times = new C4tRecord(), discounted = new C4tRecord(), plain = new C4tRecord();
		discounted.setMrp(1200.0);
		discounted.setDiscount(100.0);
		BusSelectAdapter buses = new BusSelectAdapter(activity, Arrays.asList(times),
				Map.of(times, Arrays.asList(discounted, plain)));
		View row = buses.getChildView(0, 1, true, buses.getChildView(0, 0, false, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.mrp)).getText().toString());
	}

	@Test
	public void aTypeReplyAfterItsDialogClosedLeavesTheDepartureDialogAlone() {
		// The type dialog is closed before its reply arrives, and the departure dialog is opened
		// at once. The test passes when both lists are filled: the late type reply lands in its
		// own closed dialog and does not disturb the departure dialog.
		view(fragment, R.id.bus_type_layout).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		types.findViewById(R.id.close).performClick();
		view(fragment, R.id.bus_time_layout).performClick();
		ExpandableListView dates = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
		ListView typeList = types.findViewById(R.id.list);
		waitFor("both replies", () -> dates.getExpandableListAdapter() != null && typeList.getAdapter() != null);
	}

	@Test
	public void repliesReachingASeatMapLeftByBackAreDropped() {
		// Three rounds leave the seat map while a reply is pending: after the right arrow, after
		// choosing a type, and straight after a new search. Each 300 ms wait lets the reply reach
		// a fragment that is gone. The screen must end on the search fragment.
		view(fragment, R.id.right).performClick(); // the second bus's seats
		activity.onBackPressed();
		settle(300);

		fragment = BookingDriver.seatMap(activity, "Bangalore", "Chennai");
		view(fragment, R.id.bus_type_layout).performClick();
		ListView types = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
		waitFor("the bus types", () -> types.getAdapter() != null);
		types.performItemClick(null, 1, 1); // the buses of that type
		activity.onBackPressed();
		settle(300);

		((TextView) activity.findViewById(R.id.from_city)).setText("Bangalore");
		((TextView) activity.findViewById(R.id.to_city)).setText("Chennai");
		activity.findViewById(R.id.searchBtn).performClick();
		// Running the pending transaction attaches the seat map, so its first request is under way
		// before Back is pressed.
		activity.getSupportFragmentManager().executePendingTransactions(); // the first buses
		activity.onBackPressed();
		settle(300);
		assertTrue(current() instanceof BusSearchFragment);
	}

	@Test
	public void theUpperDeckHoldsAPassageBelowItsLastBerth() {
		// Each seat's row is the list size before it is added, so UB sits at row 0 and PASSEGE at
		// row 1, both in column 0. The converted layout keeps the passage in row 1, column 0.
		List<BaseResource> seats = new ArrayList<>();
		for (String type : new String[] { "UB", "PASSEGE" }) {
			C4tObject seat = new C4tObject();
			seat.setSeat_type(type);
			seat.setRow((long) seats.size());
			seat.setCol(0L);
			seats.add(seat);
		}
		assertEquals("PASSEGE", fragment.convertUpperLayout(seats).get(1).get(0).getSeat_type());
	}

	private android.support.v4.app.Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
	}

	/**
	 * Reads the seat number from the adapter's data, not from the drawn button, which shows the
	 * price.
	 */
	@SuppressWarnings("unchecked")
	private String seatNo(int row, int col) {
		return ((List<C4tObject>) list(fragment).getAdapter().getItem(row)).get(col).getSeat_no();
	}

	/**
	 * Draws a fresh row (no view to reuse) to read one of its text fields.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
