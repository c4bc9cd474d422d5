package by4a.setedit.adapter;

import java.util.Map;

/**
 * The environment variables of the app's process.
 */
public class DeviceAdapter extends PropertyAdapter
{
	public DeviceAdapter()
	{
		for (Map.Entry<String, String> variable : System.getenv().entrySet()) {
			handleProperty(variable.getKey(), variable.getValue());
		}
	}
}
