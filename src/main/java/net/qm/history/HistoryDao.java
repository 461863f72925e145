/*
 * Stores scan history in a SQLite table in qm.db. Every public method opens the database, does one
 * insert, query, update or delete, and closes it again. Queries return HistoryRecord lists ordered
 * by descending id, so the newest scan comes first.
 */
package net.qm.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.model.HistoryRecord;

/**
 * The scanned records, kept in SQLite, newest first.
 */
public class HistoryDao extends SQLiteOpenHelper {
	private static final String TABLE = "history";

	public HistoryDao(Context context) {
		// Schema version 1; raising it would call onUpgrade.
		super(context, "qm.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The record's date lives in the column named "data"; insert and query both use that name.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, content TEXT,"
				+ " data TEXT, time TEXT, isfav INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(HistoryRecord record) {
		ContentValues values = new ContentValues();
		values.put("type", record.type);
		values.put("content", record.content);
		// record.date is written to the "data" column.
		values.put("data", record.date);
		values.put("time", record.time);
		values.put("isfav", record.isFav);
		SQLiteDatabase db = getWritableDatabase();
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
			return db.insert(TABLE, null, values);
		} finally {
			// Closed after each call, so no connection outlives a method.
			db.close();
		}
	}

	public List getAll() {
		return query(null, null);
	}

	public List getFavorites() {
		// A favourite is any row whose isfav is above 0; the bound argument is the string "0".
		return query("isfav > ?", new String[] { "0" });
	}

	public int deleteById(int id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Returns the number of rows deleted, which is 0 when no row has that id.
			return db.delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
		} finally {
			db.close();
		}
	}

	public void updateFavorite(int isFav, int id) {
		ContentValues values = new ContentValues();
		values.put("isfav", isFav);
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.update(TABLE, values, "id = ?", new String[] { String.valueOf(id) });
		} finally {
			db.close();
		}
	}

	private List query(String selection, String[] args) {
		List records = new ArrayList();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE, new String[] { "id", "type", "content", "data", "time", "isfav" }, selection, args,
				null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				HistoryRecord r = new HistoryRecord();
				// The indexes follow the column array above: 0 id, 1 type, 2 content, 3 data (the
				// date), 4 time, 5 isfav.
				r.id = c.getInt(0);
				r.type = c.getString(1);
				r.content = c.getString(2);
				r.date = c.getString(3);
				r.time = c.getString(4);
				r.isFav = c.getInt(5);
				records.add(r);
			}
		} finally {
			c.close();
			db.close();
		}
		return records;
	}
}
