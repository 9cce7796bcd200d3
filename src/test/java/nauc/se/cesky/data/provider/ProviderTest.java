package nauc.se.cesky.data.provider;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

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
        assertNull(cr.getType(other));
        assertNull(cr.getType(notNumber));
        assertEquals("vnd.android.cursor.item/nauc.se.cesky.AnswerHistory", cr.getType(item));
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
}
