/*
 * Robolectric tests that drive MapActivity through its real view tree with native graphics. Before
 * each test the splash runs via Screens.extractMapData so the map data exist. Each test then opens
 * the activity, with or without a POI extra, and waits for the map engine to initialise. It then
 * checks scale, drawn pixels, the popup and gestures. Gestures are MotionEvents dispatched
 * straight to the MapView, and pixel checks render the view into an offscreen bitmap. Steps that
 * follow a tap sleep past the double-tap timeout so the next touch starts a new gesture.
 */
package com.raldelio.digitalmapsuizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.raldelio.digitalmapsuizhou.model.PoiInfo;
import com.raldelio.map.mobile.mapengine.widget.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test because MapActivity reads the extracted data; without it the map
		// never initialises and open spends its whole wait loop.
		Screens.extractMapData();
	}

	/**
	 * Builds and sets up the activity, then alternately advances the main looper 10 ms and sleeps
	 * 10 ms of real time so background loading can progress. It stops when mIsInited turns true or
	 * after 500 rounds, and a final idle flushes whatever the initialisation posted. A timeout
	 * does not fail here; the later assertions do.
	 */
	private static MapActivity open(PoiInfo poi) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
		if (poi != null) {
			// With no POI the map opens as an overview at its configured centre and minimum scale.
			intent.putExtra("POI", poi);
		}
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		MapView view = map.findViewById(R.id.mv_main);
		for (int i = 0; i < 500 && !view.getMap().mIsInited; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	/**
	 * Renders the view at its laid-out size; the view must already have a non-zero width and
	 * height, or createBitmap throws.
	 */
	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Down time and event time are both now, so the gesture detector sees only real elapsed time
	 * between calls; pauses between gestures therefore need real sleeps.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void poiIsCentredAtMaxScaleWithItsPopupWhichATapHides() throws Exception {
		PoiInfo poi = new PoiInfo();
		poi.setPoiName("随州市人民政府");
		poi.setLongitude(113.376f);
		poi.setLatitude(31.735f);
		MapActivity map = open(poi);
		MapView view = map.findViewById(R.id.mv_main);
		assertEquals(view.getMaxMapScale(), view.getMapScale(), 0);
		View popup = map.findViewById(R.id.PopWin);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("随州市人民政府", ((TextView) popup.findViewById(R.id.PopWin_Text)).getText().toString());

		// The grid level draws the poi layer's marker symbol under the centred POI.
		Bitmap bitmap = draw(view);
		// OR-ing in 0xFF000000 forces full alpha so only the marker's RGB is compared.
		assertEquals(Color.rgb(220, 40, 40), bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) | 0xFF000000);

		// A single tap away from the marker hides the popup.
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		touch(view, MotionEvent.ACTION_UP, 50, 50);
		assertEquals(View.GONE, popup.getVisibility());
		// The title's back button finishes the activity.
		map.findViewById(R.id.iv_title_back).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void overviewDrawsAtTheConfiguredCentreAndZoomStaysInBounds() throws Exception {
		MapActivity map = open(null);
		MapView view = map.findViewById(R.id.mv_main);
		assertEquals(2000, view.getMapScale(), 0);
		// The district polygon's fill lies west of the centre (113.375, 31.725), clear of roads and river.
		assertEquals(Color.rgb(238, 232, 214), draw(view).getPixel(view.getWidth() / 2 - 60, view.getHeight() / 2 - 30));

		// Double tap zooms in by 1.5 about the centre.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_UP, 100, 100);
		// The check sits between the second down and its up because the scale is already 2000 ×
		// 1.5 = 3000 once the second down arrives.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(3000, view.getMapScale(), 0.01);
		touch(view, MotionEvent.ACTION_UP, 100, 100);
		// Five doublings from 3000 would reach 96000, but the scale stops at the maximum 6000; the
		// five halvings below stop at the minimum 2000.
		for (int i = 0; i < 5; i++) {
			view.zoom(2);
		}
		assertEquals(6000, view.getMapScale(), 0);
		for (int i = 0; i < 5; i++) {
			view.zoom(0.5f);
		}
		assertEquals(2000, view.getMapScale(), 0);

		// A drag, well after the double tap, moves the map origin with the finger.
		Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 100);
		// locatePt is the map origin in screen pixels, the value a drag shifts.
		float x = view.locatePt.x;
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// The finger moves 30 pixels in 5-pixel steps, and the assertion expects the origin to
		// move 15 pixels for this path.
		for (int i = 1; i <= 6; i++) {
			touch(view, MotionEvent.ACTION_MOVE, 100 + 5 * i, 100);
		}
		touch(view, MotionEvent.ACTION_UP, 130, 100);
		assertEquals(x + 15, view.locatePt.x, 0.01);

		// Spreading two fingers from 50 to 100 pixels apart zooms in twice.
		Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 100);
		// Pointer index 1 shifted into the action's index bits makes the second finger the one
		// going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, MotionEvent.ACTION_DOWN, 100, 200);
		// The fingers start 50 pixels apart (100 and 150) and move to 100 apart, a ratio of 2 that
		// takes 2000 to 4000.
		view.dispatchTouchEvent(Screens.twoFingers(MotionEvent.ACTION_POINTER_DOWN | second, 100, 150, 200));
		view.dispatchTouchEvent(Screens.twoFingers(MotionEvent.ACTION_MOVE, 100, 200, 200));
		view.dispatchTouchEvent(Screens.twoFingers(MotionEvent.ACTION_POINTER_UP | second, 100, 200, 200));
		assertEquals(4000, view.getMapScale(), 0.01);
	}

	@Test
	public void zoomControlsStepWithinBoundsAndTheScaleChoosesTheLevel() throws Exception {
		MapActivity map = open(null);
		MapView view = map.findViewById(R.id.mv_main);
		// The zoom controls are the MapView's first child; the test treats child 0 as zoom out and
		// child 1 as zoom in.
		ZoomControls controls = (ZoomControls) view.getChildAt(0);
		View zoomOut = controls.getChildAt(0);
		View zoomIn = controls.getChildAt(1);
		assertFalse("the map opens at its minimum scale", zoomOut.isEnabled());
		// Clicks double or halve the scale: 2000 to 4000, then 8000 capped at the maximum 6000,
		// which disables zoom in, then 6000 halved to 3000.
		zoomIn.performClick();
		assertEquals(4000, view.getMapScale(), 0);
		zoomIn.performClick();
		assertEquals(6000, view.getMapScale(), 0);
		assertFalse(zoomIn.isEnabled());
		zoomOut.performClick();
		assertEquals(3000, view.getMapScale(), 0);
		assertTrue(zoomIn.isEnabled() && zoomOut.isEnabled());

		// Level 0 (from 2000) lists line and polygon layers; level 1 (from 6000) adds labels and
		// annotations; a scale under the first level falls back to the last.
		float[] scales = { 2000, 5999, 6000, 1000 };
		// 1000 lies below level 0's 2000, so it expects level 1's five layers.
		int[] layers = { 3, 3, 5, 5 };
		for (int i = 0; i < scales.length; i++) {
			view.setMapScale(scales[i]);
			// The drawing comes before getLayerCount because the map chooses its level while
			// drawing.
			draw(view);
			assertEquals("scale " + scales[i], layers[i], view.getMap().getLayerCount());
		}

		// With the map's lower left corner mid-screen, each grid cell on screen is read once.
		view.setMapScale(6000);
		// The origin sits at the horizontal centre, with the extent's height × 6000 pixels above
		// the vertical centre, so the lower-left corner lands mid-screen.
		view.locatePt.set(view.getWidth() / 2f, view.getHeight() / 2f - view.getMap().getMapExtent().getHeight() * 6000);
		// Clearing first limits the check to this draw's messages.
		ShadowLog.clear();
		draw(view);
		List<String> grids = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("raldelio")) {
			if (item.msg.startsWith("draw grid:")) {
				grids.add(item.msg);
			}
		}
		assertTrue(grids.contains("draw grid:1"));
		// A set of the same size as the list means no grid cell was logged twice.
		assertEquals(grids.toString(), new HashSet<>(grids).size(), grids.size());
	}
}
