/*
 * Robolectric tests of the shared base library: the product series list with its download and back
 * controls, a splash screen's delayed hand-off, the nav bar's XML attributes, the custom toast,
 * and the database adapters of the library, the app and the map engine. Each test runs after setUp
 * resets the databases. ProductSplash plays an app's splash by setting className and splashId in
 * its constructor, before the base class's lifecycle runs.
 */
package com.raldelio.sinomapbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.sinomapbase.activity.ProductSeriesActivity;
import com.raldelio.sinomapbase.activity.SplashBaseActivity;
import com.raldelio.sinomapbase.db.DataBaseAdapter;
import com.raldelio.sinomapbase.widget.MyNavBar;
import com.raldelio.sinomapbase.widget.MyToast;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {
	@Before
	public void setUp() {
		// Runs before each test; the counts of 2 products, 19 classes and 7 POIs below assume the
		// databases it leaves.
		com.raldelio.digitalmapsuizhou.Screens.freshDatabases();
	}

	/** A product's splash, as an app's subclass sets it up. */
	public static class ProductSplash extends SplashBaseActivity {
		public ProductSplash() {
			className = ProductSeriesActivity.class.getName();
			splashId = com.raldelio.digitalmapsuizhou.R.drawable.splash;
		}
	}

	@Test
	public void productSeriesListsEnabledRowsInOrderAndDownloads() throws Exception {
		ProductSeriesActivity products = Robolectric.buildActivity(ProductSeriesActivity.class).setup().get();
		ListView list = products.findViewById(R.id.raldelio_listView_ProductSeries);
		// Two rows are expected from the product table once the activity is set up.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("the database is closed after reading", 0, com.raldelio.digitalmapsuizhou.Screens.openFiles("sinocomm.db"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("数字襄阳", ((TextView) row.findViewById(R.id.raldelio_item_productseries_name)).getText().toString());
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.raldelio_item_productseries_icon)).getDrawable());
		// The download control is expected to start an ACTION_VIEW intent carrying that row's
		// download address.
		row.findViewById(R.id.raldelio_item_productseries_download).performClick();
		Intent view = shadowOf(products).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://maps.example/download/xiangyang.apk", view.getDataString());
		products.findViewById(R.id.raldelio_iv_title_back).performClick();
		assertTrue(products.isFinishing());
	}

	@Test
	public void splashShowsItsDrawableThenOpensItsTargetAndSwallowsBack() {
		ProductSplash splash = Robolectric.buildActivity(ProductSplash.class).setup().get();
		View background = splash.findViewById(R.id.raldelio_splash);
		assertNotNull(background.getBackground());
		// Back is consumed, so it cannot leave the splash early, while other keys such as menu
		// pass on; nothing starts before the delay.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Moving the main looper's clock 3000 ms runs the delayed start of className and finishes
		// the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(ProductSeriesActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void navBarTakesTitleAndBackControlFromXml() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyNavBar iconBar = new MyNavBar(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.title, "产品系列").build());
		assertEquals("产品系列", ((TextView) iconBar.findViewById(R.id.textViewTitle)).getText().toString());
		// With only a title given, the icon back is shown and the button back is hidden, and
		// clicking it finishes the host activity; isBackIcon false swaps the two.
		assertEquals(View.GONE, iconBar.findViewById(R.id.btnBack).getVisibility());
		iconBar.findViewById(R.id.imageViewBack).performClick();
		assertTrue(activity.isFinishing());

		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		MyNavBar buttonBar = new MyNavBar(other, Robolectric.buildAttributeSet().addAttribute(R.attr.isBackIcon, "false").build());
		assertEquals(View.GONE, buttonBar.findViewById(R.id.imageViewBack).getVisibility());
		buttonBar.findViewById(R.id.btnBack).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void toastShowsInfoInItsLayout() {
		new MyToast(RuntimeEnvironment.getApplication()).show("已保存", Toast.LENGTH_LONG);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals("已保存", ((TextView) toast.getView().findViewById(R.id.TextViewInfo)).getText().toString());
	}

	@Test
	public void databaseAdaptersCopyOnceAndQueryInsertDeleteExec() {
		Context context = RuntimeEnvironment.getApplication();
		DataBaseAdapter db = new DataBaseAdapter(context, "", "sinocomm.db");
		assertNotNull(db.openDatabase());
		ContentValues values = new ContentValues();
		values.put("Name", "测试");
		long id = db.insertData("ProductSeries", values);
		// Bound arguments fill the two placeholders; the update sets Enable to 0 on the new row,
		// which the query then reads back.
		db.execSQL("UPDATE ProductSeries SET Enable = ? WHERE _id = ?", new Object[] { 0, id });
		Cursor cursor = db.GetData("ProductSeries", "Name,Enable", "_id = " + id, "");
		assertTrue(cursor.moveToNext());
		assertEquals(0, cursor.getInt(1));
		cursor.close();
		db.close();
		// The copy is kept: a second adapter sees the row, and deletes it.
		DataBaseAdapter again = new DataBaseAdapter(context, "", "sinocomm.db");
		again.openDatabase();
		// true when a row was deleted, false when nothing matched the second time.
		assertTrue(again.deleteData("ProductSeries", "_id = " + id));
		assertFalse(again.deleteData("ProductSeries", "_id = " + id));
		again.close();
		// An unknown database name gives null from openDatabase.
		assertNull(new DataBaseAdapter(context, "", "missing.db").openDatabase());

		com.raldelio.digitalmapsuizhou.db.DataBaseAdapter app = new com.raldelio.digitalmapsuizhou.db.DataBaseAdapter(context);
		assertNotNull(app.openDatabase());
		// Top-level POI classes, parent 0, ordered by ClassID; 19 are expected.
		Cursor classes = app.GetData("PoiClass", null, "ParentClassID = 0", "ClassID");
		assertEquals(19, classes.getCount());
		classes.close();
		app.close();
		com.raldelio.map.mobile.mapengine.db.DataBaseAdapter engine = new com.raldelio.map.mobile.mapengine.db.DataBaseAdapter(context);
		assertNotNull(engine.openDatabase());
		// All seven POI rows, one more than the six of region 11000001 in the engine test.
		Cursor pois = engine.GetData("POI", "_id", "", "");
		assertEquals(7, pois.getCount());
		pois.close();
		engine.close();
	}
}
