/*
 * Stores the gift-pack history in the gift table of the shared DBHelper database, with every field
 * kept as text. save puts a gift at the front by deleting its old row and inserting a new one.
 * getGifts reads the list back newest first, using the autoincrement _id.
 */
package com.selritra.raiders.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.raiders.db.base.DBHelper;
import com.selritra.raiders.entity.Gift;

import java.util.ArrayList;

/**
 * 礼包历史记录表
 */
public class GiftDao {

	public static final String TABLE_NAME = "gift";
	/**
	 * DBHelper reads TABLE_NAME and CREATE_TABLE by reflection under these exact names, so both
	 * must stay public static String fields.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE gift (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "id TEXT, name TEXT, icon TEXT, leftCount TEXT, totalCount TEXT, endTime TEXT)";

	private Context mContext;

	public GiftDao(Context context) {
		mContext = context;
	}

	/**
	 * 保存到列表最前（已存在则先删除）
	 */
	public void save(Gift gift) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", gift.getId());
		values.put("name", gift.getName());
		values.put("icon", gift.getIcon());
		values.put("leftCount", gift.getLeftCount());
		values.put("totalCount", gift.getTotalCount());
		values.put("endTime", gift.getEndTime());
		// The delete and the insert run in one transaction, so a failed insert rolls back the
		// delete and the gift is never lost or doubled. delete gets the same SQLiteDatabase from
		// the DBHelper singleton and so joins this transaction.
		db.beginTransaction();
		try {
			delete(gift.getId());
			db.insert(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<Gift> getGifts() {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		ArrayList<Gift> gifts = new ArrayList<Gift>();
		// Each save gets a higher AUTOINCREMENT _id, so ordering by _id DESC returns the most
		// recently saved gift first.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "_id DESC");
		while (cursor.moveToNext()) {
			Gift gift = new Gift();
			gift.setId(cursor.getString(cursor.getColumnIndex("id")));
			gift.setName(cursor.getString(cursor.getColumnIndex("name")));
			gift.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			gift.setLeftCount(cursor.getString(cursor.getColumnIndex("leftCount")));
			gift.setTotalCount(cursor.getString(cursor.getColumnIndex("totalCount")));
			gift.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
			gifts.add(gift);
		}
		cursor.close();
		return gifts;
	}

	public void delete(String id) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		db.delete(TABLE_NAME, "id=?", new String[] { id });
	}
}
