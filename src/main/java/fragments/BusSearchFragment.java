/*
 * Builds the bus search screen, with two auto-complete city fields, a swap control and a search
 * button. The city names come from CITY rows cached in the local database. When the view is
 * created, the fragment also asks the server for cities changed since the newest cached
 * last_update_time and writes the reply back to the database. Cities saved by that sync reach the
 * dropdowns only when the view is built again, because the name list is read once beforehand. A
 * search checks both fields and then either shows an error dialog or fills the shared
 * BookingManager ticket and moves on to seat selection.
 */
package fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.callback.GetC4tCallback;
import application.ga.MyApplication;
import application.handler.DatabaseHandler;
import application.handler.ServerRequestHandler;
import application.handler.Util;
import application.manager.BookingManager;
import application.resource.BaseResource;
import application.resource.C4tObject;

import com.drarotra.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The name list read in onCreateView is shared by the search check. So onSearchButtonClick only
 * works after onCreateView has run at least once.
 */
public class BusSearchFragment extends BaseFragment implements View.OnClickListener {

	/* UI Variables */
	private EditText travel_date;
	private Button searchButton;

	private View view;

	int year;
	int month;
	int day;
	Calendar calendar = Calendar.getInstance();

	/**
	 * These are the names of every cached CITY row, read once per onCreateView. Both dropdown
	 * adapters display this same list, and onSearchButtonClick uses it to decide whether a route
	 * is offered.
	 */
	List<String> cityStringList;

	AutoCompleteTextView from_city;
	AutoCompleteTextView to_city;

	private ImageView swapButton;
	private View promptView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_bus, container,
				false);

		// ////////////////////////Get all UI variable ///////////////////
		searchButton = (Button) view.findViewById(R.id.searchBtn);
		swapButton = (ImageView) view.findViewById(R.id.swap);
		searchButton.setOnClickListener(this);
		// ////////////////////////Setting custom adapter for select
		// city///////////////////////
		getBaseActivity().setTitle("Search Bus");
		DatabaseHandler databaseHandler = DatabaseHandler
				.getInstance(getBaseActivity());

		// The second argument is passed as a raw condition string, so only rows whose object_type
		// is CITY come back.
		List<BaseResource> cities = databaseHandler.getByExpression(
				new C4tObject(), " object_type='CITY'");

		// The list is built before the adapters are created because each ArrayAdapter is handed
		// this list. An empty cache gives empty dropdowns and sends every filled-in search to the
		// route-unavailable dialog.
		cityStringList = new ArrayList<>();
		for (BaseResource city : cities) {
			cityStringList.add(city.getName());
		}

		from_city = (AutoCompleteTextView) view.findViewById(R.id.from_city);
		ArrayAdapter<String> from_city_adapter = new ArrayAdapter<String>(
				getBaseActivity(), android.R.layout.simple_dropdown_item_1line,
				cityStringList);
		from_city.setAdapter(from_city_adapter);

		to_city = (AutoCompleteTextView) view.findViewById(R.id.to_city);
		ArrayAdapter<String> to_city_adapter = new ArrayAdapter<String>(
				getBaseActivity(), android.R.layout.simple_dropdown_item_1line,
				cityStringList);
		to_city.setAdapter(to_city_adapter);

		// The swap exchanges the raw text of the two fields whether or not it names a known city.
		// For example, "A" and "B" become "B" and "A", and an empty field swaps like any other.
		swapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String from = from_city.getText().toString();
				String to = to_city.getText().toString();
				from_city.setText(to);
				to_city.setText(from);

			}
		});

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// update the DB
		fetchAndUpdateCityDatabase();

		return view;
	}

	// /////////////////////// update the DB for new cities starts
	// here//////////////////////////////////
	long getLastUpdateTime() {
		// The method returns the newest cached city time. It returns 0 when no CITY row exists or
		// when the newest row has a null time, and that 0 is then sent as the sync parameter.
		long last_update_time = 0;
		DatabaseHandler databaseHandler = DatabaseHandler
				.getInstance(getBaseActivity());

		String expression = "";
		expression += " object_type='CITY'";

		// Sorting newest first and keeping one row leaves only the largest time. For cached times
		// 100, 250 and 180, the result is 250.
		expression += " order by last_update_time desc limit 1";

		List<BaseResource> list = databaseHandler.getByExpression(
				new C4tObject(), expression);
		if (list.size() != 0) {
			C4tObject city = (C4tObject) list.get(0);
			if (city.getLast_update_time() != null)
				last_update_time = city.getLast_update_time();
		}
		return last_update_time;
	}

	/**
	 * The request asks the city resource for QUERY_SYNC_DATA without login and passes
	 * "last_update_time:" plus the newest cached time, for example last_update_time:250. Each
	 * returned record is then saved through addOrUpdate.
	 */
	void fetchAndUpdateCityDatabase() {

		ServerRequestHandler serverRequestHandler = new ServerRequestHandler(
				getBaseActivity(), false);
		serverRequestHandler.setLoginRequired(false);
		serverRequestHandler.setResource("city");
		serverRequestHandler.setQueryId("QUERY_SYNC_DATA");
		serverRequestHandler.setParamArgs("last_update_time:"
				+ getLastUpdateTime());
		serverRequestHandler.getDataRequest(new C4tObject(),
				new GetC4tCallback() {

					@Override
					public void success(List<BaseResource> cities) {
						if (cities.size() != 0) {
							// The reply can arrive after the fragment has left its activity. In
							// that case getBaseActivity() is null and nothing is written, so the
							// next sync sends the same time again.
							if (getBaseActivity() == null) {
								return;
							} else {
								for (int i = 0; i < cities.size(); i++) {
									C4tObject city = (C4tObject) cities
											.get(i);
									// The type is set to CITY before saving because both the
									// dropdown query and getLastUpdateTime only read rows of that
									// type. Without it, the new cities would be neither shown nor
									// counted in the next sync time.
									city.setObject_type("CITY");
									DatabaseHandler databaseHandler = DatabaseHandler
											.getInstance(getBaseActivity());
									databaseHandler.addOrUpdate(city);
								}
							}
						}
					}

					@Override
					public void error(String errorMsg) {
						// A failed sync only shows the server's message. The cached list and the
						// dropdowns stay as they are.
						Util.showAlertDialog(getBaseActivity(), errorMsg,
								"Message");
					}
				});
	}

	// /////////end//////

	// //////////////////////////////Handling Search button
	// click//////////////////////////////

	public void onSearchButtonClick(View view) {
		// The fields are looked up through the activity with the same ids as the dropdowns, so
		// they return the text the user typed or picked.
		EditText from_cityEditText = (EditText) getBaseActivity().findViewById(
				R.id.from_city);
		EditText to_cityEditText = (EditText) getBaseActivity().findViewById(
				R.id.to_city);

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		sdf.setTimeZone(TimeZone.getTimeZone("IST"));
		// The travel date is always the current moment formatted as dd-MM-yyyy, with two-digit day
		// and month and a four-digit year. It does not come from any field on this screen.
		final String travel_date = sdf.format(new Date());
		final String from_city = from_cityEditText.getText().toString();
		final String to_city = to_cityEditText.getText().toString();

		// The branches are tested in order: empty origin, then empty destination, then whether
		// both names are in the cached list. Only the first branch that holds runs, so an empty
		// origin hides any problem with the destination.
		if (Util.isEmpty(from_city)) {
			MyApplication.getInstance().trackEvent("Home-To-FromCity",
					"Boarding-Drop-Err");
			promptView = LayoutInflater.from(getBaseActivity()).inflate(
					R.layout.error, null);

			TextView title = (TextView) promptView.findViewById(R.id.title);
			title.setText("Error");

			// Create custom alert messages
			TextView message = (TextView) promptView.findViewById(R.id.detail);
			// This dialog is not cancelable and its single OK button only dismisses it, so the
			// fields stay as typed.
			message.setText("Enter the city from where you will be travelling");

			AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(
					getBaseActivity());
			alertDialogBuilders.setView(promptView);
			alertDialogBuilders
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			// create alert dialog
			final AlertDialog alerts = alertDialogBuilders.create();
			// The button color is set in onShow because the positive button only exists once the
			// dialog is built and shown.
			alerts.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					alerts.getButton(AlertDialog.BUTTON_POSITIVE)
							.setTextColor(alerts.getContext().getResources()
									.getColor(R.color.option_color));
				}
			});
			// show it
			alerts.show();

		} else if (Util.isEmpty(to_city)) {
			// Both empty-field cases record the same event label, so analytics cannot tell a
			// missing origin from a missing destination.
			MyApplication.getInstance().trackEvent("Home-To-FromCity",
					"Boarding-Drop-Err");
			promptView = LayoutInflater.from(getBaseActivity()).inflate(
					R.layout.error, null);

			TextView title = (TextView) promptView.findViewById(R.id.title);
			title.setText("Error");

			// Create custom alert messages
			TextView message = (TextView) promptView.findViewById(R.id.detail);
			message.setText("Enter the city to where you will be travelling");

			AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(
					getBaseActivity());
			alertDialogBuilders.setView(promptView);
			alertDialogBuilders
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			// create alert dialog
			final AlertDialog alerts = alertDialogBuilders.create();
			alerts.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					alerts.getButton(AlertDialog.BUTTON_POSITIVE)
							.setTextColor(alerts.getContext().getResources()
									.getColor(R.color.option_color));
				}

			});
			alerts.show();

		} else if (cityStringList.contains(from_city)
				&& cityStringList.contains(to_city)) {
			
			// This branch is reached only when both names exactly match cached names, and the
			// match is case-sensitive, so "delhi" does not match "Delhi". Clearing the shared
			// ticket first drops any earlier booking data before the new origin, destination and
			// date are stored.
			BookingManager.getInstance().clear();
			
			BookingManager.getInstance().getTicket()
					.setOrigin_name(from_cityEditText.getText().toString());
			BookingManager.getInstance().getTicket()
					.setDestination_name(to_cityEditText.getText().toString());
			BookingManager.getInstance().getTicket()
					.setSchedule_date_str(travel_date);

			BaseFragment selectSeatFragment = new BusSelectSeatFragment();

			// The move to seat selection happens only after the origin, destination and date are
			// on the shared ticket.
			getBaseActivity().switchFragment(selectSeatFragment,
					R.id.fragmentHolder, true);

		} else {
			// Show this route is unavailable
			// Prompt the user to do spread the word

			promptView = LayoutInflater.from(getBaseActivity()).inflate(
					R.layout.error, null);

			// This branch is reached when both fields are filled but at least one name is not in
			// the cached list. The message names the route as "<from>-to-<to>" and no booking data
			// is changed.
			TextView title = (TextView) promptView.findViewById(R.id.title);
			title.setText("Route coming soon!");

			// Create custom alert messages
			TextView message = (TextView) promptView.findViewById(R.id.detail);
			message.setText(from_city
							+ "-to-"
							+ to_city
							+ " bus route is not yet on Routeway. We will add this route, when at-least 100 people request for this route. Do spread the word about Routeway so that we can add this route quickly");

			AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(
					getBaseActivity());
			alertDialogBuilders.setView(promptView);
			alertDialogBuilders
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			// create alert dialog
			final AlertDialog alerts = alertDialogBuilders.create();
			alerts.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					alerts.getButton(
							AlertDialog.BUTTON_POSITIVE)
							.setTextColor(alerts.getContext().getResources()
									.getColor(R.color.option_color));
				}

			});

			// show it
			alerts.show();

		}

	}

	// //////////////////////////////Setting listner on all
	// button////////////////////////////////////
	@Override
	public void onClick(View v) {
		// Only the search button is handled here; other ids fall through. The click event is
		// tracked before validation, so failed searches are counted too.
		switch (v.getId()) {
		case R.id.searchBtn:
			MyApplication.getInstance().trackEvent("Home-To-FromCity",
					"SEARCH BUS");
			onSearchButtonClick(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen view is recorded on every resume, including returns from later screens, not
		// just on first creation.
		MyApplication.getInstance().trackScreenView("Home-To-FromCity");
	}

}
