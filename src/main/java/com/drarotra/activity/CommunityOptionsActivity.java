/*
 * Lists three options for the community picked earlier and, on a tap, stores the option's id in
 * GlobalData under "home_menu_option" before starting CommunityHomeActivity, which reads that
 * variable to choose its first fragment.
 */
package com.drarotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import application.adapter.CommunityOptionsListAdapter;
import application.handler.GlobalData;
import application.resource.CommunityOptions;

public class CommunityOptionsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        
        CommunityOptionsListAdapter adapter = new CommunityOptionsListAdapter(this);
        setTitle(GlobalData.getInstance().getCommunityName());
        
        final ListView listView = (ListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        
        renderOptions(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CommunityOptions options = (CommunityOptions)adapterView.getItemAtPosition(position);
                // The id travels through GlobalData, not the Intent, so it must be set before
                // startActivity; CommunityHomeActivity casts it back to Integer.
                GlobalData.getInstance().setVariable("home_menu_option", options.getId());
                
                Intent intent = new Intent(CommunityOptionsActivity.this, CommunityHomeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void renderOptions(CommunityOptionsListAdapter adapter) {
        // Unlike the drawer, this list gives TERMS its own row, so Terms & Conditions can be
        // reached as CommunityHomeActivity's first fragment.
        adapter.add(new CommunityOptions(CommunityOptions.BOOK_TICKET, "Book your ticket", null));
        adapter.add(new CommunityOptions(CommunityOptions.FAQ, "FAQ", null));
        adapter.add(new CommunityOptions(CommunityOptions.TERMS, "Terms & Conditions", null));
    }
}
