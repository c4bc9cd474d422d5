/*
 * Runs three app components under Robolectric with a faked package manager and settings provider.
 * EditorActivity takes table names from a language pack and hands over to a full version.
 * FlavorService answers write-status requests over a raw Binder transaction. Sdk22Provider passes
 * content calls made to its own authority on to the settings authority.
 */
package by4a.setedit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Spinner;

import by4a.setedit22.R;
import stubs.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest
{
    /**
     * Registers a package so the app's package lookups find it; the returned info lets the caller
     * set its signatures.
     */
    private static PackageInfo install(String packageName)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(Application.instance.getPackageManager()).installPackage(info);
        return info;
    }

    // The language pack

    @Test
    public void languagePackGivesItsTextsAndAppFillsTheRest()
    {
        install("by4a.setedit.lang");
        Resources own = Application.instance.getResources();
        // The pack resolves only the string "table0", as id 1, and gives its own text for that id.
        // Every other name resolves to 0 and getText returns the default, so the test expects the
        // app's own text for the rest.
        ShadowPackageManager.resources.put("by4a.setedit.lang",
                new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration())
                {
                    @Override
                    public int getIdentifier(String name, String type, String packageName)
                    {
                        return "table0".equals(name) && "string".equals(type) ? 1 : 0;
                    }

                    @Override
                    public CharSequence getText(int id, CharSequence def)
                    {
                        return id == 1 ? "Systeemtabel" : def;
                    }
                });
        Activity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        Spinner tables = activity.findViewById(R.id.spnTable);
        assertEquals("Systeemtabel", tables.getItemAtPosition(0));
        assertEquals("Secure table", tables.getItemAtPosition(1));
    }

    // The full version

    @Test
    public void startHandsOverToFullVersionWithSameSignature()
    {
        Signature signature = new Signature(new byte[] { 1, 2, 3 });
        // This app and by4a.setedit.more get the same signature. With it, the app is expected to
        // start the full version's EditorActivity and finish.
        shadowOf(Application.instance.getPackageManager()).getInternalMutablePackageInfo("by4a.setedit22").signatures =
                new Signature[] { signature };
        install("by4a.setedit.more").signatures = new Signature[] { signature };
        // Only create() runs, so the hand-over is expected by the end of creation.
        Activity activity = Robolectric.buildActivity(EditorActivity.class).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("by4a.setedit.more", started.getComponent().getPackageName());
        assertEquals("by4a.setedit.EditorActivity", started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startStaysWithoutFullVersion()
    {
        // No full version is installed here, so nothing is started and the activity stays open.
        Activity activity = Robolectric.buildActivity(EditorActivity.class).create().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    // FlavorService

    private static String transact(IBinder binder, String namespace) throws RemoteException
    {
        // The request is the namespace as one string under code 1. The reply is one status string,
        // read without an exception header.
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        data.writeString(namespace);
        assertTrue(binder.transact(1, data, reply, 0));
        return reply.readString();
    }

    @Test
    public void flavorServiceRepliesWriteStatus() throws RemoteException
    {
        IBinder binder = Robolectric.setupService(FlavorService.class).onBind(new Intent());
        // system is writable ("p"). secure is refused with the no-support text and a pm grant
        // command until the permission is granted.
        assertEquals("p", transact(binder, "system"));
        String refused = transact(binder, "secure");
        assertTrue(refused.startsWith(Application.instance.getString(R.string.errorNoSupport)));
        assertTrue(refused.contains("pm grant by4a.setedit22 android.permission.WRITE_SECURE_SETTINGS"));
        shadowOf(Application.instance).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
        assertEquals("p", transact(binder, "secure"));
    }

    // Sdk22Provider

    @Test
    public void sdk22ProviderPassesCallsToTargetAuthority()
    {
        // SettingsProvider takes the settings authority. The requests go to the app's own
        // by4a.setedit22 authority with settings/system as the path.
        Robolectric.setupContentProvider(SettingsProvider.class, "settings");
        ContentResolver resolver = Application.instance.getContentResolver();
        Uri uri = Uri.parse("content://by4a.setedit22/settings/system");
        ContentValues values = new ContentValues();
        values.put("name", "font_scale");
        values.put("value", "1.0");
        assertNotNull(resolver.insert(uri, values));
        values.put("value", "1.3");
        assertEquals(1, resolver.update(uri, values, "name=?", new String[] { "font_scale" }));
        Cursor cursor = resolver.query(uri, new String[] { "name", "value" }, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("font_scale", cursor.getString(0));
        assertEquals("1.3", cursor.getString(1));
        cursor.close();
        // The type is the one SettingsProvider builds, so getType is passed through as well.
        assertEquals("vnd.android.cursor.dir/system", resolver.getType(uri));
        assertEquals(1, resolver.delete(uri, "name=?", new String[] { "font_scale" }));
        assertEquals(0, resolver.query(Uri.parse("content://settings/system"), null, null, null, null).getCount());
    }
}
