/*
 * Shows a ticket's passengers as read-only rows with name, seat and ID proof; each text is cleared
 * when its value is null, so a recycled row never shows an earlier passenger.
 */
package application.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resource.BaseResource;
import application.resource.C4tObject;

import com.drarotra.activity.BaseActivity;
import com.drarotra.activity.R;

import java.util.ArrayList;

public class TicketPassengerAdapter extends ArrayAdapter<BaseResource> {
    private BaseActivity activity;

    public TicketPassengerAdapter(BaseActivity activity)
    {
        super(activity, 0, new ArrayList<BaseResource>());
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	if(activity == null) return null;
    	
    	// Items must be C4tObject; any other BaseResource in the list throws ClassCastException
    	// here.
    	C4tObject object = (C4tObject) getItem(position);
    	
    	if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_passener_info_row, parent, false);
        }
    	
        TextView passenger = (TextView) convertView.findViewById(R.id.passenger);
        if(object.getName() != null) {
        	passenger.setText(object.getName());
        } else {
        	passenger.setText("");
        }
        
        TextView seat = (TextView) convertView.findViewById(R.id.seat);
        if(object.getSeat_no() != null) {
        	// The seat number is shown as is, without a prefix.
        	seat.setText(object.getSeat_no());
        } else {
        	seat.setText("");
        }
        
        // The ID line shows only for a passenger with a proof ID; a recycled row is emptied.
        TextView passenger_Id = (TextView) convertView.findViewById(R.id.passenger_id);
        if(object.getProof_id() != null) {
        	// A proof ID of "AB12", for example, shows as "ID:AB12".
        	passenger_Id.setText("ID:" + object.getProof_id());
        } else {
        	passenger_Id.setText("");
        }

        return convertView;
    }
}
