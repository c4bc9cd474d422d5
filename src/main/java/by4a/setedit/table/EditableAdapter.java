package by4a.setedit.table;

import android.view.View;

/**
 * A table whose rows the editor can add, change and delete.
 */
public interface EditableAdapter
{
	void addSetting(String name);

	void putValue(String key, String value);

	/**
	 * An id of -1 means the header row.
	 */
	void editRow(View row, long id);

	void deleteRow(String key);
}
