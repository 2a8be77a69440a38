/*
 * Backs a filterable list of BaseResource items for subclasses that supply the row views. The
 * constructor copies the given list into allObjects, and the visible list, objects, starts as that
 * same copy. The filter from getFilter matches against allObjects and then replaces objects in
 * publishResults, so getCount and getItem read whatever the last filter produced.
 */
package application.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import application.resource.BaseResource;

import com.drarotra.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over resources; its filter keeps the resources whose name contains the typed text,
 * ignoring case, and an empty text shows them all again.
 */
public abstract class CustomAdapter extends BaseAdapter implements Filterable {

	private final BaseActivity activity;
	private final List<BaseResource> allObjects;
	private List<BaseResource> objects;

	public CustomAdapter(BaseActivity activity, List<BaseResource> objectList) {
		this.activity = activity;
		// The copy means later changes to the caller's list are not seen here.
		this.allObjects = new ArrayList<BaseResource>(objectList);
		this.objects = allObjects;
	}

	public BaseActivity getBaseActivity() {
		return activity;
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public BaseResource getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when filtering moves it.
		return position;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence text) {
				// The text is trimmed and lower-cased, so " BUS " matches a name such as "Airbus".
				String query = text == null ? "" : text.toString().trim().toLowerCase();
				List<BaseResource> matches = new ArrayList<BaseResource>();
				for (BaseResource object : allObjects) {
					// An item with a null name never matches a non-empty query.
					if (object.getName() != null && object.getName().toLowerCase().contains(query)) {
						matches.add(object);
					}
				}
				FilterResults results = new FilterResults();
				// An empty query restores allObjects itself, which includes items with a null name
				// that the match loop would leave out.
				results.values = query.length() == 0 ? allObjects : matches;
				results.count = ((List<BaseResource>) results.values).size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence text, FilterResults results) {
				// The list is replaced rather than edited, and the view is then told to redraw.
				objects = (List<BaseResource>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
