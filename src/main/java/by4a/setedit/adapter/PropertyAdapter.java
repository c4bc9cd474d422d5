/*
 * Subclasses call handleProperty, as the ones shown do in their constructors. Each call appends a
 * pair and clears sorted. The next read through property() sorts the whole list once by name,
 * ignoring case, so a burst of additions costs one sort. getCount needs no sort, since order does
 * not change the size. Rows are drawn by RowViews, with the name as key.
 */
package by4a.setedit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import by4a.setedit.PropertyCallback;
import by4a.setedit.table.RowViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A read-only table of the name and value pairs handed to handleProperty, sorted by name.
 */
public abstract class PropertyAdapter extends BaseAdapter implements PropertyCallback
{
	private final List<String[]> properties = new ArrayList<String[]>();
	private boolean sorted = true;

	@Override
	public void handleProperty(String name, String value)
	{
		properties.add(new String[] { name, value });
		sorted = false;
	}

	private String[] property(int position)
	{
		if (!sorted) {
			// The sort is stable, so names that differ only in case keep the order in which they
			// were handed in.
			Collections.sort(properties, new Comparator<String[]>()
			{
				@Override
				public int compare(String[] a, String[] b)
				{
					return String.CASE_INSENSITIVE_ORDER.compare(a[0], b[0]);
				}
			});
			sorted = true;
		}
		return properties.get(position);
	}

	@Override
	public int getCount()
	{
		return properties.size();
	}

	@Override
	public Object getItem(int position)
	{
		return property(position)[0];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String[] property = property(position);
		return RowViews.getView(convertView, parent, property[0], property[1]);
	}
}
