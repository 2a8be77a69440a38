/*
 * Collects contact details for the seats already chosen on the shared BookingManager ticket and
 * reserves them before payment. The email and mobile fields prefill from the ticket when set,
 * otherwise from values stored locally by an earlier booking. Continue copies the fields into the
 * ticket, shows a blocking "Reconfirming" dialog and sends a TENTATIVE_BOOKING action for the
 * ticket. On success, the returned ids are stored on the ticket, the contact details are saved
 * locally and MakePaymentActivity starts. On error, the dialog closes and the message is shown.
 */
package fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import application.adapter.PassengerInfoAdapter;
import application.callback.PostC4tCallback;
import application.ga.MyApplication;
import application.handler.ServerRequestHandler;
import application.handler.Util;
import application.manager.BookingManager;
import application.resource.BaseResource;
import application.resource.C4tObject;
import application.resource.Ticket;

import com.drarotra.activity.MakePaymentActivity;
import com.drarotra.activity.R;

import java.util.Calendar;
import java.util.List;

public class PassengerDetailFragment extends BaseFragment {

	/* UI Variables */
	private EditText travel_date;
	private Button searchButton;

	View view;

	int year;
	int month;
	int day;
	View promptView;

	Calendar calendar = Calendar.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and then reused. The adapter and listeners below are still
		// rebuilt on every onCreateView.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_passenger_detail,
					container, false);
		}

		getBaseActivity().setTitle("Passenger Detail");

		ListView seat_list = (ListView) view.findViewById(R.id.seat__list);
		PassengerInfoAdapter passengerInfoAdapter = new PassengerInfoAdapter(
				getBaseActivity());

		// buinding adapter
		List<C4tObject> seatList = BookingManager.getInstance().getTicket()
				.getSeats();
		// The list shows one row for each seat currently on the ticket, in the ticket's order.
		passengerInfoAdapter.addAll(seatList);

		seat_list.setAdapter(passengerInfoAdapter);

		// /////////////////////////Get all UI Variable/////////////////////
		EditText email_idEditText = (EditText) view
				.findViewById(R.id.email_id);
		EditText mobile_noEditText = (EditText) view
				.findViewById(R.id.mobile_no);

		// A value already on the ticket takes priority over the stored one. Coming back to this
		// screen during a booking therefore shows what was entered before, not the last saved
		// value.
		if (!Util.isEmpty(BookingManager.getInstance().getTicket()
				.getEmail_id())) {
			email_idEditText.setText(BookingManager.getInstance().getTicket()
					.getEmail_id());
		} else {
			email_idEditText.setText(Util.getLocalStringVariable(
					getBaseActivity(), "primary_pssenger_email_id"));
		}

		if (!Util.isEmpty(BookingManager.getInstance().getTicket()
				.getMobile_no())) {
			mobile_noEditText.setText(BookingManager.getInstance().getTicket()
					.getMobile_no());
		} else {
			mobile_noEditText.setText(Util.getLocalStringVariable(
					getBaseActivity(), "primary_pssenger_mobile_no"));

		}

		/* Get all button */
		Button button = (Button) view.findViewById(R.id.continue_button);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reserve_seat();
			}
		});

		return view;
	}

	void reserve_seat() {

		// The fields are read through the kept view field, so this method relies on onCreateView
		// having run.
		EditText email_idEditText = (EditText) view
				.findViewById(R.id.email_id);
		EditText mobile_noEditText = (EditText) view
				.findViewById(R.id.mobile_no);

		// The fields are copied onto the ticket before the request, so the tentative booking
		// carries the current email and mobile number.
		BookingManager.getInstance().getTicket()
				.setEmail_id(email_idEditText.getText().toString());
		BookingManager.getInstance().getTicket()
				.setMobile_no(mobile_noEditText.getText().toString());

		promptView = LayoutInflater.from(getBaseActivity()).inflate(
				R.layout.error, null);

		TextView title = (TextView) promptView.findViewById(R.id.title);
		title.setText("Reconfirming");

		// Create custom alert messages
		TextView message = (TextView) promptView.findViewById(R.id.detail);
		message.setText("For one last time, we are reconfirming the seat availability.Once confirmed you can continue with payment.\n \n Please wait…");

		AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(
				getBaseActivity());
		alertDialogBuilders.setView(promptView);
		// The dialog has no buttons and cannot be cancelled. It closes only when one of the
		// callbacks below calls dismiss.
		alertDialogBuilders.setCancelable(false);
		// create alert dialog
		final AlertDialog alerts = alertDialogBuilders.create();

		alerts.show();

		ServerRequestHandler serverRequestHandler = new ServerRequestHandler(
				getBaseActivity(), false);
		serverRequestHandler.setResource("ticket");
		// The shared ticket itself is sent with the TENTATIVE_BOOKING action.
		serverRequestHandler.actionRequest(BookingManager.getInstance()
				.getTicket(), "TENTATIVE_BOOKING", new PostC4tCallback() {
			public void success(BaseResource resource) {
				Ticket ticket = (Ticket) resource;
				System.out.println("Ticket Id" + resource.getId());
				// store the ticket number in ticket object
				BookingManager.getInstance().getTicket().setId(resource.getId());
				BookingManager.getInstance().getTicket()
						.setTicket_no(ticket.getTicket_no());
				BookingManager
						.getInstance()
						.getTicket()
						.setOperator_ticket_no(ticket.getOperator_ticket_no());
				// The dialog is dismissed before moving on, so it is not left over the next
				// activity.
				alerts.dismiss();
				// go to next step
				continue_next();
			}

			@Override
			public void error(String errorMsg) {
				alerts.dismiss();
				// On error the ticket keeps the email and mobile number already copied, but no
				// reservation ids are set.
				Util.showAlertDialog(getBaseActivity(), errorMsg, "Error");
			}
		});

	}

	/**
	 * The fields are read again, saved onto the ticket and stored under the local keys that
	 * onCreateView reads. The next booking then prefills with these values.
	 */
	void continue_next() {
		EditText email_idEditText = (EditText) view
				.findViewById(R.id.email_id);
		EditText mobile_noEditText = (EditText) view
				.findViewById(R.id.mobile_no);

		BookingManager.getInstance().getTicket()
				.setEmail_id(email_idEditText.getText().toString());
		BookingManager.getInstance().getTicket()
				.setMobile_no(mobile_noEditText.getText().toString());

		Util.setLocalStringVariable(getBaseActivity(), "primary_pssenger_email_id", email_idEditText.getText().toString());
		Util.setLocalStringVariable(getBaseActivity(), "primary_pssenger_mobile_no", mobile_noEditText.getText().toString());

		MyApplication.getInstance().trackEvent("PrePaymentCheck",
				"Reconfirming seat availability");

		// The payment screen opens as a new activity started from this fragment's activity.
		Intent i = new Intent(getBaseActivity(), MakePaymentActivity.class);
		startActivity(i);
	}

	void book_ticket() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.getInstance().trackScreenView(
				"TravelDetails-FillPassengerInfo");
	}

}
