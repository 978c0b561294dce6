/*
 * Reads rows of the POI table through DataBaseAdapter and turns each one into a PoiInfo.
 * getPoiList opens the database and queries eight fixed columns, filtered by the caller's
 * where-clause. It converts the rows in order through getPoiModel, then closes the cursor and the
 * database.
 */
package com.raldelio.map.mobile.mapengine.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raldelio.map.mobile.mapengine.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class DBUtility {

	public static List<PoiInfo> getPoiList(Context context, String condition) {
		List<PoiInfo> list = new ArrayList<PoiInfo>();

		DataBaseAdapter adapter = new DataBaseAdapter(context);
		SQLiteDatabase db = adapter.openDatabase();
		if (db == null) {
			Log.v("lyt2", "db error");
			// Returns null rather than an empty list when the database cannot be opened, so
			// callers must handle both.
			return null;
		} else {
			// getPoiModel reads these columns by position, so their order here must stay in step
			// with it.
			String fields = "_id,POIName,ClassID,Latitude,Longitude,RegionID,Location,Alignment";
			Cursor cursor = adapter.GetData("POI", fields, condition, "");
			while (cursor != null && cursor.moveToNext()) {
				PoiInfo model = getPoiModel(cursor);
				list.add(model);
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			adapter.close();
		}
		return list;
	}

	private static PoiInfo getPoiModel(Cursor cursor) {
		PoiInfo model = new PoiInfo();
		model.setId(cursor.getInt(0));
		// A null name leaves the model's name unset; the other columns are read without a null
		// check.
		if (!cursor.isNull(1))
			model.setPoiName(cursor.getString(1));
		model.setClassId(cursor.getInt(2));
		model.setLatitude(cursor.getFloat(3));
		model.setLongitude(cursor.getFloat(4));
		model.setRegionId(cursor.getInt(5));
		model.setLocation((byte) cursor.getInt(6));
		model.setAlignment((byte) cursor.getInt(7));
		return model;
	}
}
