package application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner adapter and puts a "nothing selected" row before its items, shown until a value
 * is chosen. That first row is no item: getItem(0) is null, and item n of the wrapped adapter is
 * row n + 1 here.
 */
public class NothingSelectedSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private final SpinnerAdapter adapter;
	private final int nothingSelectedLayout;
	private final Context context;

	public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout, Context context) {
		this.adapter = adapter;
		this.nothingSelectedLayout = nothingSelectedLayout;
		this.context = context;
	}

	@Override
	public int getCount() {
		// An empty wrapped adapter gives no rows at all, not a lone placeholder; 3 items give 4
		// rows.
		return adapter.getCount() == 0 ? 0 : adapter.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : adapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// -1 is the placeholder's id; the wrapped ids keep their values.
		return position == 0 ? -1 : adapter.getItemId(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return LayoutInflater.from(context).inflate(nothingSelectedLayout, parent, false);
		}
		// convertView is not passed on, since a recycled view may be the placeholder layout, which
		// the wrapped adapter cannot reuse.
		return adapter.getView(position - 1, null, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// An empty view keeps the placeholder out of the drop-down choices.
			return new View(context);
		}
		return adapter.getDropDownView(position - 1, null, parent);
	}

	@Override
	public boolean isEnabled(int position) {
		// Row 0 cannot be picked.
		return position != 0;
	}
}
