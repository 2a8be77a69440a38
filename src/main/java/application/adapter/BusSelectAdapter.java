/*
 * Feeds an expandable list of buses. The group records are summaries showing departure time, bus
 * count and seats, and each group's children are per-bus records found in the map under that group
 * record. getChild and getChildrenCount both go from the header list to the map, so a group record
 * with no map entry throws NullPointerException. Row views are recycled through convertView, which
 * is why getChildView writes every field it shows, including empty values. getChildView also
 * writes 0.0 into a child record's null discount fields, which changes the shared records.
 */
package application.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import application.resource.C4tRecord;

import com.drarotra.activity.R;

import java.util.List;
import java.util.Map;

public class BusSelectAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private List<C4tRecord> listDataHeader; // group records
	// child records keyed by their group record
	private Map<C4tRecord, List<C4tRecord>> listDataChild;

	public BusSelectAdapter(Activity activity, List<C4tRecord> listDataHeader,
			Map<C4tRecord, List<C4tRecord>> listChildData) {
		this.activity = activity;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The lookup needs the header record itself, or one equal to it, to be a key in the child
		// map.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final C4tRecord busDetail = (C4tRecord) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fragment_select_bus_list_item, null);
		}

		TextView arrival_timeTextview = (TextView) convertView.findViewById(R.id.arrival_time);
		arrival_timeTextview.setText(busDetail.getArr_time());

		// Null discounts are stored back as 0.0 in the record, so the comparisons below never
		// unbox null.
		if (busDetail.getDiscount_percentage() == null) busDetail.setDiscount_percentage(0.0);
		if (busDetail.getDiscount() == null) busDetail.setDiscount(0.0);

		TextView discountTextview = (TextView) convertView.findViewById(R.id.discount);
		TextView mrp = (TextView) convertView.findViewById(R.id.mrp);
		// For example, a discount percentage of 10 with an MRP of 550 shows " Rs. 550" struck
		// through and "10% off". A percentage of 0 with a flat discount of 50 shows "Rs. 50 off".
		if (busDetail.getDiscount_percentage() > 0.0 || busDetail.getDiscount() > 0.0) {
			// The MRP is shown, struck through, only when there is a discount; a bus without one
			// clears the MRP a recycled view may still show.
			mrp.setText(" Rs. " + (busDetail.getMrp()).intValue());
			mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);			

			// The percentage wins over the flat discount when both are positive.
			if (busDetail.getDiscount_percentage() != null && busDetail.getDiscount_percentage() > 0.0) {				
				discountTextview.setText(busDetail.getDiscount_percentage().intValue() + "% off");
			}
			else if (busDetail.getDiscount() > 0.0) {
				discountTextview.setText("Rs. " + busDetail.getDiscount().intValue() + " off");
			}
			else {
				discountTextview.setText("");				
			}
		}
		else {
			discountTextview.setText("");
			mrp.setText("");
		}				


		TextView seatTextview = (TextView) convertView.findViewById(R.id.seat_text);
		seatTextview.setText(busDetail.getAvailable_seats() + " seats");

		TextView customerTextview = (TextView) convertView.findViewById(R.id.customer_price);
		// A null customer price shows no price.
		if (busDetail.getCustomer_price() != null) {
			customerTextview.setText("Rs. " + busDetail.getCustomer_price().intValue());
		} else {
			customerTextview.setText("");
		}

		TextView bus_typeTextview = (TextView) convertView.findViewById(R.id.bus_type);
		bus_typeTextview.setText(busDetail.getReference_bus_type_str()); 

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		C4tRecord busSummary = (C4tRecord) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fragment_select_bus_list_group, null);
		}

		TextView depart_time = (TextView) convertView.findViewById(R.id.depart_time);
		depart_time.setText(busSummary.getDep_time());

		// For example, 3 buses and 42 seats give "3 buses | 42 seats".
		String right_text_str = busSummary.getNum_of_buses() + " buses | " + busSummary.getAvailable_seats() + " seats";

		TextView right_text = (TextView)convertView.findViewById(R.id.right_text);
		right_text.setText(right_text_str);



		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Lets taps on a bus row reach the list's child click listener.
		return true;
	}

}
