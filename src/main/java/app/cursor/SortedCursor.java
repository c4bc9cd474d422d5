/*
 * Wraps a cursor and shows its rows in a sorted order without copying row data. sortBy chooses a
 * ColumnReader and comparator, and setCursor chooses the source; each calls rebuildOrder, which
 * reads one value per row, sorts the row indexes by those values and stores them in order. Moves
 * turn a sorted position into a source row through order, so every getter then reads the source
 * cursor at that row. The position is kept here rather than taken from the source.
 */
package app.cursor;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Comparator;

// Presents the rows of the wrapped cursor in the order given by the comparator
public class SortedCursor implements Cursor
{
    /**
     * Source cursor; it may be null, and each delegating method then returns a fixed fallback such
     * as 0, null, NaN or a MIN_VALUE.
     */
    private Cursor cursor;
    private Comparator<?> comparator;
    private ColumnReader<?> reader;
    /**
     * Sort keys, one per source row: values[i] is what the reader returned for row i, reused
     * across rebuilds while the row count stays the same.
     */
    private Object[] values;
    /**
     * Maps a sorted position to a source row index; order[p] is the row shown at position p.
     */
    private Integer[] order;
    /**
     * Position within the sorted view, starting before the first row.
     */
    private int position = -1;

    /**
     * Does nothing until cursor, reader and comparator are all set, so calling sortBy before
     * setCursor defers the sort; the ordering is recomputed only here, when sortBy or setCursor
     * runs.
     */
    private void rebuildOrder()
    {
        if (cursor != null && reader != null && comparator != null)
        {
            int size = cursor.getCount();
            if (values == null || values.length != size) values = new Object[size];
            for(int i = 0; i < size; i++)
            {
                // The reader reads whatever row the source currently points to, so each row must
                // be moved to first.
                cursor.moveToPosition(i);
                values[i] = reader.read(cursor);
            }
            if (order == null || order.length != size) order = new Integer[size];
            // Start from the identity mapping and sort the indexes rather than the values, so each
            // position still knows its source row; for example values "b", "a", "c" sort to order
            // 1, 0, 2, so position 0 shows row 1.
            for(int i = 0; i < size; i++) order[i] = i;
            // Arrays.sort on objects is stable, so rows with equal values keep their source order.
            Arrays.sort(order, orderComparator);
            // The loop left the source on its last row; this puts both this view and the source
            // before the first row, since -1 passes through unmapped.
            moveToPosition(-1);
        }
    }

    /**
     * Compares two row indexes by their cached values; the raw cast is required because the
     * wildcard field type cannot accept the Object values.
     */
    private Comparator<Integer> orderComparator = new Comparator<Integer>()
    {
        @Override public int compare(Integer a, Integer b)
        {
            return ((Comparator)comparator).compare(values[a], values[b]);
        }
    };

    /**
     * The generic signature ties the comparator to the reader's value type, a link the wildcard
     * fields cannot keep once assigned.
     */
    public <T> void sortBy(ColumnReader<T> reader, Comparator<? super T> comparator)
    {
        this.reader = reader;
        this.comparator = comparator;
        rebuildOrder();
    }

    @Override
    public void close()
    {
        if (cursor != null) cursor.close();
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer)
    {
        if (cursor == null) buffer.sizeCopied = 0;
        else cursor.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public void deactivate()
    {
        if (cursor != null) cursor.deactivate();
    }

    /**
     * Swaps the source without closing the previous one and re-sorts at once; a null cursor leaves
     * the old order in place.
     */
    public void setCursor(Cursor cursor)
    {
        this.cursor = cursor;
        rebuildOrder();
    }

    @Override
    public byte[] getBlob(int columnIndex)
    {
        return cursor == null? null : cursor.getBlob(columnIndex);
    }


    @Override
    public int getColumnCount()
    { return cursor == null? 0 : cursor.getColumnCount(); }


    @Override
    public int getColumnIndex(String columnName)
    {
        return cursor == null? -1 : cursor.getColumnIndex(columnName);
    }


    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException
    {
        if (cursor == null) throw new IllegalArgumentException();
        return cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex)
    { return cursor == null? "" : cursor.getColumnName(columnIndex); }


    @Override
    public String[] getColumnNames()
    { return cursor == null? new String[0] : cursor.getColumnNames(); }


    @Override
    public int getCount()
    { return cursor == null? 0 : cursor.getCount(); }


    @Override
    public double getDouble(int columnIndex)
    { return cursor == null? Double.NaN : cursor.getDouble(columnIndex);}


    @Override
    public Bundle getExtras()
    { return cursor == null? Bundle.EMPTY : cursor.getExtras(); }


    @Override
    public float getFloat(int columnIndex)
    { return cursor == null? Float.NaN : cursor.getFloat(columnIndex); }


    @Override
    public int getInt(int columnIndex)
    { return cursor == null? Integer.MIN_VALUE : cursor.getInt(columnIndex);}


    @Override
    public long getLong(int columnIndex)
    { return cursor == null? Long.MIN_VALUE : cursor.getLong(columnIndex);}


    @Override
    @TargetApi(19)
    public Uri getNotificationUri()
    {
        return cursor == null? null: cursor.getNotificationUri();
    }


    /**
     * Returns the sorted position, not the source row index.
     */
    @Override
    public int getPosition()
    { return this.position; }


    @Override
    public short getShort(int columnIndex)
    { return cursor == null? Short.MIN_VALUE : cursor.getShort(columnIndex);}


    @Override
    public String getString(int columnIndex)
    { return cursor == null? null : cursor.getString(columnIndex); }


    @Override
    public int getType(int columnIndex)
    { return cursor == null? FIELD_TYPE_NULL : cursor.getType(columnIndex); }

    @Override
    public boolean getWantsAllOnMoveCalls()
    { return false; }

    /**
     * The bound of the sorted positions: the length of order, which is the row count at the last
     * rebuild, or the wrapped cursor's count before the first rebuild.
     */
    private int sortedCount()
    { return order == null? getCount() : order.length; }

    @Override
    public boolean isAfterLast()
    { return position >= sortedCount(); }


    @Override
    public boolean isBeforeFirst()
    { return position < 0; }


    @Override
    public boolean isClosed()
    { return cursor == null? false : cursor.isClosed(); }


    @Override
    public boolean isFirst()
    { return position == 0; }


    /**
     * When the sort covers no rows, the before-first position -1 also satisfies this test.
     */
    @Override
    public boolean isLast()
    { return position + 1 == sortedCount(); }


    @Override
    public boolean isNull(int columnIndex)
    { return cursor == null? true : cursor.isNull(columnIndex); }


    /**
     * Offsets count sorted positions, since the move goes through moveToPosition.
     */
    @Override
    public boolean move(int i)
    { return moveToPosition(position + i); }


    @Override
    public boolean moveToFirst()
    { return moveToPosition(0); }


    @Override
    public boolean moveToLast()
    { return moveToPosition(sortedCount() - 1); }


    @Override
    public boolean moveToNext()
    { return moveToPosition(position + 1); }

    /**
     * Records the target even when it is out of range, so isBeforeFirst and isAfterLast still
     * reflect it; the result comes from the source move.
     */
    @Override
    public boolean moveToPosition(int i)
    {
        this.position = i;
        // Before the first rebuild there is no order, and targets pass through unmapped.
        if (order != null && i >= 0 && i < order.length) i = order[i];
        // Targets outside the order reach the source unmapped, where Cursor.moveToPosition reports
        // false for an out-of-range row.
        return cursor == null? false : cursor.moveToPosition(i);
    }

    @Override
    public boolean moveToPrevious()
    { return moveToPosition(position - 1); }


    @Override
    public void registerContentObserver(ContentObserver observer)
    {
        if (cursor != null) cursor.registerContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        if (cursor != null) cursor.registerDataSetObserver(observer);
    }


    @Override
    public boolean requery()
    { return cursor == null? true : cursor.requery(); }


    @Override
    public Bundle respond(Bundle bundle)
    { return cursor == null? Bundle.EMPTY : cursor.respond(bundle); }


    @Override
    @TargetApi(23)
    public void setExtras(Bundle extras)
    {
        if (cursor != null) cursor.setExtras(extras);
    }


    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri)
    {
        if (cursor != null) cursor.setNotificationUri(cr, uri);
    }


    @Override
    public void unregisterContentObserver(ContentObserver observer)
    {
        if (cursor != null) cursor.unregisterContentObserver(observer);
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        if (cursor != null) cursor.unregisterDataSetObserver(observer);
    }
}
