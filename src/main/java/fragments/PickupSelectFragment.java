/*
 * Lists pickup stages for the ticket's schedule, fetched from bus_schedule_stage with
 * QUERY_GET_BY_SCHEDULE_ID. Tapping a stage copies its details onto the shared ticket and opens
 * ReviewItineraryFragment. An empty reply shows a toast and goes straight to the review screen
 * with no pickup fields set.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import application.adapter.PickupAdapter;
import application.callback.GetC4tCallback;
import application.ga.MyApplication;
import application.handler.ServerRequestHandler;
import application.handler.Util;
import application.manager.BookingManager;
import application.resource.BaseResource;
import application.resource.C4tRecord;

import com.drarotra.activity.R;

import java.util.List;

public class PickupSelectFragment extends BaseFragment {

	private View view;

	ListView listView;
	PickupAdapter listAdapter;
	String schedule_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getBaseActivity().setTitle("Select Pickup Point");

		// The schedule id is read from the ticket only when the view is first inflated. A reused
		// view keeps querying the id captured at that time.
		if (view == null) {
			// Inflate the View
			view = inflater.inflate(R.layout.fragment_pickup, container, false);
			schedule_id = BookingManager.getInstance().getTicket()
					.getSchedule_id();
		}

		listView = (ListView) view.findViewById(R.id.list);

		// The row listener is set again on each onCreateView, replacing the earlier one on the
		// same ListView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {

				MyApplication.getInstance().trackEvent("TravelDetails",
						"SelectPickup point");

				// The tapped row's record comes from whichever adapter is currently set. The
				// record name becomes the pickup area name and stage_time becomes the pickup time.
				C4tRecord record = (C4tRecord) parent
						.getItemAtPosition(position);

				BookingManager.getInstance().getTicket()
						.setPickup_areaname(record.getName());

				BookingManager.getInstance().getTicket()
						.setPickup_address(record.getAddress());

				BookingManager.getInstance().getTicket()
						.setPickup_time(record.getStage_time());

				BookingManager.getInstance().getTicket()
						.setPickup_mobile_no(record.getMobile_no());

				// The record's id is stored as the pickup id alongside the display fields, so the
				// ticket refers to the chosen stage.
				BookingManager.getInstance().getTicket()
						.setPickup_id(record.getId());

				BaseFragment reviewItineraryFragment = new ReviewItineraryFragment();
				getBaseActivity().switchFragment(reviewItineraryFragment,
						R.id.fragmentHolder, true);

			}
		});

		// An empty adapter is set at once, so the list shows nothing until the reply arrives.
		PickupAdapter listAdapter = new PickupAdapter(getBaseActivity());
		listView.setAdapter(listAdapter);

		fetchAndShowData();

		return view;
	}

	@Override
	public void fetchAndShowData() {
		ServerRequestHandler serverRequestHandler = new ServerRequestHandler(
				getBaseActivity(), false);
		serverRequestHandler.setResource("bus_schedule_stage");
		serverRequestHandler.setQueryId("QUERY_GET_BY_SCHEDULE_ID");
		// The parameter is built as "schedule_id:" plus the stored id, for example
		// "schedule_id:42".
		serverRequestHandler.setParamArgs("schedule_id:" + schedule_id);
		serverRequestHandler.getDataRequest(new C4tRecord(),
				new GetC4tCallback() {

					@Override
					public void success(List<BaseResource> stages) {
						// A reply that arrives after the fragment has left its activity is dropped.
						if (getBaseActivity() == null) {
							return;
						}
						// With no stages there is nothing to pick, so the user skips straight to
						// review with the pickup fields left as they were.
						if (stages.size() == 0) {
							
							Toast.makeText(getBaseActivity(),
									"No Drops!",
									Toast.LENGTH_SHORT).show();

							BaseFragment reviewItineraryFragment = new ReviewItineraryFragment();
							getBaseActivity().switchFragment(
									reviewItineraryFragment, R.id.fragmentHolder,
									true);

						} else {

							// A new adapter is built for each reply instead of adding to the old
							// one. Repeated fetches therefore replace the rows rather than
							// stacking them.
							listAdapter = new PickupAdapter(
									getBaseActivity());
							listAdapter.addAll(stages);
							listView.setAdapter(listAdapter);
							listAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void error(String errorMsg) {
						// A failed request shows the message and leaves the list empty. No way
						// forward is offered from here.
						Util.showAlertDialog(getBaseActivity(), errorMsg,
								"Message");
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen view is recorded on every resume, including returns from the review screen.
		MyApplication.getInstance().trackScreenView(
				"TravelDetails-SelectPickup point");
	}
}
