/*
 * Keeps news articles in a single SQLite table whose file sits under external storage, not in
 * app-private storage. The constructor makes sure the directory exists before the helper first
 * opens the file. Every public method opens the database, runs one statement, and closes it again.
 * Exceptions are printed and swallowed, so callers get a default value (false, 0, an empty list or
 * a blank article) instead of an error.
 */
package com.norlenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.norlenia.bean.ClientArticleData;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops the table and
	 * every stored article.
	 */
	private static final int DATABASE_VERSION = 18;
	private static final String DATABASE_NAME = "aanDB";
	private static final String TABLE_AAN = "newsarticles";
	/**
	 * This absolute path is passed to the helper as the database name, so the file is created here
	 * rather than in the app's default database directory.
	 */
	static String fileString = Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.norlenia.screens"
			+ File.separator
			+ "AAN"
			+ File.separator
			+ "db" + File.separator + DATABASE_NAME;
	/**
	 * This is relative to the external storage root and must match the directory part of
	 * fileString, so that createDirIfNotExists creates the parent folder the database file needs.
	 */
	static String dbDirectory = "/Android/data/com.norlenia.screens"
			+ File.separator + "AAN" + File.separator + "db";

	public DatabaseHandler(Context context) {
		// The helper opens the file only on the first getReadableDatabase or getWritableDatabase
		// call, so creating the directory after super still happens before any open.
		super(context, fileString, null, DATABASE_VERSION);
		createDirIfNotExists();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The read methods fetch columns by position, indices 0 to 12 in this order.
			// publisheddate is index 13 and is never read back, so any column change must keep
			// those indices aligned.
			String CREATE_TABLE_AAN = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_AAN
					+ "("
					+ "articleid INT PRIMARYKEY , "
					+ "rssid INT, "
					+ "siteid INT, "
					+ "articletitle TEXT, "
					+ "articlelink TEXT, "
					+ "articledescshort TEXT,"
					+ " articledeschtml TEXT, "
					+ "articledescnormal TEXT, "
					+ "publishdate TEXT, "
					+ "createddate TEXT,category TEXT,imageurl TEXT,sitename TEXT,publisheddate DATETIME)";
			db.execSQL(CREATE_TABLE_AAN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AAN);
		onCreate(db);
	}

	/**
	 * Returns true whenever no exception escapes; the row id returned by insert is not examined.
	 */
	public boolean insertArticleData(ClientArticleData articleData) {
		boolean isSuccess = false;
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("articleid", articleData.getArticleID());
			values.put("rssid", articleData.getRssID());
			values.put("siteid", articleData.getSiteID());
			values.put("articletitle", articleData.getArticleTitle());
			values.put("articlelink", articleData.getArticleLink());
			values.put("articledescshort", articleData.getArticledDescShort());
			values.put("articledeschtml", articleData.getArticleDescFullHTML());
			values.put("articledescnormal",
					articleData.getArticleDescFullNormal());
			values.put("publishdate", articleData.getPublishDate());
			values.put("createddate", articleData.getCreatedDate());
			values.put("category", articleData.getCategory());
			values.put("imageurl", articleData.getImageURL());
			values.put("sitename", articleData.getSiteName());
			values.put("publisheddate", articleData.getPublishedDate());
			db.insert(TABLE_AAN, null, values);
			// The connection is closed after each insert, and the next call reopens it through the
			// helper.
			db.close();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * max() always yields one row. On an empty table it is NULL, so val stays null and 0 is
	 * returned. For stored ids 5, 12 and 9, the result is 12.
	 */
	public int getlastArticleID() {
		int lastArticleID = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "SELECT  max(articleid) as  articleid FROM "
					+ TABLE_AAN;
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					String val = cursor.getString(cursor
							.getColumnIndex("articleid"));
					if (val != null) {
						lastArticleID = Integer.parseInt(val);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastArticleID;
	}

	/**
	 * The category is matched case-insensitively. "cinema" and "Gossips" both return the Cinema
	 * and Gossips rows together, and any other unmatched value returns every row. A null category
	 * throws inside the try, so an empty list is returned. Rows are newest first by
	 * datetime(publisheddate); values SQLite cannot parse become NULL and sort last.
	 */
	public ArrayList<ClientArticleData> getArticlesFromDB(String category) {
		ArrayList<ClientArticleData> cadList = new ArrayList<ClientArticleData>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "";
			if (category.equalsIgnoreCase("cinema")
					|| category.equalsIgnoreCase("Gossips")) {
				selectQuery = "SELECT  * FROM "
						+ TABLE_AAN
						+ " where category = 'Cinema' or category = 'Gossips' order  by datetime(publisheddate) DESC";
			} else if (category.equalsIgnoreCase("Political")) {
				selectQuery = "SELECT  * FROM " + TABLE_AAN
						+ " where category = 'Political' order  by datetime(publisheddate) DESC";
			} else if (category.equalsIgnoreCase("Sports")) {
				selectQuery = "SELECT  * FROM " + TABLE_AAN
						+ " where category = 'Sports' order  by datetime(publisheddate) DESC";
			} else {
				selectQuery = "SELECT  * FROM " + TABLE_AAN
						+ " order  by datetime(publisheddate) DESC";
			}
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {

					// Each row gets a fresh object. Column 13 (publisheddate) is not copied, so
					// publishedDate stays null.
					ClientArticleData cad = new ClientArticleData();
					cad.setArticleID(cursor.getInt(0));
					cad.setRssID(cursor.getInt(1));
					cad.setSiteID(cursor.getInt(2));
					cad.setArticleTitle(cursor.getString(3));
					cad.setArticleLink(cursor.getString(4));
					cad.setArticledDescShort(cursor.getString(5));
					cad.setArticleDescFullHTML(cursor.getString(6));
					cad.setArticleDescFullNormal(cursor.getString(7));
					cad.setPublishDate(cursor.getString(8));
					cad.setCreatedDate(cursor.getString(9));
					cad.setCategory(cursor.getString(10));
					cad.setImageURL(cursor.getString(11));
					cad.setSiteName(cursor.getString(12));
					cadList.add(cad);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cadList;
	}

	/**
	 * With no matching row, this returns a blank object (id 0, null strings) rather than null.
	 * With several matching rows, the same object is overwritten and the last row wins.
	 */
	public ClientArticleData getArticleData(int articleID) {
		ClientArticleData cad = new ClientArticleData();
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "SELECT  * FROM " + TABLE_AAN
					+ " where articleid = " + articleID;
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {

					cad.setArticleID(cursor.getInt(0));
					cad.setRssID(cursor.getInt(1));
					cad.setSiteID(cursor.getInt(2));
					cad.setArticleTitle(cursor.getString(3));
					cad.setArticleLink(cursor.getString(4));
					cad.setArticledDescShort(cursor.getString(5));
					cad.setArticleDescFullHTML(cursor.getString(6));
					cad.setArticleDescFullNormal(cursor.getString(7));
					cad.setPublishDate(cursor.getString(8));
					cad.setCreatedDate(cursor.getString(9));
					cad.setCategory(cursor.getString(10));
					cad.setImageURL(cursor.getString(11));
					cad.setSiteName(cursor.getString(12));

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cad;
	}

	/**
	 * Counts the rows whose id is below the given id; the method returns true in every case.
	 */
	public boolean deleteArticlesCount(int id) {
		boolean bool = true;
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "select articleid from " + TABLE_AAN
					+ " where articleid < " + id;
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 100) {

			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	/**
	 * Removes every row with articleid strictly below id. For id 50, rows 1 to 49 go and row 50
	 * stays.
	 */
	public boolean deleteArticles(int id) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			String deleteQuery = "delete FROM " + TABLE_AAN
					+ " where articleid < " + id;
			db.execSQL(deleteQuery);
			db.close();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns false only when the directory is missing and mkdirs fails. An existing directory, or
	 * an exception, leaves the result true. The constructor ignores this return value.
	 */
	public boolean createDirIfNotExists() {
		boolean ret = true;

		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					dbDirectory);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					ret = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
