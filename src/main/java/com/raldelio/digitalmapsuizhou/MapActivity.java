/*
 * Shows a city map from bundled style and index files and, when started with a POI extra, centres
 * on that POI and places a bubble above it. onCreate shows a blocking progress dialog and starts a
 * thread that loads the styles and then the index config. That thread sends message 1 to the
 * handler, which does the view work on the main thread: display mode, centring, the init flag,
 * listeners and dismissing the dialog. The bubble popWin is created once, keeps its PoiInfo as its
 * tag, and is repositioned on every map refresh.
 */
package com.raldelio.digitalmapsuizhou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldelio.digitalmapsuizhou.model.PoiInfo;
import com.raldelio.map.mobile.mapengine.GeoLayer;
import com.raldelio.map.mobile.mapengine.GeoRect;
import com.raldelio.map.mobile.mapengine.LabelLayer;
import com.raldelio.map.mobile.mapengine.LayerConfigInfo;
import com.raldelio.map.mobile.mapengine.NetTileLayer;
import com.raldelio.map.mobile.mapengine.VectorLayer;
import com.raldelio.map.mobile.mapengine.index.GridsIndexInfo;
import com.raldelio.map.mobile.mapengine.index.LayersIndexInfo;
import com.raldelio.map.mobile.mapengine.index.LevelIndexInfo;
import com.raldelio.map.mobile.mapengine.io.IOUtility;
import com.raldelio.map.mobile.mapengine.io.MifFileReader;
import com.raldelio.map.mobile.mapengine.style.GeoStyle;
import com.raldelio.map.mobile.mapengine.style.handler.StyleController;
import com.raldelio.map.mobile.mapengine.widget.MapView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class MapActivity extends Activity 
{
	/**
	 * Filled on the loader thread before loadIndexData runs, so style lookups in loadLayerConfig
	 * see the loaded list.
	 */
	private List<GeoStyle>	styles			= null;
	private MapView			mapView			= null;
	private ProgressDialog	progressDialog;

	private String			mCityName		= "suizhou";
	/**
	 * Set only when the second config line starts with "1"; otherwise the map opens at its full
	 * extent.
	 */
	private PointF			mCenterPt		= null;
	/**
	 * Built from mCityName in onCreate as "data/suizhou/" and used as the prefix of every asset
	 * path.
	 */
	private String			mDataFolder		= null;
	@SuppressWarnings("unused")
	private String			mDataSDFolder	= null;
	private String cityFolder;
	
	private FrameLayout overlayContainer = null;
	private RelativeLayout popWin = null;
	
	private NetTileLayer baseLayer = null;

	/**
	 * Created on the main thread together with the activity, so handleMessage runs there even
	 * though the message is sent from the loader thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 1:
				mapView.setMapDisplayMode(1, null);
				
				// A POI passed in from the list takes priority over the configured centre point.
				PoiInfo poi = (PoiInfo) (getIntent().getSerializableExtra("POI"));
				if(poi != null)
				{
					showInfoWindow(poi);
				}
				else
				{
					if (mCenterPt != null) 
					{
						// With a configured centre the map opens at its smallest scale, centred on
						// that point.
						mapView.setMapScale(mapView.getMinMapScale());
						mapView.displayRealPtInCenter(mCenterPt, false);
					} 
					else 
					{
						mapView.setMapDisplayFull();
					}
				}
				
				mapView.getMap().mIsInited = true;
				if(poi == null)
				{
					mapView.invalidate();
				}
				else
				{
					mapView.postInvalidate();
				}
				
				// Listeners are attached only after loading, so map clicks and refreshes cannot
				// reach the bubble code before the map is set up.
				initControls();
				progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		};
	};

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mDataFolder = "data/" + mCityName + "/";

		overlayContainer = (FrameLayout) findViewById(R.id.map_root);
		
		mapView = (MapView) findViewById(R.id.mv_main);
		
		// The dialog is not cancelable, so the screen stays blocked until message 1 dismisses it.
		progressDialog = ProgressDialog.show(this, "", "正在加载中...", true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);

		new Thread() 
		{
			public void run() 
			{
				// Styles are loaded before the index because loadLayerConfig resolves each layer's
				// style name against this list.
				styles = StyleController.loadStyles(mDataFolder + "style.xml",
						MapActivity.this);
				loadIndexData();
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void initControls() {
		// Map refresh listener
		mapView.setOnMapRefreshListener(new MapView.OnMapRefreshListener() {

			public void onMapRefresh() 
			{
				// Keeps the bubble pinned to its POI while the map pans or zooms.
				if (popWin != null) 
				{
					refreshPopLocation();
				}
			}
		});

		// Map click listener
		mapView.setOnMapClickListener(new MapView.OnMapClickListener() 
		{
			public void onMapClick() {
				// 弹出窗口不可见
				if (popWin != null) 
				{
					// A tap on the map hides the bubble with GONE; it reappears only when
					// showInfoWindow makes it visible again.
					setPopWinVisible(false);
				}
			}
		});
		
		ImageView imageViewBack = (ImageView) findViewById(R.id.iv_title_back);
		imageViewBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
	}

	private void loadLayerMapData(String layerType, String fileName,
			GeoStyle style, String layerName) 
	{
		try 
		{
			GeoLayer layer = null;
			// Type "2" or "3" gives a vector layer and "1" a label layer. The layer is added to
			// the map only when MifFileReader reports a successful read, and any exception is
			// swallowed, leaving the layer out.
			if (layerType.equals("2") || layerType.equals("3")) 
			{
				layer = new VectorLayer();
			} 
			else if (layerType.equals("1")) 
			{
				// Label
				layer = new LabelLayer();
			}
			layer.style = style;
			layer.layerName = layerName;
			if (MifFileReader.readData(cityFolder + "/mif/" + fileName, layer, this)) 
			{
				mapView.addLayer(layer);
			}
		} 
		catch (Exception ex) 
		{
		}
	}

	protected void onDestroy() 
	{
		super.onDestroy();

		mapView.destroy();
	}

	/**
	 * 显示气泡窗口
	 * 
	 * @param poi
	 *            气泡显示的数据实体 
	 */
	private void showInfoWindow(PoiInfo poi) 
	{
		if(poi != null)
		{
			// Longitude is used as x and latitude as y.
			PointF pt = new PointF(poi.getLongitude(), poi.getLatitude());
			// The map zooms to its largest scale and centres on the POI before the extent is read,
			// so the screen position computed below matches the new view.
			this.mapView.setMapScale(this.mapView.getMaxMapScale());
			this.mapView.displayRealPtInCenter(pt, false);
			GeoRect extent = this.mapView.getMap().getMapExtent();
			// Screen position is locatePt plus the distance from the extent's left or bottom edge
			// times the scale. y uses bottom minus latitude because screen y grows downward.
			// Example: left 113.0, scale 1000 and longitude 113.2 give x = locatePt.x + 200.
			int x = (int) (this.mapView.locatePt.x + (pt.x - extent.left) * this.mapView.getMapScale());
			int y = (int) (this.mapView.locatePt.y + (extent.bottom - pt.y) * this.mapView.getMapScale());
			
			if (this.popWin == null) 
			{
				// 加载popWin
				this.popWin = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popup, null);
				this.overlayContainer.addView(this.popWin);		
				
				// Setting an OnClickListener makes the bubble clickable, so taps on it are taken
				// by the bubble instead of reaching the views beneath.
				this.popWin.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					}
				});
			}
			else
			{
				this.popWin.setVisibility(View.VISIBLE);
			}
			
			TextView textViewName = (TextView) this.popWin.findViewById(R.id.PopWin_Text);
			textViewName.setText(poi.getPoiName());
			// The tag lets refreshPopLocation recompute the position from the same POI.
			this.popWin.setTag(poi);
			
			// Measuring with unspecified specs gives the bubble's natural size before it has been
			// laid out, which the margins below need.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			this.popWin.measure(w, h);
			int width = this.popWin.getMeasuredWidth();
			int height = this.popWin.getMeasuredHeight();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			// Centres the bubble over the point with its bottom 5 pixels above it. A 120 by 60
			// bubble at x=300, y=400 gets leftMargin 240 and topMargin 335.
			params.leftMargin = x - width / 2;
			params.topMargin = y - height - 5;
			this.popWin.setLayoutParams(params);
		}
	}

	/**
	 * 控制气泡的可见性
	 * 
	 * @param isVisible
	 *            是否可见
	 */
	private void setPopWinVisible(boolean isVisible) 
	{
		if (this.popWin != null) 
		{
			if (isVisible) 
			{
				this.popWin.setVisibility(View.VISIBLE);
			} 
			else 
			{
				this.popWin.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 使气泡重新定位
	 */
	private void refreshPopLocation() 
	{
		if (this.popWin != null) 
		{
			PoiInfo model = (PoiInfo) this.popWin.getTag();
			GeoRect extent = this.mapView.getMap().getMapExtent();
			int x = (int) (this.mapView.locatePt.x + (model.getLongitude() - extent.left) * this.mapView.getMapScale());
			int y = (int) (this.mapView.locatePt.y + (extent.bottom - model.getLatitude()) * this.mapView.getMapScale());

			// Uses the size from the last layout rather than a fresh measure, with the same margin
			// rule as showInfoWindow.
			int width = this.popWin.getWidth();
			int height = this.popWin.getHeight();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.popWin.getLayoutParams();
			params.leftMargin = x - width / 2;
			params.topMargin = y - height - 5;
			this.popWin.setLayoutParams(params);
		}
	}
	
	private void loadIndexData() 
	{
		try 
		{			
			this.loadIndexConfig();
			// loadIndexConfig catches its own exceptions, so this flag is set even when reading
			// the config stopped partway.
			mapView.getMap().mIsGridIndex = true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void loadIndexConfig() 
	{
		try 
		{
			// The config is read as plain comma-separated lines: four numbers for the extent, then
			// a centre line whose first field "1" enables the x and y that follow. After that come
			// a level count and one line per level.
			InputStream is = getAssets().open(mDataFolder + "config_index.xml");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String strExtent = br.readLine();
			GeoRect extent = new GeoRect(Float.parseFloat(strExtent.split(",")[0]),
					Float.parseFloat(strExtent.split(",")[1]), 
					Float.parseFloat(strExtent.split(",")[2]),
					Float.parseFloat(strExtent.split(",")[3]));
			mapView.getMap().setMapExtent(extent);

			// 解析中心点文件信息
			String[] strCenterPt = br.readLine().split(",");
			if (strCenterPt[0].equals("1"))
			{
				mCenterPt = new PointF(Float.parseFloat(strCenterPt[1]), Float.parseFloat(strCenterPt[2]));
			}
			
			// Each level line holds type, minimum scale, rows, columns, layer config file name and
			// data file name.
			int levelCount = Integer.parseInt(br.readLine());
			for (int i = 0; i < levelCount; i++)
			{
				String[] segs = br.readLine().split(",");
				// Types other than "0" and "1" keep this GridsIndexInfo default, while the type
				// field is still parsed and stored.
				LevelIndexInfo levelIndexInfo = new GridsIndexInfo();
				if (segs[0].equals("0")) 
				{
					levelIndexInfo = new LayersIndexInfo();// 0
				}
				else if (segs[0].equals("1")) 
				{
					levelIndexInfo = new GridsIndexInfo();// 1
				}

				levelIndexInfo.levelNumber = i;
				levelIndexInfo.type = Byte.parseByte(segs[0]);
				levelIndexInfo.minScale = Float.parseFloat(segs[1]);
				((GridsIndexInfo) levelIndexInfo).rows = Integer.parseInt(segs[2]);
				((GridsIndexInfo) levelIndexInfo).columns = Integer.parseInt(segs[3]);
				// The data file path is the external storage root, then the path_data string
				// resource, then the sixth field.
				levelIndexInfo.fileName = Environment.getExternalStorageDirectory() + this.getResources().getString(R.string.path_data)+ segs[5];
				
				// A layer-index level reads each layer's place in its .gis from the .index file.
				if (levelIndexInfo instanceof LayersIndexInfo)
				{
					((LayersIndexInfo) levelIndexInfo).layerIndexInfos = IOUtility.loadLayersIndex(new File(levelIndexInfo.fileName + ".index"));
				}
				// Fills this level's layerConfigs from the named asset file.
				this.loadLayerConfig(segs[4], levelIndexInfo.layerConfigs);

				mapView.getMap().levelIndexInfos.add(levelIndexInfo);

				// The first level's minimum scale becomes the map's minimum and the last level's
				// becomes its maximum. With three levels, i=0 sets the minimum and i=2 the
				// maximum; with one level both come from the same line.
				if (i == 0) 
				{
					mapView.setMinMapScale(levelIndexInfo.minScale);
				}
				if (i == levelCount - 1) 
				{
					mapView.setMaxMapScale(levelIndexInfo.minScale);
				}
			}
			br.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void loadLayerConfig(String layersConfigFile, List<LayerConfigInfo> layerConfigs) 
	{
		try 
		{
			InputStream is = getAssets().open(mDataFolder + layersConfigFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			
			String lineStr = null;
			// Skips every line up to and including "start". If no such line exists, readLine
			// returns null and the loop below adds no layers.
			do
			{
				lineStr = br.readLine();
			}
			while (lineStr != null && !lineStr.equals("start"));
			
			// The two lines after "start" are skipped and are not parsed as layers.
			br.readLine();
			br.readLine();
			while ((lineStr = br.readLine()) != null) 
			{
				// Fields are name, type, file, style and display flag; a layer is displayed only
				// when the flag is "1".
				String[] segs = lineStr.split(",");
				LayerConfigInfo item = new LayerConfigInfo();
				item.layerName = segs[0];
				item.layerType = Byte.parseByte(segs[1]);
				item.fileName = segs[2];
				item.styleName = segs[3];
				item.isDisplay = segs[4].equals("1");
				item.style = this.getStyleWithStyleName(item.styleName);
				layerConfigs.add(item);
			}
			br.close();
			is.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private GeoStyle getStyleWithStyleName(String styleName) 
	{
		GeoStyle style = null;
		// The linear scan returns the first style whose name matches. When none match it returns
		// null, which leaves item.style null.
		for (GeoStyle tempStyle : this.styles) 
		{
			if (tempStyle.getName().equals(styleName)) 
			{
				style = tempStyle;
				break;
			}
		}
		return style;
	}
}
