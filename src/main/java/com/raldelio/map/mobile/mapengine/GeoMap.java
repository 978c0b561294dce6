/*
 * GeoMap holds a map's identity, extent, level indexes, layer configurations and the current layer
 * list, and renders them onto an Android Canvas. The public draw method works in one of two modes.
 * When mIsGridIndex is false, it loads each visible layer's data on first use, then draws features
 * and, in a second pass, annotations. When mIsGridIndex is true, nothing is drawn until mIsInited
 * is set; after that, drawLevel picks a level by scale, rebuilds the layers for that level on
 * every call, and then draws features, annotations and a gray map border. The layer list is shared
 * state: loadLayers and loadGrids replace its contents, and the drawing passes read it.
 */
package com.raldelio.map.mobile.mapengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.raldelio.map.mobile.mapengine.index.GridItemInfo;
import com.raldelio.map.mobile.mapengine.index.GridsIndexInfo;
import com.raldelio.map.mobile.mapengine.index.LayerIndexInfo;
import com.raldelio.map.mobile.mapengine.index.LayersIndexInfo;
import com.raldelio.map.mobile.mapengine.index.LevelIndexInfo;
import com.raldelio.map.mobile.mapengine.index.SimpleLayerInfo;
import com.raldelio.map.mobile.mapengine.io.IOUtility;
import com.raldelio.map.mobile.mapengine.utility.MapUtility;

import java.util.ArrayList;
import java.util.List;

// GeoMap是对地图对象的抽象,其中包含了一个地图完整的要素和相关参数.
public class GeoMap {
	// 地图编号
	private String mapId = null;
	// 地图名
	public String mapName = null;
	// 地图分级
	public List<LevelIndexInfo> levelIndexInfos = new ArrayList<LevelIndexInfo>();
	//分级点方式读写地图
	public boolean mIsGridIndex = false;
	//分级地图是否已解析完毕
	public boolean mIsInited = false;
	// 地图的图层配置集合
	public List<LayerConfigInfo> layerConfigs = new ArrayList<LayerConfigInfo>();
	// 地图范围
	public GeoRect mapExtent = null;
	// 地图图层
	public List<GeoLayer> layers = new ArrayList<GeoLayer>();
	// 上一次加载或缓存加载的地图层
	private LevelIndexInfo lastLevelIndexInfo = null;
	// 上一次加载或缓存加载点文件块信息
	private List<GridItemInfo> lastGrids = null;
	
	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	
	public int getLayerCount() {
		return layers.size();
	}
	
	public GeoLayer getLayerAtIndex(int index) {
		return layers.get(index);
	}
	
	public void addLayer(GeoLayer layer) {
		layers.add(layer);
	}
	
	/**
	 * Only the layers, id, name and extent are cleared; levelIndexInfos, layerConfigs,
	 * mIsGridIndex and mIsInited keep their values.
	 */
	public void reset() {
		layers.clear();
		mapId = null;
		mapName = null;
		mapExtent = null;
	}
	
	public void setMapExtent(GeoRect extent) {
		mapExtent = extent;
	}
	public GeoRect getMapExtent() {
		return mapExtent;
	}

	// 得到屏幕对应的实际地图范围
	private GeoRect getScreenRealExtent(PointF locatePt, float mapScale, int canvasWidth, int canvasHeight) {
		// Each edge comes from converting a screen corner through MapUtility. Left and top come
		// from screen point (0,0), and right and bottom from (canvasWidth, canvasHeight), so the
		// rectangle matches the whole canvas at the current scale and locate point.
		GeoRect r = new GeoRect();
		r.left = MapUtility.ScreenXToGeoX(0, locatePt, mapScale, mapExtent);
		r.top = MapUtility.ScreenYToGeoY(0, locatePt, mapScale, mapExtent);
		r.right = MapUtility.ScreenXToGeoX(canvasWidth, locatePt, mapScale, mapExtent);
		r.bottom = MapUtility.ScreenYToGeoY(canvasHeight, locatePt, mapScale, mapExtent);
		return r;
	}

	// 通过求均分得到当前屏幕的点文件块
	private List<GridItemInfo> getDividedInScreenGrids(LevelIndexInfo curLevelIndexInfo, GeoRect realRect) {
		// 加载图层索引
		List<SimpleLayerInfo> simpleLayerInfoList = IOUtility.loadGridLayerInfo(curLevelIndexInfo.fileName);
		// 得到点文件块的行列数
		GridsIndexInfo gridsIndexInfo = (GridsIndexInfo) curLevelIndexInfo;
		// The cast above requires the level to be a GridsIndexInfo. Its rows and columns split
		// mapExtent into equal cells, and no per-grid boxes are consulted.
		int gridCountY = gridsIndexInfo.rows;
		int gridCountX = gridsIndexInfo.columns;
		// 求得均分后的每个点文件块的宽高
		float gridWidth = mapExtent.getWidth() / gridCountX;
		float gridHeight = mapExtent.getHeight() / gridCountY;
		// 求得当前屏幕包含的文件块范围
		int sCol = Math.max(0, (int) Math.floor((realRect.left - mapExtent.left) / gridWidth));
		int eCol = Math.min(gridCountX, (int) Math.ceil((realRect.right - mapExtent.left) / gridWidth));
		int sRow = Math.max(0, (int) Math.floor((realRect.top - mapExtent.top) / gridHeight));
		int eRow = Math.min(gridCountY, (int) Math.ceil((realRect.bottom - mapExtent.top) / gridHeight));
		List<GridItemInfo> gridsIndex = new ArrayList<GridItemInfo>();
		// 依次读入点文件块
		for (int i = sRow; i < eRow; i++) {
			for (int j = sCol; j < eCol; j++) {
				// Grid numbers are 1-based and row-major. For example, row 1, column 2 with 4
				// columns gives 1*4+2+1 = 7.
				int totalIndex = i * gridCountX + j + 1;
				// 加载对应于该索引的点文件块索引
				GridItemInfo gridItemInfo = IOUtility.loadVisualGridsIndex(totalIndex, curLevelIndexInfo.fileName,
						simpleLayerInfoList);
				// Cells for which loadVisualGridsIndex returns null are left out, so the list may
				// be shorter than the cell range.
				if (gridItemInfo != null)
					gridsIndex.add(gridItemInfo);
			}
		}
		return gridsIndex;

	}

	// 通过文件块索引,得到当前屏幕和上一次屏幕相关的点文件块
	private List<GridItemInfo> getInScreenGrids(LevelIndexInfo curLevelIndexInfo, GeoRect realRect, float mapScale) {
		// 当前要显示的点文件块索引
		List<GridItemInfo> inScreenGrids = new ArrayList<GridItemInfo>();
		// 查询出当前屏幕相关的文件块索引
		List<GridItemInfo> gridsIndex = ((GridsIndexInfo) curLevelIndexInfo).gridIndexInfos;
		// 筛选出当前屏幕包含的点文件块
		for (GridItemInfo curGridsIndex : gridsIndex) {
			if (realRect.contains(curGridsIndex.box)) {
				inScreenGrids.add(curGridsIndex);
			}
		}
		if (lastLevelIndexInfo == null || lastLevelIndexInfo.equals(curLevelIndexInfo)) {
			// 清空上一次屏幕和这一次屏幕相关的未被显示的点文件块的数据
			if (lastGrids != null) {
				for (GridItemInfo lastGridIndex : lastGrids) {
					boolean isContain = false;
					for (GridItemInfo curGridIndex : inScreenGrids) {
						if (lastGridIndex.gridIndex == curGridIndex.gridIndex) {
							isContain = true;
							break;
						}
					}
					if (isContain == false) {
						for (LayerIndexInfo layerIndex : lastGridIndex.layerIndexs) {
							layerIndex.objects.clear();
							layerIndex.isDataLoad = false;
						}
					}
				}
			}
		} else {
			// 清空上一次屏幕和这一次屏幕相关的所有的点文件块的数据
			for (GridItemInfo lastGridIndex : lastGrids) {
				for (LayerIndexInfo layerIndex : lastGridIndex.layerIndexs) {
					layerIndex.objects.clear();
					layerIndex.isDataLoad = false;
				}
			}
		}
		return inScreenGrids;
	}

	// 根据地图比例尺找到当前地图层，进行渲染
	private void drawLevel(Canvas canvas, Paint paint, PointF locatePt, float mapScale, int canvasWidth,
			int canvasHeight, Context context) {

		// levelIndexInfos must hold at least one level, because with zero levels the fallback
		// get(levelCount - 1) is reached with -1.
		LevelIndexInfo curLevelIndexInfo = null;
		int levelCount = levelIndexInfos.size();
		if (levelCount == 1) {
			// 只有一层时,就显示这一层
			curLevelIndexInfo = levelIndexInfos.get(0);
		} else {
			// 存在多层时,当前地图比例尺只显示一层
			for (int i = 1; i < levelCount; i++) {
				// Picks the level i-1 whose minScale ≤ mapScale < the next level's minScale, which
				// relies on the levels being ordered by rising minScale. With minScales 0, 100 and
				// 1000, scale 500 selects level 1. Scale 2000, or any scale that no pair brackets,
				// falls back to the last level.
				if (mapScale >= levelIndexInfos.get(i - 1).minScale && mapScale < levelIndexInfos.get(i).minScale) {
					curLevelIndexInfo = levelIndexInfos.get(i - 1);
					break;
				}
			}
			if (curLevelIndexInfo == null)
				curLevelIndexInfo = levelIndexInfos.get(levelCount - 1);
		}

		// 这个时候curLevelIndexInfo就是当前地图层
		// 首先更新图层,并加载当前图层数据
		long t1 = System.currentTimeMillis();
		// Type 0 rebuilds the layers from a layer-indexed file, and type 1 rebuilds them from grid
		// blocks. Any other type leaves the layer list as it was after the previous draw.
		if (curLevelIndexInfo.type == 0) {
			loadLayers(curLevelIndexInfo, canvas, paint, locatePt, mapScale, canvasWidth, canvasHeight);
		} else if (curLevelIndexInfo.type == 1) {
			loadGrids(curLevelIndexInfo, canvas, paint, locatePt, mapScale, canvasWidth, canvasHeight, context);
		}
		long t2 = System.currentTimeMillis();
		Log.v("raldelio", "加载时间：" + (t2 - t1));

		// The chosen level is recorded only after its layers have been loaded.
		lastLevelIndexInfo = curLevelIndexInfo;
		t1 = System.currentTimeMillis();
		// 显示图形
		int size = layers.size();
		// All layers draw their features before any layer draws annotations, so labels from early
		// layers are not covered by features from later layers.
		for (int i = 0; i < size; i++) {
			GeoLayer curLayer = layers.get(i);
			curLayer.draw(canvas, paint, locatePt, mapScale, canvasWidth, canvasHeight, mapExtent, this);
		}
		t2 = System.currentTimeMillis();
		Log.v("raldelio", "显示图形时间：" + (t2 - t1));
		// 显示注记
		t1 = System.currentTimeMillis();
		for (int i = 0; i < size; i++) {
			GeoLayer curLayer = layers.get(i);
			// Unlike drawAnno, this pass checks only the annotation visibility of the style and
			// not the layer's own visibility.
			if (curLayer.getLayerStyle().getAnnoIsVisible(mapScale)) {
				curLayer.drawAnno(canvas, paint, locatePt, mapScale, canvasWidth, canvasHeight, mapExtent, this);
			}
		}
		t2 = System.currentTimeMillis();
		Log.v("raldelio", "显示注记时间：" + (t2 - t1));
		// 绘制地图外框
		drawMapBorder(canvas, locatePt, mapScale);

	}

	// 通过srv文件索引加载地图图层
	private void loadLayers(LevelIndexInfo curLevelIndexInfo, Canvas canvas, Paint paint, PointF locatePt,
			float mapScale, int canvasWidth, int canvasHeight) {
		long t1 = System.currentTimeMillis();
		// The layer list is rebuilt from the level's configs on every call, and each layer's data
		// is read again through IOUtility.loadLayerData.
		layers.clear();
		for (LayerConfigInfo layerConfigInfo : curLevelIndexInfo.layerConfigs) {
			// 如果当前符号不可见,则不加载此层
			if (layerConfigInfo.style.getDisplay(mapScale) == null)
				continue;
			VectorLayer layer = null;
			GeoLayer gLayer = null;
			switch (layerConfigInfo.layerType) {
			default:
				// 要素层
				layer = new VectorLayer();
				layer.layerName = layerConfigInfo.layerName;
				layer.style = layerConfigInfo.style;
				
				// Data is located by the layer's name in the level's layer index, which requires
				// the level to be a LayersIndexInfo.
				LayerIndexInfo layerIndexInfo = getLayerIndexInfo(((LayersIndexInfo) curLevelIndexInfo).layerIndexInfos,
						layerConfigInfo.layerName);
				IOUtility.loadLayerData(curLevelIndexInfo.fileName, layerIndexInfo.position, layerIndexInfo.size, layer);
				break;
			case 4:
				// 遮罩层
				gLayer = getLayerWithLayerName(layers, layerConfigInfo.fileName);
				if (gLayer != null) {
					// 复制要素层
					layer = new CoverLayer((VectorLayer) gLayer);
					layer.layerName = layerConfigInfo.layerName;
					layer.style = layerConfigInfo.style;
				}
				break;
			}
			if (layer != null) {
				addLayer(layer);
			}
		}
		long t2 = System.currentTimeMillis();
		Log.v("raldelio", "加载时间：" + (t2 - t1));

	}

	// 通过grs文件索引加载地图图层
	private void loadGrids(LevelIndexInfo curLevelIndexInfo, Canvas canvas, Paint paint, PointF locatePt,
			float mapScale, int canvasWidth, int canvasHeight, Context context) {
		// Grid-mode layers are also rebuilt on every call. The per-grid objects, however, are kept
		// on each grid's LayerIndexInfo and are re-added, not re-read, once isDataLoad is set.
		layers.clear();

		// 得到屏幕包含的实际范围
		GeoRect realRect = getScreenRealExtent(locatePt, mapScale, canvasWidth, canvasHeight);
		// 调整实际地理坐标的范围
		float height = realRect.getHeight();
		// Mirrors the screen rectangle vertically inside mapExtent while keeping its height. With
		// an extent top of 0 and bottom of 1000, a screen top of 100 and getHeight() returning
		// 200, the new bottom is 1000-100=900 and the new top is 700.
		realRect.bottom = mapExtent.bottom - (realRect.top - mapExtent.top);
		realRect.top = realRect.bottom - height;
		// 得到当前屏幕包含的点文件块
		List<GridItemInfo> gridsIndex = getDividedInScreenGrids(curLevelIndexInfo, realRect);
		for (GridItemInfo temp : gridsIndex)
			Log.v("raldelio", "draw grid:" + temp.gridIndex);
		// 加载点文件块

		for (LayerConfigInfo layerConfigInfo : curLevelIndexInfo.layerConfigs) {
			// 如果当前符号不可见,则不加载此层
			if (layerConfigInfo.style.getDisplay(mapScale) == null)
				continue;
			GeoLayer layer = null;
			GeoLayer gLayer = null;
			LabelLayer labelLayer = null;
			AnnoLayer annoLayer = null;
			switch (layerConfigInfo.layerType) {
			case 0:
				// 不加载此类图层
				break;
			case 1:
				// 读取注记层
				labelLayer = new LabelLayer();
				labelLayer.setSymbolImage(layerConfigInfo.style.getSymbolImg());
				labelLayer.setAlignType((byte) 5);
				for (GridItemInfo tempGrid : gridsIndex) {
					LayerIndexInfo layerIndex = tempGrid.getLayerIndexInfo(layerConfigInfo.layerName);
					if (!layerIndex.isDataLoad) {
						IOUtility.loadGridData(curLevelIndexInfo.fileName, layerIndex, labelLayer);
						layerIndex.isDataLoad = true;
					}
					for (GeoObject temp : layerIndex.objects)
						labelLayer.addLabel((GeoLabel) temp);
				}
				layer = labelLayer;
				break;
			case 2:
				// 可见的点线面层,提取每个要素层
				layer = new VectorLayer();
				for (GridItemInfo tempGridIndex : gridsIndex) {
					LayerIndexInfo layerIndex = tempGridIndex.getLayerIndexInfo(layerConfigInfo.layerName);
					if (!layerIndex.isDataLoad) {
						IOUtility.loadGridData(curLevelIndexInfo.fileName, layerIndex, layer);
						layerIndex.isDataLoad = true;
					}
					for (GeoObject temp : layerIndex.objects)
						((VectorLayer) layer).addObject(temp);
				}
				break;
			case 3:
				// 隐藏层
				layer = new VectorLayer();
				for (GridItemInfo tempGridIndex : gridsIndex) {
					LayerIndexInfo layerIndex = tempGridIndex.getLayerIndexInfo(layerConfigInfo.layerName);
					if (!layerIndex.isDataLoad) {
						IOUtility.loadGridData(curLevelIndexInfo.fileName, layerIndex, layer);
						layerIndex.isDataLoad = true;
					}
					for (GeoObject temp : layerIndex.objects)
						((VectorLayer) layer).addObject(temp);
				}
				break;
			case 4:
				// 遮罩层
				gLayer = getLayerWithLayerName(layers, layerConfigInfo.fileName);
				if (gLayer != null)
					layer = new CoverLayer((VectorLayer) gLayer);
				break;
			case 5:
				// 读取注记层
				annoLayer = new AnnoLayer();
				for (GridItemInfo tempGrid : gridsIndex) {
					LayerIndexInfo layerIndex = tempGrid.getLayerIndexInfo(layerConfigInfo.layerName);
					if (!layerIndex.isDataLoad) {
						IOUtility.loadGridData(curLevelIndexInfo.fileName, layerIndex, annoLayer);
						layerIndex.isDataLoad = true;
					}
					for (GeoObject temp : layerIndex.objects){
						GeoAnno anno = (GeoAnno) temp;
						annoLayer.addAnno(anno);
					}
				}
				layer = annoLayer;
				break;
			default:
				break;
			}
			if (layer != null) {
				// Every created layer takes its name and style from the config, which is what
				// getLayerWithLayerName later matches cover layers against.
				layer.layerName = layerConfigInfo.layerName;
				layer.style = layerConfigInfo.style;
				addLayer(layer);
			}
		}
		// The grids used for this frame are kept as the last loaded set.
		lastGrids = gridsIndex;
	}

	// 渲染当前地图到目标画布
	public void draw(Canvas canvas, Paint paint, PointF locatePt, float mapScale, int canvasWidth, int canvasHeight,
			Context context) {
		Log.v("raldelio", "当前比例尺：" + mapScale);
		// In non-grid mode the layer list comes from outside and is not rebuilt here. Each layer
		// loads its data lazily, at most once after a successful read.
		if (!mIsGridIndex) {
			GeoRect extent = getMapExtent();
			int size = layers.size();

			for (int i = 0; i < size; i++) {
				GeoLayer curLayer = layers.get(i);
				if (curLayer.getLayerIsVisible(mapScale) == true) {

					if (curLayer instanceof VectorLayer) {
						// 读取点线面层
						VectorLayer layer = (VectorLayer) curLayer;
						if (layer.mDataIsLoad == false) {
							// On failure the stack trace is printed and mDataIsLoad stays false,
							// so the read is tried again on the next draw. The layer is still
							// drawn with whatever data it holds.
							try {
								IOUtility.loadLayerData(layer.mFileName, layer.mDataPosition, layer.mLayerFileLength,
										layer);
								layer.mDataIsLoad = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					else if (curLayer instanceof LabelLayer) {
						// 读取注记层
						LabelLayer layer = (LabelLayer) curLayer;
						if (layer.mDataIsLoad == false) {
							try {
								IOUtility.loadLayerData(layer);
								layer.mDataIsLoad = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (curLayer instanceof AnnoLayer) {
						// 读取注记层
						AnnoLayer layer = (AnnoLayer) curLayer;
						if (layer.mDataIsLoad == false) {
							try {
								IOUtility.loadLayerData(layer);
								layer.mDataIsLoad = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					curLayer.draw(canvas, paint, locatePt, mapScale, canvasWidth, canvasHeight, extent, this);
				}
			}
			// 显示注记
			drawAnno(canvas, paint, locatePt, mapScale, canvasWidth, canvasHeight, extent, layers);
		} else {
			// In grid mode nothing is drawn until mIsInited has been set to true.
			if (mIsInited) {
				drawLevel(canvas, paint, locatePt, mapScale, canvasWidth, canvasHeight, context);
			}
		}
	}

	// 显示注记内容
	public void drawAnno(Canvas canvas, Paint paint, PointF locatePt, float mapScale, int canvasWidth,
			int canvasHeight, GeoRect extent, List<GeoLayer> layers) {
		// The layer list is a parameter, so any list can be annotated. A layer without a style is
		// skipped, and otherwise both the layer and its annotation style must be visible at
		// mapScale.
		for (int i = 0; i < layers.size(); i++) {
			GeoLayer layer = layers.get(i);
			boolean isLayerVisible = layer.getLayerIsVisible(mapScale);
			if (layer.getLayerStyle() == null) {
				continue;
			}
			// 如果是可见的图层,且含有注记风格
			if ((isLayerVisible) && (layer.getLayerStyle().getAnnoIsVisible(mapScale))) {
				layer.drawAnno(canvas, paint, locatePt, mapScale, canvasWidth, canvasHeight, extent, this);
			}
		}
	}

	// 绘制地图外框
	private void drawMapBorder(Canvas canvas, PointF locatePt, float mapScale) {
		// With no extent set, no border is drawn. Otherwise the four extent edges are converted to
		// screen coordinates and stroked in gray with a width of 2.
		if (mapExtent != null) {
			float geoLeft = MapUtility.GeoXToScreenX(mapExtent.left, locatePt, mapScale, mapExtent);
			float geoTop = MapUtility.GeoYToScreenY(mapExtent.top, locatePt, mapScale, mapExtent);
			float geoRight = MapUtility.GeoXToScreenX(mapExtent.right, locatePt, mapScale, mapExtent);
			float geoBottom = MapUtility.GeoYToScreenY(mapExtent.bottom, locatePt, mapScale, mapExtent);
			Paint paintMapRect = new Paint();
			paintMapRect.setStyle(Style.STROKE);
			paintMapRect.setStrokeWidth(2);
			paintMapRect.setColor(Color.GRAY);
			canvas.drawRect(new RectF(geoLeft, geoBottom, geoRight, geoTop), paintMapRect);
		}
	}

	// 绘制加载的文件块所占区域
	private void drawGridRect(Canvas canvas, PointF locatePt, float mapScale) {
		int gridCount = lastGrids.size();
		for (int i = 0; i < gridCount; i++) {
			GridItemInfo gridInfo = lastGrids.get(i);
			GeoRect box = gridInfo.box;
			float geoLeft = MapUtility.GeoXToScreenX(box.left, locatePt, mapScale, mapExtent);
			float geoTop = MapUtility.GeoYToScreenY(box.top, locatePt, mapScale, mapExtent);
			float geoRight = MapUtility.GeoXToScreenX(box.right, locatePt, mapScale, mapExtent);
			float geoBottom = MapUtility.GeoYToScreenY(box.bottom, locatePt, mapScale, mapExtent);
			Paint paintMapRect = new Paint();
			paintMapRect.setStyle(Style.STROKE);
			paintMapRect.setStrokeWidth(2);
			paintMapRect.setColor(Color.RED);
			canvas.drawRect(new RectF(geoLeft, geoBottom, geoRight, geoTop), paintMapRect);
			canvas.drawText(gridInfo.gridIndex + "", (geoLeft + geoRight) / 2, (geoTop + geoBottom) / 2, paintMapRect);
		}

	}

	/**
	 * This is a linear search that returns the first entry with an equal name, or null if none
	 * matches. Every entry's layerName must be non-null, since equals is called on it.
	 */
	private LayerIndexInfo getLayerIndexInfo(List<LayerIndexInfo> layerIndexInfos, String layerName) {
		for (LayerIndexInfo layerIndexInfo : layerIndexInfos) {
			if (layerIndexInfo.layerName.equals(layerName)) {
				return layerIndexInfo;
			}
		}
		return null;
	}

	/**
	 * Matching follows the same rules as getLayerIndexInfo, but runs over the given layer list,
	 * which callers pass as the current layers.
	 */
	private GeoLayer getLayerWithLayerName(List<GeoLayer> layers, String layerName) {
		for (GeoLayer layer : layers) {
			if (layer.layerName.equals(layerName))
				return layer;
		}
		return null;
	}

	// 销毁地图
	public void destroy() {
		// Each layer is destroyed, but the list itself is not cleared, so the destroyed layers
		// stay in the list until reset or the next rebuild.
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).destroy();
		}
	}
}
