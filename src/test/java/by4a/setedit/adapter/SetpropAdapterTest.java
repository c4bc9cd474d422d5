/*
 * Feeds readProperties a three-line string instead of getprop output, and collects what it reports
 * in input order.
 */
package by4a.setedit.adapter;

import by4a.setedit.PropertyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SetpropAdapterTest
{
    @Test
    public void readsBracketedLinesAndSkipsOthers() throws IOException
    {
        final Map<String, String> read = new LinkedHashMap<String, String>();
        // The value "a b [c]: d" stays whole because only the first "]: [" splits the line. In
        // "[empty]: []" the separator is at 6, so the value is substring(10, 10), which is empty.
        SetpropAdapter.readProperties(new BufferedReader(new StringReader(
                "[ro.fingerprint]: [a b [c]: d]\nnot a property line\n[empty]: []\n")), new PropertyCallback()
        {
            @Override
            public void handleProperty(String name, String value)
            {
                read.put(name, value);
            }
        });
        assertEquals(2, read.size());
        assertEquals("a b [c]: d", read.get("ro.fingerprint"));
        assertEquals("", read.get("empty"));
    }
}
