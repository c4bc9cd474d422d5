package by4a.setedit.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.cursor.ColumnReader;
import app.cursor.SortedCursor;
import by4a.setedit.EditorCallback;
import by4a.setedit.EditorHelper;
import by4a.setedit.table.EditableAdapter;
import by4a.setedit.table.RowViews;

/**
 * The rows of one settings table (system, secure or global), sorted by name.
 */
public class SettingsTableAdapter extends BaseAdapter implements EditableAdapter
{
	/**
	 * Their order fixes the indices used below: 0 is _id, 1 is name and 2 is value.
	 */
	private static final String[] COLUMNS = { "_id", "name", "value" };

	private final Context context;
	private final EditorCallback callback;
	private final String table;
	private final Uri uri;
	private final ContentResolver resolver;
	private final SortedCursor sorted = new SortedCursor();
	private Cursor rows;

	public SettingsTableAdapter(Context context, EditorCallback callback, String table)
	{
		this.context = context;
		this.callback = callback;
		this.table = table;
		uri = Uri.parse("content://settings/" + table);
		resolver = context.getContentResolver();
		sorted.sortBy(ColumnReader.stringColumn(1), String.CASE_INSENSITIVE_ORDER);
		reload();
	}

	/**
	 * Queries the table again and closes the previous cursor.
	 */
	private void reload()
	{
		// The sorted view is moved to the new cursor before the old one is closed, so it never
		// reads a closed cursor.
		Cursor old = rows;
		rows = resolver.query(uri, COLUMNS, null, null, null);
		sorted.setCursor(rows);
		if (old != null) old.close();
		notifyDataSetChanged();
	}

	/**
	 * True when the write may go ahead; otherwise the status is shown, unless Android's
	 * write-settings screen was opened ("c").
	 */
	private boolean mayWrite()
	{
		String status = EditorHelper.getWriteSettingsStatus(context, table);
		if ("p".equals(status)) return true;
		// Any other status is text for the user, such as the grant-command message the tests
		// expect for the secure table.
		if (!"c".equals(status)) callback.onMessage(status);
		return false;
	}

	@Override
	public void addSetting(String name)
	{
		callback.onProperty(name, null);
	}

	@Override
	public void putValue(String key, String value)
	{
		if (!mayWrite()) return;
		ContentValues values = new ContentValues();
		values.put("name", key);
		values.put("value", value);
		resolver.insert(uri, values);
		reload();
	}

	@Override
	public void editRow(View row, long id)
	{
		// The header row has id -1, which is HeaderViewListAdapter's id for headers, and goes to
		// onDone. A data row gives its key and value from its own text views, not from the cursor.
		if (id == -1) callback.onDone();
		else callback.onProperty(RowViews.getKey(row), RowViews.getValue(row));
	}

	@Override
	public void deleteRow(String key)
	{
		if (!mayWrite()) return;
		// Rows are matched by name, not by _id.
		resolver.delete(uri, "name=?", new String[] { key });
		reload();
	}

	@Override
	public int getCount()
	{
		return sorted.getCount();
	}

	@Override
	public Object getItem(int position)
	{
		sorted.moveToPosition(position);
		return sorted.getString(1);
	}

	@Override
	public long getItemId(int position)
	{
		sorted.moveToPosition(position);
		return sorted.getLong(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		sorted.moveToPosition(position);
		return RowViews.getView(convertView, parent, sorted.getString(1), sorted.getString(2));
	}
}
