/*
 * Shows each pickup point as a row holding its name and stage time, taken from C4tRecord items
 * added to an initially empty list.
 */
package application.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resource.BaseResource;
import application.resource.C4tRecord;

import com.drarotra.activity.BaseActivity;
import com.drarotra.activity.R;

import java.util.ArrayList;

public class PickupAdapter extends ArrayAdapter<BaseResource> {
    private BaseActivity activity;

    public PickupAdapter(BaseActivity activity)
    {
        super(activity, 0, new ArrayList<BaseResource>());
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	if(activity == null) return null;
    	
    	// Items must be C4tRecord; both texts are set on every bind, so a recycled row keeps
    	// nothing from an earlier point.
    	C4tRecord object = (C4tRecord) getItem(position);
    	
    	if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.pickup_select_row, parent, false);
        }
    	
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(object.getName());

        TextView time = (TextView) convertView.findViewById(R.id.time);
        time.setText(object.getStage_time());

        return convertView;
    }
}
