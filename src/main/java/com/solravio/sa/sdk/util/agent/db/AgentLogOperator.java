/*
 * Persists event records in a SQLite table named AgentLog through SDKDBHelper and hands them back
 * in batches. insert adds a timestamped row, queryLast reads up to 30 rows in id order,
 * deleteByIDs and deleteByID remove rows once handled, and tableGC trims the table when it grows
 * past 500 rows. Every public method is synchronized on the operator instance, so calls through
 * one shared instance do not interleave. Exceptions are caught and printed, and reported as false,
 * null, zero or no action.
 */
package com.solravio.sa.sdk.util.agent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solravio.sa.sdk.db.SDKDBHelper;
import com.solravio.sa.sdk.util.agent.entity.AgentLog;

import java.util.ArrayList;
import java.util.List;

public class AgentLogOperator {
	private SDKDBHelper mHelper;

	public static class Table {
		/**
		 * id is an INTEGER primary key, so SQLite uses it as the rowid and assigns it when an
		 * insert omits it, normally one more than the largest existing id.
		 */
		public static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS AgentLog "
				+ "(id INTEGER,time INTEGER,category TEXT,action TEXT,label TEXT,value TEXT,PRIMARY KEY (id))";

		public static final String TABLE_NAME = "AgentLog";
		public static final String ID = "id";
		public static final String TIMESTAMP = "time";
		public static final String CATEGORY = "category";
		public static final String ACTION = "action";
		public static final String LABEL = "label";
		public static final String VALUE = "value";

	}

	public AgentLogOperator(SDKDBHelper helper) {
		mHelper = helper;
	}

	public synchronized boolean insert(String category, String action,
			String label, String value) {
		boolean result;
		ContentValues cv = new ContentValues();
		// Time is stored as epoch milliseconds; id is left out so SQLite assigns it.
		cv.put(Table.TIMESTAMP, System.currentTimeMillis());
		cv.put(Table.CATEGORY, category);
		cv.put(Table.ACTION, action);
		cv.put(Table.LABEL, label);
		cv.put(Table.VALUE, value);

		try {
			// The result reflects only whether an exception was thrown; the row id returned by
			// insert is not checked.
			mHelper.getWritableDatabase()
					.insert(Table.TABLE_NAME, null, cv);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public synchronized boolean deleteByIDs(int[] ids) {
		boolean result = false;
		// Builds a comma-separated id list, e.g. {3,7,9} gives "3,7,9" and the selection "id IN
		// (3,7,9)"; ints need no quoting.
		StringBuffer sb = new StringBuffer();
		for (int id : ids) {
			sb.append(id);
			sb.append(',');
		}
		// An empty array yields "id IN ()", which SQLite accepts and which matches no rows.
		String s = sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1).toString() : "";
		String selection = Table.ID + " IN (" + s + ")";
		try {
			mHelper.getWritableDatabase().delete(Table.TABLE_NAME,
					selection, null);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public synchronized boolean deleteByID(int id) {
		boolean result = false;

		String selection = Table.ID + "=" + id;

		try {
			// Returns true even when no row has that id.
			mHelper.getWritableDatabase().delete(Table.TABLE_NAME,
					selection, null);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public synchronized void tableGC() {
		// Runs one trim per call: 501 rows become 451 and 600 become 550, so a table far over the
		// limit needs several calls.
		if (getCount() > 500) {
			// drop the 50 oldest rows
			String sql = "DELETE FROM " + Table.TABLE_NAME + " WHERE "
					+ Table.ID + " IN (SELECT " + Table.ID + " FROM "
					+ Table.TABLE_NAME + " ORDER BY " + Table.ID + " LIMIT 50)";
			try {
				mHelper.getWritableDatabase().execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public synchronized List<AgentLog> queryLast() {
        List<AgentLog> list = null;
        try {
            // ORDER BY id with LIMIT "30" returns up to the 30 rows with the smallest ids, which
            // is the oldest batch.
            Cursor c = mHelper.getReadableDatabase().query(Table.TABLE_NAME, null, null, null, null, null, Table.ID, "30");
            // An empty table leaves list null rather than empty, so callers must handle null.
            if (c.getCount() > 0) {
                list = new ArrayList<AgentLog>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    AgentLog entity = new AgentLog();
                    entity.setId(c.getInt(c.getColumnIndexOrThrow(Table.ID)));
                    entity.setTimeStamp(c.getLong(c.getColumnIndexOrThrow(Table.TIMESTAMP)));
                    entity.setCategory(c.getString(c.getColumnIndexOrThrow(Table.CATEGORY)));
                    entity.setAction(c.getString(c.getColumnIndexOrThrow(Table.ACTION)));
                    entity.setLabel(c.getString(c.getColumnIndexOrThrow(Table.LABEL)));
                    entity.setValue(c.getString(c.getColumnIndexOrThrow(Table.VALUE)));
                    list.add(entity);
                    c.moveToNext();
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

	public synchronized int getCount() {
		int result = 0;

		// count(id) makes the query return a single row with one column.
		String[] projection = { " count(" + Table.ID + ") " };

		Cursor c = mHelper.getReadableDatabase().query(Table.TABLE_NAME,
				projection, null, null, null, null, null);
		// Without a cursor or a first row, the count stays 0.
		if (c != null) {
			if (c.moveToFirst()) {
				result = c.getInt(0);
			}
			c.close();
		}
		return result;
	}
}
