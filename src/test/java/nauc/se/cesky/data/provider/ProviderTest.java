/*
 * Goes through the content provider by way of the application's ContentResolver. It checks paths
 * the provider does not know, and an insert into the answer history collection that an observer
 * sees and that is then read back through the new row's URI.
 */
package nauc.se.cesky.data.provider;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import nauc.se.cesky.data.dao.AnswerHistoryDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    @Test
    public void unknownUrisThrowAndHaveNoType() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri other = Uri.withAppendedPath(Provider.CONTENT_URI, "Other");
        Uri notNumber = Uri.withAppendedPath(Provider.CONTENT_URI, "AnswerHistories/abc");
        Uri item = Uri.withAppendedPath(Provider.CONTENT_URI, "AnswerHistories/1");
        // An unknown table or a non-numeric row id has no MIME type, while a numeric row of
        // AnswerHistories gets the item type.
        assertNull(cr.getType(other));
        assertNull(cr.getType(notNumber));
        assertEquals("vnd.android.cursor.item/nauc.se.cesky.AnswerHistory", cr.getType(item));
        // The same unknown URIs make query and delete throw Resources.NotFoundException, and
        // insert throws it for a single row's URI.
        try {
            cr.query(other, null, null, null, null);
            fail("query");
        } catch (Resources.NotFoundException expected) {
        }
        try {
            cr.insert(item, new ContentValues());
            fail("insert on an item");
        } catch (Resources.NotFoundException expected) {
        }
        try {
            cr.delete(notNumber, null, null);
            fail("delete");
        } catch (Resources.NotFoundException expected) {
        }
    }

    @Test
    public void insertReturnsTheRowsUriAndNotifiesTheCollection() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri all = Uri.withAppendedPath(Provider.CONTENT_URI, "AnswerHistories");
        final List<Uri> changed = new ArrayList<>();
        // The observer is registered with descendants included, so it counts a notification for
        // the collection or for any row under it; the count is checked right after the insert.
        cr.registerContentObserver(all, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        });
        ContentValues values = new ContentValues();
        values.put(AnswerHistoryDAO.TEXT_COLUMN, "d_m");
        // Only the text column is given, and the returned URI names the new row, which is then
        // queried directly.
        Uri row = cr.insert(all, values);
        assertEquals(1, changed.size());
        Cursor c = cr.query(row, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("d_m", c.getString(c.getColumnIndex(AnswerHistoryDAO.TEXT_COLUMN)));
        c.close();
    }
}
