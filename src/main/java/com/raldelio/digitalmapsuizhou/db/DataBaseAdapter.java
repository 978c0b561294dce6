package com.raldelio.digitalmapsuizhou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Each instance holds at most one open SQLiteDatabase. openDatabase must return non-null before
 * GetData, insertData, deleteData or execSQL are called, since they all use mDatabase directly.
 * Call close when finished.
 */
public class DataBaseAdapter {
	//DB文件名
    private final String mDBFileName = "qiantumap.dat";
    //日志出力Tag
    private final String TAG="SINOMAPCLIENT";
    //DB版本
    public static final int DB_VERSION = 1;
    //全局context
    private Context mContext = null;
    //DB对象
    private SQLiteDatabase mDatabase = null;

    /**
     * 构造函数
     * @param ctx
     */
    public DataBaseAdapter(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * 检查DB文件是否存在,不存在则拷贝assets文件夹里的DB文件
     * @return SQLiteDatabase
     */
    public SQLiteDatabase openDatabase() {
    	String strDBFullPath = "";
        try {
        	//DB目录
        	String strDBFullDir = "/data/data/" + mContext.getPackageName() + "/databases/";
        	//检查DB目录
        	File file = new File(strDBFullDir);
        	// The directory is created on first use. If it is missing and cannot be created, the
        	// method returns null.
        	if (!file.exists() && !file.mkdirs()) {
        		Log.v(TAG, "创建数据目录失败！");
        		return null;
        	} else {
	            strDBFullPath = strDBFullDir + this.mDBFileName;
	            file = new File(strDBFullPath);
	            // The asset is copied only when no file exists yet. An existing file is never
	            // overwritten, so a changed asset is not picked up until that file is removed.
	            if (!file.exists()) {
	            	//拷贝文件
	            	InputStream inDBFile = mContext.getAssets().open(
	                        "data/suizhou/" + this.mDBFileName);
	                // The copy goes to a side file that takes the database's name only once
	                // complete, so a copy that fails partway is made again on the next open.
	                FileOutputStream fileOutputStream = new FileOutputStream(strDBFullPath + ".tmp");
	                byte[] buffer = new byte[1024];
	                int count = 0;
	                // read returns the number of bytes filled, so only that many are written. The
	                // last chunk is usually shorter than 1024.
	                try {
	                    while ((count = inDBFile.read(buffer)) != -1) {
	                        fileOutputStream.write(buffer, 0, count);
	                    }
	                } finally {
	                    fileOutputStream.close();
	                    inDBFile.close();
	                }
	                new File(strDBFullPath + ".tmp").renameTo(file);
	            }
	            // 开始DB
	            mDatabase = SQLiteDatabase.openOrCreateDatabase(strDBFullPath, null);
        	}
        } catch (Exception e) {
            // Any failure here, such as a missing asset, an I/O error or a SQLite error, closes
            // what was opened and returns null.
            Log.v(TAG, e.toString());
            this.close();
            return null;
        }
        return mDatabase;
    }

    /**
     * 取得查询游标
     * @param strTable 表名
     * @param Columns 字段名
     * @param strWhere 筛选条件
     * @param strOrderBy 排序方式
     * @return Cursor
     * @throws SQLException
     */
    public Cursor GetData(String strTable, String Columns, String strWhere, String strOrderBy) throws SQLException {
        // Column names are not trimmed, so they must be listed without spaces, e.g. "_id,ClassID"
        // gives {"_id", "ClassID"}.
        String[] columns = Columns == null ? null : Columns.split(",");
        if (Columns == null || Columns.equals("") || columns.equals("*")) {
        	columns = null;
        }
        Cursor mCursor = null;
        if (strWhere == ""){
        	mCursor = mDatabase.query(strTable, columns, null,null, null, null, strOrderBy);
        } else {
        	// The where text is put into the SQL as given, with no bound arguments.
        	mCursor = mDatabase.query(strTable, columns, strWhere,null, null, null, strOrderBy);
        }
        
        return mCursor;
    }
    
    /**
     * 插入数据
     * @param strTable
     * @param initialValues
     * @return long
     */
    public long insertData(String strTable, ContentValues initialValues) {
        // "_id" is the null-column hack, which lets an empty ContentValues still insert a row. The
        // result is the new row ID, or -1 on error.
        return mDatabase.insert(strTable, "_id", initialValues);
    }
    
    /**
     * 删除数据
     * @param strTable
     * @param strWhere
     * @return boolean
     */
    public boolean deleteData(String strTable, String strWhere) {
        // A null where clause deletes every row. The result is true only if at least one row was
        // removed.
        return mDatabase.delete(strTable, strWhere, null) > 0;
    }
    
    /**
     * 执行SQL
     * @param sql
     * @param bindArgs
     */
    public void execSQL(String sql, Object[] bindArgs) {
    	mDatabase.execSQL(sql, bindArgs);
    }
    
    /**
     * 关闭DB
     */
    public void close() {
        // This may be called repeatedly or after a failed open. It only closes a database that is
        // currently open.
        if (mDatabase != null && mDatabase.isOpen()) {
        	mDatabase.close();
        }
    }
}
