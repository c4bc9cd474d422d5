/*
 * Checks SortedCursor over four rows. Unsorted, it keeps the source order. After sortBy on the
 * name column, it walks the rows by name, ignoring case, with equal names in source order.
 * moveToPosition outside 0 to count-1 returns false and leaves the cursor before the first row or
 * after the last.
 */
package app.cursor;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SortedCursorTest
{
    @Test
    public void rowsInKeyOrderStableAndBounded()
    {
        MatrixCursor rows = new MatrixCursor(new String[] { "_id", "name" });
        rows.addRow(new Object[] { 1, "c" });
        rows.addRow(new Object[] { 2, "a" });
        rows.addRow(new Object[] { 3, "b" });
        rows.addRow(new Object[] { 4, "a" });
        SortedCursor sorted = new SortedCursor();
        sorted.setCursor(rows);
        assertTrue(sorted.moveToLast());
        assertTrue(sorted.isLast());
        assertEquals(4, sorted.getInt(0));
        sorted.sortBy(ColumnReader.stringColumn(1), String.CASE_INSENSITIVE_ORDER);

        StringBuilder ids = new StringBuilder();
        while (sorted.moveToNext()) ids.append(sorted.getInt(0));
        // Names c, a, b, a with ids 1 to 4 give a(2), a(4), b(3), c(1).
        assertEquals("2431", ids.toString());
        assertTrue(sorted.isAfterLast());

        assertTrue(sorted.moveToPosition(2));
        assertEquals(3, sorted.getInt(0));
        assertFalse(sorted.moveToPosition(-1));
        assertTrue(sorted.isBeforeFirst());
        assertFalse(sorted.moveToPosition(4));
        assertTrue(sorted.isAfterLast());
    }
}
