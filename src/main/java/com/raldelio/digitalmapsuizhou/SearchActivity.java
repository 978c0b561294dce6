/*
 * Lets the user search points of interest by name and open a chosen one on the map. The search
 * button turns the trimmed keyword into a LIKE condition, loads the matching rows through
 * DBUtility into poiList, and installs a new adapter. An item click passes the selected PoiInfo,
 * serialized in a Bundle, to MapActivity. The adapter and the click handler both read poiList, so
 * list positions match result indexes.
 */
package com.raldelio.digitalmapsuizhou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.digitalmapsuizhou.db.DBUtility;
import com.raldelio.digitalmapsuizhou.model.PoiInfo;

import java.util.List;

public class SearchActivity extends BackActivity{
	/**
	 * Search box whose trimmed text becomes the name filter.
	 */
	private EditText editTextKey=null;
	/**
	 * Results of the last search, replaced on each search; stays null until the first search,
	 * before which no adapter is set.
	 */
	private List<PoiInfo> poiList = null;
	private ListView listViewResult=null;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);

		editTextKey=(EditText)findViewById(R.id.editText_search);
		listViewResult=(ListView)findViewById(R.id.ListView_POI);
		// When the results are empty, the view with id empty is shown instead of the list.
		listViewResult.setEmptyView(findViewById(R.id.empty));
		Button btnSearch = (Button) findViewById(R.id.buttonSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = editTextKey.getText().toString().trim();
				// Blank or whitespace-only input only shows a toast and leaves any previous
				// results on screen; otherwise the keyword is wrapped in % so any name containing
				// it matches, e.g. O'Neil gives PoiName like '%O''Neil%'.
				if (key.equals("")) {
					Toast.makeText(getApplication(), "关键词不能为空", Toast.LENGTH_SHORT).show();
				}else {
					// 单引号转义，避免拼接进SQL条件时出错
					poiList=DBUtility.getPoiList(getApplication(), "PoiName like '%"+key.replace("'", "''")+"%'");
					// A new adapter on each search makes the list re-read poiList from the start.
					MyAdapter adapter=new MyAdapter();
					listViewResult.setAdapter(adapter);
				}
			}
		});
		//定位
		listViewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// putSerializable requires PoiInfo to be Serializable; MapActivity receives it
				// under the key POI.
				Bundle bundle=new Bundle();
				// position indexes the same poiList the adapter shows.
				bundle.putSerializable("POI", poiList.get(position));
				Intent intent = new Intent(getApplication(), MapActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads poiList directly rather than holding its own copy, so it must only be set after
	 * poiList is assigned.
	 */
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public MyAdapter(){
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return poiList.size();
		}
		@Override
		public Object getItem(int position) {
			return poiList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position doubles as its id; onItemClick receives it but does not use it.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its TextView cached in a ViewHolder tag only when no recycled
			// view is offered.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_listview_poi, null);
				holder = new ViewHolder();
				holder.textViewPoiName = (TextView) convertView.findViewById(R.id.item_textview_poi_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Spaces are removed for display only, e.g. "Central Park" shows as "CentralPark"
			// while the stored PoiInfo keeps its spaces.
			holder.textViewPoiName.setText(poiList.get(position).getPoiName().replace(" ", ""));
			return convertView;
		}
	}

	/**
	 * Holds the name TextView so recycled rows skip findViewById.
	 */
	public static class ViewHolder{
		public TextView  textViewPoiName;
	}
}
