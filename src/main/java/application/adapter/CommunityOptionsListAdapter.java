/*
 * Shows each CommunityOptions item as one text row holding its option1 text, reusing recycled row
 * views. The list starts empty and items are added through ArrayAdapter.
 */
package application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resource.CommunityOptions;

import com.drarotra.activity.R;

import java.util.ArrayList;

public class CommunityOptionsListAdapter extends ArrayAdapter<CommunityOptions> {

	public CommunityOptionsListAdapter(Context context) {
        super(context, 0, new ArrayList<CommunityOptions>());
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		CommunityOptions communityOptions = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_list, parent, false);
		}

		TextView title1TextView = (TextView) convertView.findViewById(R.id.title1);

		title1TextView.setText(communityOptions.getOption1());

		return convertView;
	}
}
