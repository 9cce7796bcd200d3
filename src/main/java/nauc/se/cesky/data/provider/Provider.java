/*
 * Exposes the AnswerHistories table through a ContentProvider. onCreate opens a writable database
 * via DbOpenHelper and keeps it in db, which every other method uses. Each request URI is matched
 * either to the whole table or to one row, selected by the numeric id in its last path segment.
 * Writes notify observers of the URI and queries register for it, so cursors refresh after
 * changes. Unmatched URIs raise Resources.NotFoundException, except in getType, which returns
 * null.
 */
package nauc.se.cesky.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import nauc.se.cesky.data.db.DbOpenHelper;

public class Provider extends ContentProvider {

    public static final String AUTHORITY = "nauc.se.cesky.data.provider";
    public static final String URL = "content://" + AUTHORITY;
    /**
     * Base URI; clients append "AnswerHistories" or "AnswerHistories/<id>" to reach the paths
     * matched below.
     */
    public static final Uri CONTENT_URI = Uri.parse( URL );

    /**
     * URI match codes
     */
    protected static final int ANSWERHISTORIES = 0;
    protected static final int ANSWERHISTORIES_ITEM = 1;

    static final UriMatcher uriMatcher;
    static {
        // Unknown URIs get NO_MATCH and reach the default branches.
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
        uriMatcher.addURI( AUTHORITY, "AnswerHistories", ANSWERHISTORIES );
        // The # wildcard matches only digits, so "AnswerHistories/5" matches but
        // "AnswerHistories/abc" does not.
        uriMatcher.addURI( AUTHORITY, "AnswerHistories/#", ANSWERHISTORIES_ITEM );
    }

    /**
     * Set once in onCreate; each CRUD method relies on it already being open.
     */
    SQLiteDatabase db = null;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsAffected;
        switch( uriMatcher.match( uri )) {
            case ANSWERHISTORIES:
                rowsAffected = db.delete( "AnswerHistories", selection, selectionArgs );
                break;
            case ANSWERHISTORIES_ITEM:
                // For "AnswerHistories/5" the last segment is "5", bound as a parameter so only
                // that row is deleted; any selection passed in is ignored here.
                String id = uri.getLastPathSegment();
                rowsAffected = db.delete( "AnswerHistories", "_id = ? ", new String[] { id } );
                break;
            default:
                throw new Resources.NotFoundException( "URL " + uri + "Not found!" );
        }
        // The notification fires even when no row was deleted.
        getContext().getContentResolver().notifyChange( uri, null );
        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {
        switch( uriMatcher.match( uri )) {
            case ANSWERHISTORIES:
                // Directory type for the whole table, and the item type below for a single row.
                return "vnd.android.cursor.dir/nauc.se.cesky.AnswerHistory";
            case ANSWERHISTORIES_ITEM:
                return "vnd.android.cursor.item/nauc.se.cesky.AnswerHistory";
            default:
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        Uri _uri;
        switch( uriMatcher.match( uri )) {
            case ANSWERHISTORIES:
                // The empty string is the nullColumnHack argument; SQLiteDatabase.insert returns
                // -1 on failure, and that value is appended like any other id.
                id = db.insert( "AnswerHistories", "", values );
                // The id is appended to the AnswerHistories path, so the returned URI matches
                // ANSWERHISTORIES_ITEM and observers of the collection are notified.
                _uri = ContentUris.withAppendedId( uri, id );
                getContext().getContentResolver().notifyChange( _uri, null );
                return _uri;
            default:
                throw new Resources.NotFoundException( "Uri " + uri + " Not Found" );
        }
    }

    @Override
    public boolean onCreate() {
        DbOpenHelper dbHelper = new DbOpenHelper( getContext());
        db = dbHelper.getWritableDatabase();
        // Returning false tells the platform the provider failed to start.
        return db != null;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor c;
        switch( uriMatcher.match( uri )) {
            case ANSWERHISTORIES: {
                c = db.query( "AnswerHistories", columns, selection, selectionArgs, null, null, orderBy );
                break;
            }
            case ANSWERHISTORIES_ITEM: {
                String id = uri.getLastPathSegment();
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables( "AnswerHistories" );
                // appendWhere is joined with the caller's selection by AND, so both restrict the
                // result to this row.
                qb.appendWhere( "_id = " + id );
                c = qb.query( db, columns, selection, selectionArgs, null, null, orderBy );
                break;
            }
            default:
                throw new Resources.NotFoundException( "URI " + uri + " not found." );
        }

        // Registers the cursor for change notifications on this URI, which the notifyChange calls
        // in insert, update and delete trigger.
        c.setNotificationUri( getContext().getContentResolver(), uri );
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsAffected;

        switch( uriMatcher.match( uri )) {
            case ANSWERHISTORIES: {
                rowsAffected = db.update("AnswerHistories", values, selection, selectionArgs);
                break;
            }
            case ANSWERHISTORIES_ITEM: {
                String id = uri.getLastPathSegment();
                // The update by id mirrors delete: the caller's selection and its arguments are
                // not used.
                rowsAffected = db.update("AnswerHistories", values, "_id = ? ", new String[] { id } );
                break;
            }
            default:
                throw new Resources.NotFoundException( "URI " + uri + " not found." );
        }
        // Observers are notified even if rowsAffected is 0.
        getContext().getContentResolver().notifyChange( uri, null );
        return rowsAffected;
    }
}
