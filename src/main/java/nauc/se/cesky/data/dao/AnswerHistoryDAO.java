/*
 * Stores answer-history rows in the AnswerHistories table. Most access goes through the app
 * content provider: the table name, and for a single row its id, are appended as path segments to
 * Provider.CONTENT_URI. Each provider-based method acquires its own ContentProviderClient and
 * releases it after the call. On RemoteException the stack trace is printed and the method returns
 * its starting value: an empty list, null, 0 or the current time. Rows map field for field onto
 * AnswerHistory. The date column holds epoch milliseconds as text, and the monthly statistics
 * group rows by the year-month derived from it. getPercentageSuccessByMonth opens the database
 * directly through DbOpenHelper instead of going through the provider.
 */
package nauc.se.cesky.data.dao;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nauc.se.cesky.data.db.DbOpenHelper;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.data.model.AnswerHistory;
import nauc.se.cesky.data.provider.Provider;

/**
 * AnswerHistory DAO class
 */
public class AnswerHistoryDAO   {
	
	
	//table name
    public static final String TABLE_NAME = "AnswerHistories";
    
    //column definitions
    
    private static final String ID_DEFINITON = " integer  primary key ";
    private static final String CATEGORY_DEFINITON = " text ";
    private static final String DATE_DEFINITON = " text ";
    private static final String ISCORRECT_DEFINITON = " integer ";
    public static final String TEXT_DEFINITON = " text ";

    //column names
    public static final String ID_COLUMN = "_id";
    public static final String CATEGORY_COLUMN = "category";
    public static final String DATE_COLUMN = "date";
    public static final String ISCORRECT_COLUMN = "isCorrect";
    public static final String TEXT_COLUMN = "example_text";

    
    
    
    /**
     * IF NOT EXISTS makes the statement a no-op on an existing table; an integer primary key _id
     * lets SQLite assign ids on insert.
     */
    public static final String CREATE_STATEMENT =	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +"("

    +ID_COLUMN + " " + ID_DEFINITON +"," 
    +CATEGORY_COLUMN + " " + CATEGORY_DEFINITON +"," 
    +DATE_COLUMN + " " + DATE_DEFINITON +"," 
    +ISCORRECT_COLUMN + " " + ISCORRECT_DEFINITON +"," 
    +TEXT_COLUMN + " " + TEXT_DEFINITON 
    + " )";

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
    /**
     * The row mappers look columns up by name with getColumnIndex, so the order here does not
     * affect them.
     */
    public static final String[] PROJECTION = {
			ID_COLUMN,
			CATEGORY_COLUMN,
			DATE_COLUMN,
			ISCORRECT_COLUMN,
			TEXT_COLUMN		
	};

    
    protected Context context;
    public AnswerHistoryDAO(Context context) {
    	this.context = context;
    }
    
    /**
     * A null or zero sinceDate returns every row; otherwise the raw number is placed in the
     * filter, for example "date > 1500000000000". No sort order is requested.
     */
    public ArrayList<AnswerHistory> findAll(Long sinceDate) {
        ArrayList<AnswerHistory> result = new ArrayList<AnswerHistory>();
        try {
			ContentResolver cr = context.getContentResolver();
	    	ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(Provider.CONTENT_URI);
	        
	        String where = null;
	        if(sinceDate != null && sinceDate != 0) {
	        	where = DATE_COLUMN + " > " + sinceDate;
	        }

    		Cursor cursor = contentProviderClient.query(Uri.withAppendedPath(Provider.CONTENT_URI, TABLE_NAME), 
    								PROJECTION, 
    								where, 
    								null, 
    								null);

	        // An empty cursor skips the loop and yields an empty list.
	        if(cursor.moveToFirst()) {
	        	do {
	        		AnswerHistory answer = new AnswerHistory();
                    answer.setId(cursor.getLong(cursor.getColumnIndex(ID_COLUMN)));
                    answer.setCategory(cursor.getString(cursor.getColumnIndex(CATEGORY_COLUMN)));
                    answer.setDate(cursor.getString(cursor.getColumnIndex(DATE_COLUMN)));
                    answer.setIsCorrect(cursor.getLong(cursor.getColumnIndex(ISCORRECT_COLUMN)));
                    answer.setText(cursor.getString(cursor.getColumnIndex(TEXT_COLUMN)));
	        		
	        		result.add(answer);
	        	} while(cursor.moveToNext());
	        }
	        // Closing and releasing happen only on the normal path; they follow the loop so the
	        // cursor is fully read first.
	        cursor.close();
	        contentProviderClient.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        
        return result;
    }
    
    /**
     * Queries the single-row URI (table/id) and returns null when no row matches.
     */
    public AnswerHistory findById(long id) {
        AnswerHistory result = null;
        try {
        	
			ContentResolver cr = context.getContentResolver();
	    	ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(Provider.CONTENT_URI);

			Uri uri = Provider.CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendPath(String.valueOf(id)).build();
			Cursor cursor = contentProviderClient.query(uri, PROJECTION, null, null, null);
	    	
	        // On a fresh cursor moveToNext lands on the first row; any further rows are ignored.
	        if(cursor.moveToNext()) {
	        	
                AnswerHistory answer = new AnswerHistory();
                
                answer.setId(cursor.getLong(cursor.getColumnIndex(ID_COLUMN)));
                answer.setCategory(cursor.getString(cursor.getColumnIndex(CATEGORY_COLUMN)));
                answer.setDate(cursor.getString(cursor.getColumnIndex(DATE_COLUMN)));
                answer.setIsCorrect(cursor.getLong(cursor.getColumnIndex(ISCORRECT_COLUMN)));
                answer.setText(cursor.getString(cursor.getColumnIndex(TEXT_COLUMN)));
	        	result = answer;
	        }
	        cursor.close();
	        contentProviderClient.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }
    
    /**
     * The id is left out of the values so the database assigns it. The new id is parsed from the
     * last path segment of the returned URI, so ".../AnswerHistories/42" gives 42. The method
     * returns 0 on RemoteException.
     */
    public long insert(AnswerHistory model) {
        long newId = 0;
		try {
        	ContentValues values = new ContentValues();
        
        	values.put(CATEGORY_COLUMN, model.getCategory());
        	values.put(DATE_COLUMN, model.getDate());
        	values.put(ISCORRECT_COLUMN, model.getIsCorrect());
        	values.put(TEXT_COLUMN, model.getText());
        	
			ContentResolver cr = context.getContentResolver();
	    	ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(Provider.CONTENT_URI);
        	
        	Uri uri = Provider.CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
    		
	       	Uri result = contentProviderClient.insert(uri, values);
	       	newId = Long.parseLong(result.getLastPathSegment());
	       	contentProviderClient.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return newId;
    }
    
    /**
     * Overwrites all four data columns of the row addressed by model.getId() and returns the
     * provider's count of changed rows, 0 when none matched.
     */
    public int update(AnswerHistory model) {
        int result = 0;
		try {
			ContentValues values = new ContentValues();
		
        	values.put(CATEGORY_COLUMN, model.getCategory());
        	values.put(DATE_COLUMN, model.getDate());
        	values.put(ISCORRECT_COLUMN, model.getIsCorrect());
        	values.put(TEXT_COLUMN, model.getText());
        	
			ContentResolver cr = context.getContentResolver();
	    	ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(Provider.CONTENT_URI);
        	
        	Uri uri = Provider.CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendPath(String.valueOf(model.getId())).build();
    		result = contentProviderClient.update(uri, values, null, null);	       	
    		contentProviderClient.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}  
        return result;
        
    }
    
    /**
     * Looks the row up first, so an unknown id returns 0 without a delete call being made.
     */
    public int delete(long id) {
        int result = 0;
        AnswerHistory model = findById(id);
        if(model != null) {
            result = delete(model);
        }
        return result;
    }
    
    private int delete(AnswerHistory model) {
        int result = 0;
		try {
			ContentResolver cr = context.getContentResolver();
	    	ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(Provider.CONTENT_URI);
        	
        	Uri uri = Provider.CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendPath(String.valueOf(model.getId())).build();
    		result = contentProviderClient.delete(uri, null, null);	
    		contentProviderClient.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }

    /**
     * The where string is built in two parts, and the second part is always present so that a
     * trailing " AND " is never left dangling. For example, true and "x" give "isCorrect = 1 AND
     * category = 'x' "; false and null give "isCorrect = 0 AND  1"; null and null give " 1", which
     * matches every row.
     */
    public List<AnswerHistory> findByCorrectnessAndCategory(Boolean isCorrect, String category) {
		ArrayList<AnswerHistory> result = new ArrayList<>();
		try {
			ContentResolver cr = context.getContentResolver();
			ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(Provider.CONTENT_URI);

			String where = "";
			if (isCorrect != null) {
				where = ISCORRECT_COLUMN + " = " + (isCorrect ? "1" : "0") + " AND ";
			}
			if (category != null) {
				where += CATEGORY_COLUMN + " = " + DatabaseUtils.sqlEscapeString(category) + " ";
			} else {
				where += " 1";
			}

			Cursor cursor = contentProviderClient.query(Uri.withAppendedPath(Provider.CONTENT_URI, TABLE_NAME),
					PROJECTION,
					where,
					null,
					null);

			if (cursor.moveToFirst()) {
				do {
					AnswerHistory answer = new AnswerHistory();
					answer.setId(cursor.getLong(cursor.getColumnIndex(ID_COLUMN)));
					answer.setCategory(cursor.getString(cursor.getColumnIndex(CATEGORY_COLUMN)));
					answer.setDate(cursor.getString(cursor.getColumnIndex(DATE_COLUMN)));
					answer.setIsCorrect(cursor.getLong(cursor.getColumnIndex(ISCORRECT_COLUMN)));
					answer.setText(cursor.getString(cursor.getColumnIndex(TEXT_COLUMN)));

					result.add(answer);
				} while (cursor.moveToNext());
			}
			cursor.close();
			contentProviderClient.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	}

    /**
     * Returns one pair per year-month in ascending order. The Calendar holds the earliest answer
     * timestamp of that month, not the month's first day. The month list comes from all rows
     * whatever the category, so a month with no answers in that category still appears, with NULL
     * counts from the left joins. This method uses the context parameter, not the field.
     */
    public List<Pair<Calendar, AnswerManager.AnswerCount>> getPercentageSuccessByMonth(Context context, String categoryOrNull) {
        String categoryCondition;
        if (categoryOrNull == null) {
            categoryCondition = "1";
        } else {
            // sqlEscapeString quotes the category, and LIKE then matches it case-insensitively for
            // ASCII, so any % or _ inside it act as wildcards.
            categoryCondition = " " + CATEGORY_COLUMN + " LIKE(" + DatabaseUtils.sqlEscapeString(categoryOrNull) + ")";
        }

        List<Pair<Calendar, AnswerManager.AnswerCount>> result = new ArrayList<>();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);

        DbOpenHelper dbHelper = new DbOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // substr(date,0,11) in SQLite yields the first ten characters. For a 13-digit millisecond
        // string that is whole seconds, so "1500000000123" becomes 1500000000, which 'unixepoch'
        // turns into a UTC date formatted as year-month. The d subquery lists every month with any
        // answer. The c subqueries count correct and wrong answers per month and are left-joined
        // onto it.
        String q = "SELECT min_date_in_month, correct_count, wrong_count\n" +
                "FROM\n" +
                "(\n" +
                "\tSELECT strftime('%Y-%m', datetime(substr(date,0,11),'unixepoch')) AS all_dates, MIN(date) AS min_date_in_month\n" +
                "\tFROM AnswerHistories \n" +
                "\tGROUP BY all_dates \n" +
                ") AS d\n" +
                "LEFT JOIN\n" +
                "(\n" +
                "\tSELECT COUNT(_id) AS correct_count, strftime('%Y-%m', datetime(substr(date,0,11),'unixepoch')) AS correct_date\n" +
                "\tFROM AnswerHistories \n" +
                "\tWHERE isCorrect = 1 AND " + categoryCondition + "\n" +
                "\tGROUP BY correct_date\n" +
                ") AS c\n" +
                "ON(correct_date=all_dates)\n" +
                "LEFT JOIN\n" +
                "(\n" +
                "\tSELECT COUNT(_id) AS wrong_count, strftime('%Y-%m', datetime(substr(date,0,11),'unixepoch')) AS wrong_date\n" +
                "\tFROM AnswerHistories \n" +
                "\tWHERE isCorrect = 0 AND " + categoryCondition + "\n" +
                "\tGROUP BY wrong_date\n" +
                ") AS c\n" +
                "ON(all_dates = wrong_date)\n" +
                "ORDER BY all_dates ASC";

        // The category is already embedded in the SQL, so no bind arguments are passed.
        Cursor cursor = db.rawQuery(q, null);
        if (cursor.moveToFirst()) {
            do {
                Calendar monthDate = Calendar.getInstance();
                // Column 0 is MIN(date), the millisecond text read as a long.
                monthDate.setTimeInMillis(cursor.getLong(0));
                AnswerManager.AnswerCount answerCount = new AnswerManager.AnswerCount(cursor.getInt(1), cursor.getInt(2));
                Pair<Calendar, AnswerManager.AnswerCount> monthResult = new Pair<>(monthDate, answerCount);

                result.add(monthResult);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closing the helper also closes the database it opened for this query.
        dbHelper.close();

        return result;
    }

    /**
     * Counts correct and wrong answers for the month containing the given Calendar, optionally
     * limited to one category. It returns null when the cursor has no row or on RemoteException.
     */
    public AnswerManager.AnswerCount getMonthResults(Calendar month, String categoryOrNull) {
        String where;
        if (categoryOrNull == null) {
            where = "1";
        } else {
            where = " " + CATEGORY_COLUMN + " LIKE(" + DatabaseUtils.sqlEscapeString(categoryOrNull) + ")";
        }

        try {
            ContentResolver cr = context.getContentResolver();
            ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(Provider.CONTENT_URI);

            // The month is formatted with the default time zone, while the SQL derives its
            // year-month in UTC from the stored seconds; the two strings must be equal for a row
            // to count.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM");
            String formatedMonth = formatDate.format(month.getTime());
            // Each projection entry is an aggregate: COUNT skips the NULLs the CASE produces, so
            // each count covers only one value of isCorrect.
            Cursor cursor = contentProviderClient.query(Uri.withAppendedPath(Provider.CONTENT_URI, TABLE_NAME),
                    new String[] {
                            "COUNT(CASE WHEN isCorrect=1 then 1 else null end)",
                            "COUNT(CASE WHEN isCorrect=0 then 1 else null end)"},
                    "strftime('%Y-%m', datetime(substr(date,0,11),'unixepoch')) = \"" + formatedMonth + "\" AND " +  where,
                    null,
                    null);

            // The finally block closes the cursor and releases the client even when the method
            // returns from inside the try.
            try {
                if (cursor.moveToFirst()) {
                    return new AnswerManager.AnswerCount(cursor.getInt(0), cursor.getInt(1));
                }
            } finally {
                cursor.close();
                contentProviderClient.release();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public enum MonthPos { FIRST, LAST };
    /**
     * Returns a Calendar for the earliest or latest answer date; the aggregate yields a single
     * row, so the loop body runs once. The Calendar starts at the current time and keeps it if the
     * cursor is empty or a RemoteException occurs.
     */
    public Calendar getMonthByPos(MonthPos monthPos) {
        Calendar monthWithResults = Calendar.getInstance();

        try {
            ContentResolver cr = context.getContentResolver();
            ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(Provider.CONTENT_URI);

            // Any value other than FIRST, including null, selects MAX.
            String aggregate = (monthPos == MonthPos.FIRST) ? "MIN" : "MAX";
            Cursor cursor = contentProviderClient.query(Uri.withAppendedPath(Provider.CONTENT_URI, TABLE_NAME),
                    new String[] {
                            aggregate + "(date)",
                    },
                    null,
                    null,
                    null);

            if (cursor.moveToFirst()) {
                do {
                    long dateInMillis = cursor.getLong(0);
                    monthWithResults.setTimeInMillis(dateInMillis);

                } while (cursor.moveToNext());
            }
            cursor.close();
            contentProviderClient.release();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return monthWithResults;
    }

}
