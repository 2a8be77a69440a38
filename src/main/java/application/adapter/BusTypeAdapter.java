/*
 * Lists bus types, casting each item to C4tRecord and showing its type code, a long name from
 * Util.getBusTypeLong and a description. The codes S, M, L and XL get fixed description texts, and
 * any other code shows the record's own bus description.
 */
package application.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.handler.Util;
import application.resource.BaseResource;
import application.resource.C4tRecord;

import com.drarotra.activity.BaseActivity;
import com.drarotra.activity.R;

import java.util.ArrayList;

public class BusTypeAdapter extends ArrayAdapter<BaseResource> {

	private BaseActivity activity;

	public BusTypeAdapter(BaseActivity activity) {
		super(activity, 0, new ArrayList<BaseResource>());

		this.activity = activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (activity == null) return null;

		// Items must be C4tRecord instances, or the cast throws ClassCastException.
		C4tRecord record = (C4tRecord)getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.bus_type_row, parent, false);
		}

		TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
		TextView busType = (TextView) convertView.findViewById(R.id.size);
		TextView busDescription = (TextView) convertView.findViewById(R.id.description);
		
		busType.setText(record.getBus_type());

		// The embedded newline splits each fixed description over two lines.
		if ("S".equals(record.getBus_type())) {
			busDescription.setText("Regular semi-sleeper \nbus (AC or Non-AC)");	
		} else if ("M".equals(record.getBus_type())) {
			busDescription.setText("Regular sleeper bus \n(AC or Non-AC)");	
		} else if ("L".equals(record.getBus_type())) {
			busDescription.setText("Luxury AC semi-sleeper bus \n(Volvo/Scania/Mercedes etc.)");	
		} else if ("XL".equals(record.getBus_type())) {
			busDescription.setText("Luxury AC sleeper bus \n(Volvo/Scania/Mercedes etc.)");	
		} else {
			busDescription.setText(record.getBus_description());
		}

		nameTextView.setText(Util.getBusTypeLong(record.getBus_type()));

		return convertView;
	}


}
