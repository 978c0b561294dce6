/*
 * Loads paired .mif geometry text and .mid attribute text files, both decoded as gb2312, into map
 * layers, and writes a whole map out as a binary .gis data file plus a .index file. Both readers
 * scan the .mif line by line and take exactly one .mid line for each object they recognise, so the
 * two files must list objects in the same order or names and geometry drift apart. readAnnoLayer
 * turns polylines into per-vertex annotations and text boxes into centred annotations, while
 * readData builds GeoMultiLine objects or GeoLabel points. MergeFile writes the same header to
 * both output files, then one record per layer into .gis and its name, offset and byte length into
 * .index.
 */
package com.raldelio.map.mobile.mapengine.io;

import android.content.Context;
import android.graphics.Color;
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
import com.raldelio.map.mobile.mapengine.utility.Utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class MifFileReader {

	/**
	 * Returns true only when both files are read to the end without any exception; annotations
	 * added before a failure stay in the layer.
	 */
	public static boolean readAnnoLayer(String filename, AnnoLayer layer,
			Context context) {
		boolean bResult = false;

		try {
			File mifFile = new File(filename + ".mif");
			BufferedReader brMif = new BufferedReader(new InputStreamReader(
					new FileInputStream(mifFile), "gb2312"));
			File midFile = new File(filename + ".mid");
			BufferedReader brMid = new BufferedReader(new InputStreamReader(
					new FileInputStream(midFile), "gb2312"));

			String lineStr = null;
			while ((lineStr = brMif.readLine()) != null) {

				// The header's second token is the vertex count, and the second .mid field is text
				// spread along the line, one character or run per vertex.
				if (lineStr.startsWith("PLine")) {
					String strMid = brMid.readLine();
					String[] midStrings = strMid.split(",");
					String strLayerName = midStrings[0];
					String strCN = midStrings[1];
					strCN = strCN.replace("\"", "");
					
					String[] mifStrings = lineStr.split(" ");
					int nPointNum = Integer.parseInt(mifStrings[1]);
					
					// i walks the text independently of j, so a vertex may consume one character,
					// a run, or a skipped space.
					int i = 0;
					for (int j = 0; j < nPointNum; j++) {

						lineStr = brMif.readLine();
						mifStrings = lineStr.split(" ");
						float x0 = Float.parseFloat(mifStrings[0]);
						float y0 = Float.parseFloat(mifStrings[1]);

						// Vertices beyond the end of the text get no annotation, but their lines
						// are still read so the .mif stays aligned with the next object.
						if (i < strCN.length()) {
							String label = strCN.substring(i, i + 1);
							// A single space is skipped. Two spaces in a row, or a space that ends
							// the text, leave this vertex without an annotation.
							if (label.equals(" ")) {
								i++;
								label = i < strCN.length() ? strCN.substring(i, i + 1) : " ";
								if (label.equals(" ")) {
									// continue also skips the i++ below, so the next vertex starts
									// on the second space and skips it as a single space.
									continue;
								}
							}
							// A run of characters that Utility.isCharacterLetterOrDigit accepts
							// stays together on one vertex instead of one character per vertex.
							if ((Utility.isCharacterLetterOrDigit(strCN
									.charAt(i)) == true)) {
								while ((i + 1 < strCN.length())
										&& (Utility.isCharacterLetterOrDigit(strCN
												.charAt(i + 1)) == true)) {

									label += strCN.substring(i + 1, i + 2);
									i++;
								}
							}

							GeoAnno anno = new GeoAnno(label, x0, y0);
							layer.addAnno(anno);
							i++;
						}
					}
				} else if (lineStr.startsWith("Text")) {
					// The line after the Text header is skipped; the next line holds the box
					// corners, and the annotation sits at its centre, e.g. 10 20 30 40 gives (20,
					// 30).
					brMif.readLine();
					lineStr = brMif.readLine();
					String[] mifStrings = lineStr.split(" ");
					float x0 = Float.parseFloat(mifStrings[0]);
					float y0 = Float.parseFloat(mifStrings[1]);
					float x1 = Float.parseFloat(mifStrings[2]);
					float y1 = Float.parseFloat(mifStrings[3]);
					x0 = (x0 + x1) / 2;
					y0 = (y0 + y1) / 2;

					// The line after the box is read and not used, keeping the reader on the next
					// object header.
					lineStr = brMif.readLine();

					String strMid = brMid.readLine();
					String[] midStrings = strMid.split(",");
					midStrings[1] = midStrings[1].replace("\"", "");

					GeoAnno anno = new GeoAnno(midStrings[1], x0, y0);
					layer.addAnno(anno);
				}
			}

			brMif.close();
			brMid.close();

			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}

		return bResult;
	}

	/**
	 * The layer must be a VectorLayer for PLine or Region data and a LabelLayer for Point data; a
	 * wrong type throws ClassCastException inside the try and the method returns false.
	 */
	public static boolean readData(String filename, GeoLayer layer,
			Context context) {
		try {
			File mifFile = new File(filename + ".mif");
			BufferedReader brMif = new BufferedReader(new InputStreamReader(
					new FileInputStream(mifFile), "gb2312"));

			File midFile = new File(filename + ".mid");
			BufferedReader brMid = new BufferedReader(new InputStreamReader(
					new FileInputStream(midFile), "gb2312"));

			// 读取Mif文件
			String lineStr;
			while ((lineStr = brMif.readLine()) != null) {

				// The three tests below are separate ifs, and lineStr is reassigned inside each
				// branch, so later tests see the last line consumed, not the original header.
				GeoObject object;

				if (lineStr.startsWith("PLine")) {
					object = new GeoMultiLine();

					String[] strPNums = lineStr.split(" ");
					int nIslandPNum = Integer.parseInt(strPNums[1]);
					for (int k = 0; k < nIslandPNum; k++) {
						lineStr = brMif.readLine();
						float x0 = Float.parseFloat(lineStr.split(" ")[0]);
						float y0 = Float.parseFloat(lineStr.split(" ")[1]);
						((GeoMultiLine) object).addPoint(x0, y0);

					}

					// 读对应的Mid
					String strMid = brMid.readLine();
					String[] midStrings = strMid.split(",");
					object.name = midStrings[1];
                    object.name=object.name.replace("\"", "");
					((GeoMultiLine) object).islandIndex.add(Integer.valueOf(0));
					((GeoMultiLine) object)
							.setBox(((GeoMultiLine) object).calculateBox());
					((VectorLayer) layer).addObject(object);
                   
					// The last .mid field is read as three space-separated integers, e.g. "255 0
					// 0" gives Color.rgb(255, 0, 0); any other field count leaves the stroke
					// colour unchanged.
					if(filename.contains("ditie"))
					{
						String[] strColors = midStrings[midStrings.length-1].split(" ");
						if(strColors.length == 3)
						{
							object.strokeColor = Color.rgb(Integer.parseInt(strColors[0]),
									Integer.parseInt(strColors[1]),Integer.parseInt(strColors[2]));
						}
					}
				}

				if (lineStr.startsWith("Region")) {
					object = new GeoMultiLine();
					String[] strPNums = lineStr.split(" ");
					// Each part is preceded by its own point-count line, and islandIndex keeps the
					// index where each part starts, e.g. parts of 4 and 5 points give islandIndex
					// [0, 4] over 9 points.
					int nSubObjectNum = Integer.parseInt(strPNums[1]);
					int nPNum = 0;
					for (int i = 0; i < nSubObjectNum; i++) {
						((GeoMultiLine) object).islandIndex
								.add(Integer.valueOf(nPNum));
						String strPNumSet = brMif.readLine();
						int nIslandPNum = Integer.parseInt(strPNumSet.trim());

						for (int k = 0; k < nIslandPNum; k++) {
							lineStr = brMif.readLine();
							float x0 = Float.parseFloat(lineStr.split(" ")[0]);
							float y0 = Float.parseFloat(lineStr.split(" ")[1]);
							((GeoMultiLine) object).addPoint(x0, y0);
							nPNum++;
						}
					}

					// 读对应的Mid
					String strMid = brMid.readLine();
					String[] midStrings = strMid.split(",");
					object.name = midStrings[1];
                    object.name=object.name.replace("\"", "");
					((GeoMultiLine) object)
							.setBox(((GeoMultiLine) object).calculateBox());
					((VectorLayer) layer).addObject(object);
				}

				if (lineStr.startsWith("Point")) {

					float x0, y0;
					// Coordinates come either on the header line as "Point x y" or, when the
					// header has no other tokens, on the next line.
					if (lineStr.split(" ").length > 1) {
						x0 = Float.parseFloat(lineStr.split(" ")[1]);
						y0 = Float.parseFloat(lineStr.split(" ")[2]);
					} else {
						lineStr = brMif.readLine();
						x0 = Float.parseFloat(lineStr.split(" ")[0]);
						y0 = Float.parseFloat(lineStr.split(" ")[1]);
					}

					// One more line after the coordinates is read and not used.
					lineStr = brMif.readLine();

					// 读对应的Mid
					String strMid = brMid.readLine();
					String[] midStrings = strMid.split(",");
					GeoLabel label = new GeoLabel(x0, y0);
					label.setName(midStrings[1].replace("\"", ""));
					// Fields 2 and 3 must parse as bytes; a value outside -128..127 throws
					// NumberFormatException and the method returns false.
					label.setAnnoLocation(Byte.parseByte(midStrings[2]));
					label.setAnnoAlignment(Byte.parseByte(midStrings[3]));
					((LabelLayer) layer).addLabel(label);
				}
			}

			// The extent is computed only after every object has been added, so it covers the
			// whole layer.
			if (layer instanceof VectorLayer) {

				GeoRect layerExtent = ((VectorLayer) layer)
						.calculateLayerExtent();
				((VectorLayer) layer).setLayerExtent(layerExtent.left,
						layerExtent.right, layerExtent.top, layerExtent.bottom);
			}

			brMif.close();
			brMid.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("lyt2", e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Both files are created in the external storage root and overwritten if present; returns
	 * false on any exception.
	 */
	public static boolean MergeFile(GeoMap map, String strFileName) {

		try {

			File fMap = new File(Environment.getExternalStorageDirectory()
					+ File.separator + strFileName + ".gis");

			File fMapIndex = new File(Environment.getExternalStorageDirectory()
					+ File.separator + strFileName + ".index");

			DataOutputStream writer = new DataOutputStream(
					new FileOutputStream(fMap));
			DataOutputStream writerIndex = new DataOutputStream(
					new FileOutputStream(fMapIndex));

			// Only vector, label and annotation layers are counted, the same three kinds written
			// below, so the header count matches the number of layer records.
			int save_num = 0;
			int num = map.getLayerCount();
			for (int i = 0; i < num; i++) {
				GeoLayer layer = map.getLayerAtIndex(i);
				if (layer instanceof VectorLayer) {
					save_num = save_num + 1;
				} else if ((layer instanceof LabelLayer)) {
					save_num = save_num + 1;
				}
				else if(layer instanceof AnnoLayer){
					save_num++;
				}
			}

			// 写入索引头
			// 写入图幅范围和保存的图层数目
			GeoRect mapExtent = map.getMapExtent();
			writer.writeFloat(mapExtent.left);
			writer.writeFloat(mapExtent.top);
			writer.writeFloat(mapExtent.right);
			writer.writeFloat(mapExtent.bottom);
			// Each file starts with the same 20-byte header: four floats in left, top, right,
			// bottom order, then the layer count.
			writer.writeInt(save_num);
			writerIndex.writeFloat(mapExtent.left);
			writerIndex.writeFloat(mapExtent.top);
			writerIndex.writeFloat(mapExtent.right);
			writerIndex.writeFloat(mapExtent.bottom);
			writerIndex.writeInt(save_num);

			// Entity ids run across all layers starting at 1, so each object in the map gets a
			// distinct id.
			int entityID = 0;
			for (int i = 0; i < num; i++) {

				GeoLayer layer = map.getLayerAtIndex(i);

				if (layer instanceof VectorLayer) {
					String layerName = layer.getLayerName();

					// 写入索引
					writerIndex.writeUTF(layerName);
					// 记录图层在数据文件中的开始位置
					int nIndexStartSize = writer.size();
					writerIndex.writeInt(nIndexStartSize);

					// 图层名称
					writer.writeUTF(layerName);

					// 图层类型
					if (layer.style.getType().equals("line")) {
						// Layer type bytes are 2 for a "line" style, 3 for any other vector style,
						// 1 for labels and 5 for annotations.
						writer.writeByte(2);
					} else {
						writer.writeByte(3);
					}

					VectorLayer vectorLayer = (VectorLayer) layer;

					// 图层包含的地图要素数
					int nObjectSize = vectorLayer.getObjectCount();
					writer.writeInt(nObjectSize);

					for (int j = 0; j < nObjectSize; j++) {
						++entityID;
						writer.writeInt(entityID);

						GeoObject object = vectorLayer.getObjectAt(j);
						// 地物是否有注记
						if (!(object.name == null || object.name.trim()
								.equals(""))) {
							writer.writeBoolean(true);
							// 写入得物注记field
							writer.writeUTF(object.name);
						} else {
							writer.writeBoolean(false);
						}

						// An object that is not a GeoMultiLine gets only its id and name flag,
						// with no geometry.
						if (object instanceof GeoMultiLine) {
							// 地物类型
							GeoMultiLine objectML = (GeoMultiLine) object;

							// 岛个数
							int islandNum = objectML.islandIndex.size();
							writer.writeInt(islandNum);

							// 点的总数
							int pointsNum = objectML.points.size();

							for (int m = 0; m < islandNum; m++) {
								// 岛索引
								int islandIndex = objectML.islandIndex.get(m)
										.intValue();
								// 该岛最后一个点的索引
								int nextIslandIndex = 0;
								// A part ends one point before the next part starts, and the last
								// part ends at the final point; islandIndex [0, 4] over 9 points
								// gives parts 0..3 and 4..8.
								if (m != islandNum - 1) {
									nextIslandIndex = objectML.islandIndex.get(
											m + 1).intValue() - 1;
								} else {
									nextIslandIndex = pointsNum - 1;
								}
								// 该岛下点的个数
								int islandPNum = nextIslandIndex - islandIndex + 1;
								// 写入该岛下点的个数
								writer.writeInt(islandPNum);
								for (int n = islandIndex; n <= nextIslandIndex; n++) {
									// 岛下坐标
									float x = objectML.points.get(n).x;
									float y = objectML.points.get(n).y;
									// 写入岛的坐标
									writer.writeFloat(x);
									writer.writeFloat(y);
								}
							}
						}
					}
					// 图层写入后的大小
					int nIndexEndSize = writer.size() - nIndexStartSize;
					writerIndex.writeInt(nIndexEndSize);

				} else if (layer instanceof LabelLayer) {
					String layerName = layer.getLayerName();

					// 写入索引
					writerIndex.writeUTF(layerName);
					// 记录图层在数据文件中的开始位置
					int nIndexStartSize = writer.size();
					writerIndex.writeInt(nIndexStartSize);

					// 图层名称
					writer.writeUTF(layerName);

					// 图层类型
					writer.writeByte(1);

					LabelLayer labelLayer = (LabelLayer) layer;

					// 图层包含的地图要素数
					int nObjectSize = labelLayer.getLabelCount();
					writer.writeInt(nObjectSize);

					for (int j = 0; j < nObjectSize; j++) {

						++entityID;
						writer.writeInt(entityID);

						GeoObject object = labelLayer.getObjectAt(j);
						// 地物是否有注记
						if (!(object.name == null || object.name.trim()
								.equals(""))) {
							writer.writeBoolean(true);
							// 写入得物注记field
							writer.writeUTF(object.name);
						} else {
							writer.writeBoolean(false);
						}

						// A label record holds x and y as floats, then location and alignment as
						// single bytes.
						if (object instanceof GeoLabel) {
							GeoLabel label = (GeoLabel) object;

							// 地物类型
							float x = label.getX();
							float y = label.getY();
							byte anno_location = label.getAnnoLocation();
							byte anno_alignment = label.getAnnoAlignment();

							writer.writeFloat(x);
							writer.writeFloat(y);
							writer.writeByte(anno_location);
							writer.writeByte(anno_alignment);
						}
					}

					// 图层写入后的大小
					int nIndexEndSize = writer.size() - nIndexStartSize;
					writerIndex.writeInt(nIndexEndSize);
				}
				else if(layer instanceof AnnoLayer)
				{
					String layerName = layer.getLayerName();
					
					writerIndex.writeUTF(layerName);
					int nIndexStartSize = writer.size();
					writerIndex.writeInt(nIndexStartSize);
					
					writer.writeUTF(layerName);
		
					writer.writeByte(5);
					
					AnnoLayer annoLayer = (AnnoLayer)layer;
					int nObjectSize = annoLayer.getObjectCount();
					writer.writeInt(nObjectSize);
					for(int j = 0;j<nObjectSize;j++)
					{
						++entityID;
						writer.writeInt(entityID);
						
						GeoObject object = annoLayer.getObjectAt(j);
						if(!(object.name == null || object.name.trim().equals("")))
						{
							writer.writeBoolean(true);
							writer.writeUTF(object.name);
						}
						else {
							writer.writeBoolean(false);
						}
						
						
						// An annotation record holds only x and y as floats after the name.
						if(object instanceof GeoAnno)
						{
							GeoAnno anno = (GeoAnno)object;
							
							float x = anno.getX();
							float y = anno.getY();
							
							writer.writeFloat(x);
							writer.writeFloat(y);
						}
					}
					int nIndexEndSize = writer.size() - nIndexStartSize;
					writerIndex.writeInt(nIndexEndSize);
				}
			}

			writer.close();
			writerIndex.close();
			Log.v("raldelio", "OK");

		} catch (Exception e) {
			Log.v("raldelio", e.toString());
			return false;
		}
		return true;
	}

}
