/*
 * Stores videos for four local lists in one video table, keyed by id plus a type column. save puts
 * a video at the front of its list by replacing its row with all fields. update rewrites only the
 * download fields in place: play URL, complete, total, state and local path. getVideos reads one
 * list newest first and marks each Video with the type it was read under.
 */
package com.selritra.raiders.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.raiders.db.base.DBHelper;
import com.selritra.raiders.entity.Video;

import java.util.ArrayList;

/**
 * 视频表：历史(type 0)、收藏(1)、缓存中(2)、已缓存(3)
 */
public class VideoDao {

	public static final String TABLE_NAME = "video";
	/**
	 * Every row carries the download columns, whatever its type. complete and total are INTEGER
	 * columns that hold Java long values.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "id INTEGER, type INTEGER, title TEXT, date TEXT, duration TEXT, imageUrl TEXT, "
			+ "click INTEGER, viewCount INTEGER, playUrl TEXT, complete INTEGER, total INTEGER, "
			+ "state INTEGER, localPath TEXT)";

	private Context mContext;

	public VideoDao(Context context) {
		mContext = context;
	}

	/**
	 * 保存到列表最前（已存在则先删除）
	 */
	public void save(Video video, int type) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		// Starting from getDownloadValues keeps the download columns in one place, shared by save
		// and update.
		ContentValues values = getDownloadValues(video);
		values.put("id", video.getId());
		values.put("type", type);
		values.put("title", video.getTitle());
		values.put("date", video.getDate());
		values.put("duration", video.getDuration());
		values.put("imageUrl", video.getImageUrl());
		values.put("click", video.getClickCount());
		values.put("viewCount", video.getViewCount());
		db.beginTransaction();
		try {
			// Deleting and re-inserting gives the row a new, higher _id, and that is what moves it
			// to the front of getVideos' order.
			delete(video.getId(), type);
			db.insert(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 更新下载信息，不改变顺序
	 */
	public void update(Video video, int type) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		// No new _id is assigned, so the video keeps its position. If no row matches both id and
		// type, nothing is written and no row is created.
		db.update(TABLE_NAME, getDownloadValues(video), "id=? AND type=?",
				new String[] { "" + video.getId(), "" + type });
	}

	/**
	 * A new download column must be added here, to CREATE_TABLE and to the read loop in getVideos,
	 * or one of the paths will lose it.
	 */
	private ContentValues getDownloadValues(Video video) {
		ContentValues values = new ContentValues();
		values.put("playUrl", video.getPlayUrl());
		values.put("complete", video.getComplete());
		values.put("total", video.getTotal());
		values.put("state", video.getState());
		values.put("localPath", video.getLocalPath());
		return values;
	}

	public ArrayList<Video> getVideos(int type) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		ArrayList<Video> videos = new ArrayList<Video>();
		Cursor cursor = db.query(TABLE_NAME, null, "type=?", new String[] { "" + type },
				null, null, "_id DESC");
		while (cursor.moveToNext()) {
			Video video = new Video();
			video.setId(cursor.getInt(cursor.getColumnIndex("id")));
			video.setListType(type);
			video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			video.setDate(cursor.getString(cursor.getColumnIndex("date")));
			video.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
			video.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
			video.setClickCount(cursor.getInt(cursor.getColumnIndex("click")));
			video.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
			video.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
			// complete and total are read with getLong to match the long fields of Video, so large
			// values are not cut down to int.
			video.setComplete(cursor.getLong(cursor.getColumnIndex("complete")));
			video.setTotal(cursor.getLong(cursor.getColumnIndex("total")));
			video.setState(cursor.getInt(cursor.getColumnIndex("state")));
			video.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
			videos.add(video);
		}
		cursor.close();
		return videos;
	}

	public void delete(int id, int type) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		// Only the row in the given list is removed; the same id in any other list stays.
		db.delete(TABLE_NAME, "id=? AND type=?", new String[] { "" + id, "" + type });
	}
}
