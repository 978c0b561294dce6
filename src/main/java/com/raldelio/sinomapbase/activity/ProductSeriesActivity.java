/*
 * Shows the enabled product series from sinocomm.db as a list. onCreate loads every row once
 * through getProductList into the list field. The inner adapter reads that field directly for its
 * count and to bind each row's name, description, icon and download button, so the field must be
 * filled before setAdapter is called. Tapping a download button opens that row's URL with
 * ACTION_VIEW, and the title's back icon finishes the activity.
 */
package com.raldelio.sinomapbase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldelio.sinomapbase.R;
import com.raldelio.sinomapbase.db.DataBaseAdapter;
import com.raldelio.sinomapbase.model.ProductItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品系列列表
 */
public class ProductSeriesActivity extends Activity {

	private List<ProductItemInfo> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raldelio_layout_productseries);
		
		ImageView imageViewBack = (ImageView)findViewById(R.id.raldelio_iv_title_back);
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductSeriesActivity.this.finish();
			}
		});
		
		list = getProductList(this);
		ListView myListView = (ListView)findViewById(R.id.raldelio_listView_ProductSeries);
		myListView.setAdapter(new MyAdapter());
	}	
		
	/**
	 * Stored in each row's tag so that a recycled row can skip the findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView productName;
		public ImageView icon;
		public TextView description;		
		public Button download;
	}
	
	private class MyAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		
		public MyAdapter() {
			inflater = (LayoutInflater) ProductSeriesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;			
			// A null convertView means no recycled row is available, so a row is inflated and its
			// holder is stored as the tag. Otherwise the holder stored earlier is reused.
			if(null==convertView){
				convertView = inflater.inflate(R.layout.raldelio_item_productseries, null);
				viewHolder = new ViewHolder();
				viewHolder.productName = (TextView)convertView.findViewById(R.id.raldelio_item_productseries_name);
				viewHolder.description = (TextView)convertView.findViewById(R.id.raldelio_item_productseries_description);
				viewHolder.icon = (ImageView)convertView.findViewById(R.id.raldelio_item_productseries_icon);
				viewHolder.download = (Button)convertView.findViewById(R.id.raldelio_item_productseries_download);
				convertView.setTag(viewHolder);
				
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			viewHolder.productName.setText(list.get(position).get_name());
			viewHolder.description.setText(list.get(position).get_description());
			viewHolder.icon.setImageBitmap(list.get(position).get_icon());
			// The URL is kept on the button's tag because a recycled button moves between
			// positions. The listener reads the tag at click time, so it opens the URL of the row
			// currently bound.
			viewHolder.download.setTag(list.get(position).get_downloadUrl());
			viewHolder.download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
					startActivity(intent);
				}
			});
			
			return convertView;
		}

	}

	
	/**
	 * Returns an empty list when the database cannot be opened. Columns are read by index in the
	 * order of the columns string (0 is _id through 5 is Icon), so reordering that string means
	 * changing every index below.
	 */
	public static List<ProductItemInfo> getProductList(Context context) {
		List<ProductItemInfo> list = new ArrayList<ProductItemInfo>();
		// An empty folder name makes the adapter look for sinocomm.db at the root of the assets.
		DataBaseAdapter db = new DataBaseAdapter(context, "", "sinocomm.db");
		if (db.openDatabase() != null) {
			String columns = "_id,Name,Description,Price,DownloadUrl,Icon";
			String filter = "Enable = 1";
			String sortStr = "SortIndex";
			Cursor cursor = db.GetData("ProductSeries", columns, filter, sortStr);
			while (cursor != null && cursor.moveToNext()) {
				ProductItemInfo info = new ProductItemInfo();
				info.set_id(cursor.getInt(0));
				info.set_name(cursor.getString(1).trim());
				info.set_description(cursor.getString(2));
				info.set_price(cursor.getFloat(3));
				info.set_downloadUrl(cursor.getString(4).trim());
				byte[] data = cursor.getBlob(5);
				// Each icon blob is decoded into a Bitmap up front, so all row images stay in
				// memory for as long as the list is held.
				Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
				info.set_icon(icon);
				list.add(info);
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		Log.v("raldelio", String.valueOf(list.size()));
		return list;
	}

}
