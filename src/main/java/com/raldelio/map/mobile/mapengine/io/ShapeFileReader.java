/*
 * Reads an ESRI shapefile main file into a VectorLayer: the 100-byte header supplies the extent
 * and shape type, then records are read until end of stream. For polyline (3) and polygon (5)
 * files each record becomes a GeoMultiLine whose parts are recorded in islandIndex and whose
 * stroke and fill come from the layer's settings.
 */
package com.raldelio.map.mobile.mapengine.io;

import android.util.Log;

import com.raldelio.map.mobile.mapengine.GeoLayer;
import com.raldelio.map.mobile.mapengine.GeoMultiLine;
import com.raldelio.map.mobile.mapengine.VectorLayer;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ShapeFileReader {

	/**
	 * Returns false if the file cannot be opened; other failures are handled by
	 * readDataFromStream.
	 */
	public static boolean readData(String filename, GeoLayer layer) {
		boolean bResult = false;

		InputStream stream;
		try {
			stream = new FileInputStream(filename);
			bResult = readDataFromStream(stream, layer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bResult;
	}

	public static boolean readDataFromStream(InputStream stream, GeoLayer layer) {
		boolean bResult = false;
		try {
			LEDataInputStream dis = new LEDataInputStream(new BufferedInputStream(stream));
			Log.v("lyt","\u8bfb\u53d6\u6210\u529f");
			// Per the shapefile header layout, the file code and the length in 16-bit words are
			// big-endian, 20 unused bytes lie between them, and version and shape type are
			// little-endian.
			dis.readIntBig();
			dis.skipBytes(20);
			int nFileLength = dis.readIntBig();
			int nFileDataVersion = dis.readInt();
			int nShapeType = dis.readInt();
			
			//获取地图范围
			double box[] = new double[4];
			for (int i = 0; i < 4; i++) {
				box[i] = dis.readDouble();
			}

			double MinZ = dis.readDouble();
			double MaxZ = dis.readDouble();
			double MinM = dis.readDouble();
			double MaxM = dis.readDouble();
			((VectorLayer) layer).setLayerExtent((float)box[0],(float)box[2],(float)box[1],(float)box[3]);
			
			//点
			if (nShapeType == 1) {
				try {
					// These loops end only on EOFException, which is how a normal end of file is
					// detected.
					while (true) {
						int recordNumber = dis.readIntBig();
						int contentLength = dis.readIntBig();
						System.out.println(recordNumber + "," + contentLength);

						int nType = dis.readInt();
						double x0 = dis.readDouble();
						double y0 = dis.readDouble();
						
					}
				} catch (EOFException e) {
					Log.v("lyt","\u8bfb\u53d6\u6587\u4ef6\u7ed3\u675f\u3002");
				}

			}
			//线面
			if (nShapeType == 3 || nShapeType == 5) {
				try {
					while (true) {
						int recordNumber = dis.readIntBig();
						int contentLength = dis.readIntBig();

						int recordType = dis.readInt();
						GeoMultiLine object = new GeoMultiLine();
						
						double[] objectbox = new double[4];
						for (int i = 0; i < 4; i++) {
							objectbox[i] = dis.readDouble();
						}
						object.setBox((float)objectbox[0], (float)objectbox[1], (float)objectbox[2], (float)objectbox[3]);
						
						int nObjectNum = dis.readInt();
						int nPointNum = dis.readInt();
						
						// Part start indices; the last part runs to nPointNum, e.g. 9 points with
						// starts [0, 4] gives parts of 4 and 5 points.
						int[] objectPoint = new int[nObjectNum];
						for (int i = 0; i < nObjectNum; i++) {
							objectPoint[i] = dis.readInt();
						}
						
						for (int i = 0; i < nObjectNum; i++) {
							object.islandIndex.add(objectPoint[i]);
							int pointNum ;
							if (i != nObjectNum - 1) {
								pointNum = objectPoint[i + 1] - objectPoint[i];
							}else {
								pointNum = nPointNum -objectPoint[i];
							}
							
							for (int j = 0; j < pointNum; j++) {
								double x = dis.readDouble();
								double y = dis.readDouble();
								object.addPoint((float) x,(float) y);
							}
						}
						
						//设置边线色和填充色
						int layerStrokeColor = ((VectorLayer)layer).getStrokeColor();
						// A layer colour of -1 turns the outline or fill off; otherwise the object
						// copies the layer's colour, and its line width for outlines.
						if (layerStrokeColor!=-1) {
							object.isOutline = true;
							object.strokeColor = layerStrokeColor;
							object.setLineWidth(((VectorLayer)layer).getLineWidth());
						}
						else {
							object.isOutline = false;
						}
						int layerFillColor = ((VectorLayer)layer).getFillColor();
						
						if (layerFillColor!=-1) {
							object.isFill = true;
							object.fillColor = layerFillColor;
							
						}else {
							object.isFill = false;
						}
						

						((VectorLayer) layer).addObject(object);

					}
				} catch (EOFException e) {
					Log.v("lyt","\u8bfb\u53d6\u6587\u4ef6\u7ed3\u675f\u3002");
				}
			}
			
			// Any exception other than end of file skips this and returns false.
			dis.close();
			bResult = true;
		} catch (Exception e) {
			bResult = false;
		}
		
		return bResult;
	}
}
