/*
 * Splash screen that checks connectivity first. Without internet it records an analytics event and
 * shows a non-cancelable dialog whose only button finishes the activity. Otherwise a background
 * thread waits two seconds, starts the activity registered for the "com.drarotra.CLEARSCREEN"
 * action and finishes this one; if that wait is interrupted, the method below records another
 * event and shows a similar closing dialog.
 */
package com.drarotra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import application.ga.MyApplication;
import application.handler.Util;

public class LaunchActivity extends Activity {

	
    private View promptView;
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
        
		if( !Util.isInternetConnected(this)) {
			MyApplication.getInstance().trackEvent("Generic-Err", "InternetNotAvailable");
	        // Inflated with no parent because the dialog attaches the view itself.
	        promptView = LayoutInflater.from(this).inflate(R.layout.error, null);	       
			
	    	((TextView) promptView.findViewById(R.id.title)).setText("No Internet!");
	    	((TextView) promptView.findViewById(R.id.detail)).setText("Oh no! No Internet found. Check your connection or try again.");
    		   	
		    AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(this);
		    alertDialogBuilders.setView(promptView);
		    
		    // The button only finishes this activity; no connection check is repeated here.
		    alertDialogBuilders.setCancelable(false).setPositiveButton("Try Again",
		      new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        
		        	LaunchActivity.this.finish();
		          
		        }
		      });
	
		    final AlertDialog alerts = alertDialogBuilders.create();
	            // The button colour is set in the show listener because AlertDialog returns its
	            // buttons only after the dialog is shown.
	            alerts.setOnShowListener(new DialogInterface.OnShowListener() {
			    @Override
			    public void onShow(DialogInterface dialog) {			        	
			        	alerts.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.option_color));
			    }
			});
	            alerts.show();
			
		}
		else {
			
	        // Waiting on a separate thread keeps the two-second pause off the main thread.
	        Thread welcomeTimer = new Thread() {
	            
	            @Override
				public void run() {
	                try {
	                    sleep(2000);
	                    // An implicit Intent: whichever activity declares this action receives it.
	                    Intent keyIntent = new Intent("com.drarotra.CLEARSCREEN");
					    startActivity(keyIntent); 
	                } catch (InterruptedException e) {
	                	busbusa_not_available();
	                } finally {
	                    // Runs after both the start and the interrupted path, so the splash is
	                    // finished either way.
	                    LaunchActivity.this.finish();
	                }
	            }
	        };
	        welcomeTimer.start();
		}
    }
    
    
    public void busbusa_not_available() {
    	   
    	// Logged before the dialog is built, so the event is recorded even if showing it fails.
    	MyApplication.getInstance().trackEvent("Generic-Err", "BusbusaNotAvailable");
    	
        promptView = LayoutInflater.from(getBaseContext()).inflate(R.layout.error, null);
       	
    	((TextView) promptView.findViewById(R.id.title)).setText("Not available now.");
    	((TextView) promptView.findViewById(R.id.detail)).setText("Sorry! Busbusa service is not available right now. Our engineers are looking into this issue. "
    																+ "Retry after some time.");
    		   	
	    AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(getBaseContext());
	    alertDialogBuilders.setView(promptView);
	    
	    // Non-cancelable, so only CLOSE dismisses it, and that also finishes the activity.
	    alertDialogBuilders.setCancelable(false).setPositiveButton("CLOSE",
	      new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        
	        	LaunchActivity.this.finish();
	          
	        }
	      });

      final AlertDialog alerts = alertDialogBuilders.create();
          alerts.setOnShowListener(new DialogInterface.OnShowListener() {
	    @Override
	    public void onShow(DialogInterface dialog) {			        	
	        	alerts.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.option_color));
	    }
	});
          alerts.show();

    }
    

}
