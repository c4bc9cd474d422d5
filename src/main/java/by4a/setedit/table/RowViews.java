/*
 * Builds or refills a list row with a key and a value, and reads them back from a row, as the
 * settings adapter does when a row is edited.
 */
package by4a.setedit.table;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by4a.setedit22.R;

/**
 * Makes and reads the list rows: the key, then the value.
 */
public class RowViews
{
	public static View getView(View convertView, ViewGroup parent, String key, String value)
	{
		View row = convertView;
		if (row == null) {
			// The row is inflated only when the list offers no view to reuse. attachToRoot is
			// false because the ListView adds the row itself.
			row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_list, parent, false);
		}
		((TextView) row.findViewById(R.id.txtKey)).setText(key);
		((TextView) row.findViewById(R.id.txtValue)).setText(value);
		return row;
	}

	public static String getKey(View row)
	{
		return ((TextView) row.findViewById(R.id.txtKey)).getText().toString();
	}

	public static String getValue(View row)
	{
		return ((TextView) row.findViewById(R.id.txtValue)).getText().toString();
	}
}
