/*
 * Backs the navigation drawer's list, choosing a row layout by position: row 0 and row 2 use fixed
 * layouts, row 1 shows one title, and every row from 3 on shows two titles. Each title's click
 * handler compares the text it shows with fixed labels and then starts the terms or FAQ screen, or
 * swaps in the bus search fragment, before closing the drawer. The adapter starts with an empty
 * list, so rows appear only after items are added to it.
 */
package application.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.ga.MyApplication;
import application.resource.CommunityOptions;

import com.drarotra.activity.BaseActivity;
import com.drarotra.activity.FAQActivity;
import com.drarotra.activity.R;
import com.drarotra.activity.TCActivity;

import fragments.BusSearchFragment;

import java.util.ArrayList;

public class DrawerOptionAdapter extends ArrayAdapter<CommunityOptions> {
	
	/**
	 * Held as BaseActivity so clicks can call switchFragment; the cast in the constructor throws
	 * ClassCastException if any other Activity is passed.
	 */
	BaseActivity activity;
	    
	/**
	 * The drawer and its list are kept only so each handled click can close the drawer with
	 * closeDrawer(mNavList).
	 */
	DrawerLayout mDrawerLayout;
	ListView mNavList;

    public DrawerOptionAdapter(Activity activity, DrawerLayout mDrawerLayout, 
    		ListView mNavList)
    {
        // Resource 0 is passed because getView inflates its own layouts instead of using the
        // ArrayAdapter default.
        super(activity, 0, new ArrayList<CommunityOptions>());
        this.activity = (BaseActivity)activity;
        this.mDrawerLayout = mDrawerLayout;
        this.mNavList = mNavList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	// The item is read only at positions 1 and later; rows 0 and 2 show fixed layout content.
    	final CommunityOptions options = getItem(position);
    	// A recycled convertView is reused only at a position of the same kind (0, 1, 2, or any
    	// later one), since each kind has its own layout; any other view is inflated afresh.
    	Integer kind = Math.min(position, 3);
    	// Integer.equals compares values, so a view tagged 3 at position 4 is reused for position
    	// 7 (kind 3); a view with no tag yields null here and is inflated again.
    	if (convertView != null && !kind.equals(convertView.getTag())) convertView = null;
    	if (position == 0) {
	        if (convertView == null) {
	            convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_top_list, parent, false);
	        }
    	} else if (position == 2) {
    		if (convertView == null) {
    			convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_definition_list, parent, false);
    		}
    	} else if (position == 1) {
    		if (convertView == null) {
    			convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_list_one_row, parent, false);
    		}
    		// Setting the listener on every bind replaces the one from the row's earlier use, so a
    		// recycled view acts on its current text.
    		final TextView title1 = (TextView) convertView.findViewById(R.id.title1);
    		title1.setText(options.getOption1());
    		title1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) 
                {
                		// The action is chosen by the displayed text, so labels must match these
                		// strings exactly; any other text does nothing. Only this one-title row
                		// logs a tracking event for the terms and FAQ choices.
                		if ("Terms & Conditions".equals(title1.getText())) {
                		MyApplication.getInstance().trackEvent("Menu", "Terms & Cond");
                		activity.startActivity(new Intent(activity, TCActivity.class));
                		mDrawerLayout.closeDrawer(mNavList);
                	} else if ("Book your ticket".equals(title1.getText())) {
                		// Replaces the content of fragmentHolder with a new BusSearchFragment; no
                		// tracking event is logged for this choice.
                		activity.switchFragment(new BusSearchFragment(), R.id.fragmentHolder, false);
                		mDrawerLayout.closeDrawer(mNavList);
                	} else if ("FAQ".equals(title1.getText())) {
                		MyApplication.getInstance().trackEvent("Menu", "FAQ");
                		activity.startActivity(new Intent(activity, FAQActivity.class));
                		mDrawerLayout.closeDrawer(mNavList);
                	}
                }
    		});
    	} else {
	        if (convertView == null) {
	            convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_list, parent, false);
	        }
	        
	        // Both titles are set and wired on each bind, so a recycled two-title row never keeps
	        // an earlier item's text or handler.
	        final TextView title1 = (TextView) convertView.findViewById(R.id.title1);
	        title1.setText(options.getOption1());
	        final TextView title2 = (TextView) convertView.findViewById(R.id.title2);
	        title2.setText(options.getOption2());
	        
	        title1.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) 
	            {
	            	if ("Terms & Conditions".equals(title1.getText())) {
	            		activity.startActivity(new Intent(activity, TCActivity.class));
	            		mDrawerLayout.closeDrawer(mNavList);
	            	} else if ("Book your ticket".equals(title1.getText())) {
	            		activity.switchFragment(new BusSearchFragment(), R.id.fragmentHolder, false);
	            		mDrawerLayout.closeDrawer(mNavList);
	            	} else if ("FAQ".equals(title1.getText())) {
	            		activity.startActivity(new Intent(activity, FAQActivity.class));
	            		mDrawerLayout.closeDrawer(mNavList);
	            	}
	            }
	        });
	
	    	// Matches the same three labels as title1, so a label works whichever column it sits
	    	// in.
	    	title2.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) 
	            {
	            	if ("Terms & Conditions".equals(title2.getText())) {
	            		activity.startActivity(new Intent(activity, TCActivity.class));
	            		mDrawerLayout.closeDrawer(mNavList);
	            	} else if ("Book your ticket".equals(title2.getText())) {
	            		activity.switchFragment(new BusSearchFragment(), R.id.fragmentHolder, false);
	            		mDrawerLayout.closeDrawer(mNavList);
	            	} else if ("FAQ".equals(title2.getText())) {
	            		activity.startActivity(new Intent(activity, FAQActivity.class));
	            		mDrawerLayout.closeDrawer(mNavList);
	            	}
	            }
	        });        
    	}		        
        
        // Records the layout kind so the check before inflating can tell whether this view may be
        // reused at another position.
        convertView.setTag(kind);
        return convertView;
    }
}
