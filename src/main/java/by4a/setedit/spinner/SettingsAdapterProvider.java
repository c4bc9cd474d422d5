/*
 * Maps source ids to list adapters. Ids 0 to 2 are settings tables for system, secure and global,
 * sharing the stored context and callback. Ids 3 to 5 are the setprop, Java properties and device
 * adapters.
 */
package by4a.setedit.spinner;

import android.content.Context;
import android.widget.ListAdapter;

import by4a.setedit.EditorCallback;
import by4a.setedit.adapter.DeviceAdapter;
import by4a.setedit.adapter.JavaPropertiesAdapter;
import by4a.setedit.adapter.SetpropAdapter;
import by4a.setedit.adapter.SettingsTableAdapter;

public class SettingsAdapterProvider implements AdapterProvider
{
	private Context context;
	private EditorCallback callback;

	public SettingsAdapterProvider(Context ctx, EditorCallback cb)
	{
		context = ctx;
		callback = cb;
	}

	@Override
	public ListAdapter getAdapter(int id)
	{
		// Each call builds a new adapter. The 0 to 5 order matches the search kinds in
		// LetMeGoogleThatForYouActivity.
		switch (id) {
		case 0:
			return new SettingsTableAdapter(context, callback, "system");
		case 1:
			return new SettingsTableAdapter(context, callback, "secure");
		case 2:
			return new SettingsTableAdapter(context, callback, "global");
		case 3:
			return new SetpropAdapter();
		case 4:
			return new JavaPropertiesAdapter();
		case 5:
			return new DeviceAdapter();
		}
		// Any id outside 0 to 5 yields null.
		return null;
	}
}
