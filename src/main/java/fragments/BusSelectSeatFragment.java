/*
 * Shows the seat layout of a bus on the ticket's route and lets the user pick seats before moving
 * on to pickup selection. On creation it asks the server for buses in the next 24 hours. The bus
 * type and departure time dialogs instead query by time slot and type through fetchBusBySlotType.
 * Either schedule reply keeps its first two records as first_bus and second_bus, clears the shared
 * BookingManager, refills its ticket from the bus being shown, and then calls fetchBusSeats, which
 * turns the seat records into row-by-column grids for BusSeatSelectAdapter. The arrows switch
 * between the two buses through processPrevNext; the arrows and both dialogs are refused while the
 * ticket holds seats.
 */
package fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.adapter.BusSeatSelectAdapter;
import application.adapter.BusTimeSlotAdapter;
import application.adapter.BusTypeAdapter;
import application.callback.GetC4tCallback;
import application.ga.MyApplication;
import application.handler.GlobalData;
import application.handler.ServerRequestHandler;
import application.handler.Util;
import application.manager.BookingManager;
import application.resource.BaseResource;
import application.resource.C4tObject;
import application.resource.C4tRecord;

import com.drarotra.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields below are shared between the click handlers and the server callbacks. The callbacks run
 * later and overwrite them, so their values come from the latest reply handled, not from the
 * latest request sent.
 */
public class BusSelectSeatFragment extends BaseFragment {

	/**
	 * Root view, inflated once and kept; the callbacks look up the list and the upper/lower switch
	 * through it.
	 */
	private View view;
	@SuppressWarnings("unused")
	private ViewStub no_bus;
	/**
	 * Handed to every BusSeatSelectAdapter together with fareTextView and bookButton.
	 */
	private TextView seatsTextView;
	/**
	 * Its handler moves on only when the ticket's total seats is non-null and non-zero.
	 */
	Button bookButton;
	private TextView fareTextView;
	private TextView depart_time;

	/**
	 * bus_seat_list, bottom and select_bus are hidden together when a schedule query returns no
	 * bus and shown together when it returns one.
	 */
	ListView bus_seat_list;
	private RelativeLayout bottom;
	private RelativeLayout select_bus;

	private TextView bus_type_long;
	private TextView bus_type;

	/**
	 * Bus whose seats are shown; fetchBusSeats reads its lower_upper flag, so it has to be set
	 * before that call.
	 */
	C4tRecord current_bus;
	/**
	 * First and second records of the latest schedule reply; both are reset to null as each
	 * schedule reply arrives.
	 */
	C4tRecord first_bus;
	/**
	 * The arrows are shown only when a reply had a second record, and that is the path by which
	 * fetchSecondBusSchedule comes to read this.
	 */
	C4tRecord second_bus;

	/**
	 * Grids built by fetchBusSeats only for a bus whose lower_upper is Y; the upper and lower
	 * buttons reload the list from them.
	 */
	List upper_layout;
	List lower_layout;

	/**
	 * Records which deck button was pressed last; set to true on view creation because the seat
	 * list opens on the upper deck.
	 */
	private boolean upper;

	private TextView busDetailView;

	private ImageButton leftArrowView;

	private ImageButton rightArrowView;

	/**
	 * 0 for the first bus, 1 for the second; the arrow handlers keep it within 0..1.
	 */
	private int currentPosition = 0;
	// Whether the buses on show came from the chosen time slot and type, not the next 24 hours.
	private boolean bySlotType;
	/**
	 * The departure time dialog's expandable list, assigned when the slot reply arrives.
	 */
	ExpandableListView listView;
	/**
	 * Content of the latest note built by seat_selected_error; each call replaces it.
	 */
	private View promptView;
	/**
	 * Group headers of the departure time dialog, one per run of slots with the same date, in
	 * reply order.
	 */
	ArrayList<C4tRecord> busSummaryList;
	/**
	 * Maps each header in busSummaryList to the slots grouped under it.
	 */
	Map<C4tRecord, List<C4tRecord>> busDetailMap;

	/**
	 * Called only by the book button, after it has checked that seats are chosen; the next step
	 * replaces this fragment in the same holder.
	 */
	void continue_next() {
		BaseFragment fragment = new PickupSelectFragment();
		getBaseActivity().switchFragment(fragment, R.id.fragmentHolder, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getBaseActivity().setTitle("Select Seat");
		// The view tree is created only on the first call; later calls reuse it, so the lookups
		// and listener setup below run again on the same views.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_select_seat, container,
					false);
		}
		seatsTextView = (TextView) view.findViewById(R.id.seats_selected);
		select_bus = (RelativeLayout) view.findViewById(R.id.select_bus);
		bus_seat_list = (ListView) view.findViewById(R.id.list);
		bottom = (RelativeLayout) view.findViewById(R.id.bottom);
		fareTextView = (TextView) view.findViewById(R.id.fare);
		leftArrowView = (ImageButton) view.findViewById(R.id.left);
		rightArrowView = (ImageButton) view.findViewById(R.id.right);
		busDetailView = (TextView) view.findViewById(R.id.bus_detail);
		depart_time = (TextView) view.findViewById(R.id.depart_time);
		bus_type_long= (TextView) view.findViewById(R.id.bus_type_long);
		bus_type = (TextView) view.findViewById(R.id.bus_type);
		// Steps back to bus 1 unless already there; processPrevNext may put the position back when
		// seats are held.
		leftArrowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentPosition != 0) {
					currentPosition--;
					processPrevNext();
				}

			}
		});
		// The upper bound is 1 because at most two buses are kept from a schedule reply.
		rightArrowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentPosition != 1) {
					currentPosition++;
					processPrevNext();
				}

			}
		});

		bookButton = (Button) view.findViewById(R.id.book_button);
		bookButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BookingManager.getInstance().getTicket().getTotal_seats() != null
						&& BookingManager.getInstance().getTicket()
								.getTotal_seats() != 0L) {
					continue_next();
				}
			}
		});

		// This local layout hides the bus_type TextView field inside onCreateView; the schedule
		// callbacks still set the field.
		RelativeLayout bus_type = (RelativeLayout) view
				.findViewById(R.id.bus_type_layout);
		bus_type.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MyApplication.getInstance().trackEvent("ChooseSeat",
						"Select Bus type");
				final Long count = BookingManager.getInstance().getTicket()
						.getTotal_seats();
				// The bus type can be changed only while no seats are held; otherwise the same-bus
				// note is shown instead of the dialog.
				if (count == null || count == 0L) {
					LayoutInflater layoutInflater = LayoutInflater
							.from(getBaseActivity());
					// Each dialog's callback reads its own view, whatever dialog opens meanwhile.
					final View promptView = layoutInflater.inflate(
							R.layout.dialog_bus_type, null);
					TextView close = (TextView) promptView
							.findViewById(R.id.close);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getBaseActivity());

					alertDialogBuilder.setView(promptView);
					final AlertDialog alert = alertDialogBuilder.create();
					// This request points at the community server, while the schedule and seat
					// requests below set no server URL.
					ServerRequestHandler requestHandler = new ServerRequestHandler(
							getBaseActivity(), false);
					requestHandler.setServerUrl(GlobalData.getInstance()
							.getCommunityServer());
					close.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							alert.dismiss();
						}
					});
					requestHandler.setResource("bus_time_slot");
					requestHandler.setQueryId("QUERY_GET_BUS_TYPE");
					// Parameters are comma-separated key:value pairs; origin A and destination B
					// give "from_city:A,to_city:B".
					requestHandler
							.setParamArgs("from_city:"
									+ BookingManager.getInstance().getTicket()
											.getOrigin_name() + ",to_city:"
									+ BookingManager.getInstance().getTicket()
											.getDestination_name());

					// The dialog is shown below without waiting; its list is filled only when this
					// callback's success runs.
					requestHandler.getDataRequest(new C4tRecord(),
							new GetC4tCallback() {
								public void success(List<BaseResource> objects) {
									// With no slots a toast is shown and the dialog stays open
									// with an empty list.
									if (objects.size() == 0) {
										Toast.makeText(getBaseActivity(),
												"No Slots!", Toast.LENGTH_SHORT)
												.show();
										return;
									}
									// Only known bus types are listed; unknown ones get the last order
									List<C4tRecord> busTypeList = new ArrayList<C4tRecord>();
									// For example, records of types M, XYZ and S get orders 1, 4
									// and 0, and only M and S are added to the list.
									for (int i = 0; i < objects.size(); i++) {
										C4tRecord record = (C4tRecord) objects
												.get(i);
										if ("S".equals(record.getBus_type())) {
											record.setBus_type_order(0);
											busTypeList.add(record);
										} else if ("M".equals(record
												.getBus_type())) {
											record.setBus_type_order(1);
											busTypeList.add(record);
										} else if ("L".equals(record
												.getBus_type())) {
											record.setBus_type_order(2);
											busTypeList.add(record);
										} else if ("XL".equals(record
												.getBus_type())) {
											record.setBus_type_order(3);
											busTypeList.add(record);
										} else {
											record.setBus_type_order(4);
										}
									}

									// After this sort, XL (3) comes before L (2), M (1) and S (0),
									// because OrderByBusType ranks higher orders first. Records
									// given order 4 were never added to busTypeList, so they do not
									// appear in the list.
									Collections.sort(busTypeList,
											new OrderByBusType());
									ListView listView = (ListView) promptView
											.findViewById(R.id.list);

									final BusTypeAdapter adapter = new BusTypeAdapter(
											getBaseActivity());
									listView.setAdapter(adapter);
									adapter.addAll(busTypeList);
									// Choosing a type stores it on the ticket and re-queries with
									// the ticket's current time_slot and schedule_date_str, which
									// the first schedule reply may have set.
									listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											C4tRecord c4trecord = (C4tRecord) parent
													.getItemAtPosition(position);
											BookingManager
													.getInstance()
													.getTicket()
													.setBus_type(
															c4trecord
																	.getBus_type());
											// depart_time is left as it was, since the chosen type
											// does not change the slot or date already on the
											// ticket.
											fetchBusBySlotType();
											alert.dismiss();
										}

									});
								}

								public void error(String message) {
									Util.showAlertDialog(getBaseActivity(),
											message, "Message");
								}
							});

					alertDialogBuilder
							.setCancelable(true)
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					// Shown at once, before the reply, so the list may be empty for a moment.
					alert.show();
				} else {
					seat_selected_error();
				}
			}
		});
		RelativeLayout bus_time = (RelativeLayout) view
				.findViewById(R.id.bus_time_layout);
		bus_time.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MyApplication.getInstance().trackEvent("ChooseSeat",
						"Select Bus departure time");
				final Long count = BookingManager.getInstance().getTicket()
						.getTotal_seats();
				// Same rule as the bus type dialog: no change of departure time while seats are
				// held.
				if (count == null || count == 0L) {
					LayoutInflater layoutInflater = LayoutInflater
							.from(getBaseActivity());
					final View promptView = layoutInflater.inflate(
							R.layout.dialog_bus_depart_time, null);
					TextView close = (TextView) promptView
							.findViewById(R.id.close);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getBaseActivity());

					alertDialogBuilder.setView(promptView);
					final AlertDialog alert = alertDialogBuilder.create();
					ServerRequestHandler requestHandler = new ServerRequestHandler(
							getBaseActivity(), false);
					requestHandler.setServerUrl(GlobalData.getInstance()
							.getCommunityServer());
					close.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							alert.dismiss();
						}
					});
					requestHandler.setResource("bus_time_slot");
					// Same resource and route parameters as the bus type query; only the query id
					// differs.
					requestHandler.setQueryId("QUERY_GET_BUS_TIME");
					requestHandler
							.setParamArgs("from_city:"
									+ BookingManager.getInstance().getTicket()
											.getOrigin_name() + ",to_city:"
									+ BookingManager.getInstance().getTicket()
											.getDestination_name());

					requestHandler.getDataRequest(new C4tRecord(),
							new GetC4tCallback() {
								public void success(List<BaseResource> objects) {
									if (objects.size() == 0) {
										Toast.makeText(getBaseActivity(),
												"No Slots!", Toast.LENGTH_SHORT)
												.show();
										return;
									}
									// Stored in the field, so opening the dialog again replaces
									// the list and its grouping.
									listView = (ExpandableListView) promptView
											.findViewById(R.id.list);
									busSummaryList = new ArrayList<C4tRecord>();
									busDetailMap = new HashMap<C4tRecord, List<C4tRecord>>();
									// Consecutive slots with the same date are grouped under one header
									String dep_date = "";
									C4tRecord header = null;
									for (int i = 0; i < objects.size(); i++) {
										C4tRecord record = (C4tRecord) objects
												.get(i);

										// A new header starts whenever the date differs from the
										// previous record's. Dates D1, D1, D2, D1 in reply order
										// give three headers, because a date that comes back after
										// another starts a new group.
										if (!dep_date.equals(record
												.getBus_date_str())) {
										
											// The header holds only the date, time and fare; it
											// serves as the group row and as the map key.
											header = new C4tRecord();
											header.setBus_date_str(record
													.getBus_date_str());
											header.setBus_time(record.getBus_time());
											header.setFare(record.getFare());
											busSummaryList.add(header);
											
										}
										else {
											// Later slots of the same run overwrite the header's
											// time and fare, so a header ends up showing the last
											// slot of its run.
											header.setBus_date_str(record.getBus_date_str());
											header.setBus_time(record.getBus_time());
											header.setFare(record.getFare());
										}
										// The first slot of a run finds no list yet and starts
										// one; later slots of the run append to it.
										List<C4tRecord> detailList = busDetailMap
												.get(header);
										if (detailList == null) {
											detailList = new ArrayList<C4tRecord>();
										}
										detailList.add(record);
										busDetailMap.put(header, detailList);
										// Kept so the next record can be compared with this one.
										dep_date=record.getBus_date_str();
									}

									final BusTimeSlotAdapter listAdapter = new BusTimeSlotAdapter(
											getBaseActivity(), busSummaryList,
											busDetailMap);
									listView.setAdapter(listAdapter);
									// A chosen slot sets the ticket's time slot and date, which
									// fetchBusBySlotType then sends with the ticket's bus type.
									listView.setOnChildClickListener(new OnChildClickListener() {
										@Override
										public boolean onChildClick(
												ExpandableListView expandableListView,
												View view, int groupPosition, int childPosition,
												long id) {
											C4tRecord c4trecord = (C4tRecord) listAdapter
													.getChild(groupPosition, childPosition);
											BookingManager
													.getInstance()
													.getTicket()
													.setTime_slot(
															c4trecord.getBus_time());
											BookingManager
													.getInstance()
													.getTicket()
													.setSchedule_date_str(
															c4trecord
																	.getBus_date_str());
											// Shows the time, then " ,", then the date as
											// formatted by Util.getDateMonth; a slot "10:30"
											// starts the text with "10:30 ,".
											depart_time.setText(c4trecord
													.getBus_time()+" ,"+Util.getDateMonth(c4trecord
															.getBus_date_str()));
											fetchBusBySlotType();
											alert.dismiss();
											// Returning true marks the child click as handled.
											return true;
										}

									});
								}

								public void error(String message) {
									Util.showAlertDialog(getBaseActivity(),
											message, "Message");
								}
							});

					alertDialogBuilder
							.setCancelable(true)
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					alert.show();
				} else {
					seat_selected_error();
				}

			}

		});

		// Each deck button swaps the highlight, builds a new adapter in the two-deck form used by
		// fetchBusSeats, and refills the list from the stored grid.
		final Button upper_button = (Button) view.findViewById(R.id.btn_upper);
		final Button lower_button = (Button) view.findViewById(R.id.btn_lower);
		upper_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				upper_button.setBackgroundColor(getResources().getColor(
						R.color.choose_seat_info));
				lower_button.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				upper = true;
				final BusSeatSelectAdapter adapter = new BusSeatSelectAdapter(
						getBaseActivity(), seatsTextView, fareTextView,
						bookButton, true);
				ListView listView = (ListView) BusSelectSeatFragment.this.view
						.findViewById(R.id.list);

				listView.setAdapter(adapter);
				// upper_layout is set only by fetchBusSeats for a bus whose lower_upper is Y, the
				// only case in which the schedule callbacks show these buttons.
				adapter.addAll(upper_layout);

			}
		});
		lower_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				lower_button.setBackgroundColor(getResources().getColor(
						R.color.choose_seat_info));
				upper_button.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				upper = false;
				final BusSeatSelectAdapter adapter = new BusSeatSelectAdapter(
						getBaseActivity(), seatsTextView, fareTextView,
						bookButton, true);
				ListView listView = (ListView) BusSelectSeatFragment.this.view
						.findViewById(R.id.list);

				listView.setAdapter(adapter);
				adapter.addAll(lower_layout);

			}
		});
		// Matches fetchBusSeats, which opens a two-deck bus on its upper grid.
		upper = true;
		InputMethodManager imm = (InputMethodManager) getBaseActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes any soft keyboard still open, using the window token of this fragment's root
		// view.
		imm.hideSoftInputFromWindow(
				view.getWindowToken(),
				0);

		// Starts the initial load; its callback chains into fetchBusSeats.
		fetchFirstBusSchedule();
		return view;

	}

	// Builds the upper-berth grid; cells without a seat are filled with passage placeholders
	ArrayList<ArrayList<C4tObject>> convertUpperLayout(List<BaseResource> object) {
		// The grid size comes from the seats of type UB or PASSEGE, the ones placed below. Both
		// maximums are zero-based indices, so each is raised by one to give a count. For example,
		// such seats with rows up to 4 and columns up to 3 give a 5 x 4 grid.
		int max_row = 0;
		int max_col = 0;
		// Seats are unboxed in these comparisons, so each needs a non-null row and column.
		for (int i = 0; i < object.size(); i++) {
			C4tObject seat = (C4tObject) object.get(i);
			if (seat.getRow() > max_row
					&& ("UB".equals(seat.getSeat_type()) || "PASSEGE"
							.equals(seat.getSeat_type()))) {
				max_row = seat.getRow().intValue();
			}

		}
		for (int i = 0; i < object.size(); i++) {
			C4tObject seat = (C4tObject) object.get(i);
			if (seat.getCol() > max_col
					&& ("UB".equals(seat.getSeat_type()) || "PASSEGE"
							.equals(seat.getSeat_type()))) {
				max_col = seat.getCol().intValue();
			}

		}
		max_col++;
		max_row++;
		// Every cell starts as a PASSEGE placeholder with its column set and no row, so cells no
		// seat fills show as passage.
		ArrayList<ArrayList<C4tObject>> rowList = new ArrayList<ArrayList<C4tObject>>(
				max_row);
		for (int i = 0; i < max_row; i++) {
			ArrayList<C4tObject> colList = new ArrayList<C4tObject>();
			for (int j = 0; j < max_col; j++) {
				C4tObject seat = new C4tObject();
				seat.setCol((long) j);
				seat.setSeat_type("PASSEGE");
				colList.add(seat);
			}
			rowList.add(colList);
		}
		// Prints the grid size and then each seat, with its type, number, row and column, to
		// standard output.
		System.out.println("Max Row -> " + max_row + " Max Col -> " + max_col);
		for (int i = 0; i < object.size(); i++) {
			C4tObject seat = (C4tObject) object.get(i);
			System.out.println("seat -> " + seat.getSeat_type() + "->"
					+ seat.getSeat_no() + " row -> " + seat.getRow()
					+ " col -> " + seat.getCol());
			// Only UB and PASSEGE seats are placed; the grid was sized from them, so their row
			// and column are in range.
			if (seat.getCol() < max_col
					&& ("UB".equals(seat.getSeat_type()) || "PASSEGE"
							.equals(seat.getSeat_type()))) {
				// colList is the list already stored for that row, so the set on it updates the
				// grid in place.
				ArrayList<C4tObject> colList = rowList.get(seat.getRow()
						.intValue());
				colList.set(seat.getCol().intValue(), seat);
				rowList.set(seat.getRow().intValue(), colList);
			}

		}
		return rowList;
	}

	// Builds the lower-deck grid from all seats that are not upper berths
	ArrayList<ArrayList<C4tObject>> convertLowerLayout(List<BaseResource> object) {
		int max_row = 0;
		int max_col = 0;
		// Each condition below keeps every seat whose type is not UB; PASSEGE seats pass both
		// ways.
		for (int i = 0; i < object.size(); i++) {
			C4tObject seat = (C4tObject) object.get(i);
			if (seat.getRow() > max_row && !"UB".equals(seat.getSeat_type())) {
				max_row = seat.getRow().intValue();
			}

		}
		for (int i = 0; i < object.size(); i++) {
			C4tObject seat = (C4tObject) object.get(i);
			if (seat.getCol() > max_col
					&& (!"UB".equals(seat.getSeat_type()) || "PASSEGE"
							.equals(seat.getSeat_type()))) {
				max_col = seat.getCol().intValue();
			}

		}
		max_col++;
		max_row++;
		ArrayList<ArrayList<C4tObject>> rowList = new ArrayList<ArrayList<C4tObject>>(
				max_row);
		for (int i = 0; i < max_row; i++) {
			ArrayList<C4tObject> colList = new ArrayList<C4tObject>();
			for (int j = 0; j < max_col; j++) {
				C4tObject seat = new C4tObject();
				seat.setCol((long) j);
				seat.setSeat_type("PASSEGE");
				colList.add(seat);
			}
			rowList.add(colList);
		}
		System.out.println("Max Row -> " + max_row + " Max Col -> " + max_col);
		for (int i = 0; i < object.size(); i++) {
			C4tObject seat = (C4tObject) object.get(i);
			System.out.println("seat -> " + seat.getSeat_type() + "->"
					+ seat.getSeat_no() + " row -> " + seat.getRow()
					+ " col -> " + seat.getCol());
			// Only non-UB seats are placed, and the grid was sized from them, so their row and
			// column are in range.
			if (seat.getCol() < max_col
					&& (!"UB".equals(seat.getSeat_type()) || "PASSEGE"
							.equals(seat.getSeat_type()))) {
				ArrayList<C4tObject> colList = rowList.get(seat.getRow()
						.intValue());
				colList.set(seat.getCol().intValue(), seat);
				rowList.set(seat.getRow().intValue(), colList);
			}

		}
		return rowList;
	}

	/**
	 * Builds a single grid from every seat, with no type filter, for buses without two decks.
	 * Seats at (0,0), (0,2) and (1,1) give a 2 x 3 grid with three PASSEGE placeholders left.
	 */
	ArrayList<ArrayList<C4tObject>> convertLayout(List<BaseResource> object) {
		int max_row = 0;
		int max_col = 0;
		for (int i = 0; i < object.size(); i++) {
			C4tObject seat = (C4tObject) object.get(i);
			if (seat.getRow() > max_row) {
				max_row = seat.getRow().intValue();
			}
			if (seat.getCol() > max_col) {
				max_col = seat.getCol().intValue();
			}
		}
		max_col++;
		max_row++;
		ArrayList<ArrayList<C4tObject>> rowList = new ArrayList<ArrayList<C4tObject>>(
				max_row);
		for (int i = 0; i < max_row; i++) {
			ArrayList<C4tObject> colList = new ArrayList<C4tObject>();
			for (int j = 0; j < max_col; j++) {
				C4tObject seat = new C4tObject();
				seat.setCol((long) j);
				seat.setSeat_type("PASSEGE");
				colList.add(seat);
			}
			rowList.add(colList);
		}
		System.out.println("Max Row -> " + max_row + " Max Col -> " + max_col);
		for (int i = 0; i < object.size(); i++) {
			C4tObject seat = (C4tObject) object.get(i);
			System.out.println("seat -> " + seat.getSeat_type() + "->"
					+ seat.getSeat_no() + " row -> " + seat.getRow()
					+ " col -> " + seat.getCol());
			// No range check is needed, since the grid was sized from the maximum row and column
			// over all seats.
			ArrayList<C4tObject> colList = rowList.get(seat.getRow().intValue());
			colList.set(seat.getCol().intValue(), seat);
			rowList.set(seat.getRow().intValue(), colList);
		}
		return rowList;
	}

	/**
	 * Queries seats by the schedule_id that the ticket holds at the moment of the call, so it runs
	 * after the schedule code has updated BookingManager for the current bus.
	 */
	public void fetchBusSeats() {
		ServerRequestHandler requestHandler = new ServerRequestHandler(
				getBaseActivity(), false);
		requestHandler.setResource("bus_seat");
		requestHandler.setQueryId("QUERY_GET_BY_SCHEDULE_ID");
		requestHandler.setParamArgs("schedule_id:"
				+ BookingManager.getInstance().getTicket().getSchedule_id());
		requestHandler.getDataRequest(new C4tObject(), new GetC4tCallback() {

			public void success(List<BaseResource> objects) {
				// A reply that arrives after the fragment has left its activity is dropped.
				if (getBaseActivity() == null) {
					return;
				}
				// An empty reply leaves the previous list in place and only shows a toast.
				if (objects.size() == 0) {
					Toast.makeText(getBaseActivity(), "No Seats Avaialble!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Built for every reply but shown only for single-deck buses.
				List bus_seats = convertLayout(objects);
				// A two-deck bus gets separate upper and lower grids and opens on the upper one;
				// other buses get the single grid and the adapter built without the extra flag.
				if ("Y".equals(current_bus.getLower_upper())) {
					upper_layout = convertUpperLayout(objects);
					lower_layout = convertLowerLayout(objects);
					final BusSeatSelectAdapter adapter = new BusSeatSelectAdapter(
							getBaseActivity(), seatsTextView, fareTextView,
							bookButton, true);
					ListView listView = (ListView) BusSelectSeatFragment.this.view
							.findViewById(R.id.list);

					listView.setAdapter(adapter);
					adapter.addAll(upper_layout);

				} else {
					final BusSeatSelectAdapter adapter = new BusSeatSelectAdapter(
							getBaseActivity(), seatsTextView, fareTextView,
							bookButton);
					ListView listView = (ListView) BusSelectSeatFragment.this.view
							.findViewById(R.id.list);

					listView.setAdapter(adapter);
					adapter.addAll(bus_seats);
				}

			}

			public void error(String message) {
				Util.showAlertDialog(getBaseActivity(), message, "Message");
			}
		});
	}

	public void fetchBusBySlotType() {
		// The slot is sent with dashes in place of colons, so "10:30" becomes "10-30"; the
		// parameter string itself uses ":" between each key and value. The ticket's time_slot must
		// be non-null here.
		String time_converted = BookingManager.getInstance().getTicket()
				.getTime_slot().replace(":", "-");
		ServerRequestHandler requestHandler = new ServerRequestHandler(
				getBaseActivity(), false);
		requestHandler.setResource("bus_schedule");
		requestHandler.setQueryId("QUERY_GET_BUS_BY_TIMESLOT_TYPE");
		requestHandler.setParamArgs("time_slot:" + time_converted
				+ ",bus_type:"
				+ BookingManager.getInstance().getTicket().getBus_type()
				+ ",schedule_date_str:"
				+ BookingManager.getInstance().getTicket()
						.getSchedule_date_str());
		requestHandler.getDataRequest(new C4tRecord(), new GetC4tCallback() {

			public void success(List<BaseResource> objects) {
				// Cleared as the reply arrives, before any early return, so an empty reply also
				// drops the buses of the previous query.
				first_bus = null;
				second_bus = null;
				if (getBaseActivity() == null) {
					bus_seat_list.setVisibility(View.GONE);
					bottom.setVisibility(View.GONE);
					select_bus.setVisibility(View.GONE);
					return;
				}

				if (objects.size() == 0) {
					Toast.makeText(getBaseActivity(), "No Schedule!",
							Toast.LENGTH_SHORT).show();
					bus_seat_list.setVisibility(View.GONE);
					bottom.setVisibility(View.GONE);
					select_bus.setVisibility(View.GONE);
					return;
				}
				C4tRecord detail = (C4tRecord) objects.get(0);
				first_bus = (C4tRecord) objects.get(0);

				// Records after the second are not kept, since only two buses can be browsed.
				if (objects.size() > 1) {
					second_bus = (C4tRecord) objects.get(1);
					busDetailView.setVisibility(View.VISIBLE);
					leftArrowView.setVisibility(View.VISIBLE);
					rightArrowView.setVisibility(View.VISIBLE);
				}
				// Each reply restarts on bus 1; the "Bus 1 of 2" label is hidden below when no
				// second bus came back.
				current_bus = detail;
				currentPosition = 0;
				busDetailView.setText("Bus 1 of 2");
				// Marks the slot query as the source, so stepping back to bus 1 repeats this query
				// instead of the 24-hour one.
				bySlotType = true;
				bus_seat_list.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				select_bus.setVisibility(View.VISIBLE);
				// The shared booking is cleared and then refilled from this schedule record, so
				// later steps read this bus's route ids, date, type and slot.
				BookingManager.getInstance().clear();
				BookingManager.getInstance().getTicket()
						.setOrigin_name(detail.getOrigin_name());
				BookingManager.getInstance().getTicket()
						.setDestination_name(detail.getDestination_name());
				BookingManager.getInstance().getTicket()
						.setSchedule_date_str(detail.getSchedule_date_str());
				BookingManager.getInstance().getTicket()
						.setSchedule_date(detail.getSchedule_date());
				BookingManager.getInstance().getTicket()
						.setOrigin_id(detail.getOrigin_id());
				BookingManager.getInstance().getTicket()
						.setDestination_id(detail.getDestination_id());

				BookingManager.getInstance().getTicket()
						.setBus_type(detail.getBus_type());
				BookingManager.getInstance().getTicket()
						.setTime_slot(detail.getTime_slot());
				BookingManager.getInstance().setBus_schedule(detail);
				bus_type_long.setText(Util.getBusTypeLong(detail.getBus_type()));
				bus_type.setText(detail.getBus_type());

				// The upper/lower switch is shown only for buses whose lower_upper flag is Y.
				if ("Y".equals(detail.getLower_upper())) {
					LinearLayout lower_upper_view = (LinearLayout) BusSelectSeatFragment.this.view
							.findViewById(R.id.upper_lower_view);
					lower_upper_view.setVisibility(View.VISIBLE);

				} else {
					LinearLayout lower_upper_view = (LinearLayout) BusSelectSeatFragment.this.view
							.findViewById(R.id.upper_lower_view);
					lower_upper_view.setVisibility(View.GONE);
				}
				// With one bus, the label and both arrows are hidden, which keeps the second
				// position out of reach.
				if (second_bus == null) {
					busDetailView.setVisibility(View.GONE);
					leftArrowView.setVisibility(View.GONE);
					rightArrowView.setVisibility(View.GONE);
				}
				// Seats are requested only after the booking has been refilled for this bus.
				fetchBusSeats();
			}

			public void error(String message) {
				Util.showAlertDialog(getBaseActivity(), message, "Message");
			}
		});
	}

	void fetchFirstBusSchedule() {
		ServerRequestHandler requestHandler = new ServerRequestHandler(
				getBaseActivity(), false);
		requestHandler.setResource("bus_schedule");
		requestHandler.setQueryId("QUERY_GET_BUS_FOR_NEXT_24HRS");
		// Sends the ticket's origin and destination names and its schedule_date_str as
		// travel_date.
		requestHandler
				.setParamArgs("from_city:"
						+ BookingManager.getInstance().getTicket()
								.getOrigin_name()
						+ ",to_city:"
						+ BookingManager.getInstance().getTicket()
								.getDestination_name() + ",travel_date:"
						+ BookingManager.getInstance().getTicket()
								.getSchedule_date_str());

		requestHandler.getDataRequest(new C4tRecord(), new GetC4tCallback() {

			public void success(List<BaseResource> objects) {
				first_bus = null;
				second_bus = null;
				// Unlike the slot query, an empty reply here hides the seat views without a toast.
				if (objects.size() == 0) {
					bus_seat_list.setVisibility(View.GONE);
					bottom.setVisibility(View.GONE);
					select_bus.setVisibility(View.GONE);
					return;
				}

				if (getBaseActivity() == null) {
					return;
				}
				C4tRecord detail = (C4tRecord) objects.get(0);
				first_bus = (C4tRecord) objects.get(0);

				if (objects.size() > 1) {
					second_bus = (C4tRecord) objects.get(1);
					busDetailView.setVisibility(View.VISIBLE);
					leftArrowView.setVisibility(View.VISIBLE);
					rightArrowView.setVisibility(View.VISIBLE);
				}
				current_bus = detail;
				// Marks the 24-hour query as the source, so stepping back to bus 1 repeats this
				// query.
				bySlotType = false;
				bus_seat_list.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				select_bus.setVisibility(View.VISIBLE);
				BookingManager.getInstance().clear();
				BookingManager.getInstance().getTicket()
						.setOrigin_name(detail.getOrigin_name());
				BookingManager.getInstance().getTicket()
						.setDestination_name(detail.getDestination_name());
				BookingManager.getInstance().getTicket()
						.setSchedule_date_str(detail.getSchedule_date_str());
				BookingManager.getInstance().getTicket()
						.setSchedule_date(detail.getSchedule_date());
				BookingManager.getInstance().getTicket()
						.setOrigin_id(detail.getOrigin_id());
				BookingManager.getInstance().getTicket()
						.setDestination_id(detail.getDestination_id());

				BookingManager.getInstance().getTicket()
						.setBus_type(detail.getBus_type());
				BookingManager.getInstance().getTicket()
						.setTime_slot(detail.getTime_slot());
				BookingManager.getInstance().setBus_schedule(detail);
				bus_type_long.setText(Util.getBusTypeLong(detail.getBus_type()));
				bus_type.setText(detail.getBus_type());
				// depart_time is set from the record's time slot and date, since no slot was
				// chosen by the user on this path.
				depart_time.setText(detail.getTime_slot()+" ,"+ Util.getDateMonth(detail.getSchedule_date_str()));
				if ("Y".equals(detail.getLower_upper())) {
					LinearLayout lower_upper_view = (LinearLayout) BusSelectSeatFragment.this.view
							.findViewById(R.id.upper_lower_view);
					lower_upper_view.setVisibility(View.VISIBLE);

				} else {
					LinearLayout lower_upper_view = (LinearLayout) BusSelectSeatFragment.this.view
							.findViewById(R.id.upper_lower_view);
					lower_upper_view.setVisibility(View.GONE);
				}
				if (second_bus == null) {
					busDetailView.setVisibility(View.GONE);
					leftArrowView.setVisibility(View.GONE);
					rightArrowView.setVisibility(View.GONE);
				}
				fetchBusSeats();
			}

			public void error(String message) {
				Util.showAlertDialog(getBaseActivity(), message, "Message");
			}
		});
	}

	/**
	 * Makes no schedule request: it uses second_bus as cached from the latest schedule reply,
	 * refills the booking as the schedule callbacks do, and loads its seats. It is called only
	 * from processPrevNext at position 1, and second_bus must be non-null then.
	 */
	void fetchSecondBusSchedule() {
		C4tRecord detail = second_bus;

		current_bus = detail;
		BookingManager.getInstance().clear();
		BookingManager.getInstance().getTicket()
				.setOrigin_name(detail.getOrigin_name());
		BookingManager.getInstance().getTicket()
				.setDestination_name(detail.getDestination_name());
		BookingManager.getInstance().getTicket()
				.setSchedule_date_str(detail.getSchedule_date_str());
		BookingManager.getInstance().getTicket()
				.setSchedule_date(detail.getSchedule_date());
		BookingManager.getInstance().getTicket()
				.setOrigin_id(detail.getOrigin_id());
		BookingManager.getInstance().getTicket()
				.setDestination_id(detail.getDestination_id());

		BookingManager.getInstance().getTicket()
				.setBus_type(detail.getBus_type());
		BookingManager.getInstance().getTicket()
				.setTime_slot(detail.getTime_slot());
		BookingManager.getInstance().setBus_schedule(detail);
		bus_type_long.setText(Util.getBusTypeLong(detail.getBus_type()));
		bus_type.setText(detail.getBus_type());

		// Both the time and the date come from the cached record, as in fetchFirstBusSchedule.
		depart_time.setText(detail.getTime_slot()+" ,"+ Util.getDateMonth(detail.getSchedule_date_str()));
		if ("Y".equals(detail.getLower_upper())) {
			LinearLayout lower_upper_view = (LinearLayout) view
					.findViewById(R.id.upper_lower_view);
			lower_upper_view.setVisibility(View.VISIBLE);

		} else {
			LinearLayout lower_upper_view = (LinearLayout) view
					.findViewById(R.id.upper_lower_view);
			lower_upper_view.setVisibility(View.GONE);
		}
		fetchBusSeats();

	}

	/**
	 * Position 0 reloads the first bus from the server, by the query that found the buses, and
	 * position 1 uses the cached second bus. Switching is refused while seats are selected, and the
	 * arrow handler's change of position is then undone.
	 */
	void processPrevNext() {
		// Seats held on the current bus decide whether the switch may go ahead.
		Long count = BookingManager.getInstance().getTicket().getTotal_seats();
		if (currentPosition == 0) {
			MyApplication.getInstance().trackEvent("ChooseSeat-SeatLayout",
					"Bus 1 of 2");
			if (count == null || count == 0L) {
				busDetailView.setText("Bus 1 of 2");
				if (bySlotType) {
					fetchBusBySlotType();
				} else {
					fetchFirstBusSchedule();
				}
			} else {
				// The left arrow moved the position from 1 to 0, so this puts it back. With 2
				// seats held on bus 2, pressing left makes the position go 1, 0, then 1 again, and
				// the note appears.
				currentPosition = 1;
				seat_selected_error();
			}
		} else if (currentPosition == 1) {
			MyApplication.getInstance().trackEvent("ChooseSeat-SeatLayout",
					"Bus 2 of 2");
			if (count == null || count == 0L) {
				busDetailView.setText("Bus 2 of 2");
				fetchSecondBusSchedule();
			} else {
				// Same rule going the other way: the right arrow's step from 0 to 1 is undone.
				currentPosition = 0;
				seat_selected_error();
			}
		}

	}

	/**
	 * Shows a note, which cannot be cancelled, that all tickets must be in one bus; only OK closes
	 * it.
	 */
	void seat_selected_error() {
		MyApplication.getInstance().trackEvent("ChooseSeat",
				"Note-TktInSameBusOnly");
		// The content is inflated anew and stored in the promptView field on every call.
		promptView = LayoutInflater.from(getBaseActivity()).inflate(
				R.layout.error, null);
		TextView title = ((TextView) promptView.findViewById(R.id.title));
		title.setText("Note");
		TextView detail = ((TextView) promptView.findViewById(R.id.detail));
		detail.setText("All the tickets booked has to be in the same bus. Remove the selected seats to see seats in other buses.");
		AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(
				getBaseActivity());

		alertDialogBuilders.setView(promptView);

		alertDialogBuilders
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		final AlertDialog alerts = alertDialogBuilders.create();

		// The OK button's colour is set in onShow because the dialog gives out its buttons only
		// once it is shown.
		alerts.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				alerts.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
						getResources().getColor(R.color.option_color));
			}
		});
		alerts.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records a screen view each time the fragment resumes, not only when it is first created.
		MyApplication.getInstance().trackScreenView("ChooseSeat-SeatLayout");
	}
	/**
	 * Sorts records by bus_type_order, higher order first: a record whose order is lower than the
	 * other's compares as 1 and so sorts after it. Equal orders compare as 0.
	 */
	class OrderByBusType implements Comparator<C4tRecord> {
		public int compare(C4tRecord record, C4tRecord record1) {
			// For orders 1 and 3 this returns 1, so the record with order 3 sorts first; for 3 and
			// 1 it returns -1.
			if (record.getBus_type_order() < record1.getBus_type_order())
				return 1;
			else if (record.getBus_type_order() > record1.getBus_type_order())
				return -1;
			else
				return 0;

		}
	}
}
