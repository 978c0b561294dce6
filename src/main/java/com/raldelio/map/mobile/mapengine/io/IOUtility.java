/*
 * Loads map data for the engine from binary index files, memory-mapped ".gis" data files and a POI
 * database. The index readers produce LayerIndexInfo records that hold a byte position and size.
 * The data loaders then map exactly that byte range of the ".gis" file and turn its records into
 * GeoMultiLine, GeoLabel or GeoAnno objects. For the per-grid path, loadGridLayerInfo must run
 * first, because loadVisualGridsIndex pairs its layer names and types by position with the offsets
 * it reads. All binary values are big-endian, which is the default for both DataInputStream and
 * MappedByteBuffer.
 */
package com.raldelio.map.mobile.mapengine.io;

import android.content.Context;
import android.util.Log;

import com.raldelio.map.mobile.mapengine.AnnoLayer;
import com.raldelio.map.mobile.mapengine.GeoAnno;
import com.raldelio.map.mobile.mapengine.GeoLabel;
import com.raldelio.map.mobile.mapengine.GeoLayer;
import com.raldelio.map.mobile.mapengine.GeoMultiLine;
import com.raldelio.map.mobile.mapengine.GeoRect;
import com.raldelio.map.mobile.mapengine.LabelLayer;
import com.raldelio.map.mobile.mapengine.VectorLayer;
import com.raldelio.map.mobile.mapengine.db.DBUtility;
import com.raldelio.map.mobile.mapengine.index.GridItemInfo;
import com.raldelio.map.mobile.mapengine.index.LayerIndexInfo;
import com.raldelio.map.mobile.mapengine.index.SimpleLayerInfo;
import com.raldelio.map.mobile.mapengine.model.PoiInfo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class IOUtility {
	/**
	 * 读取索引文件
	 * 
	 * @param indexFile
	 * @return
	 * @throws Exception 
	 */
	public static List<LayerIndexInfo> loadLayersIndex(File indexFile) throws Exception {
		List<LayerIndexInfo> layerIndexInfos = new ArrayList<LayerIndexInfo>();
		// 创建数据流
		DataInputStream disIndex = new DataInputStream(
				new BufferedInputStream(new FileInputStream(indexFile)));

		// 跳过文件头的四个浮点数
		disIndex.readFloat();
		disIndex.readFloat();
		disIndex.readFloat();
		disIndex.readFloat();

		// 读取图层总数
		int indexLayerCount = disIndex.readInt();

		// Each layer record here is a modified-UTF name followed by an int position and an int
		// size; unlike the grid index, this format stores no layer type byte.
		for (int i = 0; i < indexLayerCount; i++) {
			LayerIndexInfo layerIndexInfo = new LayerIndexInfo();
			layerIndexInfo.layerName = disIndex.readUTF();
			layerIndexInfo.position = disIndex.readInt();
			layerIndexInfo.size = disIndex.readInt();
			layerIndexInfos.add(layerIndexInfo);
		}

		disIndex.close();

		return layerIndexInfos;
	}

	/**
	 * 加载网格索引
	 * 
	 * @param indexFile
	 * @return
	 * @throws Exception 
	 */
	public static List<GridItemInfo> loadGridsIndex(File indexFile) throws Exception {
		List<GridItemInfo> grids = new ArrayList<GridItemInfo>();
		// 创建数据流
		DataInputStream disIndex = new DataInputStream(
				new BufferedInputStream(new FileInputStream(indexFile)));

		// The file starts with an int grid count and holds no header floats. Each grid record is
		// an int number, four floats for the box, an int layer count, then per layer a UTF name, a
		// type byte, an int position and an int size.
		int gridCount = disIndex.readInt();

		for (int i = 0; i < gridCount; i++) {
			GridItemInfo gridItem = new GridItemInfo();

			// 网格编号
			gridItem.gridIndex = disIndex.readInt();

			// 网格范围
			gridItem.box = new GeoRect(disIndex.readFloat(),
					disIndex.readFloat(), disIndex.readFloat(),
					disIndex.readFloat());

			// 图层总数
			int layerCount = disIndex.readInt();

			for (int k = 0; k < layerCount; k++) {
				LayerIndexInfo layerIndexInfo = new LayerIndexInfo();
				layerIndexInfo.layerName = disIndex.readUTF();
				layerIndexInfo.layerType = disIndex.readByte();
				layerIndexInfo.position = disIndex.readInt();
				layerIndexInfo.size = disIndex.readInt();

				gridItem.layerIndexs.add(layerIndexInfo);
			}

			grids.add(gridItem);
		}

		disIndex.close();

		return grids;
	}

	/**
	 * 仅读出网格中的图层
	 * 
	 * @param dataFileName
	 * @return
	 */
	public static List<SimpleLayerInfo> loadGridLayerInfo(String dataFileName) {
		// Reads the ".index" header, which is an int layer count followed by name and type pairs.
		// Any failure, such as a missing file, is swallowed, so the caller gets an empty list or a
		// partly filled one instead of an exception.
		List<SimpleLayerInfo> gridLayerInfos = new ArrayList<SimpleLayerInfo>();

		try {
			// 索引文件建立索引
			File indexFile = new File(dataFileName + ".index");

			// 创建数据流
			DataInputStream disIndex = new DataInputStream(
					new BufferedInputStream(new FileInputStream(indexFile)));

			int layerCount = disIndex.readInt();
			for (int i = 0; i < layerCount; i++) {
				SimpleLayerInfo item = new SimpleLayerInfo();
				item.layerName = disIndex.readUTF();
				item.layerType = disIndex.readByte();

				gridLayerInfos.add(item);
			}

			disIndex.close();
		} catch (Exception ex) {

		}

		return gridLayerInfos;
	}

	/**
	 * 仅仅读取可视区域中的网格索引信息
	 * 
	 * @param gridIndex
	 * @param dataFileName
	 * @param layersInfo
	 * @return
	 */
	public static GridItemInfo loadVisualGridsIndex(int gridIndex,
			String dataFileName, List<SimpleLayerInfo> layersInfo) {
		GridItemInfo gridItem = null;

		try {
			long starttime = System.currentTimeMillis();
			// 索引文件建立索引
			File indexFile2 = new File(dataFileName + ".index2");

			// 创建数据流
			DataInputStream disIndex2 = new DataInputStream(
					new BufferedInputStream(new FileInputStream(indexFile2)));

			// ".index2" is a table of 4-byte int offsets, one per grid, and grid numbers start at
			// 1. For example, gridIndex 3 skips 8 bytes and reads the third entry, which is the
			// byte offset of that grid's record in ".index".
			disIndex2.skip((gridIndex - 1) * 4);

			int gridIndexStartIndex = disIndex2.readInt();

			disIndex2.close();

			// 索引文件建立索引
			File indexFile = new File(dataFileName + ".index");

			// 创建数据流
			DataInputStream disIndex = new DataInputStream(
					new BufferedInputStream(new FileInputStream(indexFile)));

			// The grid record found at that offset stores only the position and size for each
			// layer. Names and types come from layersInfo by position k, so layersInfo must be in
			// the same order and hold at least layerCount entries, or the index error is caught
			// and null is returned.
			disIndex.skip(gridIndexStartIndex);

			// 网格编号
			gridItem = new GridItemInfo();
			gridItem.gridIndex = disIndex.readInt();

			// 网格范围
			gridItem.box = new GeoRect(disIndex.readFloat(),
					disIndex.readFloat(), disIndex.readFloat(),
					disIndex.readFloat());

			// 图层总数
			int layerCount = disIndex.readInt();

			for (int k = 0; k < layerCount; k++) {
				LayerIndexInfo layerIndexInfo = new LayerIndexInfo();
				layerIndexInfo.layerName = layersInfo.get(k).layerName;
				layerIndexInfo.layerType = layersInfo.get(k).layerType;
				layerIndexInfo.position = disIndex.readInt();
				layerIndexInfo.size = disIndex.readInt();

				gridItem.layerIndexs.add(layerIndexInfo);
			}

			disIndex.close();

			Log.v("raldelio", "load grid index:" + gridIndex + ",time:"
					+ (System.currentTimeMillis() - starttime));
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure gives null rather than a half-filled GridItemInfo, so callers must check
			// for null.
			return null;
		}

		return gridItem;
	}

	/**
	 * 读取图层数据
	 * 
	 * @param gisPath
	 * @param position
	 * @param size
	 * @param layer
	 */
	public static void loadLayerData(String gisPath, int position, int size,
			GeoLayer layer) {
		try {
			// 数据文件名称
			File dataFile = new File(gisPath + ".gis");

			// Only the byte range from position to position+size is mapped, so every read below is
			// relative to the start of the layer block. That block holds a short name length, the
			// UTF-8 name bytes, one type byte, an int object count, and then the objects.
			RandomAccessFile reader = new RandomAccessFile(dataFile, "r");

			MappedByteBuffer mbb = reader.getChannel().map(
					FileChannel.MapMode.READ_ONLY, position, size);

			// 图层名称
			short strLen = mbb.getShort();
			// Lengths are read as signed shorts, so a name must stay under 32768 bytes for the
			// array size to be valid.
			byte[] bytes = new byte[strLen];
			mbb.get(bytes, 0, strLen);
			String layerName = new String(bytes, "utf-8");
			layer.layerName = layerName;

			// 图层类型（跳过）
			mbb.get();

			// 对象总数
			int objectCount = mbb.getInt();

			for (int j = 0; j < objectCount; j++) {
				// 对象ID
				GeoMultiLine object = new GeoMultiLine();
				object.id = mbb.getInt();

				// 对象名称
				byte isHaveObjName = mbb.get();
				// Each object has an int id and a flag byte, and a short-length-prefixed name
				// follows only when the flag is non-zero.
				if (isHaveObjName != 0) {
					strLen = mbb.getShort();
					bytes = new byte[strLen];
					mbb.get(bytes, 0, strLen);
					object.name = new String(bytes, "utf-8");
				}

				// 岛屿总个数
				int islandCount = mbb.getInt();
				// The counter keeps running across islands, so islandIndex records where each ring
				// starts in the object's single flat point list. For example, islands of 4 and 3
				// points record the starts 0 and 4.
				int isLandIndex = 0;

				for (int k = 0; k < islandCount; k++) {
					// 岛屿坐标点个数
					int islandPointCount = mbb.getInt();

					// 岛屿索引开始点
					object.islandIndex.add(isLandIndex);

					for (int z = 0; z < islandPointCount; z++) {
						float x = mbb.getFloat();
						float y = mbb.getFloat();

						object.addPoint(x, y);

						isLandIndex++;
					}
				}

				// The box is computed only after every point of every island is added. The layer
				// must be a VectorLayer or the cast fails, the exception is printed, and any
				// objects added before it stay in the layer.
				object.setBox(object.calculateBox());

				((VectorLayer) layer).addObject(object);
			}

			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取注记图层数据
	 * 
	 * @param layer
	 */
	public static void loadLayerData(LabelLayer layer) {
		// The byte range comes from the layer's own mFileName, mDataPosition and mLayerFileLength
		// fields. Each label record is an int id, an optional name, float x and y, then one byte
		// for location and one for alignment.
		try {
			// 数据文件名称
			File dataFile = new File(layer.mFileName + ".gis");

			RandomAccessFile reader = new RandomAccessFile(dataFile, "r");

			MappedByteBuffer mbb = reader.getChannel().map(
					FileChannel.MapMode.READ_ONLY, layer.mDataPosition,
					layer.mLayerFileLength);

			// 图层名称
			short strLen = mbb.getShort();
			byte[] bytes = new byte[strLen];
			mbb.get(bytes, 0, strLen);
			String layerName = new String(bytes, "utf-8");
			layer.layerName = layerName;

			// 图层类型（跳过）
			mbb.get();

			// 对象总数
			int objectCount = mbb.getInt();

			for (int j = 0; j < objectCount; j++) {
				// 对象ID
				GeoLabel label = new GeoLabel();
				label.id = mbb.getInt();

				// 对象名称
				byte isHaveObjName = mbb.get();
				if (isHaveObjName != 0) {
					strLen = mbb.getShort();
					bytes = new byte[strLen];
					mbb.get(bytes, 0, strLen);
					label.name = new String(bytes, "utf-8");
				}

				label.setX(mbb.getFloat());
				label.setY(mbb.getFloat());

				label.setAnnoLocation(mbb.get());
				label.setAnnoAlignment(mbb.get());

				layer.addLabel(label);
			}

			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取注记图层数据
	 * 
	 * @param layer
	 */
	public static void loadLayerData(AnnoLayer layer) {
		// Anno records match the label layout but lack the two trailing bytes. The name defaults
		// to "" when the flag is zero, because GeoAnno takes the name in its constructor.
		try {
			// 数据文件名称
			File dataFile = new File(layer.mFileName + ".gis");

			RandomAccessFile reader = new RandomAccessFile(dataFile, "r");

			MappedByteBuffer mbb = reader.getChannel().map(
					FileChannel.MapMode.READ_ONLY, layer.mDataPosition,
					layer.mLayerFileLength);

			// 图层名称
			short strLen = mbb.getShort();
			byte[] bytes = new byte[strLen];
			mbb.get(bytes, 0, strLen);
			String layerName = new String(bytes, "utf-8");
			layer.layerName = layerName;

			// 图层类型（跳过）
			mbb.get();

			// 对象总数
			int objectCount = mbb.getInt();

			for (int j = 0; j < objectCount; j++) {
				// 对象ID
				int objectId = mbb.getInt();

				// 对象名称
				String objectName = "";
				byte isHaveObjName = mbb.get();
				if (isHaveObjName != 0) {
					strLen = mbb.getShort();
					bytes = new byte[strLen];
					mbb.get(bytes, 0, strLen);
					objectName = new String(bytes, "utf-8");
				}

				float x = mbb.getFloat();
				float y = mbb.getFloat();

				GeoAnno anno = new GeoAnno(objectName, x, y);
				anno.id = objectId;

				layer.addAnno(anno);
			}

			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取网格数据
	 * 
	 * @param gisPath
	 * @param layerIndexInfo
	 * @param layer
	 */
	public static void loadGridData(String gisPath,
			LayerIndexInfo layerIndexInfo, GeoLayer layer) {
		// 数据文件名称
		File dataFile = new File(gisPath + ".gis");

		try {
			RandomAccessFile reader = new RandomAccessFile(dataFile, "r");

			MappedByteBuffer mbb = reader.getChannel().map(
					FileChannel.MapMode.READ_ONLY, layerIndexInfo.position,
					layerIndexInfo.size);

			// A grid data block has no name or type header and starts directly with the object
			// count, so the record layout is chosen from layerIndexInfo.layerType.
			int objectCount = mbb.getInt(); // 对象总数

			// A type other than 1, 2, 3 or 5 reads no bytes and adds nothing. The list is never
			// cleared, so loading the same block twice appends the same objects again.
			for (int i = 0; i < objectCount; i++) {
				// 图层类型：1 标签，2/3 线/面，5 注记
				if (layerIndexInfo.layerType == 1) {
					GeoLabel label = new GeoLabel();

					label.id = mbb.getInt(); // 对象编号

					byte isHaveObjName = mbb.get();
					if (isHaveObjName != 0) {
						short strLen = mbb.getShort();
						byte[] bytes = new byte[strLen];
						mbb.get(bytes, 0, strLen);
						label.name = new String(bytes, "utf-8"); // 对象名称
					}

					label.setX(mbb.getFloat());
					label.setY(mbb.getFloat());

					label.setAnnoLocation(mbb.get());
					label.setAnnoAlignment(mbb.get());

					layerIndexInfo.objects.add(label);
				} else if (layerIndexInfo.layerType == 2
						|| layerIndexInfo.layerType == 3) {
					GeoMultiLine object = new GeoMultiLine();

					object.id = mbb.getInt(); // 对象编号

					byte isHaveObjName = mbb.get();
					if (isHaveObjName != 0) {
						short strLen = mbb.getShort();
						byte[] bytes = new byte[strLen];
						mbb.get(bytes, 0, strLen);
						object.name = new String(bytes, "utf-8"); // 对象名称
					}

					int islandCount = mbb.getInt();
					int isLandIndex = 0;

					// Island starts are computed the same way as in loadLayerData, as offsets into
					// the object's single flat point list.
					for (int k = 0; k < islandCount; k++) {
						// 岛屿坐标点个数
						int islandPointCount = mbb.getInt();

						// 岛屿索引开始点
						object.islandIndex.add(isLandIndex);

						for (int z = 0; z < islandPointCount; z++) {
							float x = mbb.getFloat();
							float y = mbb.getFloat();

							object.addPoint(x, y);

							isLandIndex++;
						}
					}

					object.setBox(object.calculateBox());

					layerIndexInfo.objects.add(object);
				} else if (layerIndexInfo.layerType == 5) {
					// 对象ID
					int objectId = mbb.getInt();

					// 对象名称
					String objectName = "";
					byte isHaveObjName = mbb.get();
					if (isHaveObjName != 0) {
						short strLen = mbb.getShort();
						byte[] bytes = new byte[strLen];
						mbb.get(bytes, 0, strLen);
						objectName = new String(bytes, "utf-8");
					}

					float x = mbb.getFloat();
					float y = mbb.getFloat();

					GeoAnno anno = new GeoAnno(objectName, x, y);
					anno.id = objectId;

					layerIndexInfo.objects.add(anno);
				}
			}

			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载POI数据
	 * 
	 * @param context
	 * @param poiClassId
	 * @param box
	 * @param layerIndexInfo
	 */
	public static void loadGridDataPOI(Context context, String poiClassId,
			GeoRect box, LayerIndexInfo layerIndexInfo) {
		long starttime = System.currentTimeMillis();

		// Longitude must lie between box.left and box.right, and latitude between box.top and
		// box.bottom. Box.top must therefore be the smaller latitude, or the query matches
		// nothing.
		String filter = "RegionID = 11000001 and ClassID = " + poiClassId
				+ " and Longitude >= " + box.left + " and Longitude<="
				+ box.right + " and Latitude>=" + box.top + " and Latitude <="
				+ box.bottom;

		List<PoiInfo> list = DBUtility.getPoiList(context, filter);

		// Each POI becomes a GeoLabel at its longitude and latitude, keeping its name, location
		// and alignment, and is appended to the objects list without clearing it first.
		for (int i = 0; i < list.size(); i++) {
			PoiInfo poi = list.get(i);

			GeoLabel label = new GeoLabel(poi.getLongitude(), poi.getLatitude());
			label.setName(poi.getPoiName());

			label.setAnnoLocation(poi.getLocation());
			label.setAnnoAlignment(poi.getAlignment());

			layerIndexInfo.objects.add(label);
		}

		// Logs the elapsed milliseconds for the query and conversion of this POI class.
		Log.v("raldelio",
				"读取POI时间--" + poiClassId + "--:"
						+ (System.currentTimeMillis() - starttime));
	}
}
