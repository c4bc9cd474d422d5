/*
 * Stand-in for Android's settings provider (content://settings/system, secure and global),
 * which Robolectric lacks: an in-memory SQLite database that starts empty.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;

public class SettingsProvider extends ContentProvider
{
    private SQLiteDatabase db;

    private static String table(Uri uri)
    {
        String table = uri.getPathSegments().get(0);
        if (!Arrays.asList("system", "secure", "global").contains(table))
            throw new IllegalArgumentException("No table " + uri);
        return table;
    }

    @Override
    public boolean onCreate()
    {
        db = SQLiteDatabase.create(null);
        for (String table : new String[] { "system", "secure", "global" })
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, name TEXT UNIQUE, value TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
    {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // No permission is checked, so writes to secure and global succeed here. Android's own
        // settings provider refuses them to apps without WRITE_SECURE_SETTINGS.
        long id = db.insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args)
    {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args)
    {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri)
    {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
