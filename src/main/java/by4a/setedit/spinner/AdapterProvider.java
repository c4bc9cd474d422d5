/*
 * Supplies a list adapter for a numeric source id.
 */
package by4a.setedit.spinner;

import android.widget.ListAdapter;

public interface AdapterProvider
{
	ListAdapter getAdapter(int id);
}
