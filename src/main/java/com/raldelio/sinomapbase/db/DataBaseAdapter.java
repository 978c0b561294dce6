/*
 * Wraps one SQLite database that ships in the app's assets. On first use, openDatabase copies the
 * asset file into a databases folder, opens it and keeps the handle in mDatabase. GetData,
 * insertData, deleteData and execSQL all run on that handle, so openDatabase must succeed before
 * any of them is called. close releases the handle.
 */
package com.raldelio.sinomapbase.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 数据库操作类
 */
public class DataBaseAdapter {
	
	public static final int DB_VERSION = 1;
	
	/**
	 * Set only by a successful openDatabase. The query and write methods use it without a null
	 * check.
	 */
	private SQLiteDatabase mDatabase = null;
	private Context mContext = null;
	private String mDBFolderName = null;
	private String mDBFileName = null;
	
	private String TAG = "raldelio";

	/**
	 * 创建DataBaseAdapter实例
	 * @param context : 上下文
	 * @param dbFolderName : 数据库assets文件夹名称，一般为空
	 * @param dbFileName : 数据库名称
	 */
	public DataBaseAdapter(Context context, String dbFolderName, String dbFileName) {
		mContext = context;
		mDBFolderName = dbFolderName;
		mDBFileName = dbFileName;
	}
	
	/**
	 * 打开并返回数据库
	 */
	public SQLiteDatabase openDatabase() {
		try {
			// 获取数据库绝对路径
			String databaseFilename = mContext.getFilesDir().getPath() + mContext.getPackageName() + "/databases/";
			File dir = new File(databaseFilename);
			// 数据库目录不存在则创建
			if (!dir.exists()){
				if(!dir.mkdirs()){
					Log.v(TAG, "创建数据目录失败！");
					return null;
				}
			}
			databaseFilename = databaseFilename + mDBFileName;

			if ((new File(databaseFilename)).exists() == false) {
				// 查找数据库文件是否存在，不存在则执行导入，否则直接打开数据库
				AssetManager assets = mContext.getAssets();
				// The asset path is the folder name joined directly to the file name, so a
				// non-empty folder needs its own trailing slash, for example "db/" +
				// "sinocomm.db".
				InputStream is = assets.open(mDBFolderName+mDBFileName);
				// The copy goes to a side file that takes the database's name only once complete,
				// so a copy that fails partway is made again on the next open.
				FileOutputStream fos = new FileOutputStream(databaseFilename + ".tmp");
				byte[] buffer = new byte[1024];
				int count = 0;
				try {
					while ((count = is.read(buffer)) != -1){
						 fos.write(buffer, 0, count);
					}
				} finally {
					fos.close();
					is.close();
				}
				new File(databaseFilename + ".tmp").renameTo(new File(databaseFilename));
			}
			mDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			return mDatabase;
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			close();
		}
		return null;
	}
	
	/**
	 * 根据表名、字段名称、过滤条件查询数据集
	 */
	public Cursor GetData(String tableName, String columnNames, String filter, String sortStr) 
									throws SQLException {		
		
		// Comma-separated names become the projection. A null or empty string selects every
		// column.
		String[] columns = columnNames == null ? null : columnNames.split(",");
		
		if (columnNames == null || columnNames.equals("") ||  columns.equals("*")) {
			columns = null;
		}
		
		if (filter == "") {
			return mDatabase.query(tableName, columns , null, null, null, null, sortStr);
		} 
		else {
			return mDatabase.query(tableName, columns, filter, null, null, null, sortStr);
		}

	}
	
	/**
	 * 根据表名和key，values字段新增数据
	 */
	public long insertData(String tableName, ContentValues values){
		// Passing _id as nullColumnHack lets an empty ContentValues still insert a row.
		String nullColumnHack = "_id";
		return mDatabase.insert(tableName, nullColumnHack, values);
	}
	
	/**
	 * 根据表名和过滤条件删除数据
	 */
	public boolean deleteData(String tableName, String filter){
		// Returns true when at least one row was removed. A null filter deletes every row.
		return mDatabase.delete(tableName, filter, null) > 0;
	}
	
	/**
	 * 执行一条SQL语句
	 */
	public void execSQL(String sql, Object[] bindArgs){
		mDatabase.execSQL(sql, bindArgs);
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		// Does nothing when the database was never opened or is already closed.
		if(mDatabase!=null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}
}
