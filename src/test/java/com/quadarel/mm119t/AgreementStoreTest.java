/*
 * Robolectric tests of two providers used through the application's ContentResolver: the agreement
 * provider at go.fire.provider.report and the data provider at go.fire.provider.data. The first
 * test walks through insert, update and delete, reading the last row back after each step. The
 * second test sets the auth key and checks the URIs that inserts hand back.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementStoreTest {

    private static final Uri URI = Uri.parse("content://go.fire.provider.report");

    /**
     * Reads one column from the last row of an unfiltered query, or returns null once the table is
     * empty; try-with-resources closes the cursor.
     */
    private static String latest(ContentResolver cr, String column) {
        try (Cursor c = cr.query(URI, null, null, null, null)) {
            return c.moveToLast() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    @Test
    public void providerInsertsQueriesLatestUpdatesAndDeletes() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("Customer_Agreement", "0");
        cr.insert(URI, values);
        // The insert was given "0" but the stored agreement reads back "1", and the date is filled
        // in as 14 digits.
        assertEquals("1", latest(cr, "Customer_Agreement"));
        assertTrue(latest(cr, "date").matches("\\d{14}"));

        ContentValues update = new ContentValues();
        update.put("Customer_Agreement", "0");
        update.put("date", "29991231235959");
        // An update with no selection is expected to touch exactly one row, and unlike the insert
        // it stores its values as given.
        assertEquals(1, cr.update(URI, update, null, null));
        assertEquals("0", latest(cr, "Customer_Agreement"));
        assertEquals("29991231235959", latest(cr, "date"));

        assertEquals(1, cr.delete(URI, null, null));
        assertNull(latest(cr, "date"));
    }

    @Test
    public void dataProviderHandsOutAndUpdatesTheAuthKey() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("new_authkey", 3);
        cr.update(Uri.parse("content://go.fire.provider.data/AUTH_UPDATE"), values, null, null);
        // After new_authkey is set to 3, an insert at Content_Agreement returns a report URI
        // ending in that key; an insert at any other path gets its own URI back.
        assertEquals("content://go.fire.provider.report/Content_Agreement/3",
                cr.insert(Uri.parse("content://go.fire.provider.data/Content_Agreement"), new ContentValues()).toString());
        assertEquals(Uri.parse("content://go.fire.provider.data/other"),
                cr.insert(Uri.parse("content://go.fire.provider.data/other"), new ContentValues()));
    }
}
