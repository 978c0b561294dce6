/*
 * Reads POI categories and POIs from the bundled SQLite database into model lists. Each query
 * opens a new DataBaseAdapter and walks the cursor row by row through a mapper that reads columns
 * by index. It then closes the cursor and the database before returning. A null result means the
 * database could not be opened, while an empty list means the filter matched nothing; the user POI
 * list is not read from the database and comes back empty.
 */
package com.raldelio.digitalmapsuizhou.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.raldelio.digitalmapsuizhou.model.PoiClassInfo;
import com.raldelio.digitalmapsuizhou.model.PoiInfo;
import com.raldelio.digitalmapsuizhou.model.UserPoiInfo;

import java.util.ArrayList;
import java.util.List;

/** 
 * 数据库工具类
 */
public class DBUtility {

    /**
     * 获得POI分类集合
     * 
     * @param context 应用程序上下文
     * @param filter 条件
     * @return List&lt;PoiClassInfo&gt; POI分类集合
     */
    public static List<PoiClassInfo> getPoiClassList(Context context, String filter){
        // 创建PoiClassInfo集合
        List<PoiClassInfo> modelList = new ArrayList<PoiClassInfo>();
        // 创建DataBaseAdapter对象
        DataBaseAdapter dbAdapter = new DataBaseAdapter(context);
        //打开数据库
        if (dbAdapter.openDatabase() == null) {
            // Opening fails when the databases folder cannot be created, or when copying or
            // opening the file throws; the failure is only logged.
            Log.v("raldelio", "db error");
            // Callers tell failure apart from an empty result by this null, as SubClassActivity
            // does before binding its list.
            modelList = null;
        } else {
            //获取需要查询的列
            String columnStr = "_id,ClassID,ClassName,ParentClassID,IconName";
            //获取POI分类游标
            Cursor dbCursor = dbAdapter.GetData("PoiClass",
                                                columnStr,
                                                filter,
                                                "");
            //循环取出POI分类列表
            while (dbCursor != null && dbCursor.moveToNext()){
                //添加分类
                modelList.add(DBUtility.getPoiClassModel(dbCursor));
            }
            //关闭游标
            if (dbCursor != null && !dbCursor.isClosed()) {
                dbCursor.close();
            }
            //关闭数据库
            dbAdapter.close();
        }
        // The filter is used as the WHERE clause, so "ParentClassID=5" yields the direct children
        // of class 5. Rows keep cursor order because the order-by string passed to GetData is
        // empty.
        return modelList;
    }

    /**
     * 获得POI分类信息
     * 
     * @param cur 游标
     * @return PoiClassInfo POI分类信息
     */
    private static PoiClassInfo getPoiClassModel(Cursor cur){
        //POI分类对象
        PoiClassInfo model = new PoiClassInfo();
        // 分类ID
        model.setClassId(cur.getInt(1));
        // 分类名称
        model.setClassName(cur.getString(2));
        // 分类图标名称
        if (!cur.isNull(4)) {
            // Indices follow columnStr above (0 _id, 1 ClassID, 2 ClassName, 3 ParentClassID, 4
            // IconName), so reordering that string breaks this mapping. A NULL IconName leaves the
            // icon name unset.
            model.setIconName(cur.getString(4));
        }
        return model;
    }

    /**
     * 获得POI集合
     * 
     * @param context 应用程序上下文
     * @param filter 条件
     * @return List&lt;PoiInfo&gt; POI集合
     */
    public static List<PoiInfo> getPoiList(Context context, String filter){
        // 创建PoiInfo集合
        List<PoiInfo> modelList = new ArrayList<PoiInfo>();
        // 创建DataBaseAdapter对象
        DataBaseAdapter dbAdapter = new DataBaseAdapter(context);
        //打开数据库
        if (dbAdapter.openDatabase() == null) {
            // Same failure signal as getPoiClassList: null, not an empty list.
            Log.v("raldelio", "db error");
            modelList = null;
        } else {
            //获取需要查询的列
            String columnStr = "_id,Type,PoiName,ClassID,Latitude,Longitude";
            //获取POI游标
            Cursor dbCursor = dbAdapter.GetData("Poi",
            									columnStr,
                                                filter,
                                                "");
            //循环取出POI列表
            while (dbCursor != null && dbCursor.moveToNext()){
                //添加POI
                modelList.add(DBUtility.getPoiModel(dbCursor));
            }
            //关闭游标
            if (dbCursor != null && !dbCursor.isClosed()) {
                dbCursor.close();
            }
            //关闭数据库
            dbAdapter.close();
        }
        return modelList;
    }

    /**
     * 获得POI信息
     * 
     * @param cur 游标
     * @return PoiInfo POI信息
     */
    private static PoiInfo getPoiModel(Cursor cur){
        //POI对象
    	PoiInfo model = new PoiInfo();
        // ID
        model.setId(cur.getInt(0));
        // 名称
        if (!cur.isNull(2)) {
            // Indices follow getPoiList's columnStr (0 _id, 1 Type, 2 PoiName, 3 ClassID, 4
            // Latitude, 5 Longitude). Type is selected but not read here, and a NULL name is left
            // unset.
            model.setPoiName(cur.getString(2));
        }
        // ClassID
        model.setClassId(cur.getInt(3));
        // 纬度
        model.setLatitude(cur.getFloat(4));
        // 经度
        model.setLongitude(cur.getFloat(5));
        return model;
    }

    /**
     * 获得用户添加POI列表
     * 
     * @param context 应用程序上下文
     * @return List&lt;UserPoiInfo&gt; 用户添加POI列表（始终为空）
     */
    public static List<UserPoiInfo> getUserPoiList(Context context){
        // 创建UserPoiInfo集合
        List<UserPoiInfo> modelList = new ArrayList<UserPoiInfo>();
        // context is not used; each call returns a new, empty list.
        return modelList;
    }
}
