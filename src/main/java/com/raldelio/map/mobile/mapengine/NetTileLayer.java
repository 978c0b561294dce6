/*
 * Draws a raster tile pyramid served over HTTP. The constructor fetches config.xml from the base
 * URL to learn the layer id, image type, bounds and per-level resolutions. Each draw call then
 * picks a level from the map scale, finds the 256-pixel tiles that cover the canvas, downloads
 * each one and paints it scaled into place. Resolutions are map units per tile pixel, so the
 * reciprocal of a resolution is the scale at which one tile pixel fills one screen pixel. With
 * caching on, downloaded bitmaps are also put in an in-memory cache keyed by layer id, level,
 * column and row, and destroy releases that cache.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.raldelio.map.mobile.mapengine.cache.InMemoryTileCache;
import com.raldelio.map.mobile.mapengine.cache.TileCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**************************
* [使用说明]
* NetTileLayer类，可以实现从网络英语切片地图数据，根据当前地图的尺度、范围，获取切片数据
* 支持内存缓存，提高响应速度，减少因切片图片过多导致的内存溢出问题（缓存的大小是50张）
**************************/
public class NetTileLayer extends GeoLayer {

	private static final int	DEFAULT_TILE_CACHE_SIZE_FILE_SYSTEM = 200;
	//内存缓存的tile数量
	private static final int	DEFAULT_TILE_CACHE_SIZE_IN_MEMORY	= 50;

	private TileCache			fileSystemTileCache					= null;
	private TileCache			inMemoryTileCache					= null;
	//是否启用缓存
	private boolean				isEnableCache						= false;

	//切片服务的基础路径
	private String				tileMapBasePath;
	//图层的id
	private String				layerId;
	//各级别的分辨率
	public double[]				resolutions;
	//图层范围
	private GeoRect				rect;

	/**
	 * Starts at -1 so the constructor's setLevel(0) always stores level 0; draw overwrites it on
	 * every call.
	 */
	private int					level								= -1;
	//空白图片处理
	private Bitmap				blankImg							= null;

	/**
	 * Extension appended to every tile URL; initConfig only ever sets it to ".png", so any other
	 * type keeps this default unless a caller assigns it.
	 */
	public String				imageFilter							= ".png";

	/**
	 * urlBase must end with a path separator, because "config.xml" and the level folders are
	 * appended to it directly. The constructor blocks until config.xml is downloaded and parsed,
	 * and a failure surfaces as a RuntimeException. Passing a null Boolean throws on unboxing.
	 */
	public NetTileLayer(String urlBase, Boolean isEnableCache) {
		this.isEnableCache = isEnableCache;
		this.tileMapBasePath = urlBase;
		if (isEnableCache) {
			// Holds up to 50 tiles and is only created when caching is on; every other cache
			// access is guarded by the same flag.
			inMemoryTileCache = new InMemoryTileCache(DEFAULT_TILE_CACHE_SIZE_IN_MEMORY);
		}
		//初始化范围
		rect = new GeoRect(0, 0, 0, 0);

		//初始化配置，获取配置文档的数据
		initConfig();
		//初始化瓦片
		setLevel(0);

	}

	/**
	 * 
	 * 函数名称: setBlankImg
	 * 功能描述: 设置空白处理的图片资源 参数说明 ：@param img 空白图片 返回值:
	 */
	public void setBlankImg(Bitmap img) {
		blankImg = img;
	}

	/**
	 * 
	 * 函数名称: initConfig 功能描述: 初始化配置，获取配置文档的数据 参数说明 ： 返回值:
	 */
	private void initConfig() {
		// Any failure is logged and rethrown unchecked, so construction fails rather than leaving
		// resolutions null. Failures include no connection within 5 seconds, malformed XML, a
		// missing tag or an unparsable number.
		try {
			//利用URLconnection获得配置文档路径
			URL configFileUrl = new URL(tileMapBasePath + "config.xml");
			HttpURLConnection conn = (HttpURLConnection) configFileUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(5000);
			conn.connect();
			InputStream is = conn.getInputStream();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();// XML
			DocumentBuilder builder = factory.newDocumentBuilder();// 头文件
			Document document = builder.parse(is); // XML对象树
			Element root = document.getDocumentElement();// root根节点

			//获取id、图片类型
			this.layerId = root.getElementsByTagName("id").item(0).getTextContent();

			// Only "image/png" is recognised; any other type leaves imageFilter unchanged.
			String strType = root.getElementsByTagName("type").item(0).getTextContent();
			if (strType.equals("image/png"))
				this.imageFilter = ".png";

			//获取图层范围
			String strBound = root.getElementsByTagName("bounds").item(0).getTextContent();
			// bounds must hold at least four comma-separated numbers in left, top, right, bottom
			// order, e.g. "0,0,5120,2560"; fewer throws ArrayIndexOutOfBoundsException inside the
			// try.
			rect.left = Float.parseFloat(strBound.split(",")[0]);
			rect.top = Float.parseFloat(strBound.split(",")[1]);
			rect.right = Float.parseFloat(strBound.split(",")[2]);
			rect.bottom = Float.parseFloat(strBound.split(",")[3]);

			//获取比例尺
			String[] strResolutions = root.getElementsByTagName("resolutions").item(0).getTextContent().split(",");
			// Resolutions must run from coarsest to finest. getLevelfromMapScale takes the first
			// entry not above 1/mapScale, and getMinScale and getMaxScale read the first and last
			// entries.
			int levelCounts = strResolutions.length;
			this.resolutions = new double[levelCounts];
			for (int i = 0; i < levelCounts; i++) {
				// Values are parsed as float and then widened to double, so they carry only float
				// precision.
				this.resolutions[i] = Float.parseFloat(strResolutions[i]);
			}
			is.close();
		} catch (Exception ex) {
			Log.v("raldelio", ex.toString());
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 
	 * 函数名称: setLevel 功能描述: 设置层级索引 参数说明 ：@param level 索引 返回值:
	 */
	private void setLevel(int level) {
		if (this.level == level) {
			return;
		} else {
			this.level = level;
		}
	}

	@Override
	public GeoRect getLayerRect() {
		return rect;
	}

	public double getMinScale() {

		// The scale at which level-0 tiles show at native size; a first resolution of 4 gives
		// 0.25.
		double minScale = 1 / resolutions[0];
		return minScale;
	}

	public double getMaxScale() {

		double maxScale = 1 / resolutions[resolutions.length - 1];
		return maxScale;
	}

	@Override
	public void destroy() {
		if (isEnableCache) {
			inMemoryTileCache.destroy();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint, PointF locatePt, float mapScale, int canvasWidth, int canvasHeight,
			GeoRect mapExtent, GeoMap map) {
		//获取当前的level
		setLevel(getLevelfromMapScale(mapScale));

		//当前比例尺下，该图层宽度拥有的tile数量
		int columns = (int) Math.ceil(rect.getWidth() / (resolutions[level] * 256));
		//当前比例尺下，该图层高度拥有的tile数量
		int rows = (int) Math.ceil(rect.getHeight() / (resolutions[level] * 256));

		//当前比例尺+放大系数
		double factor = mapScale * resolutions[level];

		//获取当前可视区域内tile的列号范围
		int columnVisibleLow = (int) Math.floor((0 - locatePt.x) / (256 * factor));
		// factor is screen pixels per tile pixel. With locatePt.x = -600 and factor 1, the first
		// visible column is floor(600/256) = 2. When the layer origin is on screen the result is
		// negative and clamps to column 0.
		if (columnVisibleLow < 0)
			columnVisibleLow = 0;
		// ceil can reach one column past the canvas edge; the clamp to columns-1 keeps indices
		// inside the layer, and an empty range (low above high) draws nothing.
		int columnVisibleHigh = (int) Math.ceil((canvasWidth - locatePt.x) / (256 * factor));
		if (columnVisibleHigh > columns - 1)
			columnVisibleHigh = columns - 1;

		//获取当前可视区域内tile的行号范围
		int rowVisibleLow = (int) Math.floor((0 - locatePt.y) / (256 * factor));
		if (rowVisibleLow < 0)
			rowVisibleLow = 0;
		int rowVisibleHigh = (int) Math.ceil((canvasHeight - locatePt.y) / (256 * factor));
		if (rowVisibleHigh > rows - 1)
			rowVisibleHigh = rows - 1;

		//绘制可视区域内的切片图片
		for (int i = columnVisibleLow; i <= columnVisibleHigh; i++) {
			for (int j = rowVisibleLow; j <= rowVisibleHigh; j++) {
				int loadState = 0;

				Bitmap bitmap = null;

				//查看缓存
				boolean isCached = false;
				if (isEnableCache) {
					// Key format is layer id, level, column and row joined by underscores, e.g.
					// "roads_3_2_5"; the same string is rebuilt before the put below.
					String key = layerId + "_" + level + "_" + i + "_" + j;
					if (inMemoryTileCache.containsKey(key)) {
						isCached = true;
					}
				}

				//网络缓存
				if (loadState == 0) {
					// Each visible tile is downloaded here on every draw; a tile that fails to
					// load comes back null and is skipped.
					bitmap = getTileFromNet(i, j);
				}

				if (bitmap != null) {

					// Screen position of the tile's top-left corner: column 2 with locatePt.x -600
					// and factor 1 lands at -600 + 512 = -88, partly off the left edge.
					double left = locatePt.x + i * 256 * factor, top = locatePt.y + j * 256 * factor;

					Rect rectSrc = new Rect(0, 0, 256, 256);
					RectF rectDes = new RectF((float) left, (float) top, (float) (left + 256 * factor),
							(float) (top + 256 * factor));

					canvas.drawBitmap(bitmap, rectSrc, rectDes, paint);

					//缓存处理
					if (isEnableCache) {
						String key = layerId + "_" + level + "_" + i + "_" + j;
						// isCached was recorded before the download, so an existing entry is never
						// overwritten.
						if (!isCached) {
							inMemoryTileCache.put(key, bitmap);
						}
					}
				}

			}
		}
	}

	/**
	 * 
	 * 函数名称: getTileFromNet 功能描述: 从网络中获取切片的图片数据 参数说明 ：@param column 列号，@param
	 * row 行号 返回值: 切片的图片数据
	 */
	private Bitmap getTileFromNet(int column, int row) {
		// Tiles are grouped into folders of 32 by 32. Row 70, column 5 at level 3 resolves to base
		// + "3/2_0/70_5.png".
		Bitmap bitmap = null;

		//创建切片的文件目录名称
		String folderName = String.valueOf(row / 32) + "_" + String.valueOf(column / 32);

		//创建切片的走短源地址
		String strTileUrl = this.tileMapBasePath + String.valueOf(level) + "/" +
				folderName + "/" + String.valueOf(row) + "_" +
				String.valueOf(column) + this.imageFilter;

		// Any failure, such as a timeout, an HTTP error or an undecodable body, only prints the
		// stack trace and returns null, which draw skips.
		try {

			//利用URLconnection获取切片图片
			URL tileUrl = new URL(strTileUrl);
			HttpURLConnection conn = (HttpURLConnection) tileUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(5000);
			conn.connect();
			InputStream is = conn.getInputStream();

			// decodeStream also yields null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 
	 * 函数名称: getLevelfromMapScale 功能描述: 根据地图的比例尺计算获取对应的level 参数说明 ：@param 地图比例尺
	 * 返回值: level索引
	 */
	private int getLevelfromMapScale(float mapScale) {

		// Defaults to the finest level when every resolution exceeds 1/mapScale. With resolutions
		// 8,4,2,1 and mapScale 0.3, 1/0.3 ≈ 3.33, so the first entry not above it is 2 and the
		// level is 2.
		int result = resolutions.length - 1;
		float realLevel = (float) 1.0 / mapScale;

		for (int i = 0; i < resolutions.length; i++) {
			if (resolutions[i] <= realLevel) {
				result = i;
				break;
			}
		}
		return result;
	}

}
