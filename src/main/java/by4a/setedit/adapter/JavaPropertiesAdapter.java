/*
 * At construction, hands every system property whose key and value are both strings to
 * handleProperty for listing.
 */
package by4a.setedit.adapter;

import java.util.Properties;

/**
 * The Java system properties.
 */
public class JavaPropertiesAdapter extends PropertyAdapter
{
	public JavaPropertiesAdapter()
	{
		Properties properties = System.getProperties();
		for (String name : properties.stringPropertyNames()) {
			handleProperty(name, properties.getProperty(name));
		}
	}
}
