/*
 * Robolectric tests with native graphics for the map engine's layers, style rules, view zoom and
 * tile cache. Each test renders into a 256×256 bitmap and samples pixels. Vector data are written
 * as MIF/MID files, merged into external storage and loaded lazily from the index. Tile layers
 * read from a folder, plain or DES-encrypted, or from an in-process HTTP server. JUnit makes a new
 * instance per test, so every test starts on a blank, transparent bitmap, but draws within one
 * test overlay each other.
 */
package com.raldelio.map.mobile.mapengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.raldelio.digitalmapsuizhou.Screens;
import com.raldelio.map.mobile.mapengine.cache.InMemoryTileCache;
import com.raldelio.map.mobile.mapengine.core.GeoPoint;
import com.raldelio.map.mobile.mapengine.core.MapPosition;
import com.raldelio.map.mobile.mapengine.index.LayerIndexInfo;
import com.raldelio.map.mobile.mapengine.io.IOUtility;
import com.raldelio.map.mobile.mapengine.io.MifFileReader;
import com.raldelio.map.mobile.mapengine.style.GeoDisplay;
import com.raldelio.map.mobile.mapengine.style.GeoStyle;
import com.raldelio.map.mobile.mapengine.style.GeoStyleAnno;
import com.raldelio.map.mobile.mapengine.style.GeoStyleLayer;
import com.raldelio.map.mobile.mapengine.widget.MapView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineDrawTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(bitmap);
	private final Paint paint = new Paint();

	/**
	 * Encodes a solid square as PNG, which is lossless, so decoded pixels keep the exact colour
	 * the assertions compare.
	 */
	private static byte[] png(int color, int size) {
		Bitmap tile = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		tile.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tile.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * A style with one 6-pixel-wide coloured line layer that shows only between minScale and
	 * maxScale. styleDisplayAndAnnotationBoundsAreInclusive shows that both bounds are inclusive.
	 */
	static GeoStyle lineStyle(int color, float minScale, float maxScale) {
		GeoStyle style = EngineIoTest.style("line");
		GeoDisplay display = new GeoDisplay();
		display.setEnableMinDisplayScale(true);
		display.setMinDisplayScale(minScale);
		display.setEnableMaxDisplayScale(true);
		display.setMaxDisplayScale(maxScale);
		GeoStyleLayer layer = new GeoStyleLayer();
		layer.setColor(color);
		layer.setWidth(6);
		display.addLayer(layer);
		style.addDisplay(display);
		return style;
	}

	@Test
	public void mapDrawsLayersAddedDirectlyLoadingTheirGisOnFirstSight() throws Exception {
		// A line across the middle of the extent (0, 0, 2, 2), written to a .gis as the merge does.
		File mif = tmp.newFile("road.mif");
		// The line lies at y = 1 of the extent; at scale 128 from origin (0, 0) it falls on pixel
		// row 128 of the 256-pixel canvas.
		Files.write(mif.toPath(), "PLine 2\n0 1\n2 1\n".getBytes());
		// The MID row gives the line the name "A", which is later drawn as its label.
		Files.write(tmp.newFile("road.mid").toPath(), "1,\"A\"\n".getBytes());
		GeoMap source = new GeoMap();
		source.setMapExtent(new GeoRect(0, 0, 2, 2));
		VectorLayer road = new VectorLayer();
		road.layerName = "road";
		road.style = lineStyle(Color.RED, 100, 200);
		GeoStyleAnno roadAnno = new GeoStyleAnno();
		roadAnno.setIsDisplayAnno(true);
		road.style.setGeoStyleAnno(roadAnno);
		// readData fills road from the MIF/MID pair under the temporary folder.
		MifFileReader.readData(tmp.getRoot() + "/road", road, RuntimeEnvironment.getApplication());
		source.addLayer(road);
		// The merge writes files named direct under external storage; the index's first entry
		// gives road's byte position and length there.
		MifFileReader.MergeFile(source, "direct");
		String base = Environment.getExternalStorageDirectory() + "/direct";
		LayerIndexInfo index = IOUtility.loadLayersIndex(new File(base + ".index")).get(0);

		GeoMap map = new GeoMap();
		map.setMapExtent(new GeoRect(0, 0, 2, 2));
		// A base picture has no style; the layers after it still get their labels.
		map.addLayer(new ImageLayer(new ByteArrayInputStream(png(Color.GREEN, 2))));
		VectorLayer lazy = new VectorLayer();
		lazy.style = road.style;
		// lazy gets only a file name, position and length, no objects, so it has to read its data
		// at a draw where its style is visible.
		lazy.mFileName = base;
		lazy.mDataPosition = index.position;
		lazy.mLayerFileLength = index.size;
		map.addLayer(lazy);
		CoverLayer cover = new CoverLayer(lazy);
		cover.style = road.style;
		map.addLayer(cover);
		// Scale 50 lies outside the style's 100 to 200 range, so nothing is drawn or loaded.
		map.draw(canvas, paint, new PointF(0, 0), 50, 256, 256, null);
		assertFalse("the style hides the layer below scale 100", lazy.mDataIsLoad);
		// A line built in code, with no box, below the road.
		GeoMultiLine built = new GeoMultiLine();
		built.addPoint(0, 0.5f);
		built.addPoint(2, 0.5f);
		built.islandIndex.add(0);
		built.name = "A";
		VectorLayer code = new VectorLayer();
		code.style = road.style;
		code.addObject(built);
		// Marked as loaded so the draw uses the objects added in code.
		code.mDataIsLoad = true;
		map.addLayer(code);
		// Scale 128 maps the 2-unit extent onto 256 pixels and lies inside 100 to 200, so lazy
		// loads and all three line layers draw.
		map.draw(canvas, paint, new PointF(0, 0), 128, 256, 256, null);
		assertTrue(lazy.mDataIsLoad);
		assertEquals(Color.RED, bitmap.getPixel(20, 128));
		assertEquals(Color.GREEN, bitmap.getPixel(128, 60));
		// Row 128 is the road at y = 1; row 192 is the built line at y = 0.5, as 256 − 0.5 × 128.
		// Each row must hold black label pixels.
		for (int y : new int[] { 128, 192 }) {
			int labelPixels = 0;
			for (int x = 0; x < 256; x++) {
				labelPixels += bitmap.getPixel(x, y) == Color.BLACK ? 1 : 0;
			}
			assertTrue("the line's name is drawn on row " + y, labelPixels > 0);
		}
	}

	@Test
	public void tileLayerDrawsPlainAndEncryptedTilesFromAFolder() throws Exception {
		for (boolean encrypted : new boolean[] { false, true }) {
			// Plain and encrypted runs use separate folders so their tiles and configs never mix.
			File folder = tmp.newFolder(encrypted ? "dat" : "png");
			// A bound of 0 to 256 at the single resolution 1 makes one tile cover the whole canvas
			// at scale 1; the encrypt element switches the layer to .dat tiles.
			Files.write(new File(folder, "config.xml").toPath(), ("<tilemap><type>image/png</type>"
					+ (encrypted ? "<encrypt>1</encrypt>" : "") + "<bound>0,0,256,256</bound><resolutions>1</resolutions></tilemap>").getBytes());
			byte[] tile = png(encrypted ? Color.BLUE : Color.GREEN, 256);
			if (encrypted) {
				// Encrypted tiles must be DES/CBC with PKCS5 padding, with the same ASCII string
				// as key and IV, to decode to the blue PNG.
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("raldelio".getBytes("ASCII"))),
						new IvParameterSpec("raldelio".getBytes("ASCII")));
				tile = cipher.doFinal(tile);
			}
			// The layer reads its one tile from 0/0_0/0_0 with its image extension.
			new File(folder, "0/0_0").mkdirs();
			Files.write(new File(folder, "0/0_0/0_0" + (encrypted ? ".dat" : ".png")).toPath(), tile);
			TileLayer layer = new TileLayer(folder.getPath() + "/");
			layer.draw(canvas, paint, new PointF(0, 0), 1, 256, 256, null, null);
			assertEquals(encrypted ? Color.BLUE : Color.GREEN, bitmap.getPixel(100, 100));
			// imageFilter is the extension the layer chose; no descriptor to that tile may stay
			// open after the draw.
			assertEquals("the tile file is closed", 0, Screens.openFiles("0_0" + layer.imageFilter));
		}
	}

	@Test
	public void netTileLayerDrawsTilesFromAServer() throws Exception {
		// Port 0 lets the system pick a free port, which the URL reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Any path ending config.xml gets the config; every other path gets a PNG, magenta for
			// names ending 0_1.png and cyan otherwise.
			byte[] body = path.endsWith("config.xml")
					? "<map><id>sz</id><type>image/png</type><bounds>0,0,512,256</bounds><resolutions>1</resolutions></map>".getBytes()
					: png(path.endsWith("0_1.png") ? Color.MAGENTA : Color.CYAN, 256);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			NetTileLayer layer = new NetTileLayer(url, true);
			Bitmap wide = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
			layer.draw(new Canvas(wide), paint, new PointF(0, 0), 1, 512, 256, null, null);
			assertEquals(Color.CYAN, wide.getPixel(100, 100));
			assertEquals(Color.MAGENTA, wide.getPixel(400, 100));
			// destroy runs before the server stops so the layer can end its work while requests
			// still succeed.
			layer.destroy();
		} finally {
			server.stop(0);
		}
		// Without the server the layer is refused at once, not at its first draw.
		assertTrue(assertThrows(RuntimeException.class, () -> new NetTileLayer(url, true)).getCause() instanceof IOException);
	}

	@Test
	public void imageSplitAnnoAnchoredLabelAndTileDraw() throws Exception {
		File picture = tmp.newFile("picture.png");
		Files.write(picture.toPath(), png(Color.YELLOW, 10));
		// The 10-pixel picture at scale 2 spans 20 pixels from origin (20, 20), so pixel 39 is
		// yellow and pixel 41 stays transparent.
		new ImageLayer(picture.getPath()).draw(canvas, paint, new PointF(20, 20), 2, 256, 256, null, null);
		assertEquals(Color.YELLOW, bitmap.getPixel(39, 39));
		assertEquals(0, bitmap.getPixel(41, 41));

		new Tile(0, 0, BitmapFactoryHelper.decode(png(Color.GRAY, 256))).draw(canvas, paint, 1, 100, 100, 0.5);
		assertEquals(Color.GRAY, bitmap.getPixel(200, 200));

		GeoStyle annoStyle = new GeoStyle();
		GeoStyleAnno anno = new GeoStyleAnno();
		anno.setBackColor(Color.BLACK);
		annoStyle.setGeoStyleAnno(anno);
		SplitAnnoLayer split = new SplitAnnoLayer();
		split.style = annoStyle;
		// At scale 50 from origin (0, 0), with y flipped in the extent (0, 0, 2, 2), the anchor
		// (1, 1) lands on pixel (50, 50).
		split.addSplitAnno(new GeoSplitAnno("城", 1, 1));
		split.draw(canvas, paint, new PointF(0, 0), 50, 256, 256, new GeoRect(0, 0, 2, 2), null);
		// The background box lies just above the anchor (50, 50).
		assertEquals(Color.BLACK, bitmap.getPixel(50, 46));

		GeoAnno2 label = new GeoAnno2(100, 60, "随州");
		label.setAnnoSize(16);
		label.setType(6);
		label.setWidth(40);
		label.setHeight(20);
		label.setAnchor(new PointF(100, 100));
		label.draw(canvas, EngineIoTest.style("anno"), paint, new PointF(0, 0), 1, 256, 256, null);
		// Only requires that drawing gave the label's display rect a non-zero width.
		assertNotEquals(label.getDisplayRect().left, label.getDisplayRect().right, 0);
	}

	@Test
	public void labelLayerAlignsItsSymbolByAlignType() {
		LabelLayer layer = new LabelLayer();
		// A 10-pixel red symbol on the point (1, 1), which lands on pixel (50, 50) at scale 50.
		layer.setSymbolImage(BitmapFactoryHelper.decode(png(Color.RED, 10)));
		layer.addLabel(new GeoLabel(1, 1));
		layer.setAlignType((byte) 8);
		layer.draw(canvas, paint, new PointF(0, 0), 50, 256, 256, new GeoRect(0, 0, 2, 2), null);
		// Code 8 puts the symbol's bottom centre on the point (50, 50).
		assertEquals(Color.RED, bitmap.getPixel(50, 45));
		assertEquals(0, bitmap.getPixel(50, 52));
		layer.setAlignType((byte) 5);
		// This draw lands over the first, so only the pixel below the point, newly covered under
		// code 5, is checked.
		layer.draw(canvas, paint, new PointF(0, 0), 50, 256, 256, new GeoRect(0, 0, 2, 2), null);
		assertEquals(Color.RED, bitmap.getPixel(50, 52));
	}

	@Test
	public void styleDisplayAndAnnotationBoundsAreInclusive() {
		GeoStyle style = lineStyle(Color.RED, 10, 20);
		GeoDisplay above = new GeoDisplay();
		above.setEnableMinDisplayScale(true);
		// above has no upper bound and shares the scale 20 with the line display.
		above.setMinDisplayScale(20);
		style.addDisplay(above);
		assertEquals(null, style.getDisplay(9.9f));
		// At 20 both displays match, and the first one added, the line display with its one layer,
		// is returned; 9.9 matches none and gives null.
		assertEquals(1, style.getDisplay(20).getStyleLayerCount());
		assertEquals(above, style.getDisplay(20.1f));

		GeoStyleAnno anno = new GeoStyleAnno();
		style.setGeoStyleAnno(anno);
		anno.setIsEnableMinDisplayScale(true);
		anno.setMinDisplayScale(5);
		anno.setIsEnableMaxDisplayScale(true);
		anno.setMaxDisplayScale(8);
		// The visibility switch off hides labels even inside the 5 to 8 range.
		assertFalse("the switch is off", style.getAnnoIsVisible(6));
		anno.setIsDisplayAnno(true);
		assertTrue(style.getAnnoIsVisible(5) && style.getAnnoIsVisible(8));
		assertFalse(style.getAnnoIsVisible(4.9f) || style.getAnnoIsVisible(8.1f));
	}

	@Test
	public void mapViewZoomKeepsBoundsAndStepsDiscreteLevels() {
		MapView view = new MapView(RuntimeEnvironment.getApplication());
		view.setMapExtent(new GeoRect(0, 0, 2, 2));
		view.setMinMapScale(10);
		view.setMaxMapScale(40);
		view.setMapScale(20);
		// 20 × 3 = 60 is capped at the maximum 40, and 40 × 0.1 = 4 is raised to the minimum 10.
		view.zoom(3);
		assertEquals(40, view.getMapScale(), 0);
		view.zoom(0.1f);
		assertEquals(10, view.getMapScale(), 0);

		// With mode 2 and this list the scale becomes 2, which is 1 / 0.5. Each zoom then moves
		// one level in its direction, whatever the factor: 1.01 steps to 4 (1 / 0.25), two zooms
		// by 5 stop at the last level 8 (1 / 0.125), and 0.5 steps back to 4.
		view.setMapDisplayMode(2, new double[] { 0.5, 0.25, 0.125 });
		assertEquals(2, view.getMapScale(), 0);
		view.zoom(1.01f);
		assertEquals(4, view.getMapScale(), 0);
		view.zoom(5);
		view.zoom(5);
		assertEquals(8, view.getMapScale(), 0);
		view.zoom(0.5f);
		assertEquals(4, view.getMapScale(), 0);

		// Drawn by its parent, the view paints the map's white ground without a background.
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		parent.addView(view);
		// Exact 256-pixel specs give the view the full bitmap, so the centre pixel belongs to it.
		parent.measure(View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 256, 256);
		parent.draw(canvas);
		assertEquals(Color.WHITE, bitmap.getPixel(128, 128));

		// Equal positions are one key.
		assertTrue(new HashSet<>(List.of(new MapPosition(new GeoPoint(31.7, 113.4), 2))).contains(new MapPosition(new GeoPoint(31.7, 113.4), 2)));
	}

	@Test
	public void inMemoryTileCacheDropsTheLeastRecentlyUsed() {
		// Holds at most two tiles.
		InMemoryTileCache cache = new InMemoryTileCache(2);
		Bitmap tile = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		cache.put("a", tile);
		cache.put("b", tile);
		// Reading a makes it the most recently used, so adding c evicts b rather than a.
		assertTrue(cache.containsKey("a"));
		cache.put("c", tile);
		assertFalse(cache.containsKey("b"));
		assertTrue(cache.containsKey("a") && cache.containsKey("c"));
		// destroy empties the cache.
		cache.destroy();
		assertFalse(cache.containsKey("a"));
	}

	private static final class BitmapFactoryHelper {
		/**
		 * decodeByteArray returns null for data it cannot decode.
		 */
		static Bitmap decode(byte[] data) {
			return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	}
}
