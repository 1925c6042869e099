/*
 * Stores guides for the history and favourites lists in one raider table, separated by the type
 * column. save moves a guide to the front of its list by replacing its row. getRaiders reads one
 * list newest first and marks each Raider with that type. delete works by id within one type, so
 * one guide can sit in both lists independently.
 */
package com.selritra.raiders.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.raiders.db.base.DBHelper;
import com.selritra.raiders.entity.Raider;

import java.util.ArrayList;

/**
 * 攻略表：历史记录(type 0)和收藏(type 1)
 */
public class RaiderDao {

	public static final String TABLE_NAME = "raider";
	/**
	 * Only summary fields are stored. A Raider's mContent, clickCount and showCount are not saved,
	 * so entries read back have them null or 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE raider (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "id INTEGER, type INTEGER, title TEXT, imageUrl TEXT, date TEXT, ding INTEGER, "
			+ "fromName TEXT, fromUrl TEXT)";

	private Context mContext;

	public RaiderDao(Context context) {
		mContext = context;
	}

	/**
	 * 保存到列表最前（已存在则先删除）
	 */
	public void save(Raider raider, int type) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", raider.getId());
		values.put("type", type);
		values.put("title", raider.getTitle());
		values.put("imageUrl", raider.getImageUrl());
		values.put("date", raider.getDate());
		values.put("ding", raider.getDingCount());
		values.put("fromName", raider.getFrom());
		values.put("fromUrl", raider.getFromUrl());
		db.beginTransaction();
		try {
			// Only the row with the same id and type is removed, so favouriting a guide leaves its
			// history row in place. The transaction commits the delete and the insert together.
			delete(raider.getId(), type);
			db.insert(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<Raider> getRaiders(int type) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		ArrayList<Raider> raiders = new ArrayList<Raider>();
		// type is bound as text, so 1 becomes "1". SQLite's INTEGER column affinity converts it
		// back to a number when comparing.
		Cursor cursor = db.query(TABLE_NAME, null, "type=?", new String[] { "" + type },
				null, null, "_id DESC");
		while (cursor.moveToNext()) {
			Raider raider = new Raider();
			raider.setId(cursor.getInt(cursor.getColumnIndex("id")));
			// listType comes from the query argument, not from a column, and
			// RaiderBiz.deleteRaider depends on it.
			raider.setListType(type);
			raider.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			raider.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
			raider.setDate(cursor.getString(cursor.getColumnIndex("date")));
			raider.setDingCount(cursor.getInt(cursor.getColumnIndex("ding")));
			raider.setFrom(cursor.getString(cursor.getColumnIndex("fromName")));
			raider.setFromUrl(cursor.getString(cursor.getColumnIndex("fromUrl")));
			raiders.add(raider);
		}
		cursor.close();
		return raiders;
	}

	public void delete(int id, int type) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		db.delete(TABLE_NAME, "id=? AND type=?", new String[] { "" + id, "" + type });
	}
}
