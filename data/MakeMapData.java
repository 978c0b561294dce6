/*
 * Makes the map data zip that SplashActivity extracts (assets data/suizhou/suizhou.zip) from the
 * MIF/MID sources in data/mif, with the engine's own calls: MifFileReader.readData and
 * readAnnoLayer, MergeFile for the layer-index level, GridIndexProcess for the grid level.
 * Not a test: the mapdata profile adds it, run as  mvn -B -Pmapdata test -Dtest=MakeMapData
 */
import android.content.Context;
import android.os.Environment;

import com.raldelio.map.mobile.mapengine.AnnoLayer;
import com.raldelio.map.mobile.mapengine.GeoLayer;
import com.raldelio.map.mobile.mapengine.GeoMap;
import com.raldelio.map.mobile.mapengine.GeoRect;
import com.raldelio.map.mobile.mapengine.LabelLayer;
import com.raldelio.map.mobile.mapengine.VectorLayer;
import com.raldelio.map.mobile.mapengine.io.GridIndexProcess;
import com.raldelio.map.mobile.mapengine.io.MifFileReader;
import com.raldelio.map.mobile.mapengine.style.GeoStyle;
import com.raldelio.map.mobile.mapengine.style.handler.StyleController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * Robolectric supplies the Application, its assets and an external storage directory, so the
 * engine's Android-bound readers and writers run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeMapData {
	/**
	 * Asset folder for style.xml and config_index.xml; prefixed with src/main/assets it is also
	 * where the zip is written.
	 */
	private static final String DATA = "data/suizhou/";
	/** Grid level number and cells per side; config_index.xml's type 1 line names the same. */
	private static final int GRID_LEVEL = 1;
	private static final int GRID_COUNT = 4;

	@Test
	public void make() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Styles are loaded once, and named() looks each layer's style up in this list by layer
		// name.
		List<GeoStyle> styles = StyleController.loadStyles(DATA + "style.xml", context);
		// The extent is config_index.xml's first line, so the grid cells match what the map reads.
		BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA + "config_index.xml")));
		// Expects at least four comma-separated numbers, taken in GeoRect's order left, top,
		// right, bottom; fewer fields, or an empty file whose readLine gives null, fail the run
		// here.
		String[] extent = br.readLine().split(",");
		br.close();
		GeoMap map = new GeoMap();
		map.setMapExtent(new GeoRect(Float.parseFloat(extent[0]), Float.parseFloat(extent[1]),
				Float.parseFloat(extent[2]), Float.parseFloat(extent[3])));

		for (String name : new String[] { "district", "water", "road" }) {
			// named() runs first, as an argument, so last already holds this layer when addLayer
			// runs; a false from readData fails the run with the layer name as the message.
			assertTrue(name, MifFileReader.readData("data/mif/" + name, named(new VectorLayer(), name, styles), context));
			map.addLayer(last);
		}
		assertTrue(MifFileReader.readData("data/mif/poi", named(new LabelLayer(), "poi", styles), context));
		map.addLayer(last);
		// The cast holds because named() returns the very object passed in.
		AnnoLayer anno = (AnnoLayer) named(new AnnoLayer(), "anno", styles);
		assertTrue(MifFileReader.readAnnoLayer("data/mif/anno", anno, context));
		map.addLayer(anno);

		// Runs after all five layers are added, in the order district, water, road, poi, anno.
		MifFileReader.MergeFile(map, "suizhou");
		File dir = Environment.getExternalStorageDirectory();
		// Comes after MergeFile and is handed the suizhou.gis file in the same external storage
		// directory the zip reads from below.
		GridIndexProcess.CreateSpatialIndex(new File(dir, "suizhou.gis"), "suizhou", GRID_LEVEL, GRID_COUNT);

		// With GRID_LEVEL 1 this is suizhou_grid_1, the stem shared by the three grid files.
		String grid = "suizhou_grid_" + GRID_LEVEL;
		// The path is relative to the working directory, so the run must start at the project
		// root.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("src/main/assets/" + DATA + "suizhou.zip"));
		// Entries sit flat at the zip root with no folders; any of the five files missing on disk
		// makes readAllBytes throw.
		for (String file : new String[] { "suizhou.gis", "suizhou.index", grid + ".gis", grid + ".index", grid + ".index2" }) {
			zip.putNextEntry(new ZipEntry(file));
			zip.write(Files.readAllBytes(new File(dir, file).toPath()));
			zip.closeEntry();
		}
		zip.close();
	}

	/**
	 * Set by named() as a side effect and read right after each named() call; no other code sets
	 * it.
	 */
	private GeoLayer last;

	private GeoLayer named(GeoLayer layer, String name, List<GeoStyle> styles) {
		layer.layerName = name;
		for (GeoStyle style : styles) {
			// Every style with a matching name is assigned, so with duplicates the last in the
			// list wins; with no match the layer keeps whatever style it had.
			if (style.getName().equals(name)) {
				layer.style = style;
			}
		}
		last = layer;
		return layer;
	}
}
