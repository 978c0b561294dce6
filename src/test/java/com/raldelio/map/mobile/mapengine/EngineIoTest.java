/*
 * Robolectric tests that check the map engine's readers and writers against small files built on
 * the spot: style XML from assets, MIF/MID pairs, the merged map file with its layer index, the
 * grid spatial index, shapefiles and POIs from the database. MIF pairs and shapefiles go into the
 * per-test temporary folder. MergeFile output goes to the external storage directory, and the
 * index and grid calls read it back from there. smallMap builds the four-layer map that three
 * tests share, and the layer positions 0 to 3 it fixes are what those tests index by.
 */
package com.raldelio.map.mobile.mapengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class EngineIoTest {
	@Before
	public void setUp() {
		// Runs before every test, so the database counts asserted below start from what
		// Screens.freshDatabases leaves.
		com.raldelio.digitalmapsuizhou.Screens.freshDatabases();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes name.mif and name.mid in GB2312 and returns their shared path without extension, the
	 * form the MIF readers take; the same name twice overwrites the pair.
	 */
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
		// The name holds two spaces and the row ends in 8 and 2; the test expects one space and
		// annotation location 8.
		assertTrue(MifFileReader.readData(mif("label", "Point 1 1\n    Symbol (35,0,12)\n", "1,\"人民  医院\",8,2\n"), label, context));
		AnnoLayer anno = new AnnoLayer();
		anno.layerName = "anno";
		// The Text box 0.2 0.2 0.4 0.6 has its midpoint at 0.3, 0.4, where the test expects the
		// annotation.
		assertTrue(MifFileReader.readAnnoLayer(mif("anno", "Text\n  \"东城\"\n0.2 0.2 0.4 0.6\n  Font\n", "anno,\"东城\"\n"), anno, context));
		// Add order fixes positions 0 to 3 as line, polygon, label, anno, which the tests index
		// by.
		map.addLayer(line);
		map.addLayer(polygon);
		map.addLayer(label);
		map.addLayer(anno);
		return map;
	}

	@Test
	public void stylesParseFromAssetsAndBadInputGivesNull() {
		// Five styles are expected, the third named road, with a display for scale 3000 but none
		// for 30000; a missing file and an XML file that is not a style list both give null.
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
		// islandIndex.get(1) is expected to be 3, the start of the second island after the first
		// island's three points.
		MifFileReader.readData(mif("r", "Region 2\n 3\n0 0\n1 0\n0 1\n 2\n5 5\n6 6\n", "1,\"区\"\n"), region, context);
		assertEquals(2, ((GeoMultiLine) region.getObjectAt(0)).islandIndex.get(1).intValue() - 1);
		AnnoLayer annos = new AnnoLayer();
		// Five vertices give three pieces, so the spaces make no piece of their own.
		assertTrue(MifFileReader.readAnnoLayer(mif("a", "PLine 5\n0 0\n1 0\n2 0\n3 0\n4 0\n", "anno,\"G316 国道 \"\n"), annos, context));
		assertEquals(3, annos.getObjectCount());
		assertEquals("G316", annos.getObjectAt(0).name);
		assertEquals("国", annos.getObjectAt(1).name);
		// This is the Point pair smallMap wrote; read into a VectorLayer it must fail.
		assertFalse("points need a label layer", MifFileReader.readData(tmp.getRoot() + "/label", new VectorLayer(), context));
	}

	@Test
	public void mergedFileRoundTripsThroughItsIndexAndLoadMap() throws Exception {
		GeoMap map = smallMap();
		// The name is taken under the external storage directory, as the base below shows; a
		// missing folder gives false, not an exception.
		assertTrue(MifFileReader.MergeFile(map, "merged"));
		assertFalse("no such folder", MifFileReader.MergeFile(map, "none/merged"));
		String base = Environment.getExternalStorageDirectory() + "/merged";
		// One entry per layer in add order; position and size locate that layer's bytes in the
		// file at base.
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
		// Expected to write cells_grid_1 with cells 1 to 4 over the 2 by 2 extent.
		GridIndexProcess.CreateSpatialIndex(new File(ext + "cells.gis"), "cells", 1, 2);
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
				// top is the smaller y here, so this checks that the 0.5 to 1.5 square was clipped
				// to each cell; in a cell spanning 0 to 1 the piece runs from 0.5 to 1.
				assertTrue(item.box.left <= pt.x && pt.x <= item.box.right && item.box.top <= pt.y && pt.y <= item.box.bottom);
			}
			// The line y = 0.5 crosses the two bottom cells only, each holding its half.
			if (cell <= 2) {
				GeoMultiLine piece = (GeoMultiLine) lines.get(0);
				// Cut at x 1, the line from 0.5 to 1.5 leaves a piece 0.5 long in each bottom
				// cell.
				assertEquals(0.5f, Math.abs(piece.points.get(1).x - piece.points.get(0).x), 1e-6);
			} else {
				assertEquals(0, lines.size());
			}
			labels += item.getLayerIndexInfo("label").objects.size();
		}
		// The label at 1, 1 touches all four cells yet is counted once.
		assertEquals(1, labels);
		assertNull(IOUtility.loadVisualGridsIndex(5, grid, layers));
		// A source or a target that cannot be opened stops the cut.
		assertThrows(RuntimeException.class, () -> GridIndexProcess.loadMap(new File(ext + "none.gis")));
		assertThrows(RuntimeException.class, () -> GridIndexProcess.CreateSpatialIndex(new File(ext + "cells.gis"), "none/cells", 1, 2));
	}

	/** A shapefile of one record of this type whose parts are runs of x, y pairs; file box 0, 0 to 10, 20. */
	private File shapefile(int type, double[]... parts) throws Exception {
		int points = 0;
		for (double[] part : parts) {
			points += part.length / 2;
		}
		// Content bytes: 4 for the type, 32 for the box, 4 each for the part and point counts, 4
		// per part start and 16 per point; two parts of two points give 44 + 8 + 64 = 116.
		int content = 44 + 4 * parts.length + 16 * points;
		ByteBuffer bb = ByteBuffer.allocate(100 + 8 + content);
		bb.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
		// The header's file length and the record's content length below count 16-bit words, hence
		// the halving.
		bb.putInt(bb.capacity() / 2);
		bb.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type);
		// The header box reaches 20 on y while the record box stops at 10, so the layer rect of 20
		// asserted later comes from the header; position(100) leaves the rest of the header zero.
		bb.putDouble(0).putDouble(0).putDouble(10).putDouble(20).position(100);
		bb.order(ByteOrder.BIG_ENDIAN).putInt(1).putInt(content / 2);
		bb.order(ByteOrder.LITTLE_ENDIAN).putInt(type).putDouble(0).putDouble(0).putDouble(10).putDouble(10);
		bb.putInt(parts.length).putInt(points);
		for (int i = 0, start = 0; i < parts.length; start += parts[i++].length / 2) {
			bb.putInt(start);
		}
		for (double[] part : parts) {
			for (double v : part) {
				bb.putDouble(v);
			}
		}
		File shp = tmp.newFile();
		Files.write(shp.toPath(), bb.array());
		return shp;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shapefileReaderReadsPolylineParts() throws Exception {
		// Two parts of a polyline draw as two strokes, and a polygon's second part is a hole.
		VectorLayer layer = new VectorLayer();
		assertTrue(ShapeFileReader.readData(shapefile(3, new double[] { 1, 2, 4, 2 }, new double[] { 6, 8, 9, 8 }).getPath(), layer));
		assertEquals(10, layer.getLayerRect().right, 0);
		assertEquals(20, layer.getLayerRect().bottom, 0);
		VectorLayer polygon = new VectorLayer();
		assertTrue(ShapeFileReader.readData(shapefile(5, new double[] { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0 },
				new double[] { 3, 3, 7, 3, 7, 7, 3, 7, 3, 3 }).getPath(), polygon));
		layer.style = EngineDrawTest.lineStyle(Color.RED, 1, 100);
		polygon.style = EngineDrawTest.lineStyle(Color.RED, 1, 100);
		polygon.style.setType("polygon");
		polygon.style.getDisplay(10).getStyleLayer(0).setFillColor(Color.BLUE);
		for (VectorLayer drawn : new VectorLayer[] { layer, polygon }) {
			Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			// Scale 10 on 100 pixels with y flipped puts map point 1.5, 2 at pixel 15, 80: on the
			// first polyline part, and inside the polygon's ring but outside its hole.
			drawn.draw(new Canvas(bitmap), new Paint(), new PointF(0, 0), 10, 100, 100, new GeoRect(0, 0, 10, 10), null);
			assertEquals(drawn == layer ? Color.RED : Color.BLUE, bitmap.getPixel(15, 80));
			// Pixel 50, 50 is map point 5, 5, on the segment from 4, 2 to 6, 8 that joining the
			// polyline parts would draw, and at the centre of the polygon's hole.
			assertEquals("the parts are not joined, the hole is not filled", 0, bitmap.getPixel(50, 50));
		}
		assertFalse(ShapeFileReader.readData(tmp.getRoot() + "/missing.shp", layer));
	}

	@Test
	public void enginePoisOfAClassInABoxBecomeLabelsAtTheirCoordinates() {
		assertEquals(6, DBUtility.getPoiList(context, "RegionID = 11000001").size());
		LayerIndexInfo layer = new LayerIndexInfo();
		// Class 801 POIs in the box are expected to come back as four GeoLabels at their database
		// coordinates.
		IOUtility.loadGridDataPOI(context, "801", new GeoRect(113.34f, 31.70f, 113.40f, 31.75f), layer);
		assertEquals(4, layer.objects.size());
		GeoLabel first = (GeoLabel) layer.objects.get(0);
		assertEquals("炎帝神农故里", first.name);
		assertEquals(113.352f, first.getX(), 1e-4);
		assertEquals(31.705f, first.getY(), 1e-4);
	}
}
