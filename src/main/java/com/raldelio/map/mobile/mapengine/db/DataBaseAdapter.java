/*
 * Wraps one SQLite file that ships in the app's assets and is copied into the app's databases
 * directory on the first open. openDatabase must run before GetData, insertData, deleteData or
 * execSQL, because they all use the handle it stores. close releases that handle, and callers
 * close the adapter after use.
 */
package com.raldelio.map.mobile.mapengine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DataBaseAdapter {

	private final String mDBFileName = "sinomap.db";
	public static final int DB_VERSION = 1;
	private final String TAG = "SINOMAPCLIENT";

	private Context mContext = null;
	private SQLiteDatabase mDatabase = null;

	public DataBaseAdapter(Context context) {
		mContext = context;
	}

	public SQLiteDatabase openDatabase() {
		try {
			// Builds the databases directory path from the package name; if the directory is
			// missing and cannot be created, the method returns null.
			String databaseFilename = "/data/data/" + mContext.getPackageName()
					+ "/databases/";

			File dir = new File(databaseFilename);
			if (!dir.exists()) {
				boolean res = dir.mkdirs();
				if (!res) {
					Log.v(TAG, "创建数据目录失败！");
					return null;
				}
			}
			String dbfile = databaseFilename + mDBFileName;
			// Copy the bundled database out of the assets on first use
			if (!(new File(dbfile).exists())) {
				InputStream is = mContext.getAssets().open(mDBFileName);
				// The copy goes to a side file that takes the database's name only once complete, so
				// a copy that fails partway is made again on the next open.
				FileOutputStream fos = new FileOutputStream(dbfile + ".tmp");
				byte[] buffer = new byte[1024];
				int count = 0;
				try {
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
				} finally {
					fos.close();
					is.close();
				}
				new File(dbfile + ".tmp").renameTo(new File(dbfile));
			}
			// The handle kept in mDatabase is what the query and write methods below use directly.
			mDatabase = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return mDatabase;
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			close();
		}

		return null;
	}

	public Cursor GetData(String tableName, String fields, String condition,
			String orderby) throws SQLException {
		// A null or empty field list ends up as null, which SQLiteDatabase.query treats as all
		// columns.
		String[] return_fields = fields == null ? null : fields.split(",");
		if (fields == null || fields.equals("") || return_fields.equals("*")) {
			return_fields = null;
		}
		if (condition == "") {
			Cursor mCursor = mDatabase.query(tableName, return_fields, null,
					null, null, null, orderby);
			return mCursor;
		} else {
			// The condition is passed as a raw where-clause with no bound arguments.
			Cursor mCursor = mDatabase.query(tableName, return_fields,
					condition, null, null, null, orderby);
			return mCursor;
		}
	}

	public long insertData(String tableName, ContentValues values) {
		// Passes _id as the null-column hack so an empty ContentValues still inserts a row;
		// returns the new row id, or -1 on error.
		return mDatabase.insert(tableName, "_id", values);

	}

	public boolean deleteData(String tableName, String condition) {
		// True only if at least one row was removed; a null condition deletes every row.
		return mDatabase.delete(tableName, condition, null) > 0;

	}

	public void execSQL(String sql, Object[] bindArgs) {
		mDatabase.execSQL(sql, bindArgs);
	}

	public void close() {
		// Calling close twice, or before opening, does nothing.
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}

}
