/*
 * Exercises MakePaymentActivity and TicketActivity with the transit server running. The Checkout
 * class's answerPaid makes a checkout succeed; without it, Pay fails. hold builds a ticket the way
 * the booking flow would and places it on hold through ServerRequestHandler. get fetches
 * schedules, seats and stages by blocking until their callback fires. Each test then opens the
 * payment screen, clicks Pay, and follows the dialogs or the activities that start. GlobalData and
 * BookingManager are cleared before each test, so no ticket or seat carries over.
 */
package com.drarotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.callback.GetC4tCallback;
import application.callback.PostC4tCallback;
import application.handler.GlobalData;
import application.handler.ServerRequestHandler;
import application.manager.BookingManager;
import application.resource.BaseResource;
import application.resource.C4tObject;
import application.resource.C4tRecord;
import application.resource.Ticket;

import com.razorpay.Checkout;

import fragments.BusSearchFragment;
import fragments.TicketConfirmedFragment;
import fragments.TicketFragment;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying for a held booking, and the booked ticket that a paid checkout leads to. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAndTicketTest {

	/**
	 * Today's date in the Asia/Kolkata zone, in dd-MM-yyyy. It is the form used by the schedule
	 * query's travel_date and expected in the ticket's from_day. It is computed once, when the
	 * class loads.
	 */
	private static final String DAY = LocalDate.now(ZoneId.of("Asia/Kolkata"))
			.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

	@Before
	public void setUp() {
		transit.TransitServer.start();
		GlobalData.getInstance().deleteVariables();
		BookingManager.getInstance().clear();
	}

	@Test
	public void paymentShowsTheHoldAndAnUnpaidCheckoutOffersReplanOrRetry() throws Exception {
		// No answerPaid call precedes this Pay, so the checkout fails and the failure dialog
		// appears.
		hold();
		Activity pay = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MakePaymentActivity.class));
		assertEquals("Bangalore To Chennai", text(pay, R.id.bus_detail));
		assertEquals("Boarding from Shanti Nagar at 21:30 | 2 travellers", text(pay, R.id.boarding_detail));
		assertEquals(day("EEE, d MMM"), text(pay, R.id.travel_date));
		assertEquals("₹ 1800", text(pay, R.id.payment_amount));

		AlertDialog failed = payAndGetDialog(pay);
		assertEquals("Sorry! Payment failed", ((TextView) failed.findViewById(R.id.title)).getText().toString());
		// The positive button starts BusSearchActivity and finishes the payment screen.
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.open(AppRunner.nextStarted(5000)) instanceof BusSearchActivity);
		assertTrue(pay.isFinishing());

		// a plain Pay again fails again; retry opens a new payment screen, whose Pay fails as well
		payAndGetDialog(pay).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The negative button starts a fresh MakePaymentActivity that shows the same 1800 amount.
		Activity retry = AppRunner.open(AppRunner.nextStarted(5000));
		assertTrue(retry instanceof MakePaymentActivity);
		assertEquals("₹ 1800", text(retry, R.id.payment_amount));
		AlertDialog again = payAndGetDialog(retry);
		assertEquals("Sorry! Payment failed", ((TextView) again.findViewById(R.id.title)).getText().toString());
		// The failure dialog starts nothing by itself; only its buttons start an activity.
		assertNull(AppRunner.nextStarted(500));
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRunner.open(AppRunner.nextStarted(5000)) instanceof MakePaymentActivity);
		assertTrue(retry.isFinishing());
	}

	@Test
	public void aPaidCheckoutBooksTheSeatsAndShowsTheTicket() throws Exception {
		Ticket ticket = hold();
		String ticketNo = ticket.getTicket_no();
		Activity pay = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MakePaymentActivity.class));
		// answerPaid runs before the click, so this Pay succeeds and sets a payment reference that
		// starts with pay_.
		answerPaid();
		pay.findViewById(R.id.payment_button).performClick();
		assertTrue(ticket.getPayment_reference_no().startsWith("pay_"));
		assertEquals("Payment Successful Received Payment " + ticket.getPayment_reference_no(),
				ShadowToast.getTextOfLatestToast());

		// openNext opens the activity the payment started, which is the ticket screen, and the
		// payment screen finishes.
		Activity activity = AppRunner.openNext();
		assertTrue(activity instanceof TicketActivity);
		assertTrue(pay.isFinishing());
		int booked = 0;
		// Counts the seats of this schedule that belong to the ticket and that the server now
		// marks BOOKED. Both held seats must be counted, so booked is 2.
		for (BaseResource seat : get("bus_seat", "QUERY_GET_BY_SCHEDULE_ID", "schedule_id:" + ticket.getSchedule_id(),
				new C4tObject())) {
			if (ticket.isSeatBooked((C4tObject) seat) && "BOOKED".equals(((C4tObject) seat).getStatus())) {
				booked++;
			}
		}
		assertEquals(2, booked);

		AppRunner.settle(100);
		assertTrue(shown(activity) instanceof TicketConfirmedFragment);
		assertEquals("Ticket No " + ticketNo, text(activity, R.id.ticket_no));
		assertEquals("Your booking is confirmed on " + day("EEE, d MMM"), text(activity, R.id.ticket_date));
		assertEquals("Bangalore", text(activity, R.id.from_city));
		assertEquals("Chennai", text(activity, R.id.to_city));
		assertEquals(day("EEE, d MMM"), text(activity, R.id.depart_date));
		// the overnight bus arrives the next day
		String arrival = new SimpleDateFormat("EEE, d MMM").format(ticket.getSchedule_date() + 86400000L);
		assertEquals(arrival, text(activity, R.id.arrival_date));
		assertEquals(arrival, text(activity, R.id.dest_arr_date));
		assertEquals("21:30 boarding at Shanti Nagar", text(activity, R.id.boarding_area));
		assertEquals("Sapthagiri Road Travels", text(activity, R.id.operator_name));
		assertEquals("2 travellers", text(activity, R.id.total_seat));
		ListView passengers = activity.findViewById(R.id.passenger_list);
		assertPassengers(passengers.getAdapter(), passengers);

		// Cancel starts BusSearchActivity. Back then swaps the confirmed fragment for
		// TicketFragment on the same ticket screen.
		activity.findViewById(R.id.cancel_action).performClick();
		assertEquals(BusSearchActivity.class.getName(), AppRunner.nextStarted(5000).getComponent().getClassName());

		activity.onBackPressed();
		AppRunner.settle(100);
		assertTrue(shown(activity) instanceof TicketFragment);
		assertEquals("Ticket No : " + ticketNo, text(activity, R.id.ticket_no));
		assertEquals(DAY, text(activity, R.id.from_day));
		ListView seats = activity.findViewById(R.id.seat_list);
		assertPassengers(seats.getAdapter(), seats);
		// Booking a return shows the bus search fragment inside the ticket screen's holder.
		activity.findViewById(R.id.book_return_button).performClick();
		AppRunner.settle(300);
		assertTrue(shown(activity) instanceof BusSearchFragment);
	}

	@Test
	public void aServerErrorOnConfirmingShowsThePaymentUpdateError() throws Exception {
		hold();
		transit.TransitServer.stop();
		// Stopping and starting the server between the hold and the payment is what makes the
		// payment update fail below.
		transit.TransitServer.start();
		Activity pay = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MakePaymentActivity.class));
		answerPaid();

		AlertDialog error = payAndGetDialog(pay);
		assertEquals("Error in updaing the payment information !! Please try to book again",
				shadowOf(error).getMessage().toString());
		assertEquals("Error", shadowOf(error).getTitle().toString());
		// Every dialog other than the error, such as one shown while waiting, must already be
		// closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue("the wait dialog is closed", dialog == error || !dialog.isShowing());
		}
		// The error starts nothing and leaves the payment screen open.
		assertNull(AppRunner.nextStarted(500));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void aNewBookingHasNoSeatsSelected() {
		// A new BookingManager is built here instead of using the shared instance, so its seat
		// list starts with nothing from other tests.
		assertTrue(new BookingManager().getSelectedSeatList().isEmpty());
	}

	/** Clicks Pay and waits for the dialog that ends it (the failure, or the confirmation's error). */
	private static AlertDialog payAndGetDialog(Activity pay) {
		// The dialog from before the click is remembered so that a leftover dialog is not taken
		// for the new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		pay.findViewById(R.id.payment_button).performClick();
		AtomicReference<AlertDialog> shown = new AtomicReference<>();
		AppRunner.waitFor("the payment's dialog", () -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog counts only once it is showing and has a visible positive button. That
			// skips any dialog shown in the meantime without such a button.
			boolean ends = latest != null && latest != before && latest.isShowing()
					&& latest.getButton(AlertDialog.BUTTON_POSITIVE) != null
					&& latest.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE;
			// shown is set on every check, so it holds the dialog from the check that passed.
			shown.set(ends ? latest : null);
			return ends;
		});
		return shown.get();
	}

	/**
	 * Expects two passengers and checks the second row: the second passenger's name, the seat
	 * number matching the row's item, and proof id R-2, which hold builds from the name's initial
	 * and index 2.
	 */
	private static void assertPassengers(ListAdapter adapter, ListView list) {
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, list);
		assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.passenger)).getText().toString());
		assertEquals(((C4tObject) adapter.getItem(1)).getSeat_no(), ((TextView) row.findViewById(R.id.seat)).getText().toString());
		assertEquals("ID:R-2", ((TextView) row.findViewById(R.id.passenger_id)).getText().toString());
	}

	private static Fragment shown(Activity activity) {
		// The cast needs the activity to be a BaseActivity, which holds the fragment holder.
		return ((BaseActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String day(String pattern) throws Exception {
		// Reformats DAY into another pattern. For example, EEE, d MMM gives the weekday, day and
		// month in the form the screens show.
		return new SimpleDateFormat(pattern).format(new SimpleDateFormat("dd-MM-yyyy").parse(DAY));
	}

	private static void answerPaid() throws Exception {
		// answerPaid is declared on Checkout but not public, so it is made accessible. Invoking it
		// on null calls it as a static method with no arguments.
		Method method = Checkout.class.getDeclaredMethod("answerPaid");
		method.setAccessible(true);
		method.invoke(null);
	}

	/**
	 * Leaves the ticket as the booking flow does before payment: today's SRT202 Bangalore→Chennai
	 * schedule, its first two free seats, the first pickup point, passengers and contact, then the
	 * hold (TENTATIVE_BOOKING) that gives the ticket its id and number.
	 */
	private static Ticket hold() {
		C4tRecord schedule = null;
		// The loop keeps the last schedule whose bus type is L. If there is none, schedule stays
		// null and the first setter call below throws.
		for (BaseResource r : get("bus_schedule", "QUERY_GET_BUS_FOR_NEXT_24HRS",
				"from_city:Bangalore,to_city:Chennai,travel_date:" + DAY, new C4tRecord())) {
			if ("L".equals(((C4tRecord) r).getBus_type())) {
				schedule = (C4tRecord) r;
			}
		}
		BookingManager manager = BookingManager.getInstance();
		manager.clear();
		Ticket ticket = manager.getTicket();
		ticket.setOrigin_name(schedule.getOrigin_name());
		ticket.setDestination_name(schedule.getDestination_name());
		ticket.setSchedule_date_str(schedule.getSchedule_date_str());
		ticket.setSchedule_date(schedule.getSchedule_date());
		ticket.setOrigin_id(schedule.getOrigin_id());
		ticket.setDestination_id(schedule.getDestination_id());
		ticket.setBus_type(schedule.getBus_type());
		ticket.setTime_slot(schedule.getTime_slot());
		manager.setBus_schedule(schedule);

		// Takes the first two AVAILABLE seats in the order the server returns them. With fewer
		// than two, free.get fails in the loop below.
		List<C4tObject> free = new ArrayList<>();
		for (BaseResource s : get("bus_seat", "QUERY_GET_BY_SCHEDULE_ID", "schedule_id:" + schedule.getId(), new C4tObject())) {
			C4tObject seat = (C4tObject) s;
			if ("AVAILABLE".equals(seat.getStatus()) && free.size() < 2) {
				free.add(seat);
			}
		}
		String[] names = { "Asha Rao", "Ravi Kumar" };
		for (int i = 0; i < 2; i++) {
			C4tObject seat = free.get(i);
			seat.setName(names[i]);
			seat.setAge(30 + i);
			seat.setGender(i == 0 ? "FEMALE" : "MALE");
			seat.setProof_type("PAN Card");
			// Each proof id is the name's initial, a dash, then 1 or 2, so the second passenger
			// gets R-2.
			seat.setProof_id(names[i].charAt(0) + "-" + (i + 1));
			manager.addSeat(seat);
		}
		ticket.setTotal_seats(2L);
		ticket.setPrimary_passenger_name(names[0]);

		// The first stage returned for the schedule becomes the pickup point.
		C4tRecord stage = (C4tRecord) get("bus_schedule_stage", "QUERY_GET_BY_SCHEDULE_ID", "schedule_id:" + schedule.getId(),
				new C4tRecord()).get(0);
		ticket.setPickup_areaname(stage.getName());
		ticket.setPickup_address(stage.getAddress());
		ticket.setPickup_time(stage.getStage_time());
		ticket.setPickup_mobile_no(stage.getMobile_no());
		ticket.setPickup_id(stage.getId());
		ticket.setEmail_id("asha@example.com");
		ticket.setMobile_no("9845000000");

		ServerRequestHandler handler = new ServerRequestHandler(null, false);
		handler.setResource("ticket");
		AtomicReference<Ticket> held = new AtomicReference<>();
		// TENTATIVE_BOOKING places the hold, and an error reply fails the test from inside the
		// callback.
		handler.actionRequest(ticket, "TENTATIVE_BOOKING", new PostC4tCallback() {
			public void success(BaseResource resource) {
				held.set((Ticket) resource);
			}

			public void error(String message) {
				fail(message);
			}
		});
		// Blocks until the callback has stored the held ticket.
		AppRunner.waitFor("the hold", () -> held.get() != null);
		assertEquals(ticket.getOrigin_id(), held.get().getOrigin_id()); // read back from the reply
		// Only the id, the ticket number and the operator ticket number are copied from the reply
		// into the ticket that the manager holds.
		ticket.setId(held.get().getId());
		ticket.setTicket_no(held.get().getTicket_no());
		ticket.setOperator_ticket_no(held.get().getOperator_ticket_no());
		return ticket;
	}

	/**
	 * Runs a query on a resource and blocks until its callback delivers the list, failing the test
	 * on an error. params is a comma-separated key:value string such as schedule_id:<id>. Callers
	 * cast the results to the prototype's type.
	 */
	private static List<BaseResource> get(String resource, String query, String params, BaseResource prototype) {
		ServerRequestHandler handler = new ServerRequestHandler(null, false);
		handler.setResource(resource);
		handler.setQueryId(query);
		handler.setParamArgs(params);
		AtomicReference<List<BaseResource>> got = new AtomicReference<>();
		handler.getDataRequest(prototype, new GetC4tCallback() {
			public void success(List<BaseResource> list) {
				got.set(list);
			}

			public void error(String message) {
				fail(message);
			}
		});
		AppRunner.waitFor(resource, () -> got.get() != null);
		return got.get();
	}
}
