/*
 * Callback that receives editor messages, a completion notice and key/value properties.
 */
package by4a.setedit;

public interface EditorCallback
{
	void onMessage(CharSequence msg);

	void onDone();

	void onProperty(String key, String value);
}
