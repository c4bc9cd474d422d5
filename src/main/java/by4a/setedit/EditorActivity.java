/*
 * Runs the settings editor screen: a list whose adapter comes from the current AdapterProvider,
 * chosen with the device spinner, for the table picked in the table spinner. Tapping a row opens
 * one reusable menu dialog whose buttons copy, edit, delete or open help for that row, while
 * tapping the header row begins adding a setting. Edits come back through the EditorCallback
 * methods into one reusable edit dialog, and saveEdit passes the result to the adapter when it is
 * an EditableAdapter. Font size and the read-message counter live in default shared preferences.
 */
package by4a.setedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import by4a.setedit.spinner.AdapterProvider;
import by4a.setedit.spinner.SettingsAdapterProvider;
import by4a.setedit.spinner.SourceSpinnerAdapter;
import by4a.setedit.table.EditableAdapter;
import by4a.setedit.table.RowViews;
import by4a.setedit22.R;

public class EditorActivity extends Activity
        implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        EditorCallback,
        AdapterView.OnItemSelectedListener
{
    /**
     * Starting provider; a device selection replaces it with the device adapter's provider for
     * that entry.
     */
    private AdapterProvider provider = new SettingsAdapterProvider(this, this);

    private ListView list;
    private TextView headerView;
    /**
     * Row view and id from the last list click; the menu actions read the key and value from this
     * view.
     */
    protected View clickedView;
    private long clickedId;

    protected Spinner deviceSpinner;
    private SourceSpinnerAdapter deviceAdapter;

    protected Spinner tableSpinner;
    /**
     * Adapter the list shows; editing, deleting and saving take effect only when it is an
     * EditableAdapter.
     */
    protected ListAdapter currentAdapter;

    private AlertDialog.Builder messageBuilder;

    private AlertDialog.Builder menuBuilder;
    private AlertDialog menuDialog;
    private View menuView;
    private TextView titleText;

    private AlertDialog.Builder editBuilder;
    private ScrollView editScroll;
    private AlertDialog editDialog;
    private EditText editText;
    /**
     * Key being edited, or null when the dialog is adding a new setting.
     */
    private String currentKey;
    /**
     * Set when the edited value was null and placeholder text was shown in its place.
     */
    private boolean valueIsNull;

    private SharedPreferences prefs;

    /**
     * Stores the size under "font", applies it to the theme and header, then detaches and
     * reattaches the adapter so the list builds its rows again at the new size.
     */
    private void saveFont(int size)
    {
        prefs.edit().putInt("font", size).apply();
        FontSizes.applyFontSize(size, getTheme(), headerView);
        list.setAdapter(null);
        list.setAdapter(currentAdapter);
    }


    /**
     * Shows the message in a centered dialog with clickable links and records nextMessage under
     * "read" as soon as it is shown.
     */
    private void showMessage(SharedPreferences prefs, CharSequence message, int nextMessage)
    {
        TextView tv = new TextView(this);
        tv.setText(message);
        tv.setGravity(Gravity.CENTER);
        Resources res = getResources();
        // Padding is half the platform's large notification icon height on every side.
        int icon = res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        tv.setPadding(icon / 2, icon / 2, icon / 2, icon / 2);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(this).setView(tv).show();
        prefs.edit().putInt("read", nextMessage).apply();
    }

    /**
     * Walks the menu layout depth-first: each Button gets this activity as click listener, nested
     * groups are walked before their own id is checked, txtTitle is kept to show the row key,
     * known ids get localized labels, and other views go to EditorHelper.onClick.
     */
    private void labelMenu(ViewGroup parent)
    {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View view = parent.getChildAt(i);
            if (view instanceof Button) view.setOnClickListener(this);
            else if (view instanceof ViewGroup) labelMenu((ViewGroup) view);
            int id = view.getId();
            switch (id)
            {
                case R.id.txtTitle:
                    titleText = (TextView) view;
                    continue;
                case R.id.txtCopy:
                    ((TextView) view).setText(Application.localText(R.string.mnuCopy));
                    break;
                case R.id.btnCopyKey:
                    ((TextView) view).setText(Application.localText(R.string.mnuCopyKey));
                    break;
                case R.id.btnCopyRow:
                    ((TextView) view).setText(Application.localText(R.string.mnuCopyBoth));
                    break;
                case R.id.btnCopyValue:
                    ((TextView) view).setText(Application.localText(R.string.mnuCopyValue));
                    break;
                case R.id.btnDeleteRow:
                    ((TextView) view).setText(Application.localText(R.string.mnuDeleteRow));
                    break;
                case R.id.btnEditValue:
                    ((TextView) view).setText(Application.localText(R.string.mnuEditValue));
                    break;
                case R.id.btnRowHelp:
                    ((TextView) view).setText(Application.localText(R.string.mnuHelp));
                    break;
                default:
                    EditorHelper.onClick(view);
                    break;
            }
        }
    }

    /**
     * One dialog view serves both adding and editing: a null key means add, and a null text shows
     * a placeholder and sets valueIsNull.
     */
    private void showEditor(String key, CharSequence text)
    {
        currentKey = key;
        if (text == null)
        {
            text = Application.localText(R.string.blankSettingValue);
            valueIsNull = true;
        }
        else
        {
            valueIsNull = false;
        }

        ViewGroup parent = (ViewGroup) editScroll.getParent();
        // The same ScrollView goes into each new dialog and a view can have only one parent, so it
        // is detached from the previous dialog first.
        if (parent != null) parent.removeView(editScroll);

        editText.setText(text);
        // Selecting all the text lets typing replace the value at once.
        editText.setSelection(0, text.length());
        editBuilder.setView(editScroll);

        if (key == null)
        {
            // For an add, the header row's label serves as the title.
            editBuilder.setTitle(headerView.getText());
        }
        else
        {
            editBuilder.setTitle(Application.localText(R.string.dlgTitleEditSetting));
        }

        editDialog = editBuilder.show();
        Window wnd = editDialog.getWindow();
        // Forces the keyboard open and resizes the dialog so the text stays visible above it.
        if (wnd != null) wnd.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        editScroll.fullScroll(View.FOCUS_DOWN);

    }

    /**
     * Runs from the save button; a null key adds a setting named by the text, otherwise the text
     * becomes the value for currentKey.
     */
    private void saveEdit()
    {
        editDialog.dismiss();
        if (currentAdapter instanceof EditableAdapter)
        {
            EditableAdapter editable = (EditableAdapter) currentAdapter;
            if (currentKey == null)
            {
                editable.addSetting(editText.getText().toString());
            }
            else
            {
                String value = editText.getText().toString();
                // The placeholder saved unchanged keeps a null value null.
                boolean keptNull = valueIsNull
                        && value.equals(Application.localText(R.string.blankSettingValue).toString());
                editable.putValue(currentKey, keptNull? null : value);
            }
        }
        else
        {
            Log.e("how?", "dismissed edit dialog for non-editable adapter");
        }
    }

    /**
     * Reuses one builder, so each call shows a new dialog carrying the latest message.
     */
    @Override
    public void onMessage(CharSequence message)
    {
        messageBuilder.setMessage(message);
        messageBuilder.show();
    }

    /**
     * Opens the editor for an existing key; a null value shows the placeholder.
     */
    @Override
    public void onProperty(String name, String value)
    {
        showEditor(name, value);
    }

    /**
     * Starts an add by opening the editor with no key and the placeholder name.
     */
    @Override
    public void onDone()
    {
        showEditor(null, Application.localText(R.string.blankSettingName));
    }

    /**
     * Handles every button by view id; copy actions build a ClipData labelled with the row key,
     * and the menu dialog is dismissed at the end unless a branch returns early.
     */
    private void onMenuAction(int id)
    {
        ClipData clipData = null;

        switch (id)
        {
            case R.id.btnCopyKey:
            {
                String key = RowViews.getKey(clickedView);
                clipData = ClipData.newPlainText(key, key);
            } break;
            case R.id.btnCopyValue:
            {
                String key = RowViews.getKey(clickedView);
                String value = RowViews.getValue(clickedView);
                clipData = ClipData.newPlainText(key, value);
            } break;
            case R.id.btnCopyRow:
            {
                String key = RowViews.getKey(clickedView);
                String value = RowViews.getValue(clickedView);
                // Copies the key, a tab, then the value, so key a with value 1 gives a, tab, 1.
                clipData = ClipData.newPlainText(key, key + "\t" + value);
            }
            break;
            case R.id.btnRowHelp:
            {
                String key = RowViews.getKey(clickedView);
                Uri uri = Uri.parse("setedit://table/" + tableSpinner.getSelectedItemPosition() + "/row/" + key);
                Intent intent = new Intent("by4a.setedit.HELP", uri);
                startActivity(intent);
            }
            break;
            case R.id.btnEditValue:
            {
                // Passes the clicked row's view and id; for the header row that id is -1.
                if (currentAdapter instanceof EditableAdapter)
                {
                    ((EditableAdapter) currentAdapter).editRow(clickedView, clickedId);
                }
                else
                {
                    showNotSupported();
                }
            }
            break;
            case R.id.btnDeleteRow:
            {
                String key = RowViews.getKey(clickedView);
                if (currentAdapter instanceof EditableAdapter)
                {
                    ((EditableAdapter) currentAdapter).deleteRow(key);
                }
                else
                {
                    showNotSupported();
                }
            }
            break;
            case R.id.btnChange:
            {
                // The save button sits in the edit dialog, which saveEdit dismisses itself, so the
                // row menu is left untouched.
                saveEdit();
                return;
            }
            default:
            {
                // Unknown ids go to EditorHelper; a false result returns before the menu is
                // dismissed.
                if (!EditorHelper.onMenuAction(this, id)) return;
            }
            break;
        }

        if (clipData != null)
        {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The clip is set only when a clipboard manager is returned.
            if (cm != null) cm.setPrimaryClip(clipData);
        }
        if (menuDialog != null) menuDialog.dismiss();
    }

    @Override
    public void onClick(View view)
    {
        // Menu buttons and the edit dialog's save button all route here by view id.
        onMenuAction(view.getId());
    }

    public void showNotSupported()
    {
        onMessage(Application.localText(R.string.errorNoSupport));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        EditorHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When EditorHelper.redirectToFullVersion returns false, setup stops here and none of the
        // view, dialog or preference fields are set.
        if (!EditorHelper.redirectToFullVersion(this)) return;
        // The language package loads before any localText call, so every label below can use it.
        Application.instance.loadLanguage();
        FontSizes.loadFontSizes(this);

        setContentView(R.layout.activity_editor);

        list = findViewById(R.id.lv);
        list.setOnItemClickListener(this);

        LayoutInflater inflater = getLayoutInflater();
        // The header row reuses the spinner item layout and acts as the add-setting entry.
        headerView = (TextView) inflater.inflate(R.layout.item_in_spinner, null);
        headerView.setText(Application.localText(R.string.btnAddSetting));
        list.addHeaderView(headerView);

        deviceSpinner = findViewById(R.id.spnDevice);
        deviceSpinner.setOnItemSelectedListener(this);
        deviceAdapter = new SourceSpinnerAdapter(provider);
        deviceSpinner.setAdapter(deviceAdapter);

        tableSpinner = findViewById(R.id.spnTable);
        tableSpinner.setOnItemSelectedListener(this);
        // Labels for table positions 0 to 5; the selected position picks which adapter the
        // provider returns.
        tableSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.item_in_spinner, new String[]{
                Application.localText(R.string.table0).toString(),
                Application.localText(R.string.table1).toString(),
                Application.localText(R.string.table2).toString(),
                Application.localText(R.string.table3).toString(),
                Application.localText(R.string.table4).toString(),
                Application.localText(R.string.table5).toString()
        }));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        int fontSize = FontSizes.loadFontPreference(prefs);
        // currentAdapter is still null here, so this only stores and applies the saved size before
        // any table is shown.
        saveFont(fontSize);

        editBuilder = new AlertDialog.Builder(this);
        // Inflating with the builder's context gives the dialog views the dialog theme.
        editScroll = (ScrollView) LayoutInflater.from(editBuilder.getContext())
                .inflate(R.layout.dialog_editor, null);
        editText = editScroll.findViewById(R.id.txt);

        Button change = editScroll.findViewById(R.id.btnChange);
        change.setText(Application.localText(R.string.btnSaveChanges));
        change.setOnClickListener(this);

        messageBuilder = new AlertDialog.Builder(this);

        menuBuilder = new AlertDialog.Builder(this);
        menuView = LayoutInflater.from(menuBuilder.getContext()).inflate(R.layout.dialog_menu, null);
        // Labels and listeners are set once; every row menu reuses this same menuView.
        labelMenu((ViewGroup) menuView);

        // On Lollipop and later, a toolbar from the layout becomes the action bar, and its menu is
        // filled by calling the option menu callbacks directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null)
            {
                setActionBar(toolbar);
                Menu menu = toolbar.getMenu();
                onCreateOptionsMenu(menu);
                onPrepareOptionsMenu(menu);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        EditorHelper.onCreateOptionsMenu(this, menu);
        final Resources res = getResources();
        // "read" holds the index of the next unread message; a value below message_num means some
        // remain unread.
        final int messageNum = res.getInteger(R.integer.message_num);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        int iconId;
        int nextMessage = prefs.getInt("read", 0);
        if (nextMessage < messageNum)
        {
            // icon for unread messages
            iconId = R.drawable.ic_messages_unread;
            // The first launch shows the warning and sets "read" to 1; with message_num 3, the
            // icon then stays unread until the messages button sets "read" to 3.
            if (nextMessage == 0) showMessage(prefs, Application.localText(R.string.warning), 1);
        }
        else
        {
            // icon for read messages
            iconId = R.drawable.ic_messages_read;
        }

        MenuItem message = menu.add(Application.localText(R.string.btnMessages)).setIcon(iconId);
        message.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        message.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        item.setIcon(R.drawable.ic_messages_read);
                        // Showing the message sets "read" to message_num, so later menus use the
                        // read icon.
                        showMessage(prefs, Application.localText(R.string.message), messageNum);
                        return true;
                    }
                }
        );

        FontSizes.addFontMenu(menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (adapterView == list)
        {
            clickedView = view;
            clickedId = id;
            // The list reports id -1 for the header row, so a header click goes straight to the
            // edit action instead of the row menu.
            if (id == -1)
            {
                onMenuAction(R.id.btnEditValue);
            }
            else
            {
                ViewGroup parent = (ViewGroup) menuView.getParent();
                // menuView stayed attached to the previous dialog, so it is detached before reuse.
                if (parent != null) parent.removeView(menuView);

                titleText.setText(RowViews.getKey(view));
                menuBuilder.setView(menuView);
                menuDialog = menuBuilder.show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (adapterView == deviceSpinner)
        {
            provider = deviceAdapter.getProvider(position);
            // Switching device keeps the selected table and asks the new provider for it.
            currentAdapter = provider.getAdapter(tableSpinner.getSelectedItemPosition());
            list.setAdapter(currentAdapter);
        }
        else if (adapterView == tableSpinner)
        {
            if (position == 6) return;
            currentAdapter = provider.getAdapter(position);
            list.setAdapter(currentAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Ids 10 to 14 are the font items, and the id itself is stored and applied as the size.
        if (id >= 10 && id <= 14)
        {
            item.setChecked(true);
            saveFont(id);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Restores the table position saved under "t"; tableSpinner is null when onCreate stopped
        // early.
        if (savedInstanceState != null && tableSpinner != null)
            tableSpinner.setSelection(savedInstanceState.getInt("t"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (outState != null && tableSpinner != null)
            outState.putInt("t", tableSpinner.getSelectedItemPosition());
    }
}
