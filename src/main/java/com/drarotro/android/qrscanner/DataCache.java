/*
 * Stores scan history, generated codes and favourites in a local SQLite database of four tables
 * that share the same columns. Every write Base64-encodes name and content from their
 * platform-default bytes, and every read decodes them, so the stored text is never the raw string.
 * isFavor encodes its argument the same way before comparing. Each public method opens the
 * database and closes it before returning. Scan and generated rows come back as History objects.
 * Favourites from both favourite tables come back as Favor objects tagged SCAN or MAKE.
 */
package com.drarotro.android.qrscanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarotro.android.qrscanner.bean.Favor;
import com.drarotro.android.qrscanner.bean.History;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.cardme.util.Base64;

public class DataCache extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
	 * onCreate.
	 */
	private static final int VERSION = 3;
	private static final String DATABASE_NAME = "scanner_cache";
	private static final String HISTORY_TABLE = "history";
	private static final String MAKEQRCODE_TABLE = "make_qrcode";
	
	/**收藏表*/
	private static final String FAVOR_TABLE = "favor";
	
	/**用来存储制作二维码的收藏信息*/
	private static final String FAVOR_TABLE_FOR_MAKE = "favor_make";
	
	public DataCache(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}
	
	/**
	 * Runs only when no database exists yet and creates all four tables. id autoincrements, and
	 * time is the long that the reads order by, newest first.
	 */
	public void onCreate(SQLiteDatabase db) {
		String createHistoryTable = "create table if not exists "
				+ HISTORY_TABLE
				+ "(id integer primary key autoincrement,name varchar, content varchar, format integer, time integer)";
		db.execSQL(createHistoryTable);
		
		String createMakeQRCodeTable = "create table if not exists "
				+ MAKEQRCODE_TABLE
				+ "(id integer primary key autoincrement,name varchar, content varchar, format integer, time integer)";
		db.execSQL(createMakeQRCodeTable);
		
		String createFavorTable = "create table if not exists "
				+ FAVOR_TABLE
				+ "(id integer primary key autoincrement,name varchar, content varchar, format integer, time integer)";
		db.execSQL(createFavorTable);
		
		String createFavorForMakeTable = "create table if not exists "
				+ FAVOR_TABLE_FOR_MAKE
				+ "(id integer primary key autoincrement,name varchar, content varchar, format integer, time integer)";
		db.execSQL(createFavorForMakeTable);
	}
	
	/**
	 * Runs when a stored database has a version below VERSION. It adds the favourites-for-make
	 * table if it is missing, then updateData rewrites the stored rows. oldVersion is never
	 * checked, so every upgrade takes both steps.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String createFavorForMakeTable = "create table if not exists "
				+ FAVOR_TABLE_FOR_MAKE
				+ "(id integer primary key autoincrement,name varchar, content varchar, format integer, time integer)";
		db.execSQL(createFavorForMakeTable);
		updateData(db);
	}
	
	/**
	 * Values are concatenated into the SQL text. Base64 output contains no quote character, and
	 * format and time are written as quoted strings that the integer columns convert back to
	 * numbers. name and content must be non-null, because getBytes is called on them.
	 */
	public void addHistory(String name, String content, int format, long time) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into " + HISTORY_TABLE
				+ "(name,content,format,time) values('"
				+ Base64.encodeBytes(name.getBytes()) + "','"
				+ Base64.encodeBytes(content.getBytes()) + "','"
				+ format + "','" + time + "')");
		// Closing here means each call opens its own connection, and no database stays open
		// between calls.
		db.close();
	}
	
	/**
	 * Removes at most one row, since id is the primary key; an unknown id deletes nothing.
	 */
	public void delHistory(int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from " + HISTORY_TABLE + " where id = '" + id
				+ "'");
		db.close();
	}
	
	public void delAllHistory() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from " + HISTORY_TABLE);
		db.close();
	}
	
	public void delAllMakeQRCode() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from " + MAKEQRCODE_TABLE);
		db.close();
	}
	
	/**
	 * Rows come back newest first by time, and each is tagged History.SCAN. An empty table gives
	 * an empty list, not null.
	 */
	public List<History> getAllHistory() {
		List<History> list = new ArrayList<History>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(HISTORY_TABLE, null, null, null, null, null,
				"time DESC");
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = new String(Base64.decode(c.getString(c
					.getColumnIndex("name"))));
			String content = new String(Base64.decode(c.getString(c
					.getColumnIndex("content"))));
			int format = c.getInt(c.getColumnIndex("format"));
			long time = c.getLong(c.getColumnIndex("time"));
			History h = new History(id, History.SCAN, name,
					content, format, time);
			list.add(h);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * Works like getAllHistory with a bound filter: format 3 is passed as the string "3", and
	 * SQLite compares it against the integer column.
	 */
	public List<History> getHistoryByFormat(int format) {
		List<History> list = new ArrayList<History>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(HISTORY_TABLE, null, "format=?",
				new String[] { String.valueOf(format) }, null, null,
				"time DESC");
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = new String(Base64.decode(c.getString(c
					.getColumnIndex("name"))));
			String content = new String(Base64.decode(c.getString(c
					.getColumnIndex("content"))));
			int f = c.getInt(c.getColumnIndex("format"));
			long time = c.getLong(c.getColumnIndex("time"));
			History h = new History(id, History.SCAN, name,
					content, f, time);
			list.add(h);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Uses the same insert pattern as addHistory, writing into the generated-code table.
	 */
	public void addMakeQRCode(String name, String content, int format, long time) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into " + MAKEQRCODE_TABLE
				+ "(name,content,format,time) values('"
				+ Base64.encodeBytes(name.getBytes()) + "','"
				+ Base64.encodeBytes(content.getBytes()) + "','"
				+ format + "','" + time + "')");
		db.close();
	}
	
	public void delMakeQRCode(int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from " + MAKEQRCODE_TABLE + " where id = '" + id
				+ "'");
		db.close();
	}

	/**
	 * Tags each row History.MAKE, so callers can tell generated codes apart from scans.
	 */
	public List<History> getAllMakeQRCode() {
		List<History> list = new ArrayList<History>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(MAKEQRCODE_TABLE, null, null, null, null, null,
				"time DESC");
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = new String(Base64.decode(c.getString(c
					.getColumnIndex("name"))));
			String content = new String(Base64.decode(c.getString(c
					.getColumnIndex("content"))));
			int format = c.getInt(c.getColumnIndex("format"));
			long time = c.getLong(c.getColumnIndex("time"));
			History m = new History(id, History.MAKE, name,
					content, format, time);
			list.add(m);
		}
		c.close();
		db.close();
		return list;
	}
	
	public List<History> getMakeQRCodeByFormat(int format) {
		List<History> list = new ArrayList<History>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(MAKEQRCODE_TABLE, null, "format=?",
				new String[] { String.valueOf(format) }, null, null,
				"time DESC");
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = new String(Base64.decode(c.getString(c
					.getColumnIndex("name"))));
			String content = new String(Base64.decode(c.getString(c
					.getColumnIndex("content"))));
			int f = c.getInt(c.getColumnIndex("format"));
			long time = c.getLong(c.getColumnIndex("time"));
			History m = new History(id, History.MAKE, name,
					content, f, time);
			list.add(m);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * Stores favourites of scanned codes; addMakeFavor writes favourites of generated codes to the
	 * separate table.
	 */
	public void addFavor(String name, String content, int format, long time) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into " + FAVOR_TABLE
				+ "(name,content,format,time) values('"
				+ Base64.encodeBytes(name.getBytes()) + "','"
				+ Base64.encodeBytes(content.getBytes()) + "','" + format
				+ "','" + time + "')");
		db.close();
	}
	
	public void addMakeFavor(String name, String content, int format, long time) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into " + FAVOR_TABLE_FOR_MAKE
				+ "(name,content,format,time) values('"
				+ Base64.encodeBytes(name.getBytes()) + "','"
				+ Base64.encodeBytes(content.getBytes()) + "','" + format
				+ "','" + time + "')");
		db.close();
	}
	
	/**
	 * from picks the table: Favor.SCAN targets scan favourites, and any other value targets make
	 * favourites. An id therefore only identifies a row together with its source table.
	 */
	public void delFavor(int id, int from) {
		SQLiteDatabase db = getWritableDatabase();
		if (from == Favor.SCAN)
			db.execSQL("delete from " + FAVOR_TABLE + " where id = '" + id
					+ "'");
		else
			db.execSQL("delete from " + FAVOR_TABLE_FOR_MAKE + " where id = '" + id
					+ "'");
		db.close();
	}
	
	/**
	 * Clears both favourite tables in one call.
	 */
	public void delAllFavor() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from " + FAVOR_TABLE);
		db.execSQL("delete from " + FAVOR_TABLE_FOR_MAKE);
		db.close();
	}
	
	/**
	 * Reads both favourite tables, each already newest first, then re-sorts the merged list so the
	 * two sources interleave by time. isShowIcon is set on every entry.
	 */
	public List<Favor> getAllFavor() {
		List<Favor> list = new LinkedList<Favor>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(FAVOR_TABLE, null, null, null, null, null,
				"time DESC");
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = new String(Base64.decode(c.getString(c
					.getColumnIndex("name"))));
			String content = new String(Base64.decode(c.getString(c
					.getColumnIndex("content"))));
			int format = c.getInt(c.getColumnIndex("format"));
			long time = c.getLong(c.getColumnIndex("time"));
			Favor f = new Favor(id, Favor.SCAN, name, content,
					format, time);
			f.isShowIcon = true;
			list.add(f);
		}
		c.close();
		
		Cursor c2 = db.query(FAVOR_TABLE_FOR_MAKE, null, null, null, null, null,
				"time DESC");
		while (c2.moveToNext()) {
			int id = c2.getInt(c2.getColumnIndex("id"));
			String name = new String(Base64.decode(c2.getString(c2
							.getColumnIndex("name"))));
			String content = new String(Base64.decode(c2.getString(c2
							.getColumnIndex("content"))));
			int format = c2.getInt(c2.getColumnIndex("format"));
			long time = c2.getLong(c2.getColumnIndex("time"));
			Favor f = new Favor(id, Favor.MAKE, name,
					content, format, time);
			f.isShowIcon = true;
			list.add(f);
		}
		c2.close();
		
		// Sorts descending by t. With times 5 and 9, compare returns 1 when obj1 has 5, which
		// places 9 first. Collections.sort is stable, so entries with equal times keep scan
		// favourites ahead of make favourites.
		Collections.sort(list, new Comparator<Favor>(){
			public int compare(Favor obj1, Favor obj2) {
				// 按时间降序
				int i = 0;
				if(obj2.t>obj1.t){
					i=1;
				}else if(obj2.t<obj1.t){
					i=-1;
				}
				return i;
			}
		});
		
		db.close();
		return list;
	}
	
	/**
	 * Looks for an exact match of the encoded content in either favourite table. Encoding the same
	 * string always gives the same text, so equal content matches.
	 */
	public boolean isFavor(String content) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(FAVOR_TABLE, null, "content = ?",
				new String[] { Base64.encodeBytes(content
						.getBytes()) }, null, null, null);
		Cursor c2 = db.query(FAVOR_TABLE_FOR_MAKE, null, "content = ?",
				new String[] { Base64.encodeBytes(content
						.getBytes()) }, null, null, null);
		// If c already has a row, c2.moveToFirst is not evaluated; both cursors are still closed
		// below.
		boolean has = c.moveToFirst()||c2.moveToFirst();
		c.close();
		c2.close();
		db.close();
		return has;
	}
	
	/**
	 * In all four tables, reads each row's name and content as stored, replaces them with their
	 * Base64 form, and matches rows by id. It runs inside onUpgrade on the helper's db, so it must
	 * not close that db.
	 */
	private void updateData(SQLiteDatabase db){
		Cursor c = db.query(HISTORY_TABLE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = c.getString(c.getColumnIndex("name"));
			String content = c.getString(c.getColumnIndex("content"));
			ContentValues cv = new ContentValues();
			cv.put("name", Base64.encodeBytes(name.getBytes()));
			cv.put("content", Base64.encodeBytes(content.getBytes()));
			db.update(HISTORY_TABLE, cv, "id=?",
					new String[] { String.valueOf(id) });
		}
		c.close();
		
		c = db.query(MAKEQRCODE_TABLE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = c.getString(c.getColumnIndex("name"));
			String content = c.getString(c.getColumnIndex("content"));
			ContentValues cv = new ContentValues();
			cv.put("name", Base64.encodeBytes(name.getBytes()));
			cv.put("content", Base64.encodeBytes(content.getBytes()));
			db.update(MAKEQRCODE_TABLE, cv, "id=?",
					new String[] { String.valueOf(id) });
		}
		c.close();
		
		c = db.query(FAVOR_TABLE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = c.getString(c.getColumnIndex("name"));
			String content = c.getString(c.getColumnIndex("content"));
			ContentValues cv = new ContentValues();
			cv.put("name", Base64.encodeBytes(name.getBytes()));
			cv.put("content", Base64.encodeBytes(content.getBytes()));
			db.update(FAVOR_TABLE, cv, "id=?",
					new String[] { String.valueOf(id) });
		}
		c.close();
		
		c = db.query(FAVOR_TABLE_FOR_MAKE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = c.getString(c.getColumnIndex("name"));
			String content = c.getString(c.getColumnIndex("content"));
			ContentValues cv = new ContentValues();
			cv.put("name", Base64.encodeBytes(name.getBytes()));
			cv.put("content", Base64.encodeBytes(content.getBytes()));
			db.update(FAVOR_TABLE_FOR_MAKE, cv, "id=?",
					new String[] { String.valueOf(id) });
		}
		c.close();
	}
	
}
