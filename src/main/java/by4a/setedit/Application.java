/*
 * Holds the app-wide instance and swaps UI strings for ones from a separate language package when
 * that package is present. loadLanguage opens its resources, and resolveText maps each string id
 * by entry name into that package, caching the mapped id and falling back to the app's own text.
 */
package by4a.setedit;

import android.content.res.Resources;
import android.util.SparseIntArray;

public class Application extends android.app.Application
{
    public static Application instance;

    private Resources langResources;
    private SparseIntArray idCache;

    /**
     * Relies on instance, which onCreate sets.
     */
    public static CharSequence localText(int id) {return instance.resolveText(id);}

    public void loadLanguage()
    {
        try
        {
            langResources = getPackageManager().getResourcesForApplication("by4a.setedit.lang");
            // The cache exists only after the resources load, so a failed load leaves it null and
            // resolveText uses the app's own strings.
            idCache = new SparseIntArray();
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }

    public CharSequence resolveText(int id)
    {
        if (idCache != null)
        {
            int newId = idCache.get(id);
            // 0 means no cached mapping; a name missing from the language package also maps to 0,
            // so its lookup repeats on later calls.
            if (newId == 0)
            {
                String name = getResources().getResourceEntryName(id);
                newId = langResources.getIdentifier(name, "string", "by4a.setedit.lang");
                idCache.put(id, newId);
            }
            CharSequence text = langResources.getText(newId, null);
            if (text != null) return text;
        }
        return getText(id);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }

}
