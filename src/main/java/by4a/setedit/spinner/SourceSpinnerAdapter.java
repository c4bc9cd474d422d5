/*
 * Spinner adapter whose row 0 is this device, backed by the given provider, followed by one row
 * per entry in an internal list.
 */
package by4a.setedit.spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import by4a.setedit.Application;
import by4a.setedit22.R;

import java.util.ArrayList;
import java.util.List;

public class SourceSpinnerAdapter extends BaseAdapter
{
	private final AdapterProvider provider;
	
	private final List items = new ArrayList();

	public SourceSpinnerAdapter(AdapterProvider p)
	{
		provider = p;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	public AdapterProvider getProvider(int position)
	{
		// Only position 0 has a provider; every other position returns null.
		return position == 0 ? provider : null;
	}

	@Override
	public int getCount()
	{
		// One more than the list size, for the device row at position 0.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		// Rows carry no item objects; getProvider is the way to get a row's source.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view;
		if (convertView == null) {
			view = (TextView)LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_spinner, parent, false);
		} else {
			view = (TextView) convertView;
			// Recycled views are reset to enabled before reuse.
			view.setEnabled(true);
		}
		// Only row 0 gets text; other rows keep whatever the inflated or recycled view held.
		if (position == 0) {
			view.setText(Application.localText(R.string.itemThisDevice));
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Position 1 is disabled while the list is empty and every other position is enabled;
		// areAllItemsEnabled returning false makes the spinner ask here.
		return position != 1 || items.size() > 0;
	}
}
