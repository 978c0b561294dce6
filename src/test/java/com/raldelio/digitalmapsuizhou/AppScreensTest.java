/*
 * Drives each screen of the app under Robolectric, launching activities with the intents they
 * expect and checking what they show, which screen they start next, and any toast or dialog they
 * raise. The Screens helpers do the shared steps: fresh databases before each test, waiting for
 * the next started activity, counting list rows, clicking a row and building two-finger touch
 * events. A row count of 0 and one of -1 are asserted in different cases, the empty list and the
 * screen with no list shown, so the two must be kept apart.
 */
package com.raldelio.digitalmapsuizhou;

import static com.raldelio.digitalmapsuizhou.Screens.clickItem;
import static com.raldelio.digitalmapsuizhou.Screens.rows;
import static com.raldelio.digitalmapsuizhou.Screens.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;
import android.webkit.WebView;

import com.raldelio.digitalmapsuizhou.gallery.GalleryAdapter;
import com.raldelio.digitalmapsuizhou.gallery.ImageGallery;
import com.raldelio.digitalmapsuizhou.gallery.ZoomImageView;
import com.raldelio.digitalmapsuizhou.model.PoiInfo;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
	@Before
	public void setUp() {
		// Runs before each test, so every test starts from what freshDatabases sets up, whatever
		// an earlier test changed.
		Screens.freshDatabases();
	}

	private static String dataPath() {
		// The extraction folder under external storage; the trailing separator lets file names be
		// appended directly.
		return Environment.getExternalStorageDirectory() + "/suizhou/";
	}

	@Test
	public void splashExtractsOnFirstRunOnlyThenOpensMain() throws Exception {
		ShadowEnvironment.setExternalStorageState("mounted");
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Extraction runs before the next screen starts, so the wait allows up to 10 seconds.
		Intent next = waitForStart(first, 10000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("初始化成功。", ((TextView) first.findViewById(R.id.info)).getText().toString());
		// The version marker and the last grid file of the zip both exist after the first run.
		assertTrue(new File(dataPath() + "suizhou_v1.txt").exists());
		assertTrue(new File(dataPath() + "suizhou_grid_1.index2").exists());
		assertTrue(first.isFinishing());

		// Deleting a data file before the second run shows that the later run decides not to
		// extract without checking suizhou.gis, since the file stays gone.
		new File(dataPath() + "suizhou.gis").delete();
		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(waitForStart(later, 10000));
		// The later run shows the loading text instead of the success message.
		assertEquals("正在加载...", ((TextView) later.findViewById(R.id.info)).getText().toString());
		assertFalse("a later run does not extract again", new File(dataPath() + "suizhou.gis").exists());
	}

	@Test
	public void splashWithoutStorageToastsAndClosesAndSwallowsBack() throws Exception {
		ShadowEnvironment.setExternalStorageState("removed");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The back key is swallowed: onKeyDown returns true while the splash is shutting down.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Without storage no next screen starts within 3 seconds, and the activity finishes after
		// its toast.
		assertNull(waitForStart(splash, 3000));
		assertTrue(splash.isFinishing());
		assertEquals("没有检测到SD卡，程序退出。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainShowsChannelGridsAndOpensScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewFlipper pager = main.findViewById(R.id.Channel_Pager);
		// One page per addChannel call, three in all.
		assertEquals(3, pager.getChildCount());
		main.findViewById(R.id.RadioButton_Channel_Tab_Qiye).performClick();
		// The 企业 tab maps to page index 2, whose grid holds six categories.
		assertEquals(2, pager.getDisplayedChild());
		assertEquals(6, ((GridView) pager.getCurrentView().findViewById(R.id.GridView_Channel_Item)).getAdapter().getCount());

		main.findViewById(R.id.RadioButton_Channel_Tab_Zhengwu).performClick();
		// Casts the page itself to GridView, so this line relies on the page layout's root being
		// the grid.
		GridView zhengwu = (GridView) pager.getCurrentView();
		// Position 2 of the 政务 grid carries id "3" and name "医疗", which become the ClassID and
		// ClassName extras.
		zhengwu.performItemClick(null, 2, 2);
		// getNextStartedActivity takes intents off in order, so each later check sees only the
		// newest start.
		Intent sub = shadowOf(main).getNextStartedActivity();
		assertEquals(SubClassActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("3", sub.getStringExtra("ClassID"));
		assertEquals("医疗", sub.getStringExtra("ClassName"));

		((GridView) pager.getChildAt(1)).performItemClick(null, 0, 0);
		// The first cell of the 旅游 page holds the city overview id, so it opens CityAboutActivity
		// with no extras.
		assertEquals(CityAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.iv_map).performClick();
		assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.iv_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainExitAsksAndClosesOnlyOnOk() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dialog's click finish before the finishing state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel has no listener, so the screen stays open and the menu can be used again.
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only OK calls finish.
		assertTrue(main.isFinishing());
	}

	@Test
	public void subClassesOfAClassOpenTheirPoiList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubClassActivity.class)
				.putExtra("ClassID", " 8 ").putExtra("ClassName", "旅游景点");
		SubClassActivity sub = Robolectric.buildActivity(SubClassActivity.class, intent).setup().get();
		assertEquals("旅游景点", ((TextView) sub.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(2, rows(sub, R.id.ListView_POIClass));
		Intent list = clickItem(sub, R.id.ListView_POIClass, 1);
		assertEquals(POIListActivity.class.getName(), list.getComponent().getClassName());
		// The second sub-class of class 8 passes id "802" and name "文物古迹" on to the POI list.
		assertEquals("802", list.getStringExtra("ClassID"));
		assertEquals("文物古迹", list.getStringExtra("ClassName"));
	}

	@Test
	public void nonNumericClassIdShowsAnEmptyScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubClassActivity.class).putExtra("ClassID", "8 or 1=1");
		// An id that is not a plain number gives -1 rows, the screen with no list shown, rather
		// than any rows of class 8.
		assertEquals(-1, rows(Robolectric.buildActivity(SubClassActivity.class, intent).setup().get(), R.id.ListView_POIClass));
	}

	@Test
	public void poiListOpensTheMapWithThePoi() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), POIListActivity.class).putExtra("ClassID", "101");
		POIListActivity list = Robolectric.buildActivity(POIListActivity.class, intent).setup().get();
		// Class 101 has three POIs; tapping the first sends it to the map as a serialized PoiInfo
		// under the "POI" key.
		assertEquals(3, rows(list, R.id.ListView_POI));
		Intent map = clickItem(list, R.id.ListView_POI, 0);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(((PoiInfo) map.getSerializableExtra("POI")).getPoiName().endsWith("街道办事处"));
	}

	@Test
	public void searchRejectsEmptyKeyFindsByNameAndShowsEmptyView() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText key = search.findViewById(R.id.editText_search);
		key.setText("   ");
		search.findViewById(R.id.buttonSearch).performClick();
		// A key of spaces only counts as empty: a toast appears and no list is shown, hence -1.
		assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, rows(search, R.id.ListView_POI));

		key.setText("养生馆");
		search.findViewById(R.id.buttonSearch).performClick();
		// Three names contain the key; the third is tapped and its PoiInfo is checked through the
		// map intent.
		assertEquals(3, rows(search, R.id.ListView_POI));
		PoiInfo poi = (PoiInfo) clickItem(search, R.id.ListView_POI, 2).getSerializableExtra("POI");
		assertTrue(poi.getPoiName().endsWith("养生馆"));

		key.setText("火星");
		search.findViewById(R.id.buttonSearch).performClick();
		// A search with no hits does show the list, with 0 rows, and the empty view becomes
		// visible.
		assertEquals(0, rows(search, R.id.ListView_POI));
		assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void cityAboutOpensPagesVideoOnlineAndPictures() {
		CityAboutActivity about = Robolectric.buildActivity(CityAboutActivity.class).setup().get();
		assertEquals(15, rows(about, R.id.ListView_CityAbout));
		Intent page = clickItem(about, R.id.ListView_CityAbout, 3);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("行政区划", page.getStringExtra("titleName"));
		// Row 3 opens the web page screen with the title and the asset file name as extras.
		assertEquals("cityabout/quhua.html", page.getStringExtra("htmlFileName"));
		assertEquals(ImageGalleryActivity.class.getName(), clickItem(about, R.id.ListView_CityAbout, 14).getComponent().getClassName());
		// Row 1 opens the video while a network is up.
		assertEquals(VideoActivity.class.getName(), clickItem(about, R.id.ListView_CityAbout, 1).getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) about.getSystemService(ConnectivityManager.class);
		// A null active network makes isNetWorkAvailable return false, so the same row starts
		// nothing and shows a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(clickItem(about, R.id.ListView_CityAbout, 1));
		assertEquals("需联网查看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webViewShowsAssetPageVideoModeOrError() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("titleName", " 历史沿革 ").putExtra("htmlFileName", "cityabout/lishi.html");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("历史沿革", ((TextView) web.findViewById(R.id.tv_webview_title)).getText().toString());
		assertEquals("file:///android_asset/cityabout/lishi.html", shadowOf((WebView) web.findViewById(R.id.wv_main)).getLastLoadedUrl());

		// The same intent is reused, so the next two launches keep the title and file name, with
		// isVideo now true.
		intent.putExtra("isVideo", true);
		web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// In video mode the page is built as an HTML string with an embed tag instead of being
		// loaded from the asset.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_main)).getLastLoadDataWithBaseURL().data.contains("<embed"));

		// A blank title after trimming shows the error toast, even with isVideo and the file name
		// still set.
		intent.putExtra("titleName", "  ");
		Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoPlaysTheCityVideo() {
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		VideoView view = video.findViewById(R.id.videoView);
		assertEquals(video.getString(R.string.url_cityabout), shadowOf(view).getVideoURIString());
		// start() in onCreate means the video plays as soon as the screen opens.
		assertTrue(view.isPlaying());
	}

	@Test
	public void galleriesShowTheirPictures() {
		ImageGalleryActivity pictures = Robolectric.buildActivity(ImageGalleryActivity.class).setup().get();
		ImageGallery gallery = pictures.findViewById(R.id.gallery);
		assertEquals(4, gallery.getAdapter().getCount());
		// Each gallery cell is a frame with the picture as child 0 and its caption as child 1;
		// cell 2 is captioned 大洪山.
		assertEquals("大洪山", ((TextView) ((ViewGroup) gallery.getAdapter().getView(2, null, gallery)).getChildAt(1)).getText().toString());
		// A pinch spreading two fingers from 40 to 120 pixels zooms the selected picture in.
		ZoomImageView picture = (ZoomImageView) ((ViewGroup) gallery.getSelectedView()).getChildAt(0);
		float[] fit = new float[9];
		picture.getImageMatrix().getValues(fit);
		// Puts pointer index 1 into the action's index bits, as for a second finger going down;
		// ImageGallery masks these off.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Fingers at x 140 and 180 on y 200 set a baseline distance of 40.
		gallery.onTouchEvent(Screens.twoFingers(MotionEvent.ACTION_POINTER_DOWN | second, 140, 180, 200));
		// Moving to 100 and 220 makes the distance 120, so the picture zooms by 120 / 40 = 3.
		gallery.onTouchEvent(Screens.twoFingers(MotionEvent.ACTION_MOVE, 100, 220, 200));
		float[] zoomed = new float[9];
		picture.getImageMatrix().getValues(zoomed);
		assertEquals(3 * fit[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 1e-4);
		// Pinching in past the fit returns to the fit.
		gallery.onTouchEvent(Screens.twoFingers(MotionEvent.ACTION_MOVE, 159, 161, 200));
		picture.getImageMatrix().getValues(zoomed);
		assertEquals(fit[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 1e-4);
		// A picture that cannot be read shows an empty frame, which a pinch passes over.
		gallery.setAdapter(new GalleryAdapter(pictures, new String[] { "pics/none.jpg" }, new String[] { "无" }));
		// Idling lets the gallery lay out the new adapter's view before it is pinched.
		shadowOf(Looper.getMainLooper()).idle();
		gallery.onTouchEvent(Screens.twoFingers(MotionEvent.ACTION_POINTER_DOWN | second, 140, 180, 200));
		gallery.onTouchEvent(Screens.twoFingers(MotionEvent.ACTION_MOVE, 100, 220, 200));
		// The unreadable picture leaves its frame empty, and the pinch over it changes nothing and
		// throws nothing.
		assertEquals(0, ((ViewGroup) gallery.getSelectedView()).getChildCount());

		GalleryActivity strip = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// The other gallery screen is a strip of seven pictures in a LinearLayout.
		assertEquals(7, ((LinearLayout) strip.findViewById(R.id.gallery)).getChildCount());
	}

	@Test
	public void backIconClosesEveryBackScreen() {
		// Each of these screens extends BackActivity and has the back icon in its layout.
		Class<?>[] screens = { SubClassActivity.class, POIListActivity.class, SearchActivity.class, CityAboutActivity.class,
				WebViewActivity.class, ImageGalleryActivity.class };
		for (Class<?> screen : screens) {
			// asSubclass lets one loop build every screen as a BackActivity and fails fast if one
			// is not.
			BackActivity activity = (BackActivity) Robolectric.buildActivity(screen.asSubclass(BackActivity.class)).setup().get();
			activity.findViewById(R.id.iv_title_back).performClick();
			assertTrue(screen.getSimpleName(), activity.isFinishing());
		}
		// Flushes main-looper work left over from the launches before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
