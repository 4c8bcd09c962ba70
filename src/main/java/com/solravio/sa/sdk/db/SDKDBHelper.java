/*
 * Opens the SQLite database sa_sdk.db at version 1 and, the first time the file is created, builds
 * the single table from the CREATE statement AgentLogOperator supplies; AgentLogOperator takes
 * this helper in its constructor.
 */
package com.solravio.sa.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solravio.sa.sdk.util.agent.db.AgentLogOperator;

public class SDKDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "sa_sdk.db";
	private static final int DB_VERSION = 1;

	public SDKDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AgentLogOperator.Table.SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
