/*
 * Runs getprop and hands each parsed name and value to handleProperty. On an I/O error or
 * interruption the trace is printed, and the table keeps what was read, possibly nothing.
 */
package by4a.setedit.adapter;

import by4a.setedit.PropertyCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The system properties, as `getprop` prints them: one "[name]: [value]" line each.
 */
public class SetpropAdapter extends PropertyAdapter
{
	public SetpropAdapter()
	{
		try {
			Process getprop = Runtime.getRuntime().exec("getprop");
			readProperties(new BufferedReader(new InputStreamReader(getprop.getInputStream())), this);
			// The output is read to its end before waiting, so the process never blocks on a full
			// pipe.
			getprop.waitFor();
		} catch (IOException | InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	static void readProperties(BufferedReader reader, PropertyCallback callback) throws IOException
	{
		String line;
		while ((line = reader.readLine()) != null) {
			int separator = line.indexOf("]: [");
			if (line.startsWith("[") && line.endsWith("]") && separator > 0) {
				callback.handleProperty(line.substring(1, separator), line.substring(separator + 4, line.length() - 1));
			}
		}
		reader.close();
	}
}
