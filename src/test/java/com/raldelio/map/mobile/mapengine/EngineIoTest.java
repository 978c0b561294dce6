package com.raldelio.map.mobile.mapengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.raldelio.map.mobile.mapengine.db.DBUtility;
import com.raldelio.map.mobile.mapengine.index.GridItemInfo;
import com.raldelio.map.mobile.mapengine.index.LayerIndexInfo;
import com.raldelio.map.mobile.mapengine.index.SimpleLayerInfo;
import com.raldelio.map.mobile.mapengine.io.GridIndexProcess;
import com.raldelio.map.mobile.mapengine.io.IOUtility;
import com.raldelio.map.mobile.mapengine.io.MifFileReader;
import com.raldelio.map.mobile.mapengine.io.ShapeFileReader;
import com.raldelio.map.mobile.mapengine.style.GeoStyle;
import com.raldelio.map.mobile.mapengine.style.handler.StyleController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineIoTest {
	@Before
	public void setUp() {
		com.raldelio.digitalmapsuizhou.Screens.freshDatabases();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	private String mif(String name, String mif, String mid) throws Exception {
		File base = new File(tmp.getRoot(), name);
		Files.write(new File(base + ".mif").toPath(), mif.getBytes("GB2312"));
		Files.write(new File(base + ".mid").toPath(), mid.getBytes("GB2312"));
		return base.getPath();
	}

	static GeoStyle style(String type) {
		GeoStyle style = new GeoStyle();
		style.setType(type);
		return style;
	}

	/** A map of one line, one polygon, one label on (1, 1) and one annotation, extent (0, 0, 2, 2). */
	private GeoMap smallMap() throws Exception {
		GeoMap map = new GeoMap();
		map.setMapExtent(new GeoRect(0, 0, 2, 2));
		VectorLayer line = new VectorLayer();
		line.layerName = "line";
		line.style = style("line");
		assertTrue(MifFileReader.readData(mif("line", "PLine 2\n0.5 0.5\n1.5 0.5\n", "1,\"A1路\"\n"), line, context));
		VectorLayer polygon = new VectorLayer();
		polygon.layerName = "polygon";
		polygon.style = style("polygon");
		assertTrue(MifFileReader.readData(mif("polygon", "Region 1\n  5\n0.5 0.5\n1.5 0.5\n1.5 1.5\n0.5 1.5\n0.5 0.5\n",
				"1,\"广场\"\n"), polygon, context));
		LabelLayer label = new LabelLayer();
		label.layerName = "label";
		assertTrue(MifFileReader.readData(mif("label", "Point 1 1\n    Symbol (35,0,12)\n", "1,\"人民  医院\",8,2\n"), label, context));
		AnnoLayer anno = new AnnoLayer();
		anno.layerName = "anno";
		assertTrue(MifFileReader.readAnnoLayer(mif("anno", "Text\n  \"东城\"\n0.2 0.2 0.4 0.6\n  Font\n", "anno,\"东城\"\n"), anno, context));
		map.addLayer(line);
		map.addLayer(polygon);
		map.addLayer(label);
		map.addLayer(anno);
		return map;
	}

	@Test
	public void stylesParseFromAssetsAndBadInputGivesNull() {
		List<GeoStyle> styles = StyleController.loadStyles("data/suizhou/style.xml", context);
		assertEquals(5, styles.size());
		GeoStyle road = styles.get(2);
		assertEquals("road", road.getName());
		assertEquals(2, road.getDisplay(3000).getStyleLayerCount());
		assertTrue(road.getDisplay(3000).isWidthChangeWithScale());
		assertEquals(android.graphics.Color.rgb(255, 222, 130), road.getDisplay(3000).getStyleLayer(1).getColor());
		assertNull(road.getDisplay(30000));
		assertEquals(16, styles.get(3).getSymbolImg().getWidth());
		assertNull(StyleController.loadStyles("data/suizhou/missing.xml", context));
		assertNull(StyleController.loadStyles("data/suizhou/config_index.xml", context));
	}

	@Test
	public void mifReadersReadLinesRegionsPointsAndAnnotations() throws Exception {
		GeoMap map = smallMap();
		GeoMultiLine line = (GeoMultiLine) ((VectorLayer) map.getLayerAtIndex(0)).getObjectAt(0);
		assertEquals("A1路", line.name);
		assertEquals(2, line.points.size());
		assertEquals(0.5f, line.getBox().left, 0);
		GeoLabel label = (GeoLabel) ((LabelLayer) map.getLayerAtIndex(2)).getObjectAt(0);
		assertEquals("人民 医院", label.name);
		assertEquals(8, label.getAnnoLocation());
		GeoAnno text = ((AnnoLayer) map.getLayerAtIndex(3)).getObjectAt(0);
		assertEquals(0.3f, text.getX(), 1e-6);
		assertEquals(0.4f, text.getY(), 1e-6);

		// Two islands keep their starts; a run of ASCII letters and digits stays on one vertex.
		VectorLayer region = new VectorLayer();
		MifFileReader.readData(mif("r", "Region 2\n 3\n0 0\n1 0\n0 1\n 2\n5 5\n6 6\n", "1,\"区\"\n"), region, context);
		assertEquals(2, ((GeoMultiLine) region.getObjectAt(0)).islandIndex.get(1).intValue() - 1);
		AnnoLayer annos = new AnnoLayer();
		MifFileReader.readAnnoLayer(mif("a", "PLine 4\n0 0\n1 0\n2 0\n3 0\n", "anno,\"G316 国道\"\n"), annos, context);
		assertEquals(3, annos.getObjectCount());
		assertEquals("G316", annos.getObjectAt(0).name);
		assertEquals("国", annos.getObjectAt(1).name);
		assertFalse("points need a label layer", MifFileReader.readData(tmp.getRoot() + "/label", new VectorLayer(), context));
	}

	@Test
	public void mergedFileRoundTripsThroughItsIndexAndLoadMap() throws Exception {
		GeoMap map = smallMap();
		assertTrue(MifFileReader.MergeFile(map, "merged"));
		String base = Environment.getExternalStorageDirectory() + "/merged";
		List<LayerIndexInfo> index = IOUtility.loadLayersIndex(new File(base + ".index"));
		assertEquals(4, index.size());
		assertEquals("polygon", index.get(1).layerName);
		VectorLayer polygon = new VectorLayer();
		IOUtility.loadLayerData(base, index.get(1).position, index.get(1).size, polygon);
		assertEquals("广场", polygon.getObjectAt(0).name);
		assertEquals(5, ((GeoMultiLine) polygon.getObjectAt(0)).points.size());

		GeoMap loaded = GridIndexProcess.loadMap(new File(base + ".gis"));
		assertEquals(2, loaded.getMapExtent().getWidth(), 0);
		byte[] types = { 2, 3, 1, 5 };
		for (int i = 0; i < 4; i++) {
			assertEquals(types[i], loaded.getLayerAtIndex(i).layerType);
		}
		assertEquals("东城", ((AnnoLayer) loaded.getLayerAtIndex(3)).getObjectAt(0).name);
	}

	@Test
	public void gridIndexClipsLinesAndPolygonsIntoCellsAndPutsAnEdgeLabelInOneCell() throws Exception {
		MifFileReader.MergeFile(smallMap(), "cells");
		String ext = Environment.getExternalStorageDirectory() + "/";
		GridIndexProcess.CreateSpacitalIndex(new File(ext + "cells.gis"), "cells", 1, 2);
		String grid = ext + "cells_grid_1";
		List<SimpleLayerInfo> layers = IOUtility.loadGridLayerInfo(grid);
		assertEquals(4, layers.size());
		int labels = 0;
		for (int cell = 1; cell <= 4; cell++) {
			GridItemInfo item = IOUtility.loadVisualGridsIndex(cell, grid, layers);
			for (LayerIndexInfo layer : item.layerIndexs) {
				IOUtility.loadGridData(grid, layer, null);
			}
			List<GeoObject> lines = item.getLayerIndexInfo("line").objects;
			GeoMultiLine polygon = (GeoMultiLine) item.getLayerIndexInfo("polygon").objects.get(0);
			for (android.graphics.PointF pt : polygon.points) {
				assertTrue(item.box.left <= pt.x && pt.x <= item.box.right && item.box.top <= pt.y && pt.y <= item.box.bottom);
			}
			// The line y = 0.5 crosses the two bottom cells only, each holding its half.
			if (cell <= 2) {
				GeoMultiLine piece = (GeoMultiLine) lines.get(0);
				assertEquals(0.5f, Math.abs(piece.points.get(1).x - piece.points.get(0).x), 1e-6);
			} else {
				assertEquals(0, lines.size());
			}
			labels += item.getLayerIndexInfo("label").objects.size();
		}
		assertEquals(1, labels);
		assertNull(IOUtility.loadVisualGridsIndex(5, grid, layers));
	}

	@Test
	public void shapefileReaderReadsPolylineParts() throws Exception {
		ByteBuffer bb = ByteBuffer.allocate(100 + 8 + 44 + 8 + 3 * 16);
		bb.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
		bb.putInt(bb.capacity() / 2);
		bb.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(3);
		bb.putDouble(113.3).putDouble(31.6).putDouble(113.5).putDouble(31.8).position(100);
		bb.order(ByteOrder.BIG_ENDIAN).putInt(1).putInt((44 + 8 + 48) / 2);
		bb.order(ByteOrder.LITTLE_ENDIAN).putInt(3).putDouble(113.3).putDouble(31.6).putDouble(113.5).putDouble(31.8);
		bb.putInt(2).putInt(3).putInt(0).putInt(2);
		bb.putDouble(113.3).putDouble(31.6).putDouble(113.4).putDouble(31.7).putDouble(113.5).putDouble(31.8);
		File shp = tmp.newFile("roads.shp");
		Files.write(shp.toPath(), bb.array());

		VectorLayer layer = new VectorLayer();
		assertTrue(ShapeFileReader.readData(shp.getPath(), layer));
		assertEquals(113.5f, layer.getLayerRect().right, 1e-5);
		assertEquals(31.6f, layer.getLayerRect().top, 1e-5);
		GeoMultiLine line = (GeoMultiLine) layer.getObjectAt(0);
		assertEquals(3, line.points.size());
		assertEquals(31.7f, line.points.get(1).y, 1e-5);
		assertFalse(ShapeFileReader.readData(tmp.getRoot() + "/missing.shp", layer));
	}

	@Test
	public void enginePoisOfAClassInABoxBecomeLabelsAtTheirCoordinates() {
		assertEquals(6, DBUtility.getPoiList(context, "RegionID = 11000001").size());
		LayerIndexInfo layer = new LayerIndexInfo();
		IOUtility.loadGridDataPOI(context, "801", new GeoRect(113.34f, 31.70f, 113.40f, 31.75f), layer);
		assertEquals(4, layer.objects.size());
		GeoLabel first = (GeoLabel) layer.objects.get(0);
		assertEquals("炎帝神农故里", first.name);
		assertEquals(113.352f, first.getX(), 1e-4);
		assertEquals(31.705f, first.getY(), 1e-4);
	}
}
