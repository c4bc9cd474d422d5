/*
 * Reads one typed value from the cursor's current row; stringColumn builds a reader that always
 * returns the string at a fixed column index.
 */
package app.cursor;

import android.database.Cursor;

public abstract class ColumnReader<T>
{
    public abstract T read(Cursor cursor);

    public static ColumnReader<String> stringColumn(final int columnIndex)
    {
        return new ColumnReader<String>()
        {
            @Override
            public String read(Cursor cursor)
            {
                return cursor.getString(columnIndex);
            }
        };
    }
}
