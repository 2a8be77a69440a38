/*
 * Hosts one community's screens: a drawer of options swaps fragments into the fragment holder, and
 * the community's cart is restored from the local database on creation and written back on every
 * stop. onCreate reads the community id, fills and wires the drawer and restores the cart. It then
 * opens the fragment for the "home_menu_option" value that CommunityOptionsActivity stores before
 * starting this screen. That startup value and drawer taps both go through processRequest, which
 * maps an option id to a fragment, while the cart lives in CartManager between initCart and
 * saveCartState.
 */
package com.drarotra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import application.adapter.DrawerOptionAdapter;
import application.handler.DatabaseHandler;
import application.handler.GlobalData;
import application.manager.CartManager;
import application.resource.BaseResource;
import application.resource.C4tObject;
import application.resource.CommunityOptions;
import application.resource.MyCart;

import fragments.BaseFragment;
import fragments.BusSearchFragment;
import fragments.FAQFragment;
import fragments.TCFragment;

import java.util.List;

public class CommunityHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = "CommunityHomeActivity";
    private DrawerLayout drawerLayout;
    private ListView navList;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private String communityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_home_layout);
        // Cached once for saveCartState's delete filters and cart lookup; initCart reads the id
        // from GlobalData again instead.
        communityId = GlobalData.getInstance().getCommunityId();

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        navList = (ListView)findViewById(R.id.navList);
        
        DrawerOptionAdapter adapter = new DrawerOptionAdapter(this, drawerLayout, navList);
        navList.setAdapter(adapter);
        navList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        renderOptions(adapter);

        navList.setOnItemClickListener(this);

        actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, R.string.openDrawer, R.string.closeDrawer);
        // Registered as the drawer listener so the toggle's indicator follows the drawer as it
        // opens and closes; onPostCreate syncs its starting state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        
        initCart();
        
        // The variable must be set before this activity starts, as CommunityOptionsActivity does;
        // a missing value would fail when the Integer is unboxed.
        int option = (Integer)GlobalData.getInstance().getVariable("home_menu_option");
        processRequest(option);
    }

    // Rows in DrawerOptionAdapter's order: header, one option, definition row, two options
    private void renderOptions(DrawerOptionAdapter adapter) {
        adapter.add(new CommunityOptions(0, null, null));
        adapter.add(new CommunityOptions(CommunityOptions.BOOK_TICKET, "Book your ticket", null));
        adapter.add(new CommunityOptions(0, null, null));
        // This row shows both labels but carries only the FAQ id, so tapping it opens FAQFragment;
        // no drawer row has the TERMS id.
        adapter.add(new CommunityOptions(CommunityOptions.FAQ, "FAQ", "Terms & Conditions"));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Any id other than the three known options leaves the current fragment in place.
     */
    void processRequest(int option) {
        BaseFragment fragment = null;
        if (option == CommunityOptions.BOOK_TICKET) {
            fragment = new BusSearchFragment();
        } else if (option == CommunityOptions.FAQ) {
            fragment = new FAQFragment();
        } else if (option == CommunityOptions.TERMS) {
            fragment = new TCFragment();
        }
        if (fragment != null) {
            switchFragment(fragment, R.id.fragmentHolder, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        loadSelection(position);
        CommunityOptions options = (CommunityOptions)parent.getItemAtPosition(position);
        
        processRequest(options.getId());
        drawerLayout.closeDrawer(navList);
    }

    private void loadSelection(int position) {
        navList.setItemChecked(position, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button toggles the drawer instead of navigating up, and then falls through to
        // the superclass call below.
        if (id == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(navList)) {
                drawerLayout.closeDrawer(navList);
            } else {
                drawerLayout.openDrawer(navList);
            }
        } else if (id == R.id.action_refresh) {
            // Refresh asks whichever fragment is in the holder to reload; the cast requires it to
            // be a BaseFragment, and an empty holder does nothing.
            BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(
                    R.id.fragmentHolder);
            if (fragment != null) {
                fragment.fetchAndShowData();
            }
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and goes no further.
        if (drawerLayout.isDrawerOpen(navList)) {
            drawerLayout.closeDrawer(navList);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // getFragments can be null before any fragment is added; with more than one
            // registered, the holder's fragment is removed before the default back handling runs.
            if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 1) {
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragmentHolder);
                if (currentFragment != null) {
                    fragmentManager.beginTransaction().remove(currentFragment).commit();
                }
            }
            super.onBackPressed();
        }
    }

    BaseFragment getDefaultFragment() {
        return null;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop keeps the stored cart current when the app goes to the background.
        saveCartState();
    }
    
    // Restores the cart and its items persisted for the current community
    private void initCart() {
        try {
            DatabaseHandler handler = DatabaseHandler.getInstance(this);
            // The stored cart row is keyed by community id; when none exists, CartManager keeps
            // whatever cart it already holds.
            MyCart storedCart = (MyCart)handler.getById(new MyCart(), GlobalData.getInstance().getCommunityId());
            if (storedCart != null) {
                List<BaseResource> storedItemList = handler.getByCommunityId(new C4tObject());
                // Stored items replace the cart's item map only when at least one is found; an
                // empty result leaves the map as getById returned it.
                if (storedItemList != null && storedItemList.size() > 0) {
                    storedCart.getItems().clear();
                    for (BaseResource item : storedItemList) {
                        C4tObject obj = (C4tObject) item;
                        storedCart.addItem(obj);
                    }
                }
                CartManager.getInstance().setCart(storedCart);
            }
        } catch(Exception e) {
            Log.d(TAG, "Exception while initializing DB cart... :: " + e);
        }
    }
    
    // Replaces the persisted cart with the current one, keeping only items with a quantity
    private void saveCartState() {
        try {
            DatabaseHandler handler = DatabaseHandler.getInstance(this);
            // Both deletes run before any insert and even when the cart is empty, so an emptied
            // cart clears its stored copy and repeated saves don't duplicate rows.
            handler.deleteByExpression(MyCart.class, "id=" + sqlLiteral(communityId));
            handler.deleteByExpression(C4tObject.class, "community_id=" + sqlLiteral(communityId) + " and object_type='CART_ITEM'");
            MyCart cart = CartManager.getInstance().getCart(communityId);
            if (cart != null && cart.getItems().size() != 0) {
            	handler.add(cart);
	            for (C4tObject item : cart.getItems().values()) {
	                // The tag is set on every item, kept or not, and matches the filter the next
	                // save deletes by.
	                item.setObject_type("CART_ITEM");
	                // Items with neither paid nor free quantity are not stored; one with quantity
	                // 0 and free quantity 1 is kept.
	                if (item.getQuantity() > 0 || item.getFree_quantity() > 0) {
	                    handler.add(item);
	                }
	            }
            }
        } catch(Exception e) {
            Log.d(TAG, "Exception while saving cart in DB... :: " + e);
        }
    }

    // Quotes a value as an SQL string literal
    private static String sqlLiteral(String value) {
        // Each single quote is doubled, so it's becomes 'it''s'; a null value becomes the quoted
        // text 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
