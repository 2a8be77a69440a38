/*
 * Lists components as single text rows showing each record's title, with items cast to C4tRecord
 * and row views recycled. getView returns null when no activity was given.
 */
package application.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resource.BaseResource;
import application.resource.C4tRecord;

import com.drarotra.activity.R;

import java.util.ArrayList;

public class ComponentAdapter extends ArrayAdapter<BaseResource> {

	private Activity activity;

	public ComponentAdapter(Activity activity) {
		super(activity, 0, new ArrayList<BaseResource>());

		this.activity = activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (activity == null) return null;

		// Items must be C4tRecord instances, or the cast throws ClassCastException.
		C4tRecord component = (C4tRecord)getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.component_list, parent, false);
		}

		TextView componentTextView = (TextView) convertView.findViewById(R.id.title);

		// A null title shows no text, not the recycled view's previous one.
		if (component.getTitle() != null)
		componentTextView.setText(component.getTitle());
		else
		componentTextView.setText("");

		return convertView;
	}
}
