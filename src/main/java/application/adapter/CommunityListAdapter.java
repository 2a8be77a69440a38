/*
 * Renders community rows from CustomAdapter items cast to C4tObject, showing name, user type
 * label, a logo loaded by Picasso, a state badge and a cart count. For each row bind it also reads
 * the MyCart stored in DatabaseHandler under the row's community id. Every view property it sets
 * is set on both branches, so recycled rows carry nothing over.
 */
package application.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import application.handler.DatabaseHandler;
import application.handler.Util;
import application.resource.BaseResource;
import application.resource.C4tObject;
import application.resource.MyCart;

import com.drarotra.activity.BaseActivity;
import com.drarotra.activity.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommunityListAdapter extends CustomAdapter {

	private BaseActivity activity;

	public CommunityListAdapter(BaseActivity activity, List<BaseResource> objectList) {
		super(activity, objectList);

		this.activity = activity;
	}	

	public View getView(int position, View convertView, ViewGroup parent) {

		C4tObject c4tObject = (C4tObject)getItem(position);

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.community_photo_list, parent, false);
		}

		TextView titleTextView = (TextView) convertView.findViewById(R.id.title);
		TextView typeTextView = (TextView) convertView.findViewById(R.id.type);
		ImageView brandImageView = (ImageView) convertView.findViewById(R.id.brand_icon);

		// A pharmacy without featured products is grayed; every other row is set back to black,
		// so a recycled view does not keep the gray.
		if ("PHARMACY".equals(c4tObject.getSub_type()) && "N".equals(c4tObject.getFeature_product_available())) {
			titleTextView.setTextColor(Color.GRAY);
		} else {
			titleTextView.setTextColor(Color.BLACK);
		}

		// With a URL, Picasso shows the loading drawable until the image arrives and the warning
		// drawable if loading fails. With an empty URL the image is hidden.
		if (! Util.isEmpty(c4tObject.getUrl())) {
			brandImageView.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(c4tObject.getUrl()).error(R.drawable.warning).placeholder(R.drawable.loading)
					.fit().centerCrop()
					.into(brandImageView);
		} else {
			brandImageView.setVisibility(View.GONE);
		}

		Button totalOrderButton = (Button) convertView.findViewById(R.id.total_product);
		Button stateButton = (Button) convertView.findViewById(R.id.state_button);
		// A state of "Y" gets a green badge, any other non-null state a red one, and a null state
		// hides the badge.
		if (c4tObject.getState() != null) {
			stateButton.setVisibility(View.VISIBLE);
			if ("Y".equals(c4tObject.getState())) {
				stateButton.setBackgroundResource(R.drawable.rounded_green_button);
			} else {
				stateButton.setBackgroundResource(R.drawable.rounded_red_button);
			}
		} else {
			stateButton.setVisibility(View.GONE);
		}

		titleTextView.setText(c4tObject.getName());
		typeTextView.setText(Util.getUserType(c4tObject.getType()));

		// A missing cart or a total of zero hides the count badge.
		MyCart myCart = (MyCart)DatabaseHandler.getInstance(getBaseActivity()).getById(new MyCart(), c4tObject.getCommunity_id());
		if (myCart != null && myCart.getTotal_product().intValue() > 0) {
			totalOrderButton.setVisibility(View.VISIBLE);
			totalOrderButton.setText("" + myCart.getTotal_product());
		} else {
			totalOrderButton.setVisibility(View.GONE);				
		}

		return convertView;
	}

}
