/*
 * Opens the answer-history database and creates its one table on first use; on a version change it
 * drops that table and creates it anew, so stored answers are lost.
 */
package nauc.se.cesky.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import nauc.se.cesky.data.dao.AnswerHistoryDAO;

/**
 * Opens the database of the answer history.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    public static final String TAG = "DbOpenHelper";
    private static final String DATABASE_NAME = "cestina.db";
    /**
     * Raising this number makes the next open run onUpgrade, which empties the history.
     */
    private static final int DATABASE_VERSION = 1;

    public DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AnswerHistoryDAO.CREATE_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);
        db.execSQL(AnswerHistoryDAO.DROP_STATEMENT);
        onCreate(db);
    }
}
