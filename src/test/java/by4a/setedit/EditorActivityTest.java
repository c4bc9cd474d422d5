/*
 * Drives EditorActivity under Robolectric against the in-memory SettingsProvider. Tests seed rows
 * with put, start the activity, tap rows and dialog buttons, and check both the list, through
 * rows, and the provider, through stored. The list's adapter wraps the table adapter behind a
 * header, so position 0 is the "Add setting" row and data starts at 1. After each action that
 * posts work to the main looper, idle runs that work, so dialogs and list changes are in place
 * before the next assertion.
 */
package by4a.setedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import by4a.setedit.adapter.JavaPropertiesAdapter;
import by4a.setedit22.R;
import stubs.SettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest
{
    /**
     * Kept so a test can pause, destroy or recreate the activity and then start it again.
     */
    private ActivityController<EditorActivity> controller;
    private EditorActivity activity;

    @Before
    public void registerSettings()
    {
        // Each test gets a fresh provider under the settings authority, registered before the
        // activity first queries it.
        Robolectric.setupContentProvider(SettingsProvider.class, "settings");
    }

    private void start()
    {
        // setup() runs create, start and resume and makes the activity visible; idle then runs
        // what those steps posted.
        controller = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle()
    {
        shadowOf(getMainLooper()).idle();
    }

    private static void put(String table, String name, String value)
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // Writes straight to the provider, bypassing the app. Tests call it before start so that
        // the first query sees the row.
        context().getContentResolver().insert(Uri.parse("content://settings/" + table), values);
    }

    private static Context context()
    {
        return Application.instance;
    }

    private void selectTable(int position)
    {
        ((Spinner) activity.findViewById(R.id.spnTable)).setSelection(position);
        // Idle lets the selection change reach the activity before the list is read.
        idle();
    }

    private ListView list()
    {
        return activity.findViewById(R.id.lv);
    }

    /** The rows after the header, as name=value. */
    private List<String> rows()
    {
        ListAdapter adapter = list().getAdapter();
        List<String> rows = new ArrayList<String>();
        // Starts at 1 to skip the header. getView gets no view to reuse, so each row is built
        // fresh.
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list());
            rows.add(text(row, R.id.txtKey) + "=" + text(row, R.id.txtValue));
        }
        return rows;
    }

    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the list row at position (0 is the header) and, for a row, a button of its menu. */
    private void tapRow(int position, int button)
    {
        ListView list = list();
        // getChildAt counts from the first visible row, hence the subtraction. The id comes from
        // the list, so the header's id is -1.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle();
        // Button 0 means no menu button. The header takes this path because tapping it opens the
        // name editor directly.
        if (button != 0) {
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            idle();
        }
    }

    private static EditText editor()
    {
        // The text field of the newest dialog. The value editor and both add steps use it.
        return ShadowDialog.getLatestDialog().findViewById(R.id.txt);
    }

    private static void typeAndSave(String text)
    {
        editor().setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChange).performClick();
        idle();
    }

    private static boolean shows(Dialog dialog, CharSequence text)
    {
        ArrayList<View> found = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // A dialog that has closed does not count, even if its views still hold the text.
        return dialog.isShowing() && !found.isEmpty();
    }

    private static String stored(String table, String name)
    {
        Cursor cursor = context().getContentResolver().query(Uri.parse("content://settings/" + table),
                new String[] { "value" }, "name=?", new String[] { name }, null);
        // The result is null when the provider has no row with that name.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    // The start

    @Test
    public void startShowsEditorAndWarnsOnlyOnFirstStart()
    {
        start();
        // The header is a bare TextView, not an item_in_list row.
        assertEquals("Add setting", ((TextView) list().getAdapter().getView(0, null, list())).getText().toString());
        Spinner tables = activity.findViewById(R.id.spnTable);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tables.getCount(); i++) names.add((String) tables.getItemAtPosition(i));
        assertEquals(Arrays.asList("System table", "Secure table", "Global table", "System properties",
                "Java properties", "Environment"), names);
        assertEquals("This device", ((TextView) ((Spinner) activity.findViewById(R.id.spnDevice)).getSelectedView()).getText());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Messages", toolbar.getMenu().getItem(0).getTitle().toString());
        assertEquals("Font", toolbar.getMenu().getItem(1).getTitle().toString());

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Exactly one dialog, the warning, is shown on the first start.
        assertEquals(1, shown.size());
        String warning = activity.getString(R.string.warning);
        assertTrue(shows(shown.get(0), warning));

        controller.pause().stop().destroy();
        start();
        // The count still includes the first start's dialog, so staying at 1 means the second
        // start showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // The settings tables

    @Test
    public void browseListsEachSettingsTableSortedByName()
    {
        // The rows are seeded out of order. Each table is expected to list only its own rows,
        // sorted by name.
        put("system", "screen_brightness", "80");
        put("system", "font_scale", "1.0");
        put("secure", "android_id", "abc");
        put("global", "wifi_on", "1");
        put("global", "adb_enabled", "0");
        start();
        assertEquals(Arrays.asList("font_scale=1.0", "screen_brightness=80"), rows());
        selectTable(1);
        assertEquals(Arrays.asList("android_id=abc"), rows());
        selectTable(2);
        assertEquals(Arrays.asList("adb_enabled=0", "wifi_on=1"), rows());
    }

    @Test
    public void editStoresValueAndListShowsIt()
    {
        put("system", "screen_brightness", "80");
        start();
        tapRow(1, R.id.btnEditValue);
        // The value editor opens filled with the current value.
        assertEquals("80", editor().getText().toString());
        typeAndSave("120");
        assertEquals("120", stored("system", "screen_brightness"));
        // The list is expected to show the new value without the table being selected again.
        assertEquals(Arrays.asList("screen_brightness=120"), rows());
    }

    @Test
    public void addFromHeaderAsksNameThenValue()
    {
        put("system", "alpha", "1");
        put("system", "omega", "3");
        start();
        tapRow(0, 0);
        // The name step opens on the placeholder blankSettingName, and the value step on
        // blankSettingValue.
        assertEquals(activity.getString(R.string.blankSettingName), editor().getText().toString());
        typeAndSave("beta");
        assertEquals(activity.getString(R.string.blankSettingValue), editor().getText().toString());
        typeAndSave("2");
        assertEquals("2", stored("system", "beta"));
        // beta lands between alpha and omega, so the list was sorted again after the insert.
        assertEquals(Arrays.asList("alpha=1", "beta=2", "omega=3"), rows());
        tapRow(0, 0);
        typeAndSave("gamma");
        // Saving the value placeholder unchanged stores nothing, yet the list is expected to show
        // gamma with an empty value.
        typeAndSave(activity.getString(R.string.blankSettingValue));
        assertNull(stored("system", "gamma"));
        assertEquals(Arrays.asList("alpha=1", "beta=2", "gamma=", "omega=3"), rows());
    }

    @Test
    public void deleteRemovesRow()
    {
        put("system", "alpha", "1");
        put("system", "beta", "2");
        start();
        tapRow(1, R.id.btnDeleteRow);
        assertNull(stored("system", "alpha"));
        // Row 1 is alpha, the first by name.
        assertEquals(Arrays.asList("beta=2"), rows());
    }

    @Test
    public void secureWriteWithoutPermissionShowsGrantLineAndStoresNothing()
    {
        start();
        selectTable(1);
        tapRow(0, 0);
        typeAndSave("new_secure");
        // The secure table needs WRITE_SECURE_SETTINGS, which the test app lacks. The write is
        // refused with a message that shows the grant command.
        typeAndSave("1");
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(shows(message, activity.getString(R.string.errorNoSupport)));
        assertTrue(shows(message, "pm grant by4a.setedit22 android.permission.WRITE_SECURE_SETTINGS"));
        assertNull(stored("secure", "new_secure"));
        // The refused row is not listed either.
        assertEquals(Collections.emptyList(), rows());
    }

    // The row menu

    @Test
    public void copyPutsKeyValueAndRowOnClipboard()
    {
        put("system", "font_scale", "1.0");
        start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        tapRow(1, R.id.btnCopyKey);
        assertEquals("font_scale", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tapRow(1, R.id.btnCopyValue);
        assertEquals("1.0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tapRow(1, R.id.btnCopyRow);
        // Copy row joins the key and the value with a tab.
        assertEquals("font_scale\t1.0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void helpOpensWebSearchWordedByTable()
    {
        put("system", "font_scale", "1.0");
        start();
        tapRow(1, R.id.btnRowHelp);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals("by4a.setedit.HELP", help.getAction());
        // Table 0 is the system table; the row is identified by its name in the path.
        assertEquals("setedit://table/0/row/font_scale", help.getDataString());

        // The help intent is fed to LetMeGoogleThatForYouActivity. It is expected to open a web
        // search built from the table and the name, then finish.
        Activity search = Robolectric.buildActivity(LetMeGoogleThatForYouActivity.class, help).create().get();
        Intent view = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.google.com/search?q=android settings put system \"font_scale\"", view.getDataString());
        assertTrue(search.isFinishing());
    }

    // The read-only tables

    @Test
    public void systemPropertiesComeFromGetprop()
    {
        start();
        // Table 3 is System properties, read through getprop; the test expects this row under
        // Robolectric.
        assertListedSorted(3, "ro.product.model=Robolectric host");
    }

    @Test
    public void javaPropertiesListed()
    {
        // The property is set before start, so it exists whenever the adapter reads
        // System.getProperties().
        System.setProperty("setedit.test", "a value");
        start();
        assertListedSorted(4, "setedit.test=a value");
    }

    @Test
    public void environmentListedAndReadOnly()
    {
        start();
        // Table 5 lists this process's environment, so PATH is compared with the test's own value.
        assertListedSorted(5, "PATH=" + System.getenv("PATH"));

        tapRow(1, R.id.btnEditValue);
        // Editing a row of a read-only table is expected to show the no-support message.
        assertTrue(shows(ShadowDialog.getLatestDialog(), activity.getString(R.string.errorNoSupport)));
    }

    /** Selects the table and checks that it lists the row, and all its rows in name order. */
    private void assertListedSorted(int table, String row)
    {
        selectTable(table);
        List<String> rows = rows();
        assertTrue(rows.contains(row));
        List<String> names = new ArrayList<String>();
        // Each row reads name=value, and the name ends at the first '='.
        for (String listed : rows) names.add(listed.substring(0, listed.indexOf('=')));
        List<String> sorted = new ArrayList<String>(names);
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        // The names are compared with a copy sorted case-insensitively, the order the adapters
        // use.
        assertEquals(sorted, names);
    }

    // Font, messages, recreation

    @Test
    public void fontChoiceIsStoredAndApplied()
    {
        put("system", "font_scale", "1.0");
        start();
        float before = ((TextView) list().getChildAt(1).findViewById(R.id.txtKey)).getTextSize();
        float headerBefore = ((TextView) list().getChildAt(0)).getTextSize();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Picks the menu item with id 14; the same number is expected in the font preference.
        assertTrue(toolbar.getMenu().performIdentifierAction(14, 0));
        idle();
        assertEquals(14, PreferenceManager.getDefaultSharedPreferences(activity).getInt("font", 0));
        float largest = ((TextView) list().getChildAt(1).findViewById(R.id.txtKey)).getTextSize();
        assertTrue(largest > before);
        // Both the data rows and the header are expected to grow.
        assertTrue(((TextView) list().getChildAt(0)).getTextSize() > headerBefore);

        controller.pause().stop().destroy();
        start();
        // After a full restart, the size comes back from the stored preference.
        assertEquals(largest, ((TextView) list().getChildAt(1).findViewById(R.id.txtKey)).getTextSize(), 0.01f);
    }

    @Test
    public void messagesShowsMessageAndMarksAllRead()
    {
        start();
        ArrayList<View> found = new ArrayList<View>();
        // The toolbar's Messages action is found by its content description and clicked as a view.
        activity.findViewById(R.id.toolbar).findViewsWithText(found, "Messages", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
        assertTrue(shows(ShadowDialog.getLatestDialog(), activity.getString(R.string.message)));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("read", 0));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Reading the message sets read to 2 and swaps the toolbar icon for the read one.
        assertEquals(R.drawable.ic_messages_read, shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId());
    }

    @Test
    public void chosenTableSurvivesRecreate()
    {
        start();
        selectTable(4);
        controller.recreate();
        activity = controller.get();
        idle();
        // Recreation is expected to restore the spinner position and rebuild the matching adapter.
        // The list adapter is a HeaderViewListAdapter that wraps it.
        assertEquals(4, ((Spinner) activity.findViewById(R.id.spnTable)).getSelectedItemPosition());
        assertTrue(((android.widget.HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter() instanceof JavaPropertiesAdapter);
    }
}
