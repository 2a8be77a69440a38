/*
 * Lists communities fetched from the server, letting a pull refresh the list, the search box
 * filter it and a tap open the chosen community's options. onCreate first registers the MyCart and
 * C4tObject tables, then loads the list through fetchAndShowData, which swipe refresh also calls.
 * A session error leads to relogin, which stores the new session and fetches again, or logs out
 * when it fails. The adapter field is replaced on each successful load and is what the search
 * listener filters.
 */
package com.drarotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import application.adapter.CommunityListAdapter;
import application.callback.GetC4tCallback;
import application.callback.PostC4tCallback;
import application.handler.Constants;
import application.handler.DatabaseHandler;
import application.handler.GlobalData;
import application.handler.ServerRequestHandler;
import application.handler.Util;
import application.resource.BaseResource;
import application.resource.C4tObject;
import application.resource.MyCart;
import application.resource.User;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

	private ListView listView;
	private CommunityListAdapter adapter;
	private SwipeRefreshLayout swipeContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_list_layout);

		List<Class> dbInitList = new ArrayList<Class>();
		dbInitList.add(MyCart.class);
		dbInitList.add(C4tObject.class);
		// Table setup happens here, before CommunityHomeActivity loads and saves carts with these
		// classes.
		DatabaseHandler.getInstance(this).init(dbInitList);

		listView = (ListView) findViewById(R.id.list);

		// Lookup the swipe container view
		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		// Setup refresh listener which triggers new data loading
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull builds the handler with the one-argument constructor; the first load
				// passes false instead.
				fetchAndShowData(true);
			}
		});
		// Configure the refreshing colors
		swipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright);
				
		Button add_community = (Button) findViewById(R.id.add_community_button);
		add_community.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
		
		fetchAndShowData(false);
	}

	protected void fetchAndShowData(boolean isRefresh) {
		ServerRequestHandler handler = null;

		if (isRefresh) {
			handler = new ServerRequestHandler(this);
		} else {
			handler = new ServerRequestHandler(this, false);
		}
		
		handler.setResource("community");
		handler.setQueryId("QUERY_GET_BY_USER_ID");
		handler.setParamArgs("dommy:dommy");
		handler.getDataRequest(new C4tObject(), new GetC4tCallback() {

			@Override
			public void success(List<BaseResource> beanList) {
				// Stopped on both success and error, so the spinner ends with any reply.
				swipeContainer.setRefreshing(false);
				// A new adapter per load; the search listener reads this field, so it always
				// filters the latest list and ignores queries typed before the first load.
				adapter = new CommunityListAdapter(HomeActivity.this, beanList);

				listView.setAdapter(adapter);
				
				// Rows become tappable only once data has arrived.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
						C4tObject object = (C4tObject)adapterView.getItemAtPosition(pos);
						// The chosen community goes to GlobalData for the following screens;
						// nothing is put in the Intent.
						GlobalData.getInstance().setCommunity(object);
						
						Intent intent = new Intent(HomeActivity.this, CommunityOptionsActivity.class);
						startActivity(intent);
					}
				});
			}

			@Override
			public void error(String errorMsg) {
				swipeContainer.setRefreshing(false);
				// Either the exact session-expired constant or any message containing "Invalid
				// Session" counts as an expired session.
				if (errorMsg.equals(Constants.MESSAGE_SESSION_EXPIRED) || errorMsg.contains("Invalid Session")) {
					relogin();
				} else {
					Util.showAlertDialog(HomeActivity.this, errorMsg, "ERROR");
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);

		MenuItem searchViewItem = menu.findItem(R.id.menu_search);
		final SearchView searchView = (SearchView) searchViewItem.getActionView();
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Nothing is listed to filter until the communities have loaded.
				if (adapter != null) {
					adapter.getFilter().filter(query);
				}

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (adapter != null) {
					adapter.getFilter().filter(newText);
				}
				return true;
			}
		});

		return true;
	}

	private void relogin() {
		// Credentials come from local storage under these keys; the login request uses the handler
		// constructor with true.
		String username = Util.getLocalStringVariable(this, "username");
		String password = Util.getLocalStringVariable(this, "password");

		User user = new User();
		user.setEmail_id(username);
		user.setPassword(password);

		ServerRequestHandler handler = new ServerRequestHandler(this, true);
		handler.setResource("login");
		handler.postDataRequest(user, new PostC4tCallback() {

			@Override
			public void success(BaseResource bean) {
				User user = (User) bean;

				// The new session is kept both locally and in GlobalData, then the list is fetched
				// again as a first load, without the refresh constructor.
				Util.setLocalStringVariable(HomeActivity.this, "session_id", user.getSessionId());
				GlobalData.getInstance().setSessionId(user.getSessionId());
				fetchAndShowData(false);
			}

			@Override
			public void error(String errorMsg) {
				// A failed relogin shows the alert and logs out rather than retrying.
				Util.showAlertDialog(HomeActivity.this, "Session Expired!!!", "Message");
				Util.logout(HomeActivity.this);
			}
		});
	}

}
