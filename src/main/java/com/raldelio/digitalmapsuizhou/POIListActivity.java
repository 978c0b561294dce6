/*
 * Lists points of interest whose class id begins with the "ClassID" extra, with the "ClassName"
 * extra as the title when given, and opens MapActivity for the tapped one. DBUtility is queried
 * once in onCreate, and both the adapter and the click listener read that same poiList by
 * position. The chosen PoiInfo travels as the serializable "POI" extra, which MapActivity uses to
 * centre the map and label its bubble.
 */
package com.raldelio.digitalmapsuizhou;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldelio.digitalmapsuizhou.db.DBUtility;
import com.raldelio.digitalmapsuizhou.model.PoiInfo;

import java.util.List;

public class POIListActivity extends BackActivity 
{
	private List<PoiInfo> poiList = null;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_list_poi);
		super.onCreate(savedInstanceState);
		
		String classId = getIntent().getStringExtra("ClassID");

		// Without a class id the screen keeps its layout and shows no list.
		if (classId != null)
		{
			String className = getIntent().getStringExtra("ClassName");
			if (className != null)
			{
				((TextView) findViewById(R.id.tv_title)).setText(className);
			}
			
			// escape quotes so the class id cannot break out of the SQL literal
			poiList = DBUtility.getPoiList(this, "ClassID like '" + classId.replace("'", "''") + "%'");
			// A null result leaves the list without an adapter or click handling.
			if (poiList != null) 
			{
				ListView listViewPOI = (ListView) findViewById(R.id.ListView_POI);
				listViewPOI.setAdapter(new MyAdapter());
				listViewPOI.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						Bundle bundle = new Bundle();
						bundle.putSerializable("POI", poiList.get(position));
						Intent intent = new Intent(POIListActivity.this, MapActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
	}
	
	/**
	 * Reuses row views: a row is inflated only when convertView is null, and its TextView is kept
	 * in a ViewHolder tag so recycled rows skip findViewById.
	 */
	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		public MyAdapter() 
		{
		}

		@Override
		public int getCount() 
		{
			return poiList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return poiList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// The position doubles as the id, which stays stable only while poiList is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_listview_poi, null);
				holder = new ViewHolder();
				holder.textViewPoiName = (TextView)convertView.findViewById(R.id.item_textview_poi_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// Spaces are removed only from the shown name, so "A B" is displayed as "AB" while the
			// stored PoiInfo keeps its spaces.
			holder.textViewPoiName.setText(poiList.get(position).getPoiName().replace(" ", ""));
			
			return convertView;
		}
	}
	
	public static class ViewHolder
	{
		public TextView textViewPoiName;
	}
}
