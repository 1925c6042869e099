/*
 * Single SQLiteOpenHelper for the app database. Its name, version and list of table classes come
 * from SQLiteDatabaseConfig. On creation it runs each listed class's CREATE_TABLE string. On an
 * upgrade it drops each class's TABLE_NAME table and recreates them all. Both strings are read by
 * reflection from public static fields.
 */
package com.selritra.raiders.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selritra.raiders.log.MyLog;

/**
 * 数据库帮助类：建立SQLiteDatabaseConfig中各Dao的表（Dao的静态字段TABLE_NAME、CREATE_TABLE）
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper";
	private static DBHelper _Instance = null;
	private Context mContext;

	private DBHelper(Context context) {
		super(context, SQLiteDatabaseConfig.getInstance(context).getDataBaseName(), null,
				SQLiteDatabaseConfig.getInstance(context).getVersion());
		mContext = context;
	}

	public static synchronized DBHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// One shared helper gives every DAO the same SQLiteDatabase object, which lets a DAO
		// method join a transaction started by the same DAO.
		if (_Instance == null || _Instance.mContext != app) {
			_Instance = new DBHelper(app);
		}
		return _Instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String className : SQLiteDatabaseConfig.getInstance(mContext).getTables()) {
			MyLog.d(TAG, "create table of " + className);
			db.execSQL(getStaticString(className, "CREATE_TABLE"));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String className : SQLiteDatabaseConfig.getInstance(mContext).getTables()) {
			// Every upgrade drops the tables, so history, favourites and download records are
			// lost, not migrated.
			db.execSQL("DROP TABLE IF EXISTS " + getStaticString(className, "TABLE_NAME"));
		}
		onCreate(db);
	}

	private String getStaticString(String className, String field) {
		try {
			// className must be fully qualified. A missing class or field, or a field that is not
			// public and static, becomes a RuntimeException that stops table creation.
			return (String) Class.forName(className).getField(field).get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
