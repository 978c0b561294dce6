/*
 * Device stand-in: a phone is not rebuilt here, so this Robolectric-hosted runner plays one. It
 * starts an activity (default SplashActivity) with string extras, external storage mounted or not
 * and the network on or off, follows every activity the front one starts as a phone would, runs
 * the given steps, prints after each step the front activity, its visible texts, any dialog and
 * any new toast, and writes a PNG screenshot of the front window at the end.
 *
 * Not a test: the device profile adds stubs/ to the test sources, run as
 *   mvn -B -q -Pdevice test -Dtest=Device -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dactivity=SplashActivity -Dextras="ClassID=1,ClassName=机关单位" -Dstorage=mounted \
 *     -Dnetwork=on -Dshot=target/device.png -Dsteps="wait:4000;click:iv_search;back"
 * Steps, separated by ';':
 *   click:ID  type:ID=TEXT  item:ID=POSITION  menu:ID  dialog:positive|negative  back  wait[:MS]
 *   tap:ID@X,Y  doubletap:ID@X,Y  drag:ID@X1,Y1,X2,Y2  pinch:ID@X,Y,FROM,TO  shot:FILE
 * ID is a resource id name of the app; X and Y are pixels inside that view.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
	private static final String APP = "com.raldelio.digitalmapsuizhou";

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private Toast lastToast;
	private Dialog lastDialog;
	private long eventTime;

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(System.getProperty("storage", "mounted"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo("off".equals(System.getProperty("network", "on")) ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));

		String name = System.getProperty("activity", "SplashActivity");
		Intent intent = new Intent(app, Class.forName(name.contains(".") ? name : APP + "." + name));
		String extras = System.getProperty("extras", "");
		for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
			intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		open(intent);
		shadowOf(Looper.getMainLooper()).idle();
		report("start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			step(step.trim());
			settle(300);
			report(step.trim());
		}
		shot(System.getProperty("shot", "target/device.png"));
	}

	private Activity front() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	private boolean open(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			// An intent with no component is only printed and dropped; a phone would resolve it
			// against the installed activities' intent filters, this app's own included, and could
			// open one.
			System.out.println("  [leaves the app] " + intent.getAction() + " " + intent.getData());
			return false;
		}
		if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(cls, intent).setup());
		return true;
	}

	/** Runs the main looper for about ms of real and looper time, following started and finished activities. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			run(50);
			Thread.sleep(50);
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (open(next)) {
					report("opened");
				}
			}
			while (!stack.isEmpty() && front().isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.peek().restart().resume();
				}
			}
		} while (System.currentTimeMillis() < end && !stack.isEmpty());
	}

	/**
	 * Runs the main looper's tasks due in the next ms of its clock, one at a time. As on a phone,
	 * the clock moves on with each task, so a task that re-posts itself (a scroller's frame) sees
	 * time pass and ends.
	 */
	private void run(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + ms;
		long next;
		while ((next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(1, next - SystemClock.uptimeMillis())));
			looper.runOneTask();
		}
		ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
	}

	private View view(String id) {
		int res = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", APP);
		View dialogView = lastDialog != null && lastDialog.isShowing() ? find(lastDialog.getWindow().getDecorView(), res) : null;
		View v = dialogView != null ? dialogView : find(front().getWindow().getDecorView(), res);
		if (v == null) {
			throw new IllegalArgumentException("no view " + id + " on " + front().getClass().getSimpleName());
		}
		return v;
	}

	/** The first visible view with this id, as a finger would find it. */
	private View find(View v, int res) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == res) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), res);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void step(String step) throws Exception {
		String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		String id = arg.split("[=@]")[0];
		String rest = arg.contains("=") || arg.contains("@") ? arg.substring(id.length() + 1) : "";
		switch (verb) {
		case "click":
			view(id).performClick();
			break;
		case "type":
			((EditText) view(id)).setText(rest);
			break;
		case "item":
			AdapterView<?> list = (AdapterView<?>) view(id);
			int position = Integer.parseInt(rest);
			list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position,
					list.getAdapter().getItemId(position));
			break;
		case "menu":
			shadowOf(front()).clickMenuItem(RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", APP));
			break;
		case "dialog":
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton("positive".equals(arg)
					? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			break;
		case "back":
			// Back always goes to the front activity, even with a dialog showing; on a phone the
			// focused dialog window gets the key first and usually closes.
			front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "wait":
			settle(arg.isEmpty() ? 3000 : Long.parseLong(arg));
			break;
		case "shot":
			shot(arg);
			break;
		case "tap":
		case "doubletap":
		case "drag":
		case "pinch":
			gesture(verb, view(id), rest.split(","));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	private void gesture(String verb, View v, String[] n) throws Exception {
		float x = Float.parseFloat(n[0]);
		float y = Float.parseFloat(n[1]);
		if (verb.equals("tap") || verb.equals("doubletap")) {
			for (int i = verb.equals("tap") ? 1 : 2; i > 0; i--) {
				touch(v, MotionEvent.ACTION_DOWN, x, y);
				touch(v, MotionEvent.ACTION_UP, x, y);
			}
		} else if (verb.equals("drag")) {
			float x2 = Float.parseFloat(n[2]);
			float y2 = Float.parseFloat(n[3]);
			touch(v, MotionEvent.ACTION_DOWN, x, y);
			for (int i = 1; i <= 10; i++) {
				touch(v, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y + (y2 - y) * i / 10);
			}
			touch(v, MotionEvent.ACTION_UP, x2, y2);
		} else {
			// Two fingers on a horizontal line about (x, y), spreading from FROM to TO pixels apart.
			float from = Float.parseFloat(n[2]);
			float to = Float.parseFloat(n[3]);
			touch(v, MotionEvent.ACTION_DOWN, x - from / 2, y);
			pinch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, from);
			for (int i = 1; i <= 10; i++) {
				pinch(v, MotionEvent.ACTION_MOVE, x, y, from + (to - from) * i / 10);
			}
			pinch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, to);
			touch(v, MotionEvent.ACTION_UP, x - to / 2, y);
		}
	}

	/**
	 * A finger's events come a frame (16 ms) apart, as a phone's screen samples them, and the
	 * looper runs in between; a new press comes no sooner.
	 */
	private long frame(int action) {
		long now = SystemClock.uptimeMillis();
		eventTime = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN ? Math.max(eventTime + 16, now) : eventTime + 16;
		run(Math.max(0, eventTime - now));
		return eventTime;
	}

	private void touch(View v, int action, float x, float y) {
		long now = frame(action);
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		// The event goes straight to the named view in its own pixels; on a phone a touch enters
		// at the window's root and passes through every parent, whose onInterceptTouchEvent may
		// take it first.
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void pinch(View v, int action, float x, float y, float spread) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x + (i == 0 ? -spread : spread) / 2;
			coords[i].y = y;
		}
		long now = frame(action);
		MotionEvent e = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void report(String step) {
		StringBuilder sb = new StringBuilder("== " + step + " -> ");
		Activity a = front();
		if (a == null) {
			System.out.println(sb.append("(app closed)"));
			return;
		}
		sb.append(a.getClass().getSimpleName()).append('\n');
		texts(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			lastDialog = d;
			sb.append("  [dialog]\n");
			texts(d.getWindow().getDecorView(), sb);
		}
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t != lastToast) {
			lastToast = t;
			sb.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(sb);
	}

	private void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				sb.append("  ").append(text.toString().replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private void shot(String file) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? d.getWindow().getDecorView()
				: front() != null ? front().getWindow().getDecorView() : null;
		if (v == null || v.getWidth() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  [screenshot] " + file);
	}
}
