/*
 * Static helpers shared by the screen tests: clearing the app's databases, counting open files
 * through /proc/self/fd, running the main looper until an activity starts another, and building
 * touch events and list clicks. extractMapData builds on waitForStart. Helpers that run the looper
 * mix simulated looper time with real sleeps so work on other threads moves on.
 */
package com.raldelio.digitalmapsuizhou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helpers: fresh databases, open files, the splash's data extraction, list clicks and started intents. */
public final class Screens {
	private Screens() {
	}

	/** The app's DataBaseAdapter copies its asset once; remove a stale copy from an earlier run. */
	public static void freshDatabases() {
		// listFiles gives null when the directory does not exist yet, which the loop guard covers;
		// a failed delete is ignored.
		File[] files = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/databases").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** Counts this process's open files whose path ends with the given name. */
	public static long openFiles(String name) throws IOException {
		// Each entry is a symlink to an open file; an entry that cannot be read, for example
		// because it closed after listing, counts as no match. This needs a /proc file system, as
		// on Linux.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().endsWith(name);
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	/** Runs the main looper, with real time for background threads, until the activity starts another. */
	static Intent waitForStart(Activity activity, long ms) throws InterruptedException {
		// Gives up after ms of wall-clock time or once the activity is finishing, then returns
		// null.
		long end = System.currentTimeMillis() + ms;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end && !activity.isFinishing()) {
			// Looper time and real time each advance 20 ms per round, so delayed posts and
			// background threads both progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/** Runs the splash once with storage mounted, so the map data lie in external storage. */
	static void extractMapData() throws InterruptedException {
		ShadowEnvironment.setExternalStorageState("mounted");
		// The 10 s limit returns quietly if the splash never starts the next screen.
		waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get(), 10000);
	}

	/** A two-finger event: the first finger at (x0, y), the second at (x1, y). */
	static MotionEvent twoFingers(int action, float x0, float x1, float y) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			// Ids 0 and 1 match pointer indices 0 and 1, which callers shift into the action.
			props[i].id = i;
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		// Two pointers, then meta state 0, button state 0, x and y precision 1, device 0, edge
		// flags 0, source 0 and flags 0.
		return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static Intent clickItem(Activity activity, int listId, int position) {
		AdapterView<?> list = activity.findViewById(listId);
		// The row comes from the adapter rather than from the laid-out list, so the position need
		// not be on screen.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		// Returns the activity the click started, or null if none.
		return shadowOf(activity).getNextStartedActivity();
	}

	static int rows(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		// -1 tells a list with no adapter from an empty one.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}
}
