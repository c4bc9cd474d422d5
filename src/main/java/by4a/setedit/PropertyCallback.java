/*
 * Callback that receives one property as a name and value pair.
 */
package by4a.setedit;

public interface PropertyCallback
{
	void handleProperty(String name, String value);
}
