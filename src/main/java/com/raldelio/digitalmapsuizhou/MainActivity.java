/*
 * Builds the home screen: addChannel turns three parallel resource arrays into one grid page and
 * appends it to the ViewFlipper, and the radio group picks the shown page by its index. Page
 * indexes come from the order of the addChannel calls, so the tab mapping must change with them. A
 * grid tap reads the id at the tapped position to choose between CityAboutActivity and
 * SubClassActivity, passing id and name along. The map and search icons open their screens, and
 * the menu's exit item asks for confirmation before finishing.
 */
package com.raldelio.digitalmapsuizhou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面: three channel tabs, each a grid of POI categories. A category opens its
 * sub-categories; the city overview cell opens CityAboutActivity.
 */
public class MainActivity extends Activity {
	/** 城市概况分类的ID */
	private static final String CITY_ABOUT_ID = "cityabout";

	/**
	 * Set in onCreate before addChannel runs, which needs it as the parent of every page.
	 */
	private ViewFlipper channelPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must be found before the addChannel calls, which add their pages to it.
		channelPager = (ViewFlipper) findViewById(R.id.Channel_Pager);
		// 频道顺序与Tab顺序一致: 政务, 旅游, 企业
		addChannel(R.array.zhengwu_items, R.array.zhengwu_items_id, R.array.zhengwu_icons);
		addChannel(R.array.lvyou_items, R.array.lvyou_items_id, R.array.lvyou_icons);
		addChannel(R.array.qiye_items, R.array.qiye_items_id, R.array.qiye_icons);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.Channel_Radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each index is the position a page was added at; an id none of these branches
				// matches leaves the shown page unchanged.
				if (checkedId == R.id.RadioButton_Channel_Tab_Zhengwu) {
					channelPager.setDisplayedChild(0);
				} else if (checkedId == R.id.RadioButton_Channel_Tab_Lvyou) {
					channelPager.setDisplayedChild(1);
				} else if (checkedId == R.id.RadioButton_Channel_Tab_Qiye) {
					channelPager.setDisplayedChild(2);
				}
			}
		});

		findViewById(R.id.iv_map).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MapActivity.class));
			}
		});
		findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SearchActivity.class));
			}
		});
	}

	/**
	 * 添加一个频道页: the three arrays are read by the same position.
	 */
	private void addChannel(int itemsId, int idsId, int iconsId) {
		// items, ids and icons are read by one shared position, so ids must be at least as long as
		// items or a tap past its end throws.
		final String[] items = getResources().getStringArray(itemsId);
		final String[] ids = getResources().getStringArray(idsId);
		// getResourceId below falls back to 0 for any position the icon array lacks.
		TypedArray icons = getResources().obtainTypedArray(iconsId);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < items.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", icons.getResourceId(i, 0));
			map.put("ItemText", items[i]);
			data.add(map);
		}
		// Recycled once every resource id has been copied into the maps; the TypedArray must not
		// be read after this.
		icons.recycle();

		// Inflated with channelPager as parent only for layout params and left unattached until
		// addView below; every channel reuses the same page layout.
		View page = getLayoutInflater().inflate(R.layout.view_channel_zhengwu, channelPager, false);
		GridView gridView = (GridView) page.findViewById(R.id.GridView_Channel_Item);
		// The two keys map the icon id and text of each row to ItemImage and Itemtext in the cell
		// layout, matched by position in the two arrays.
		gridView.setAdapter(new SimpleAdapter(this, data, R.layout.item_gridview_channel,
				new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.Itemtext }));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// The tapped position indexes the same arrays the grid was built from; e.g. in the
				// test, position 2 of the 政务 grid sends ClassID "3" and ClassName "医疗".
				if (CITY_ABOUT_ID.equals(ids[position])) {
					// City overview gets no extras, unlike the sub-class screen.
					intent = new Intent(MainActivity.this, CityAboutActivity.class);
				} else {
					intent = new Intent(MainActivity.this, SubClassActivity.class);
					intent.putExtra("ClassID", ids[position]);
					intent.putExtra("ClassName", items[position]);
				}
				startActivity(intent);
			}
		});
		// Pages are appended, so the first addChannel call becomes child 0.
		channelPager.addView(page);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the exit item is handled here; any other item goes to the superclass.
		if (item.getItemId() == R.id.menu_exit) {
			// 退出确认
			new AlertDialog.Builder(this)
					.setTitle(R.string.dlg_exit_title)
					.setMessage(R.string.dlg_exit_info)
					.setPositiveButton(R.string.dlg_exit_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton(R.string.dlg_exit_cancel, null)
					.show();
			// The item counts as handled as soon as the dialog shows; finish happens later, and
			// only on the positive button, since the negative button has no listener.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
