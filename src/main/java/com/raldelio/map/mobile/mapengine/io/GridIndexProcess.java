/*
 * Builds a grid spatial index from a binary map file. loadMap parses the extent and the label,
 * line, polygon and annotation layers into a GeoMap. CreateSpatialIndex then splits the extent
 * into gridCount by gridCount cells and calls exportGridFile once per cell. Each cell's content is
 * cut to the cell, lines by outcode segment clipping and polygons by clipping each island against
 * the four edges in turn, and written to a .gis data file. An .index file records each cell's
 * rectangle and, per layer, the offset and length of its .gis block, and .index2 holds each cell's
 * offset into .index.
 */
package com.raldelio.map.mobile.mapengine.io;

import android.graphics.PointF;
import android.os.Environment;
import android.util.Log;

import com.raldelio.map.mobile.mapengine.AnnoLayer;
import com.raldelio.map.mobile.mapengine.GeoAnno;
import com.raldelio.map.mobile.mapengine.GeoLabel;
import com.raldelio.map.mobile.mapengine.GeoLayer;
import com.raldelio.map.mobile.mapengine.GeoMap;
import com.raldelio.map.mobile.mapengine.GeoMultiLine;
import com.raldelio.map.mobile.mapengine.GeoObject;
import com.raldelio.map.mobile.mapengine.GeoRect;
import com.raldelio.map.mobile.mapengine.LabelLayer;
import com.raldelio.map.mobile.mapengine.VectorLayer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class GridIndexProcess {
	
	/**
	 * Outcode bits for a point's position against the clip box. A code is the OR of the sides the
	 * point lies beyond, so a point left of and above the box gets 1|8 = 9, and an inside point
	 * gets 0.
	 */
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private static final int BOTTOM = 4;
	private static final int TOP = 8;

	/**
	 * Reads the whole source through a read-only memory map in the buffer's default big-endian
	 * order, in a fixed sequence: extent floats, layer count, then each layer's name, type byte
	 * and records. An IOException is logged and rethrown unchecked, so callers get either a
	 * complete map or an exception.
	 */
	public static GeoMap loadMap(File sourceFile) {
		GeoMap map = new GeoMap();

		try {
			RandomAccessFile sourceRaf = new RandomAccessFile(sourceFile, "r");
			MappedByteBuffer mbb = sourceRaf.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0, sourceRaf.length());

			// The extent is stored as left, top, right, bottom; the grid and clipping code treat
			// top as the smaller y and bottom as the larger.
			float l, t, r, b;
			l = mbb.getFloat();
			t = mbb.getFloat();
			r = mbb.getFloat();
			b = mbb.getFloat();
			map.setMapExtent(new GeoRect(l, t, r, b));

			int layerCount = mbb.getInt();
			for (int i = 0; i < layerCount; i++) {
				GeoLayer layer = null;

				// Strings in the source are a signed 16-bit byte length followed by UTF-8 bytes;
				// object names below use the same layout.
				short strLen = mbb.getShort();
				byte[] bytesStr = new byte[strLen];
				mbb.get(bytesStr, 0, strLen);
				String layerName = new String(bytesStr, "utf-8");

				byte layerType = mbb.get();
				// Type 1 holds point labels, 2 and 3 hold line and polygon features sharing one
				// record layout, and 5 holds annotations; any other type value creates no layer.
				if (layerType == 1) {
					layer = new LabelLayer();
					layer.layerName = layerName;
					layer.layerType = layerType;

					int labelCount = mbb.getInt();
					for (int j = 0; j < labelCount; j++) {
						GeoLabel label = new GeoLabel();

						label.id = mbb.getInt();

						// A nonzero flag byte means a name string follows; with zero the name
						// stays unset.
						if (mbb.get() != 0) {
							strLen = mbb.getShort();
							bytesStr = new byte[strLen];
							mbb.get(bytesStr, 0, strLen);
							label.name = new String(bytesStr, "utf-8");
						}

						label.setX(mbb.getFloat());
						label.setY(mbb.getFloat());
						label.setAnnoLocation(mbb.get());
						label.setAnnoAlignment(mbb.get());

						((LabelLayer) layer).addLabel(label);
					}
				} else if ((layerType == 2)
						|| (layerType == 3)) {
					layer = new VectorLayer();
					layer.layerName = layerName;
					layer.layerType = layerType;

					int objectCount = mbb.getInt();
					for (int j = 0; j < objectCount; j++) {
						GeoMultiLine featureObject = new GeoMultiLine();
						//位置信息
						featureObject.positionInFile = mbb.position();

						featureObject.id = mbb.getInt();

						if (mbb.get() != 0) {
							strLen = mbb.getShort();
							bytesStr = new byte[strLen];
							mbb.get(bytesStr, 0, strLen);
							featureObject.name = new String(bytesStr, "utf-8");
						}						

						// The points of all islands go into one flat list, and islandIndex keeps
						// each island's start in it. For islands of 4 and 3 points, islandIndex
						// becomes [0, 4] and points holds 7 entries.
						int islandCount = mbb.getInt();
						int isLandIndex = 0;
						for (int k = 0; k < islandCount; k++) {
							int islandPointCount = mbb.getInt();
							featureObject.islandIndex.add(isLandIndex);

							for (int z = 0; z < islandPointCount; z++) {
								float px, py;

								px = mbb.getFloat();
								py = mbb.getFloat();

								featureObject.addPoint(px, py);
								isLandIndex++;
							}
						}
						
						//计算并设置框
						featureObject.setBox(featureObject.calculateBox());
						((VectorLayer) layer).addObject(featureObject);
					}
				} else if (layerType == 5) {
					layer = new AnnoLayer();
					layer.layerName = layerName;
					layer.layerType = layerType;

					int objectCount = mbb.getInt();
					for (int j = 0; j < objectCount; j++) {
						int id = mbb.getInt();

						String name = "";
						byte isHaveObjName = mbb.get();
						if (isHaveObjName != 0) {
							strLen = mbb.getShort();
							bytesStr = new byte[strLen];
							mbb.get(bytesStr, 0, strLen);
							name = new String(bytesStr, "utf-8");
						}
						
						float x = mbb.getFloat();
						float y = mbb.getFloat();
						
						GeoAnno anno = new GeoAnno(name, x, y);
						anno.id = id;
						
						((AnnoLayer) layer).addAnno(anno);						
					}
				}

				if (layer != null) {
					map.addLayer(layer);
				}
			}

			sourceRaf.close();

			Log.v("raldelio", "源数据读入内存完成。");
		} catch (IOException e) {
			Log.v("raldelio", "建立索引出现错误。");
			throw new RuntimeException(e);
		}

		return map;
	}

	/**
	 * Loads the map, then writes .index, .index2 and .gis files named saveFileName_grid_level to
	 * the external storage root. Cells are visited row by row from the top-left. gridCount sets
	 * both the row and column counts, and level is used here only in the file names. Any failure,
	 * including one in loadMap, surfaces as a RuntimeException.
	 */
	public static void CreateSpatialIndex( File sourceFile, 
											String saveFileName, int level, int gridCount) {
		GeoMap map = loadMap(sourceFile);
		// 地图范围
		GeoRect mapExtent = map.getMapExtent();
		float extentLeft = mapExtent.left;
		float extentTop = mapExtent.top;
		float extentRight = mapExtent.right;
		float extentBottom = mapExtent.bottom;

		try {
			int rowCount, columnCount;

			rowCount = gridCount;
			columnCount = gridCount;

			File indexFile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + saveFileName + "_grid_" + level
					+ ".index");
			DataOutputStream dosIndex = new DataOutputStream(
					new FileOutputStream(indexFile));

			File indexFile2 = new File(
					Environment.getExternalStorageDirectory() + File.separator
							+ saveFileName + "_grid_" + level + ".index2");
			DataOutputStream dosIndex2 = new DataOutputStream(
					new FileOutputStream(indexFile2));

			File gisFile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + saveFileName + "_grid_" + level + ".gis");
			DataOutputStream dosData = new DataOutputStream(
					new FileOutputStream(gisFile));

			// 各格网的宽和高
			float gridItemWidth = (extentRight - extentLeft) / columnCount;
			// Height is bottom minus top, which is positive when top is the smaller y, matching
			// the clipping code's orientation.
			float gridItemHeight = (extentBottom - extentTop) / rowCount;

			// 输出索引文件图层信息
			int layerCount = map.getLayerCount();
			// The index header is the layer count, then each layer's name as writeUTF and its type
			// byte, in map order. Every cell's per-layer entries follow this same order.
			dosIndex.writeInt(layerCount);
			for (int i = 0; i < layerCount; i++) {
				GeoLayer layer = map.getLayerAtIndex(i);
				dosIndex.writeUTF(layer.layerName);
				dosIndex.writeByte(layer.layerType);
			}

			// Each cell record that follows holds the cell number, rectangle, layer count and one
			// offset/length pair per layer.
			dosIndex.writeInt(rowCount * columnCount);
			int gridNumber = 0;
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					// index2 记录每个格网在索引文件中的起始位置
					dosIndex2.writeInt(dosIndex.size());
					// Cell numbers are 1-based: row i, column j gets i*gridCount + j + 1.
					gridNumber += 1;
					dosIndex.writeInt(gridNumber);

					// 构建格网矩形
					float gridLeft = extentLeft + j * (gridItemWidth);
					float gridRight = extentLeft + (j + 1) * (gridItemWidth);
					float gridTop = extentTop + i * (gridItemHeight);
					float gridBottom = extentTop + (i + 1) * (gridItemHeight);

					exportGridFile(map, dosIndex, dosData, new GeoRect(
							gridLeft, gridTop, gridRight, gridBottom));

					// Progress counts finished cells: with gridCount 4 at row 1, column 2 it is
					// (4+1+2)*100/16 = 43.75%.
					float jindu = (float) (i * columnCount + 1 + j);
					jindu = 100 * jindu / (rowCount * columnCount);
					Log.v("raldelio", "进度：" + gisFile.getName() + "---"
							+ jindu + "%");
				}
			}

			dosData.close();
			dosIndex.close();
			dosIndex2.close();

			Log.v("raldelio", "建立索引完成。");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes one cell. The rectangle and layer count go to the index, then for each layer in map
	 * order the matching objects go to the data stream. The index then gets that block's start
	 * offset and byte length. Offsets come from DataOutputStream.size(), the bytes written so far,
	 * so dosData must be the stream for the whole .gis file from its first byte.
	 */
	private static void exportGridFile(GeoMap map, DataOutputStream dosIndex,
			DataOutputStream dosData, GeoRect rect) throws IOException {
		// 输出空间索引文件
		dosIndex.writeFloat(rect.left);
		dosIndex.writeFloat(rect.top);
		dosIndex.writeFloat(rect.right);
		dosIndex.writeFloat(rect.bottom);

		int layerCount = map.getLayerCount();

		dosIndex.writeInt(layerCount);
		for (int i = 0; i < layerCount; i++) {
			GeoLayer layer = map.getLayerAtIndex(i);
			if (layer instanceof VectorLayer) {
				// Taken before the object count is written, so the recorded block includes that
				// count.
				int startPosition = dosData.size();

				int objectCount = ((VectorLayer) layer).getObjectCount();
				List<GeoObject> resultObjects = new ArrayList<GeoObject>();
				for (int j = 0; j < objectCount; j++) {
					GeoMultiLine line = (GeoMultiLine) ((VectorLayer) layer)
							.getObjectAt(j);

					// 判断是否与矩形有重叠
					if (isMultiLineInRect(line, rect)) {

						// A line may split into several pieces, each written as its own object
						// with the original id. A polygon yields at most one object, or none when
						// nothing lies inside.
						if (layer.layerType == 2) {
							List<GeoMultiLine> resultLines = clipPolyline(line,
									rect);
							resultObjects.addAll(resultLines);
						} else if (layer.layerType == 3) {
							GeoMultiLine resultLine = clipPolygon(line, rect);
							if (resultLine != null) {
								resultObjects.add(resultLine);
							}
						}
					}
				}

				dosData.writeInt(resultObjects.size());
				for (int j = 0; j < resultObjects.size(); j++) {
					GeoObject object = resultObjects.get(j);
					//id
					dosData.writeInt(object.id);
					//name
					if (object.name != null && !(object.name.trim().equals(""))) {
						dosData.writeBoolean(true);
						dosData.writeUTF(object.name);
					}else{
						dosData.writeBoolean(false);
					}
					
					//island
					if(object instanceof GeoMultiLine){
						GeoMultiLine line = (GeoMultiLine)object;
						int islandCount = line.islandIndex.size();
						
						dosData.writeInt(islandCount);
						
						//写入点信息
						int pointCount = line.points.size();
						// islandIndex holds each island's first point; an island ends one before
						// the next start, or at the last point. With [0, 4] and 7 points, the
						// islands are 0..3 and 4..6, giving counts 4 and 3.
						for( int k=0;k<islandCount;k++){
							int indexStart = line.islandIndex.get(k);
							int indexEnd = 0;
							if( k != islandCount-1){
								indexEnd = line.islandIndex.get(k+1)-1;
							}else{
								indexEnd = pointCount-1;
							}
							
							int islandPointCount = indexEnd-indexStart+1;
							dosData.writeInt(islandPointCount);
							
							int z;
							for( z=indexStart;z<=indexEnd;z++){
								float x = line.points.get(z).x;
								float y = line.points.get(z).y;
								dosData.writeFloat(x);
								dosData.writeFloat(y);
							}
						}
					}
				}

				// The offset and length let a reader seek straight to this layer's block for this
				// cell.
				dosIndex.writeInt(startPosition);
				dosIndex.writeInt(dosData.size() - startPosition);

			} else if (layer instanceof LabelLayer) {
				LabelLayer labelLayer = (LabelLayer) layer;
				int startPosition = dosData.size();

				int objectCount = labelLayer.getLabelCount();
				List<GeoObject> inObjects = new ArrayList<GeoObject>();

				for (int j = 0; j < objectCount; j++) {
					GeoLabel label = (GeoLabel) labelLayer.getObjectAt(j);
					// Labels and annotations are points, so they are kept whole and written only
					// to cells whose rectangle contains them, as GeoRect.contains decides.
					if (rect.contains(label.getX(), label.getY())) {
						inObjects.add(label);
					}
				}

				dosData.writeInt(inObjects.size());
				for (int j = 0; j < inObjects.size(); j++) {
					GeoObject object = inObjects.get(j);
					dosData.writeInt(object.id);
					
					if (object.name != null && !(object.name.trim().equals(""))) {
						dosData.writeBoolean(true);
						dosData.writeUTF(object.name);
					}else{
						dosData.writeBoolean(false);
					}

					if (object instanceof GeoLabel) {
						GeoLabel label = (GeoLabel) object;
						dosData.writeFloat(label.getX());
						dosData.writeFloat(label.getY());
						dosData.writeByte(label.getAnnoLocation());
						dosData.writeByte(label.getAnnoAlignment());
					}
				}

				dosIndex.writeInt(startPosition);
				dosIndex.writeInt(dosData.size() - startPosition);
			} else if (layer instanceof AnnoLayer) {
				AnnoLayer annoLayer = (AnnoLayer) layer;
				int startPosition = dosData.size();

				int objectCount = annoLayer.getObjectCount();
				List<GeoObject> inObjects = new ArrayList<GeoObject>();

				for (int j = 0; j < objectCount; j++) {
					GeoAnno label = annoLayer.getObjectAt(j);
					if (rect.contains(label.getX(), label.getY())) {
						inObjects.add(label);
					}
				}

				dosData.writeInt(inObjects.size());
				for (int j = 0; j < inObjects.size(); j++) {
					GeoObject object = inObjects.get(j);
					dosData.writeInt(object.id);

					if (object.name != null && !(object.name.trim().equals(""))) {
						dosData.writeBoolean(true);
						dosData.writeUTF(object.name);
					}else{
						dosData.writeBoolean(false);
					}

					if (object instanceof GeoAnno) {
						GeoAnno label = (GeoAnno) object;
						dosData.writeFloat(label.getX());
						dosData.writeFloat(label.getY());
					}
				}

				dosIndex.writeInt(startPosition);
				dosIndex.writeInt(dosData.size() - startPosition);
			}

		}
	}

	/*
	 * 框与多线有重叠
	 */
	private static boolean isMultiLineInRect(GeoMultiLine line, GeoRect rect) {
		// Recomputes the feature's box instead of using the one set at load. Strict comparisons
		// mean a box whose right edge equals the cell's left edge, say both 50, counts as not
		// overlapping.
		GeoRect objectRect = line.calculateBox();
		
		if( objectRect.left>=rect.right || objectRect.right<=rect.left){
			return false;
		}
		
		if( objectRect.top>=rect.bottom || objectRect.bottom<=rect.top){
			return false;
		}
		return true;
	}

	
	/**
	 * Splits a single-island line into the pieces inside the box. Each piece becomes a new
	 * one-island GeoMultiLine carrying the source id and name. A line with more than one island is
	 * returned whole, unclipped, in a one-element list.
	 */
	private static List<GeoMultiLine> clipPolyline(GeoMultiLine line, GeoRect box) {
    	List<GeoMultiLine> resultPolylines = new ArrayList<GeoMultiLine>();
    	
    	//single polyline
    	if (line.islandIndex.size() <= 1) {
    		int indexStart = line.islandIndex.get(0);
    		// With one entry in islandIndex, the island runs from its start to the end of the
    		// point list.
    		int indexEnd = line.points.size();
    		
    		List<PointF> toClipPoints = new ArrayList<PointF>();
    		for (int k = indexStart; k < indexEnd; k++) {
    			toClipPoints.add(line.points.get(k));
    		}
    		
    		List<PointF> resultPoints = new ArrayList<PointF>();
    		List<Integer> segmentEndIndexs = new ArrayList<Integer>();
    		clipPolyline(
    			toClipPoints, 
    			resultPoints, 
    			segmentEndIndexs, 
    			box.left, 
    			box.right, 
    			box.top, 
    			box.bottom
    		);
			
    		// segmentEndIndexs holds the last result index of each piece: with [3, 7] the pieces
    		// are result points 0..3 and 4..7. Result points after the last recorded end form no
    		// piece.
    		int resultSegmentCount = segmentEndIndexs.size();
    		for (int k = 0; k < resultSegmentCount; k++) {
    			int startIndex;
    			if (k == 0) {
    				startIndex = 0;
    			} else {
    				startIndex = segmentEndIndexs.get(k-1) + 1;
    			}
    			
    			int endIndex = segmentEndIndexs.get(k);
    			//建立新图形
    			GeoMultiLine tempObject = new GeoMultiLine();
    			tempObject.id = line.id;
    			tempObject.name = line.name;
    			tempObject.islandIndex.add( 0 ) ;
    			
				for( int z=startIndex;z<=endIndex;z++){
					tempObject.points.add(resultPoints.get(z));
				}
				resultPolylines.add(tempObject);
    		}
    		
    		return resultPolylines;
    	 
    	 
    	 //multi polyline
    	} else {
    		
    		resultPolylines.add(line);
    		return resultPolylines;
    	}
	}
	
	/**
	 * Points exactly on an edge get no bit, so they count as inside. YB is the larger y bound, so
	 * BOTTOM marks points below the box.
	 */
	private static int encode(float x, float y, float XL, float XR, float YT,
			float YB) {
		int c = 0;

		if (x < XL) {
			c |= LEFT;
		}
		if (x > XR) {
			c |= RIGHT;
		}
		if (y > YB) {
			c |= BOTTOM;
		}
		if (y < YT) {
			c |= TOP;
		}

		return c;
	}
	/**
	 * 
	 * @param points		要裁减的点列
	 * @param resultPoints	结果点列
	 * @param segmentEndIndexs	弧段的结束位置
	 * @param XL			框范围
	 * @param XR
	 * @param YT
	 * @param YB
	 */
	private static void clipPolyline(List<PointF> points,
			List<PointF> resultPoints, List<Integer> segmentEndIndexs, float XL,
			float XR, float YT, float YB) {
		// Clips each consecutive pair of points as a separate segment. isLastLine marks the final
		// segment, so its end point is written and closes the last piece. A list with fewer than
		// two points yields nothing.
		boolean isLastLine = false;
		int n = points.size();
		
		for (int i = 0; i < n-1; i++) {

			PointF pt1 = points.get(i);
			PointF pt2 = points.get(i+1);
			if( i==n-2){
				isLastLine = true;
			}
			//线一段一段的处理
			lineClip(resultPoints, segmentEndIndexs, pt1.x, pt1.y, pt2.x, pt2.y,
					XL, XR, YT, YB, isLastLine);
		}
	}

	/**
	 * Clips one segment by outcodes and appends to the shared result lists. Only the segment's
	 * start is appended, because the next segment starts where this one ends. The end point is
	 * appended, and its index recorded as a piece end, only when the segment leaves the box or is
	 * the last one. A rejected segment appends nothing.
	 */
	private static void lineClip(List<PointF> resultPoints,
			List<Integer> segmentEndIndexs, float x1, float y1, float x2,
			float y2, float XL, float XR, float YT, float YB, boolean isLastLine) {
		float x, y;
		int code1, code2, code;
		boolean isEndPt = false;

		code1 = encode(x1, y1, XL, XR, YT, YB);
		code2 = encode(x2, y2, XL, XR, YT, YB);

		// Each pass moves one outside end onto a box edge and recomputes its code, until both ends
		// are inside.
		while (!(code1 == 0 && code2 == 0)) {
			// Both ends lie beyond the same side, so the segment misses the box entirely.
			if ((code1 & code2) != 0) {
				return;
			}
			code = code1;
			// The first point is moved first when it is outside; an end already inside is never
			// moved.
			if (code1 == 0) {
				code = code2;
			}
			// Shared side bits are rejected above, so only one end carries the chosen bit and the
			// denominators below are never zero. With box 0..10 both ways, from (5,5) to (15,5):
			// code2 is RIGHT, so the end moves to x 10, y 5 + 0*(10-5)/10 = 5.
			if ((code & LEFT) != 0) {
				x = XL;
				y = y1 + (y2 - y1) * (XL - x1) / (x2 - x1);
			} else if ((code & RIGHT) != 0) {
				x = XR;
				y = y1 + (y2 - y1) * (XR - x1) / (x2 - x1);
			} else if ((code & BOTTOM) != 0) {
				y = YB;
				x = x1 + (x2 - x1) * (YB - y1) / (y2 - y1);
			} else if ((code & TOP) != 0) {
				y = YT;
				x = x1 + (x2 - x1) * (YT - y1) / (y2 - y1);
			} else {
				x = 0;
				y = 0;
			}
			//更新两点坐标和编码
			if (code == code1) {	// 第一个点在窗外
				// A moved start is where the segment enters the box, which begins a new piece
				// after an earlier exit.
				x1 = x;
				y1 = y;			
				code1 = encode(x, y, XL, XR, YT, YB); 
			} else {			// 第二个点在窗外
									
				x2 = x;
				y2 = y;
				code2 = encode(x, y, XL, XR, YT, YB);
				//记录断点
				isEndPt = true;
			}
		}

		resultPoints.add(new PointF(x1, y1));
		if (isEndPt || isLastLine) {
			resultPoints.add(new PointF(x2, y2));
			segmentEndIndexs.add(resultPoints.size() - 1);
		}
	}

	
	/*
	 * 多边形裁减
	 * 注意岛屿的处理
	 */
	private static GeoMultiLine clipPolygon(GeoMultiLine line, GeoRect box) {
		// Clips each island separately against right, bottom, left, then top. Islands clipped to
		// nothing are dropped; if none survive, null is returned and the caller writes nothing for
		// the feature. Surviving islands are concatenated, with islandIndex recording each start.
		List<PointF> points = new ArrayList<PointF>();
		List<List<PointF>> holes = new ArrayList<List<PointF>>();
		
		//把行政区域里各个岛屿单独取来处理
		int islandCount = line.islandIndex.size();
		for( int i=0;i<islandCount;i++ ){
			int indexStart = line.islandIndex.get(i);
			int indexEnd;
			if( i==islandCount-1){
				// The end index here is exclusive, unlike the inclusive end computed in
				// exportGridFile.
				indexEnd = line.points.size();
			}else{
				indexEnd = line.islandIndex.get(i+1);
			}
			
			for( int j=indexStart;j<indexEnd;j++){
				points.add(line.points.get(j));
			}
			
			//裁减
			//四条边
			clipSingleEdge(points, box.right, 1);
			clipSingleEdge(points, box.bottom, 2);
			clipSingleEdge(points, box.left, 3);
			clipSingleEdge(points, box.top, 4);
			
			//存入列表
			if( points.size() != 0){
				List<PointF> hole = new ArrayList<PointF>();
				for( PointF pt:points){
					hole.add(pt);
				}
				
				holes.add(hole);
			}
			
			// points is reused for the next island, so it must be emptied after its contents are
			// copied into holes.
			points.clear();
		}
		
		//输出结果
		GeoMultiLine tempObject;
		if( holes.size()==0){
			tempObject = null;
		}else{
			tempObject = new GeoMultiLine();
			tempObject.id = line.id;
			tempObject.name = line.name;
			
			for( List<PointF> hole:holes){
				tempObject.islandIndex.add(tempObject.points.size());
				tempObject.points.addAll(hole);
			}
		}

		return tempObject;
	}
	
	/**
	 * Clips a closed ring against one edge line. Types 1 (right) and 2 (bottom) keep coordinates
	 * up to edge; 3 (left) and 4 (top) keep coordinates from edge on. Each vertex is paired with
	 * its successor, the last with the first. The list is rewritten in place so the caller sees
	 * the result, and an empty list stays empty.
	 */
	private static void clipSingleEdge(List<PointF> resultPoints,float edge,int type){
		List<PointF> tempResults = new ArrayList<PointF>();
		int max = resultPoints.size()-1;
		for( int i=0;i<=max;i++){
			PointF pt1 = resultPoints.get(i);
			PointF pt2;
			
			
			if( i != max) {
				pt2 = resultPoints.get(i+1);
			}else{
				pt2 = resultPoints.get(0);
			}
			
			switch(type){
			//right
			case 1:
				// The vertex is kept when inside, then a crossing point is added when pt1-pt2
				// crosses the line. With edge 10, the pair (5,5) to (15,5) keeps (5,5) and adds
				// (10,5); the next pair, starting at (15,5), adds nothing for its start.
				if( pt1.x <= edge){
					tempResults.add(pt1);
				}
				// Strict comparisons mean an end exactly on the line is no crossing; that vertex
				// is still kept by the test above.
				if( ( pt1.x<edge&&pt2.x>edge) || ( (pt2.x<edge&&pt1.x>edge) )){
					PointF pt;
					// A horizontal edge meets the vertical line at its own y, so no interpolation
					// is needed.
					if( Float.compare(pt1.y, pt2.y) ==0){
						pt = new PointF();
						pt.x = edge;
						pt.y = pt1.y;
					}else {
						pt = getIntersectionPt(pt1, pt2, type, edge);
					}
					tempResults.add(pt);
				}
				
				break;
				
			//bottom
			case 2:
				if( pt1.y <= edge){
					tempResults.add(pt1);
				}
				if( ( pt1.y<edge&&pt2.y>edge) || ( (pt2.y<edge&&pt1.y>edge) )){
					PointF pt;
					if( Float.compare(pt1.x, pt2.x) ==0){
						pt = new PointF();
						pt.x = pt1.x;
						pt.y = edge;
					}else {
						pt = getIntersectionPt(pt1, pt2, type, edge);
					}
					tempResults.add(pt);
				}
				
				break;
				
			//left
			case 3:
				if( pt1.x >= edge){
					tempResults.add(pt1);
				}
				if( ( pt1.x<edge&&pt2.x>edge) || ( (pt2.x<edge&&pt1.x>edge) )){
					PointF pt;
					if( Float.compare(pt1.y, pt2.y) ==0){
						pt = new PointF();
						pt.x = edge;
						pt.y = pt1.y;
					}else {
						pt = getIntersectionPt(pt1, pt2, type, edge);
					}
					tempResults.add(pt);
				}
				
				break;
				
			//top
			case 4:
				if( pt1.y >= edge){
					tempResults.add(pt1);
				}
				if( ( pt1.y<edge&&pt2.y>edge) || ( (pt2.y<edge&&pt1.y>edge) )){
					PointF pt;
					if( Float.compare(pt1.x, pt2.x) ==0){
						pt = new PointF();
						pt.x = pt1.x;
						pt.y = edge;
					}else {
						pt = getIntersectionPt(pt1, pt2, type, edge);
					}
					tempResults.add(pt);
				}
				
				break;
			}
		}
		
		//重新赋值
		resultPoints.clear();
		for( PointF tempPt:tempResults){
			resultPoints.add(tempPt);
		}
	}

	/**
	 * Types 1 and 3 are vertical lines x = edge, so y is interpolated; types 2 and 4 are
	 * horizontal, so x is. For (0,0) to (20,10) against x = 10, y = 0 + 10*(10-0)/20 = 5. A
	 * segment parallel to the line returns pt2 instead of dividing by zero. Callers use this only
	 * on strict crossings, where the segment cannot be parallel.
	 */
	private static PointF getIntersectionPt(PointF pt1, PointF pt2 , int type,float edge) {
		PointF pt = new PointF();
		if( (type == 1 || type ==3)){
			if( Float.compare(pt1.x, pt2.x) == 0){
				return pt2;
			}
			pt.x = edge;
			pt.y = pt1.y + (pt2.y-pt1.y) * (edge-pt1.x) / (pt2.x-pt1.x);
		}else{
			if( Float.compare(pt1.y, pt2.y) == 0){
				return pt2;
			}
			pt.y = edge;
			pt.x = pt1.x + (pt2.x-pt1.x) * (edge-pt1.y) / (pt2.y-pt1.y);
		}
		
		return pt;
	}
}
