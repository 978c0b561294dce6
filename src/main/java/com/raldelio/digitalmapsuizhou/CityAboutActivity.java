/*
 * Shows a list of titles from a string array and opens a page for the tapped row. Most rows start
 * WebViewActivity with that row's title and the entry at the same position in a second id array.
 * Row 1 starts VideoActivity only when Utility reports a network, and row 14 starts
 * ImageGalleryActivity.
 */
package com.raldelio.digitalmapsuizhou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.raldelio.digitalmapsuizhou.utility.Utility;

public class CityAboutActivity extends BackActivity 
{
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_cityabout);
		super.onCreate(savedInstanceState);
		
		// Both arrays are read by the same position, so they must keep the same order and length.
		final String[] aboutItems = getResources().getStringArray(R.array.cityabout_items);
		final String[] itemIds = getResources().getStringArray(R.array.cityabout_item_ids);
		ListView listViewAbout = (ListView) findViewById(R.id.ListView_CityAbout);
		ArrayAdapter<String> adapterAboutItems = new ArrayAdapter<String>(this, 
				R.layout.item_listview_cityabout, aboutItems);
		listViewAbout.setAdapter(adapterAboutItems);
		listViewAbout.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Positions 1 and 14 are handled apart from the rest. Any other row, for example
				// position 3, sends aboutItems[3] as the title and itemIds[3] as the page name.
				if(position != 1 && position != 14)
				{
					Intent intent = new Intent(CityAboutActivity.this, WebViewActivity.class);
					intent.putExtra("titleName", aboutItems[position]);
					intent.putExtra("htmlFileName", itemIds[position]);
					startActivity(intent);
				}
				else 
				{
					if(position == 1)
					{
						// Without a network only a short toast is shown and no activity starts.
						if (!Utility.isNetWorkAvailable(CityAboutActivity.this)) 
						{
				    		Toast.makeText(getApplicationContext(), "需联网查看", Toast.LENGTH_SHORT).show();
						}
						else 
						{
							startActivity(new Intent(CityAboutActivity.this, VideoActivity.class));
						}
					}
					else if(position == 14)
					{
						startActivity(new Intent(CityAboutActivity.this, ImageGalleryActivity.class));
					}
				}
			}
		});
	}
}
