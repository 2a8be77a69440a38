/*
 * Takes payment for the ticket held in BookingManager and confirms the booking with the server.
 * onCreate shows route, boarding point, traveller count, date and a whole-rupee amount, and its
 * button calls startPayment, which opens Razorpay Checkout. onPaymentSuccess stores the payment
 * reference and calls update_payment_info, which sends CONFIRM_BOOKING, copies the returned ticket
 * number and id onto the shared ticket and moves to TicketActivity. onPaymentError offers a new
 * search or another payment screen, and the activity field set in onCreate is the context for both
 * failure dialogs.
 */
package com.drarotra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.callback.PostC4tCallback;
import application.ga.MyApplication;
import application.handler.ServerRequestHandler;
import application.handler.Util;
import application.manager.BookingManager;
import application.resource.BaseResource;
import application.resource.Ticket;

import com.razorpay.Checkout;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class MakePaymentActivity  extends Activity {  
	
	
	Calendar calendar = Calendar.getInstance();
	int year;
	int month;
	int day;
	
	private Button searchButton;
	private EditText travel_date;
	private View promptView;
	/**
	 * Assigned in onCreate and used as the context by the payment-failure dialog and the
	 * confirmation error alert, so both need onCreate to have run.
	 */
	Activity activity;
	/**
	 * Any exception while building the options, including from the ticket getters, is shown as a
	 * toast and no checkout opens.
	 */
	public void startPayment() {
	    /*
	      You need to pass current activity in order to let razorpay create CheckoutActivity
	     */
	        final Activity activity = this;

	        final Checkout co = new Checkout();

	        co.setPublicKey("YOUR_RAZORPAY_KEY_ID");
	        
	        try {
	            // org.json accepts these unquoted keys and single-quoted values.
	            JSONObject options = new JSONObject("{description: 'Bus Ticket Charges',currency: 'INR'}");
	            // The net amount is converted to the smallest currency unit, rounded and sent as
	            // a string. For example, 450.5 becomes "45050".
	            options.put("amount", ""+Math.round(BookingManager.getInstance().getTicket().getNet_amount()*100) );
	            options.put("name", BookingManager.getInstance().getTicket().getPrimary_passenger_name());           
	            JSONObject prefill = new JSONObject();
	            // String.valueOf writes a missing email or number as the text "null" rather than
	            // failing.
	            prefill.put("email", String.valueOf(BookingManager.getInstance().getTicket().getEmail_id()));
	            prefill.put("contact", String.valueOf(BookingManager.getInstance().getTicket().getMobile_no()));
	            options.put("prefill", prefill);
	            co.open(activity, options);
	        } catch(Exception e) {
	            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
	            e.printStackTrace();
	        }
	    }
    
    /**
     * Finishing here keeps back on the ticket screen from returning to payment.
     */
    void continue_next() {
    	Intent intent = new Intent(MakePaymentActivity.this,TicketActivity.class);
  	  	startActivity(intent);
  	  	
  	  	MakePaymentActivity.this.finish();
    }
    
    void update_payment_info() {

    	// The error layout is reused here as a progress message.
    	promptView = LayoutInflater.from(this).inflate(R.layout.error, null);	       
		
    	((TextView) promptView.findViewById(R.id.title)).setText("Payment Successful");
    	((TextView) promptView.findViewById(R.id.detail)).setText("Give us a moment to generate the ticket.\n \n Please wait…");
		   	
	    AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(this);
	    alertDialogBuilders.setView(promptView);
	    
	    // Non-cancelable with no buttons, so the wait dialog closes only when a confirmation
	    // callback dismisses it.
	    alertDialogBuilders.setCancelable(false);
	            
	    
	    final AlertDialog alerts = alertDialogBuilders.create();
    	alerts.show();
    	
    	
    	ServerRequestHandler handler = new ServerRequestHandler(this, false);
		handler.setResource("ticket");
    	
		// The ticket sent here already carries the payment reference, because onPaymentSuccess
		// sets it before calling this method.
		handler.actionRequest(BookingManager.getInstance().getTicket(), "CONFIRM_BOOKING",new PostC4tCallback() {
			
			@Override
			public void success(BaseResource result) {
				Ticket ticket =  (Ticket) result;
				// Number and id are copied onto the BookingManager ticket instead of replacing it,
				// so the booking details gathered earlier stay with it.
				BookingManager.getInstance().getTicket().setTicket_no(ticket.getTicket_no());
				
				System.out.println("Ticket Id"+result.getId());
				BookingManager.getInstance().getTicket().setId(result.getId());
				
				// Dismissed before continue_next finishes this activity.
				alerts.dismiss();
				
				continue_next();
			}
			
			@Override
			public void error(String errorMsg) {	
				// On error the user stays on this screen with the alert.
				alerts.dismiss();
				Util.showAlertDialog(activity,"Error in updaing the payment information !! Please try to book again",
						"Error");
				  
			}
		});
}
	    public void onPaymentSuccess(String razorpayPaymentID) {
	        try {
	            
   	        	//show message 
	            Toast.makeText(this,"Payment Successful Received Payment "+razorpayPaymentID, Toast.LENGTH_SHORT).show();
	            
	            // Must precede update_payment_info, which sends this ticket to the server.
	            BookingManager.getInstance().getTicket().setPayment_reference_no(razorpayPaymentID);
	            
	            update_payment_info();
	           
	           
	            
	        } catch (Exception e) {
	            // Failures are only logged; the screen stays as it is.
	            Log.e("com.merchant", e.getMessage(), e);
	        }
	    }

	    /**
	     * The name of the function has to be
	     *   onPaymentError
	     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
	     */
	    public void onPaymentError(int code, String response) {
	        try {
	        	 MyApplication.getInstance().trackEvent("Ticket-Err", "Sorry-Payment failed");
	        	 promptView = LayoutInflater.from(activity).inflate(R.layout.error, null);	       
	    		
	        	((TextView) promptView.findViewById(R.id.title)).setText("Sorry! Payment failed");
	        	((TextView) promptView.findViewById(R.id.detail)).setText("We could not sucessfuly complete the payment. Retry payment once more. ");
	    		   	
	    	    AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(activity);
	    	    alertDialogBuilders.setView(promptView);
	    	    
	    	    // Re-plan goes back to bus search. Retry opens a new payment screen. Either way this
	    	    // failed screen is finished, so back does not return to it.
	    	    alertDialogBuilders.setCancelable(false).setPositiveButton("RE-PLAN",
	    	      new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int id) {
	    	        	startActivity(new Intent(activity, BusSearchActivity.class));
	    	        	activity.finish();
	    	        }
	    	      }).setNegativeButton("RETRY PAYMENT", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
		    	        	// Retry starts a fresh MakePaymentActivity, which rebuilds the screen
		    	        	// from the same BookingManager ticket.
		    	        	startActivity(new Intent(activity, MakePaymentActivity.class));
		    	        	activity.finish();
					}
				});

	            final AlertDialog alerts = alertDialogBuilders.create();
		            // Both buttons are coloured in the show listener, the only point where
		            // getButton returns them.
		            alerts.setOnShowListener(new DialogInterface.OnShowListener() {
	    		    @Override
	    		    public void onShow(DialogInterface dialog) {			        	
	    		        	alerts.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.option_color));
	    		        	alerts.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.option_color));
	    		    }
	    		});
		            alerts.show();
	           
	            
	            
	            
	        } catch (Exception e) {
	            Log.e("com.merchant", e.getMessage(), e);
	        }
	    }
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.fragment_make_payment);
	        // Set first so the payment callbacks have a context even though they run later.
	        activity = this;
	        setTitle("Make Payment");
	        
	        TextView bus_detail = (TextView) findViewById(R.id.bus_detail);
	        bus_detail.setText(
	        		BookingManager.getInstance().getTicket().getOrigin_name()+
	        		" To " 
	        		+BookingManager.getInstance().getTicket().getDestination_name());

	         String boarding = "Boarding from "
	        		+ BookingManager.getInstance().getTicket().getPickup_areaname()+
	        		" at "+ BookingManager.getInstance().getTicket().getPickup_time()
	        		+ " | " 
	        		+ BookingManager.getInstance().getSelectedSeatList().size()+" travellers" ;

	        TextView boarding_detail = (TextView) findViewById(R.id.boarding_detail);
	        boarding_detail.setText(boarding);
	        
	        
	        TextView travel_date = (TextView) findViewById(R.id.travel_date);
	      
	        
	        // Weekday, day of month and short month name, with no year, in the device's default
	        // locale.
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM");
	    	String date_str = simpleDateFormat.format( BookingManager.getInstance().getTicket().getSchedule_date());

	        
	       travel_date.setText(date_str);
	       
	       
	       // For example, a net amount of 450.9 shows as 450.
	       TextView amount = (TextView) findViewById(R.id.payment_amount);
	        // The displayed amount drops the fraction; startPayment charges it to the paisa.
	        amount.setText("₹ "+ BookingManager.getInstance().getTicket().getNet_amount().intValue());
	       
	        Button payment_button = (Button) findViewById(R.id.payment_button);
	        payment_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPayment();
				}
			});
	       
	    }
	}
