package fragments;

import static com.drarotra.activity.AppRunner.settle;
import static com.drarotra.activity.AppRunner.waitFor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.handler.DatabaseHandler;
import application.handler.GlobalData;
import application.manager.BookingManager;
import application.resource.C4tObject;

import com.drarotra.activity.AppRunner;
import com.drarotra.activity.BaseActivity;
import com.drarotra.activity.BusSearchActivity;
import com.drarotra.activity.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the booking screens the way a user does, for the tests of the later screens. */
final class BookingDriver {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private BookingDriver() {
	}

	/** A fresh stand-in server (no holds left by earlier tests), no booking or session state. */
	static void reset() {
		transit.TransitServer.stop();
		transit.TransitServer.start();
		// Both are singletons that outlive a test in the same JVM, so a ticket or session value
		// from the previous test would otherwise leak into the next one.
		GlobalData.getInstance().deleteVariables();
		BookingManager.getInstance().clear();
	}

	static BusSearchActivity openSearch() {
		return (BusSearchActivity) AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), BusSearchActivity.class));
	}

	static int storedCities(BaseActivity activity) {
		return DatabaseHandler.getInstance(activity).getByExpression(new C4tObject(), " object_type='CITY'").size();
	}

	/** The search screen offering the cities: the first visit syncs them, the next one lists them. */
	static BusSearchActivity searchWithCities() {
		final BusSearchActivity first = openSearch();
		// This waits on the stored count, not on the screen. The first screen's completion lists
		// stay empty, so only the second opening offers the synced cities.
		waitFor("the city sync", () -> storedCities(first) == 5);
		return openSearch();
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T shown(final BaseActivity activity, final Class<T> type) {
		// Waiting on the type matters because the holder still shows the previous fragment until
		// the transaction runs. The unchecked cast relies on this same type check.
		waitFor(type.getSimpleName(), () -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder)));
		return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
	}

	static void search(BusSearchActivity activity, String from, String to) {
		((TextView) activity.findViewById(R.id.from_city)).setText(from);
		((TextView) activity.findViewById(R.id.to_city)).setText(to);
		activity.findViewById(R.id.searchBtn).performClick();
		settle(50);
	}

	static ListView list(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.list);
	}

	/** Searches the route and waits for the first bus's seat map. */
	static BusSelectSeatFragment seatMap(BusSearchActivity activity, String from, String to) {
		search(activity, from, to);
		BusSelectSeatFragment fragment = shown(activity, BusSelectSeatFragment.class);
		// A shown seat map may still have no adapter, or an empty one, while the schedule loads.
		// seat() would fail on it.
		waitFor("the seat map", () -> list(fragment).getAdapter() != null && list(fragment).getAdapter().getCount() > 0);
		return fragment;
	}

	/** Waits until the seat list shows another adapter than the given one. */
	static void reloaded(final BusSelectSeatFragment fragment, final ListAdapter before) {
		// This compares the adapter by identity, since a reload sets a new adapter. The count
		// check also skips a new adapter that is set before its seats arrive.
		waitFor("the new seat map", () -> list(fragment).getAdapter() != before && list(fragment).getAdapter().getCount() > 0);
	}

	/** The seat button of a row of the seat map, as the list draws it. */
	static Button seat(Fragment fragment, int row, int colId) {
		ListView list = list(fragment);
		// A null convertView makes the adapter inflate a fresh row. Tests click these copies, and
		// the fragment state follows through the listeners the adapter sets.
		return (Button) list.getAdapter().getView(row, null, list).findViewById(colId);
	}

	/** Taps a free seat and confirms it in its dialog. */
	static void choose(Button seat) {
		seat.performClick();
		// This assumes the tap opened a dialog. Tapping an already chosen seat removes it without
		// one, and the call would then click a stale dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
		settle(50);
	}

	static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	/** Bangalore to Chennai on KST101, seats U1 and U2 of the upper deck chosen, then Book. */
	static PickupSelectFragment pickupWithTwoSeats(BusSearchActivity activity) {
		BusSelectSeatFragment seats = seatMap(activity, "Bangalore", "Chennai");
		// In row 0, col1 and col3 are U1 and U2, and col2 is the empty gap between them.
		choose(seat(seats, 0, R.id.col1));
		choose(seat(seats, 0, R.id.col3));
		seats.getView().findViewById(R.id.book_button).performClick();
		PickupSelectFragment pickup = shown(activity, PickupSelectFragment.class);
		// The stages load after the pickup screen is shown, so an empty list here is not yet an
		// answer.
		waitFor("the stages", () -> list(pickup).getAdapter().getCount() > 0);
		return pickup;
	}

	/** Picks the pickup stage at the position and waits for the review. */
	static ReviewItineraryFragment review(BusSearchActivity activity, PickupSelectFragment pickup, int position) {
		ListView list = list(pickup);
		// A freshly drawn row is passed as the clicked view. The position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shown(activity, ReviewItineraryFragment.class);
	}

	/** Two seats, the first stage, then Continue on the review: the passenger screen. */
	static PassengerDetailFragment passengers(BusSearchActivity activity) {
		ReviewItineraryFragment review = review(activity, pickupWithTwoSeats(activity), 0);
		review.getView().findViewById(R.id.continue_button).performClick();
		return shown(activity, PassengerDetailFragment.class);
	}

	static View view(Fragment fragment, int id) {
		return fragment.getView().findViewById(id);
	}
}
