/*
 * Renders an expandable list of departures grouped by date on top of BusSelectAdapter, which holds
 * the header records and the map from each header to its slot records. A group row shows the
 * header's date through Util.getDateMonthDay and a count from getChildrenCount. A child row shows
 * one slot's time and its whole-rupee fare. A view is inflated only when none is passed in to
 * recycle, and the texts set here are rewritten on every call.
 */
package application.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.handler.Util;
import application.resource.C4tRecord;

import com.drarotra.activity.BaseActivity;
import com.drarotra.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Departure slots grouped by date: a group shows the date and its number of slots, a child the
 * departure time and the fare.
 */
public class BusTimeSlotAdapter extends BusSelectAdapter {

	/**
	 * Headers and the slot map go to BusSelectAdapter unchanged; this class adds only the row
	 * rendering.
	 */
	public BusTimeSlotAdapter(BaseActivity activity, ArrayList<C4tRecord> headers, Map<C4tRecord, List<C4tRecord>> slots) {
		super(activity, headers, slots);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The cast holds because the constructor hands the super class C4tRecord headers.
		C4tRecord header = (C4tRecord) getGroup(groupPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_select_bus_list_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.depart_time)).setText(Util.getDateMonthDay(header.getBus_date_str()));
		((TextView) convertView.findViewById(R.id.right_text)).setText(getChildrenCount(groupPosition) + " departures");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A fare of 499.75 shows as "Rs. 499", because intValue drops the fraction; a null fare
		// leaves the price blank.
		C4tRecord slot = (C4tRecord) getChild(groupPosition, childPosition);
		// Discount, MRP, seat and bus-type are blanked below because a slot has none of them, and
		// a recycled row could still hold text from an earlier position.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_select_bus_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.arrival_time)).setText(slot.getBus_time());
		((TextView) convertView.findViewById(R.id.customer_price)).setText(
				slot.getFare() == null ? "" : "Rs. " + slot.getFare().intValue());
		((TextView) convertView.findViewById(R.id.discount)).setText("");
		((TextView) convertView.findViewById(R.id.mrp)).setText("");
		((TextView) convertView.findViewById(R.id.seat_text)).setText("");
		((TextView) convertView.findViewById(R.id.bus_type)).setText("");
		return convertView;
	}
}
