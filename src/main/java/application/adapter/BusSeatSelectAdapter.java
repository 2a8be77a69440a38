/*
 * Draws a bus seat map in which each list item is one row of seats, held as an ArrayList of 4, 5
 * or 6 C4tObject cells. getView picks a row layout by column count, and render4, render5 or
 * render6 binds each cell's button through renderSeat. Tapping a free seat opens the selected_seat
 * dialog, and confirming it adds the seat to the BookingManager singleton. Tapping a seat
 * BookingManager already holds clears it at once. The shared state is BookingManager's selected
 * seat list, which update_seats turns into the summary texts, the book button colour and the
 * ticket totals.
 */
package application.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import application.handler.Util;
import application.manager.BookingManager;
import application.resource.C4tObject;

import com.drarotra.activity.R;

import java.util.ArrayList;
import java.util.List;

public class BusSeatSelectAdapter extends ArrayAdapter<ArrayList<C4tObject>> {

	private TextView seatsTextView;
	private TextView fareTextView;
	/**
	 * Greyed out while no seat is selected, and given the button colour once at least one is.
	 */
	Button bookButton;

	private Activity activity;
	/**
	 * Replaced by a newly inflated dialog view on every selected_seat call.
	 */
	private View promptView;

	/**
	 * Only changes the layout of 4-column rows; 5- and 6-column rows look the same either way.
	 */
	boolean sleeper;

	/**
	 * Starts with no rows, so the caller adds rows through the ArrayAdapter methods. Sleeper
	 * defaults to false.
	 */
	public BusSeatSelectAdapter(Activity activity, TextView seatsTextView, TextView fareTextView, Button bookButton) {
		super(activity, 0, new ArrayList<ArrayList<C4tObject>>());

		this.seatsTextView = seatsTextView;
		this.fareTextView = fareTextView;

		this.bookButton = bookButton; 

		this.activity = activity;

		sleeper = false;
	}

	public BusSeatSelectAdapter(Activity activity, TextView seatsTextView, TextView fareTextView, Button bookButton, boolean sleeper) {
		super(activity, 0, new ArrayList<ArrayList<C4tObject>>());

		this.seatsTextView = seatsTextView;
		this.fareTextView = fareTextView;

		this.bookButton = bookButton; 

		this.activity = activity;

		this.sleeper = sleeper;
	}


	/**
	 * Rebuilds the summary from BookingManager's selected seats. For example, seats A1 at 500.0
	 * and A2 at 450.0 give "A1, A2", "₹950", total_seats 2, and total and net amount 950.0.
	 * intValue truncates, so 499.9 shows as ₹499.
	 */
	void update_seats() {
		List<C4tObject> seatList = BookingManager.getInstance().getSelectedSeatList();

		String seats = "";
		Double fare = 0.0;

		for (C4tObject seat : seatList) {
			// Puts a separator before every seat except the first.
			if (! "".equals(seats))	seats = seats + ", ";

			fare = fare + seat.getFinal_priceEx();

			seats = seats + seat.getSeat_no();
		}
		fareTextView.setText("₹" + fare.intValue());
		seatsTextView.setText(seats);

		BookingManager.getInstance().getTicket().setTotal_seats(new Long(seatList.size()));
		BookingManager.getInstance().getTicket().setTotal_amount(fare);
		BookingManager.getInstance().getTicket().setNet_amount(fare);

		// Actual price and discount are copied from the first selected seat only. With no seats
		// they are left untouched and the button turns grey.
		if (BookingManager.getInstance().getTicket().getTotal_seats() > 0) {
			bookButton.setBackgroundResource(R.color.button_color);
			BookingManager.getInstance().getTicket().setActual_price(seatList.get(0).getActual_fare());
			BookingManager.getInstance().getTicket().setDiscount(seatList.get(0).getDiscount());
		} else {
			bookButton.setBackgroundResource(R.color.light_grey);
		}
	}


	/**
	 * Requires at least five cells in the row, or get throws IndexOutOfBoundsException. Cells map
	 * in order onto the buttons col1 to col5.
	 */
	void render5(View convertView, ArrayList<C4tObject> rowList) {

		final Button col1Button = (Button) convertView.findViewById(R.id.col1);
		final Button col2Button = (Button) convertView.findViewById(R.id.col2);
		final Button col3Button = (Button) convertView.findViewById(R.id.col3);
		final Button col4Button = (Button) convertView.findViewById(R.id.col4);
		final Button col5Button = (Button) convertView.findViewById(R.id.col5);

		final C4tObject col1 = rowList.get(0);
		final C4tObject col2 = rowList.get(1);
		final C4tObject col3 = rowList.get(2);
		final C4tObject col4 = rowList.get(3);
		final C4tObject col5 = rowList.get(4);

		renderSeat(col1Button, col1);
		renderSeat(col2Button, col2);
		renderSeat(col3Button, col3);
		renderSeat(col4Button, col4);
		renderSeat(col5Button, col5);		
	}

	/**
	 * A cell whose type is empty or "PASSEGE" is a gap: a blank white button with its listener
	 * removed, so a recycled button keeps no earlier seat's handler.
	 */
	void renderSeat(final Button colButton, final C4tObject col) {
		if ("".equals(col.getSeat_type()) || "PASSEGE".equals(col.getSeat_type())) {
			colButton.setBackgroundResource(R.color.white_color);
			colButton.setText("");
			colButton.setOnClickListener(null);
			return;
		}

		// Seats that are not "AVAILABLE" are drawn as booked, with no click handler, whatever the
		// recycled row view last showed.
		if ("AVAILABLE".equals(col.getStatus())) {

			// A seat BookingManager already reports through isSeatBooked is drawn as chosen, using
			// the female variant when lady_seat is "Y".
			if (BookingManager.getInstance().isSeatBooked(col)) {
				if ("Y".equals(col.getLady_seat())) {
					colButton.setBackgroundResource(R.drawable.booked_seat_female);
				} else {
					colButton.setBackgroundResource(R.drawable.booked_seat);
				}

			}
			else {
				if ("Y".equals(col.getLady_seat())) {
					colButton.setBackgroundResource(R.drawable.avaialble_seat_female);
				} else {
					colButton.setBackgroundResource(R.drawable.avaialble_seat);
				}
			}
			// Free seats show their final_priceEx truncated to whole rupees.
			colButton.setText("₹ " + col.getFinal_priceEx().intValue());


			// The click toggles the seat. An unselected seat opens the confirmation dialog and
			// changes nothing until Select is pressed. A selected seat is cleared at once, redrawn
			// as available and the summary is recomputed.
			colButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (! BookingManager.getInstance().isSeatBooked(col)) { 
						selected_seat(col, colButton);					
					}
					else {
						BookingManager.getInstance().clearSeat(col);
						if ("Y".equals(col.getLady_seat())) {
							colButton.setBackgroundResource(R.drawable.avaialble_seat_female);
						} else {
							colButton.setBackgroundResource(R.drawable.avaialble_seat);
						}

						update_seats();						
					}
				}
			});		
		} else {
			colButton.setBackgroundResource(R.color.light_grey);
			colButton.setText("Booked");
			colButton.setOnClickListener(null);
		}

	}

	/**
	 * Same as render5 for four cells, which requires at least four entries.
	 */
	void render4(View convertView, ArrayList<C4tObject> rowList) {
		final Button col1Button = (Button) convertView.findViewById(R.id.col1);
		final Button col2Button = (Button) convertView.findViewById(R.id.col2);
		final Button col3Button = (Button) convertView.findViewById(R.id.col3);
		final Button col4Button = (Button) convertView.findViewById(R.id.col4);


		final C4tObject col1 = rowList.get(0);
		final C4tObject col2 = rowList.get(1);
		final C4tObject col3 = rowList.get(2);
		final C4tObject col4 = rowList.get(3);

		renderSeat(col1Button, col1);
		renderSeat(col2Button, col2);
		renderSeat(col3Button, col3);
		renderSeat(col4Button, col4);
	}

	/**
	 * Same as render5 for six cells, which requires at least six entries.
	 */
	void render6(View convertView, ArrayList<C4tObject> rowList) {

		final Button col1Button = (Button) convertView.findViewById(R.id.col1);
		final Button col2Button = (Button) convertView.findViewById(R.id.col2);
		final Button col3Button = (Button) convertView.findViewById(R.id.col3);
		final Button col4Button = (Button) convertView.findViewById(R.id.col4);
		final Button col5Button = (Button) convertView.findViewById(R.id.col5);
		final Button col6Button = (Button) convertView.findViewById(R.id.col6);

		final C4tObject col1 = rowList.get(0);
		final C4tObject col2 = rowList.get(1);
		final C4tObject col3 = rowList.get(2);
		final C4tObject col4 = rowList.get(3);
		final C4tObject col5 = rowList.get(4);
		final C4tObject col6 = rowList.get(5);

		renderSeat(col1Button, col1);
		renderSeat(col2Button, col2);
		renderSeat(col3Button, col3);
		renderSeat(col4Button, col4);
		renderSeat(col5Button, col5);
		renderSeat(col6Button, col6);
	}

	/**
	 * Fills a dialog with this seat's fares and the BookingManager ticket's route, bus type and
	 * times. Select then adds the seat, unless it is already booked, and marks the button with
	 * booked_seat. update_seats refreshes the totals, and notifyDataSetChanged makes getView
	 * redraw every row through renderSeat.
	 */
	void selected_seat(final C4tObject seat, final Button colButton) {
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		promptView = layoutInflater.inflate(R.layout.choose_general_seat_info, null);

		Button select = (Button) promptView.findViewById(R.id.btn_select);
		Button cancel = (Button) promptView.findViewById(R.id.btn_cancel);	

		TextView actual_price = (TextView) promptView.findViewById(R.id.price);
		actual_price.setText("₹" + seat.getActual_fare().intValue());

		TextView discount = (TextView) promptView.findViewById(R.id.discount);
		discount.setText("₹" + seat.getDiscount().intValue());

		TextView final_price = (TextView) promptView.findViewById(R.id.total);
		final_price.setText("₹" + seat.getFinal_price().intValue());

		TextView seat_no = (TextView) promptView.findViewById(R.id.seat_no);
		seat_no.setText(seat.getSeat_no());

		TextView bus_type = (TextView) promptView.findViewById(R.id.bus_type);
		bus_type.setText(BookingManager.getInstance().getTicket().getBus_type());

		TextView bus_type_long = (TextView) promptView.findViewById(R.id.bus_type_long);
		bus_type_long.setText(Util.getBusTypeLong(BookingManager.getInstance().getTicket().getBus_type()));

		TextView bus_description = (TextView) promptView.findViewById(R.id.bus_description);
		bus_description.setText(BookingManager.getInstance().getTicket().getBus_description());

		TextView from_city = (TextView) promptView.findViewById(R.id.from_city);
		from_city.setText(BookingManager.getInstance().getTicket().getOrigin_name());

		TextView to_city = (TextView) promptView.findViewById(R.id.to_city);
		to_city.setText(BookingManager.getInstance().getTicket().getDestination_name());

		TextView arr_time = (TextView) promptView.findViewById(R.id.arrival_time);
		arr_time.setText(BookingManager.getInstance().getTicket().getArr_time());

		TextView dept_time = (TextView) promptView.findViewById(R.id.depart_time);
		dept_time.setText(BookingManager.getInstance().getTicket().getDep_time());

		TextView arr_date = (TextView) promptView.findViewById(R.id.arrival_date);
		arr_date.setText(BookingManager.getInstance().getTicket().getArr_date_str());
		
		TextView dept_date = (TextView) promptView.findViewById(R.id.depart_date);
		dept_date.setText(BookingManager.getInstance().getTicket().getSchedule_date_str());

		// select the seat
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(promptView);

		// Created before the listeners are set so both inner classes can dismiss it.
		final AlertDialog alert = alertDialogBuilder.create();

		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (! BookingManager.getInstance().isSeatBooked(seat)) { 
					BookingManager.getInstance().addSeat(seat);
					colButton.setBackgroundResource(R.drawable.booked_seat);
				}



				update_seats();
				notifyDataSetChanged();

				alert.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alert.dismiss();
			}
		});	

		alertDialogBuilder
		.setCancelable(true)	
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});


		alert.show();

	}

	/**
	 * Returns null when no activity was given.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (activity == null) return null;

		ArrayList<C4tObject> colList  = getItem(position);

		// True when every non-null cell is a gap. Null cells are skipped, so an empty row also
		// counts as all gaps and gets the blank row layout.
		boolean allPassege = true;

		for(int i = 0; i < colList.size(); i++) {
			C4tObject seat = colList.get(i);
			if (seat != null) {
				if ("PASSEGE".equals(seat.getSeat_type()) || "".equals(seat.getSeat_type()));
				else { 
					allPassege = false; 
					break;
				} 
			}
		}


		// A recycled convertView is reused only for a row of the same kind: 0 for a row of gaps,
		// otherwise the column count it was inflated for. Any other view is inflated afresh.
		Integer kind = allPassege ? 0 : colList.size();
		if (convertView != null && !kind.equals(convertView.getTag())) convertView = null;

		if (allPassege) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.bus_seat_row_nothing, parent, false);
				convertView.setTag(kind);
			}		

			return convertView;
		}




		// Inflates by column count, using the sleeper layout only for 4 columns. Any other count,
		// such as 3 or 7, gets the blank layout untagged and is returned unbound, so the tag check
		// always discards that view on reuse.
		if (convertView == null) {
			if (colList.size() == 4) {
				if (sleeper) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.bus_sleeper_row_4, parent, false);
				} 
				else {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.bus_seat_row_4, parent, false);
				}
			}
			else if (colList.size() == 5) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.bus_seat_row_5, parent, false);
			}
			else if (colList.size() == 6) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.bus_seat_row_6, parent, false);
			}
			else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.bus_seat_row_nothing, parent, false);
				return convertView;
			}
			convertView.setTag(kind);
		}


		// At most one of these three branches runs, since each tests a different size.
		if (colList.size() == 4) {
			render4(convertView, colList);
		}

		if (colList.size() == 5) {
			render5(convertView, colList);
		}

		if (colList.size() == 6) {
			render6(convertView, colList);
		}


		return convertView;
	}
}
