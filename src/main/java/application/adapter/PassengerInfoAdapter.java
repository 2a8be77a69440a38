/*
 * Lists booking passengers, each shown as name|gender|age with its seat, and opens an edit dialog
 * when a row is tapped. Row 0 is the primary passenger: its dialog edits name, age, address,
 * gender and ID proof, and a save writes them to the item, to the primary passenger fields of
 * BookingManager's current ticket, and to local string storage. When that item has no name yet,
 * the dialog is filled from those stored values instead. Other rows edit only name, age and gender
 * on the item. Each save calls notifyDataSetChanged so the rows redraw with the new values.
 */
package application.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import application.handler.Util;
import application.manager.BookingManager;
import application.resource.BaseResource;
import application.resource.C4tObject;

import com.drarotra.activity.BaseActivity;
import com.drarotra.activity.R;

import java.util.ArrayList;

public class PassengerInfoAdapter extends ArrayAdapter<BaseResource> {
    /**
     * Used to inflate dialogs, build spinner adapters, show toasts and read or write the locally
     * stored passenger values.
     */
    private BaseActivity activity;

    public PassengerInfoAdapter(BaseActivity activity)
    {
        super(activity, 0, new ArrayList<BaseResource>());
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	if(activity == null) return null;
    	
    	// Items must be C4tObject; any other BaseResource added to the list throws
    	// ClassCastException here.
    	final C4tObject object = (C4tObject) getItem(position);
    	
    	if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.passener_info_row, parent, false);
        }
    	
        TextView passenger = (TextView) convertView.findViewById(R.id.passenger);
        if(object.getName() != null) {
        	// Shown as name|gender|age; while no name is set the row is emptied, so its hint shows
        	// and not an earlier passenger of a recycled row.
        	passenger.setText(object.getName() + "|" + object.getGender() + "|" + object.getAge());
        } else {
        	passenger.setText("");
        }
        
        // A seat number of 12, for example, is shown as "Seat 12".
        TextView seat = (TextView) convertView.findViewById(R.id.seat);
        if(object.getSeat_no() != null) {
        	seat.setText("Seat " + object.getSeat_no());
        } else {
        	seat.setText("");
        }
        
        // A new listener is attached on each bind, capturing this position and item, so a recycled
        // row edits the passenger it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
      			// Listener fields rather than locals so the positive button handler can read the
      			// edit fields; each tap reassigns them to the views of the newly inflated dialog.
      			EditText nameTextView, ageTextView, addressTextView;
          		EditText idproof_idTextView;

              public void onClick(View v) {
            	  LayoutInflater li = LayoutInflater.from(activity);
  				
      			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
          		
            	  // Position 0 is the primary passenger, whose details are also copied onto the
            	  // ticket.
            	  if(position == 0) {
            		  // setCancelable(false) means the dialog closes only through its buttons. A
            		  // refused save still closes it, since builder buttons dismiss the dialog
            		  // after their handler runs, so the user taps the row again to retry.
            		  View promptsView = li.inflate(R.layout.dialog_primary_passenger_detail, null);
            		  alertDialogBuilder.setView(promptsView);
            		  
            		  final Spinner gender = (Spinner) promptsView.findViewById(R.id.gender);
            		  ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(activity, R.array.gender, 
                	    android.R.layout.simple_spinner_item);
            		  genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            		  gender.setPrompt("Select Gender");
            		  // The placeholder wrapper shows a "nothing selected" row until a gender is
            		  // picked; the save handler treats a null selected item as no choice.
            		  gender.setAdapter(new NothingSelectedSpinnerAdapter(genderAdapter,R.layout.spinner_row_nothing_selected_gender,
            				  activity));
            		  
            		  
            		  nameTextView = (EditText) promptsView.findViewById(R.id.name);
            		  ageTextView = (EditText) promptsView.findViewById(R.id.age);
            		  addressTextView = (EditText) promptsView.findViewById(R.id.address);
            		  idproof_idTextView = (EditText) promptsView.findViewById(R.id.proof_id);

            	      final Spinner proof_type = (Spinner) promptsView.findViewById(R.id.proof_type);
            	      ArrayAdapter<CharSequence> proof_typeAdapter = ArrayAdapter.createFromResource(activity, R.array.proof_type, 
            	    		  android.R.layout.simple_spinner_item);
            	      proof_typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            	      proof_type.setPrompt("Select Proof");
            	      proof_type.setAdapter(new NothingSelectedSpinnerAdapter(proof_typeAdapter,R.layout.spinner_row_nothing_selected_proof,
            	    		  activity));
            	      
            	      // A named item is refilled from its own fields; otherwise the values come
            	      // from local storage, which only the primary passenger save writes.
            	      if(!Util.isEmpty(object.getName())) {
            	    	  nameTextView.setText(object.getName());
            	    	  ageTextView.setText("" + object.getAge());
            	    	  addressTextView.setText("" + object.getAddress());
            	    	  idproof_idTextView.setText("" + object.getProof_id());
            	    	  if(object.getGender() != null) {
            	    		  // Once a gender is known, the placeholder wrapper is dropped so the
            	    		  // plain rows apply: MALE selects row 0 and FEMALE row 1, and any
            	    		  // other value keeps the default selection.
            	    		  gender.setAdapter(genderAdapter);
            	    		  if("MALE".equals(object.getGender())) gender.setSelection(0);
            	    		  else if ("FEMALE".equals(object.getGender())) gender.setSelection(1);
            	    	  }
            	    	  
            	    	  if(object.getProof_type() != null) {
            	    		  proof_type.setAdapter(proof_typeAdapter);
            	    		  // The saved proof type is found by equality among the plain
            	    		  // adapter's rows.
            	    		  int spinnerPosition = proof_typeAdapter.getPosition(object.getProof_type());
            	    		  proof_type.setSelection(spinnerPosition);
            	    	  }
             	      } else {
             	    	  // These keys are the same ones the save handler writes, so a later
             	    	  // booking can reuse the last primary passenger's details.
             	    	  nameTextView.setText(Util.getLocalStringVariable(activity, "primary_pssenger_name"));
                    	  ageTextView.setText(Util.getLocalStringVariable(activity, "primary_pssenger_age"));
                    	  addressTextView.setText(Util.getLocalStringVariable(activity, "primary_pssenger_address"));
                    	  idproof_idTextView.setText(Util.getLocalStringVariable(activity, "primary_pssenger_proof_id"));
                    	  String gender_value = Util.getLocalStringVariable(activity, "primary_pssenger_gender");
                    	  // With no stored gender, the spinner keeps its placeholder wrapper and
                    	  // the user must pick one before saving.
                    	  if(gender_value != null) {
                	    		  gender.setAdapter(genderAdapter);
                	    		  if("MALE".equals(gender_value)) gender.setSelection(0);
                	    		  else if ("FEMALE".equals(gender_value)) gender.setSelection(1);
                	      }
                    	  
                    	  String proof_value = Util.getLocalStringVariable(activity, "primary_pssenger_proof_type");
                    	  if(proof_value != null) {
                    		  proof_type.setAdapter(proof_typeAdapter);
                    		  int spinnerPosition = proof_typeAdapter.getPosition(proof_value);
                    		  proof_type.setSelection(spinnerPosition);
                    	  }
             	      }
            	      
            	      // set dialog message
                	    alertDialogBuilder
                		.setCancelable(false)
                		.setPositiveButton("Update Info",new DialogInterface.OnClickListener() {
                		    public void onClick(DialogInterface dialog,int id) {
                		    	// An age that is empty or not a number, or no gender or proof type
                		    	// chosen, is refused before anything is written.
                		    	if (!ageTextView.getText().toString().matches("\\d{1,3}") || gender.getSelectedItem() == null
                		    			|| proof_type.getSelectedItem() == null) {
                		    		Toast.makeText(activity, "Please enter the age, gender and ID proof type", Toast.LENGTH_SHORT).show();
                		    		return;
                		    	}
                	    		// The regex check allows 1 to 3 digits, so "42" is saved while "",
                	    		// "4a" and "1000" are refused; parseInt therefore never sees
                	    		// non-digits.
                	    		object.setName(nameTextView.getText().toString());
                	    		object.setAge(Integer.parseInt(ageTextView.getText().toString()));
                	    		object.setAddress(addressTextView.getText().toString());
                	    		object.setProof_id(idproof_idTextView.getText().toString());
                	    		object.setGender(gender.getSelectedItem().toString());
                	    		object.setProof_type(proof_type.getSelectedItem().toString());
                	    		// The ticket's primary passenger fields mirror the item; age is
                	    		// widened to long for the ticket.
                	    		BookingManager.getInstance().getTicket().setPrimary_passenger_name(object.getName());
                        		BookingManager.getInstance().getTicket().setPrimary_passenger_age(object.getAge().longValue());
                        		BookingManager.getInstance().getTicket().setPrimary_passenger_address(object.getAddress());
                        		BookingManager.getInstance().getTicket().setPrimary_passenger_id_proof_id(object.getProof_id());
                        		BookingManager.getInstance().getTicket().setPrimary_passenger_gender(object.getGender());
                        		BookingManager.getInstance().getTicket().setPrimary_passenger_id_proof_type(object.getProof_type());
                        		// Stored so that the next primary passenger dialog for an unnamed
                        		// item opens pre-filled.
                        		Util.setLocalStringVariable(activity, "primary_pssenger_name", 
                        		object.getName());
                        		Util.setLocalStringVariable(activity, "primary_pssenger_age", "" + object.getAge());
                        		Util.setLocalStringVariable(activity, "primary_pssenger_address", "" + object.getAddress());
                        		Util.setLocalStringVariable(activity, "primary_pssenger_gender", object.getGender());
                        		Util.setLocalStringVariable(activity, "primary_pssenger_proof_id", object.getProof_id());
                        		Util.setLocalStringVariable(activity, "primary_pssenger_proof_type", object.getProof_type());
                        		// Redraws the list so the row shows the new name|gender|age text.
                        		notifyDataSetChanged();
                		    }
                		  })
                	    .setNegativeButton("Cancel",
                		  new DialogInterface.OnClickListener() {
                		    public void onClick(DialogInterface dialog,int id) {
                			// Nothing has been written at this point, since the fields are read
                			// only in the positive handler, so cancelling leaves the item
                			// unchanged.
                			dialog.cancel();
                		    }
                		  });
            		  
            	  } else {
            		  // Other passengers edit only name, age and gender, with no address, proof or
            		  // storage.
            		  View promptsView = li.inflate(R.layout.dialog_passenger_info, null);
            		  alertDialogBuilder.setView(promptsView);
            		  
            		  final Spinner gender = (Spinner) promptsView.findViewById(R.id.gender);
            		  ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(activity, R.array.gender, 
                	    android.R.layout.simple_spinner_item);
            		  genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            		  gender.setPrompt("Select Gender");
            		  gender.setAdapter(new NothingSelectedSpinnerAdapter(genderAdapter,R.layout.spinner_row_nothing_selected_genders,
            				  activity));
            		  
            		  nameTextView = (EditText) promptsView.findViewById(R.id.name);
            		  ageTextView = (EditText) promptsView.findViewById(R.id.age);
            		  
            		  // Only the item's own values pre-fill this dialog; local storage is not
            		  // consulted for these passengers.
            		  if(!Util.isEmpty(object.getName())) {
            			  nameTextView.setText(object.getName());
                    	  ageTextView.setText("" + object.getAge());
                    	  // The spinner still holds the placeholder wrapper here, whose first row is
                    	  // "nothing", so the plain adapter's position is one row further down.
                    	  int spinnerPosition = genderAdapter.getPosition(object.getGender());
                    	  // If the plain position of the saved gender is 1, the wrapper row
                    	  // selected is 2. A gender that is absent from the array returns -1 and
                    	  // gives row 0, the placeholder.
                    	  gender.setSelection(spinnerPosition + 1);
                      }
            		  
            		// set dialog message
                 	    alertDialogBuilder
                 		.setCancelable(false)
                 		.setPositiveButton("Update Info",new DialogInterface.OnClickListener() {
                 		    public void onClick(DialogInterface dialog,int id) {
                 		    	// An age that is empty or not a number, or no gender chosen, is
                 		    	// refused before anything is written.
                 		    	if (!ageTextView.getText().toString().matches("\\d{1,3}") || gender.getSelectedItem() == null) {
                 		    		Toast.makeText(activity, "Please enter the age and gender", Toast.LENGTH_SHORT).show();
                 		    		return;
                 		    	}
                 		    	// Only the item is updated; the ticket and local storage are not
                 		    	// touched for these passengers.
                 		    	object.setName(nameTextView.getText().toString());
                    	    	object.setAge(Integer.parseInt(ageTextView.getText().toString()));
                    	    	object.setGender(gender.getSelectedItem().toString());
                    	    	notifyDataSetChanged();
                 		    }
                 		  })
                 	    .setNegativeButton("Cancel",
                 		  new DialogInterface.OnClickListener() {
                 		    public void onClick(DialogInterface dialog,int id) {
                 			dialog.cancel();
                 		    }
                 		  });
            	  }
            	  
            	    // create alert dialog
          		    AlertDialog alert = alertDialogBuilder.create();

          		    // show it
          		    alert.show();
              }
          });

        return convertView;
    }
}
