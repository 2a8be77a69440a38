/*
 * Robolectric tests of the passenger screen, reached through BookingDriver.passengers: seats U1
 * and U2 on KST101, the first pickup stage, then Continue on the review. Values saved under the
 * "primary_pssenger_" local variables are set before the screen opens. The tests check that these
 * fill in the contact fields and the first seat's form. Updating a form writes that seat, and only
 * for row 0 also the ticket's primary-passenger fields and the saved values. Age and gender are
 * required. Continue either holds the seats on the server and starts the payment activity, or
 * shows the server's error.
 */
package fragments;

import static com.drarotra.activity.AppRunner.settle;
import static com.drarotra.activity.AppRunner.waitFor;
import static fragments.BookingDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import application.callback.PostC4tCallback;
import application.handler.ServerRequestHandler;
import application.handler.Util;
import application.manager.BookingManager;
import application.resource.BaseResource;
import application.resource.C4tObject;
import application.resource.Ticket;

import com.drarotra.activity.AppRunner;
import com.drarotra.activity.BusSearchActivity;
import com.drarotra.activity.MakePaymentActivity;
import com.drarotra.activity.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassengerDetailFragmentTest {

	private BusSearchActivity activity;

	@Before
	public void setUp() {
		// The server is restarted so that holds from earlier tests, including the hold made by the
		// Continue test, cannot refuse these seats.
		BookingDriver.reset();
		activity = BookingDriver.searchWithCities();
	}

	@Test
	public void theChosenSeatsAreListedWithTheSavedContact() {
		Util.setLocalStringVariable(activity, "primary_pssenger_email_id", "asha@example.com");
		Util.setLocalStringVariable(activity, "primary_pssenger_mobile_no", "9845012345");

		PassengerDetailFragment fragment = BookingDriver.passengers(activity);

		// Each row is labelled "Seat " plus the seat number, in the order the seats were chosen.
		assertEquals("Seat U1", rowText(fragment, 0, R.id.seat));
		assertEquals("Seat U2", rowText(fragment, 1, R.id.seat));
		assertEquals("asha@example.com", ((EditText) view(fragment, R.id.email_id)).getText().toString());
		assertEquals("9845012345", ((EditText) view(fragment, R.id.mobile_no)).getText().toString());
	}

	@Test
	public void thePrimaryPassengersFormWritesThePassengerTicketAndSavedValues() {
		Util.setLocalStringVariable(activity, "primary_pssenger_name", "Asha Rao");
		Util.setLocalStringVariable(activity, "primary_pssenger_age", "34");
		Util.setLocalStringVariable(activity, "primary_pssenger_gender", "FEMALE");
		Util.setLocalStringVariable(activity, "primary_pssenger_proof_type", "PAN Card");
		PassengerDetailFragment fragment = BookingDriver.passengers(activity);

		// Row 0 is the primary passenger, so its form is filled in from the saved values, with the
		// spinners set to the saved strings.
		AlertDialog dialog = openPassenger(fragment, 0);
		assertEquals("Asha Rao", field(dialog, R.id.name));
		assertEquals("34", field(dialog, R.id.age));
		assertEquals("FEMALE", ((Spinner) dialog.findViewById(R.id.gender)).getSelectedItem());
		assertEquals("PAN Card", ((Spinner) dialog.findViewById(R.id.proof_type)).getSelectedItem());
		((EditText) dialog.findViewById(R.id.name)).setText("Asha R");
		((EditText) dialog.findViewById(R.id.age)).setText("35");
		((EditText) dialog.findViewById(R.id.address)).setText("Koramangala");
		((EditText) dialog.findViewById(R.id.proof_id)).setText("ABCDE1234F");
		// One update writes three places: seat 0 gets the name and address, the ticket's primary
		// fields get the age parsed to the Long 35, and the saved values are replaced. The row
		// then reads name|gender|age.
		update(dialog);

		C4tObject passenger = BookingManager.getInstance().getTicket().getSeats().get(0);
		assertEquals("Asha R", passenger.getName());
		assertEquals("Koramangala", passenger.getAddress());
		Ticket ticket = BookingManager.getInstance().getTicket();
		assertEquals("Asha R", ticket.getPrimary_passenger_name());
		assertEquals(Long.valueOf(35), ticket.getPrimary_passenger_age());
		assertEquals("FEMALE", ticket.getPrimary_passenger_gender());
		assertEquals("PAN Card", ticket.getPrimary_passenger_id_proof_type());
		assertEquals("ABCDE1234F", ticket.getPrimary_passenger_id_proof_id());
		assertEquals("Koramangala", ticket.getPrimary_passenger_address());
		assertEquals("Asha R", Util.getLocalStringVariable(activity, "primary_pssenger_name"));
		assertEquals("35", Util.getLocalStringVariable(activity, "primary_pssenger_age"));
		assertEquals("ABCDE1234F", Util.getLocalStringVariable(activity, "primary_pssenger_proof_id"));
		assertEquals("Asha R|FEMALE|35", rowText(fragment, 0, R.id.passenger));
	}

	@Test
	public void anotherPassengersFormWritesThePassengerAndShowsThemAgain() {
		PassengerDetailFragment fragment = BookingDriver.passengers(activity);

		AlertDialog dialog = openPassenger(fragment, 1);
		((EditText) dialog.findViewById(R.id.name)).setText("Meena");
		((EditText) dialog.findViewById(R.id.age)).setText("30");
		((Spinner) dialog.findViewById(R.id.gender)).setSelection(2);
		// With index 2 of the gender spinner selected, the seat's gender is FEMALE.
		update(dialog);
		C4tObject passenger = BookingManager.getInstance().getTicket().getSeats().get(1);
		assertEquals("FEMALE", passenger.getGender());
		assertEquals("Meena|FEMALE|30", rowText(fragment, 1, R.id.passenger));
		// A form for a row other than 0 leaves the ticket's primary passenger unset.
		assertNull(BookingManager.getInstance().getTicket().getPrimary_passenger_name());

		// Reopening row 1 fills the form from the seat itself. Updating it again unchanged keeps
		// FEMALE, so the filled-in spinner is read back as chosen.
		dialog = openPassenger(fragment, 1);
		assertEquals("Meena", field(dialog, R.id.name));
		assertEquals("30", field(dialog, R.id.age));
		assertEquals("FEMALE", ((Spinner) dialog.findViewById(R.id.gender)).getSelectedItem());
		update(dialog);
		assertEquals("FEMALE", passenger.getGender());
	}

	@Test
	public void updateWithoutAnAgeOrAGenderIsRefusedAndKeepsThePassenger() {
		PassengerDetailFragment fragment = BookingDriver.passengers(activity);
		for (int row : new int[] { 0, 1 }) {
			// Each row gets two refused updates: one with no age, then one with an age but the
			// gender spinner left as the form opened. The seat's name stays null either time, and
			// a toast explains why.
			for (String age : new String[] { "", "30" }) { // no age, then an age but no gender
				AlertDialog dialog = openPassenger(fragment, row);
				((EditText) dialog.findViewById(R.id.name)).setText("Meena");
				((EditText) dialog.findViewById(R.id.age)).setText(age);
				update(dialog);
			}
			assertNull(BookingManager.getInstance().getTicket().getSeats().get(row).getName());
		}
		assertEquals("Please enter the age and gender", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void continueHoldsTheSeatsAndOpensPayment() {
		PassengerDetailFragment fragment = BookingDriver.passengers(activity);
		((EditText) view(fragment, R.id.email_id)).setText("ravi@example.com");
		((EditText) view(fragment, R.id.mobile_no)).setText("9900012345");

		view(fragment, R.id.continue_button).performClick();

		// Waits up to 10 s for the next started activity, which must be payment. The progress
		// dialog must be closed by then.
		Intent next = AppRunner.nextStarted(10000);
		assertEquals(MakePaymentActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Ticket ticket = BookingManager.getInstance().getTicket();
		// A successful hold gives the ticket a TKT- number and an operator number built on the bus
		// code. The contact fields are saved for the next booking.
		assertTrue(ticket.getTicket_no(), ticket.getTicket_no().startsWith("TKT-"));
		assertTrue(ticket.getOperator_ticket_no().startsWith("OP-KST101-"));
		assertEquals("ravi@example.com", Util.getLocalStringVariable(activity, "primary_pssenger_email_id"));
		assertEquals("9900012345", Util.getLocalStringVariable(activity, "primary_pssenger_mobile_no"));
	}

	@Test
	public void aSeatTakenMeanwhileShowsTheServersError() {
		PassengerDetailFragment fragment = BookingDriver.passengers(activity);
		// U2 is held by another ticket before Continue, so the server refuses this booking's hold.
		holdElsewhere(BookingManager.getInstance().getTicket().getSeats().get(1));

		view(fragment, R.id.continue_button).performClick();

		// The error alert carries the server's message. No activity may start within 500 ms, and
		// the ticket keeps no number.
		waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("Seat U2 is no longer available",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(AppRunner.nextStarted(500));
		assertNull(BookingManager.getInstance().getTicket().getTicket_no());
	}

	/** Another booking holds the seat first, through the server. */
	private void holdElsewhere(C4tObject seat) {
		// The other ticket names the same schedule and the same seat id and number, so the server
		// sees a competing hold on this seat.
		Ticket other = new Ticket();
		other.setSchedule_id(BookingManager.getInstance().getTicket().getSchedule_id());
		C4tObject same = new C4tObject();
		same.setId(seat.getId());
		same.setSeat_no(seat.getSeat_no());
		other.addSeat(same);
		// An AtomicReference is used because the callback cannot assign to a local variable.
		// Either callback ends the wait, and the assert fails here if the competing hold itself
		// was refused.
		AtomicReference<String> answer = new AtomicReference<>();
		ServerRequestHandler handler = new ServerRequestHandler(activity, false);
		handler.setResource("ticket");
		handler.actionRequest(other, "TENTATIVE_BOOKING", new PostC4tCallback() {
			public void success(BaseResource resource) {
				answer.set("held");
			}

			public void error(String message) {
				answer.set(message);
			}
		});
		waitFor("the other hold", () -> answer.get() != null);
		assertEquals("held", answer.get());
	}

	private static AlertDialog openPassenger(PassengerDetailFragment fragment, int row) {
		ListView list = (ListView) view(fragment, R.id.seat__list);
		// The click lands on a freshly drawn row view, whose listener opens the passenger dialog.
		// That dialog is then the latest one.
		list.getAdapter().getView(row, null, list).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void update(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The short settle lets the update's effects on the list and ticket finish before they are
		// read.
		settle(20);
	}

	private static String field(AlertDialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	private static String rowText(PassengerDetailFragment fragment, int row, int id) {
		// Draws the row afresh, so the text reflects the seat's current data.
		ListView list = (ListView) view(fragment, R.id.seat__list);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
