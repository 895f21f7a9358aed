package com.cylelin.nedirnedemek;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelin.nedirnedemek.model.AutoCompleteModel;
import com.cylelin.nedirnedemek.model.TestModel;
import com.cylelin.nedirnedemek.utilities.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import wordservice.WordService;

/**
 * Starts the word-service stand-in for each test, points every Constants address at it (same file
 * names), and starts MainScreen as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The service's file name in each Constants address, as the app ships it. */
	private static final Map<Field, String> SERVICE_FILES = new HashMap<Field, String>();

	protected WordService service;
	protected String base;
	protected MainScreen main;
	protected ActivityController<MainScreen> controller;

	/** Each permit lets the empty-reply server answer one request. */
	protected final Semaphore replies = new Semaphore(0);
	private HttpServer emptyReplyServer;

	@Before
	public void startService() throws Exception {
		service = new WordService(new File("stubs/words.json"));
		base = service.start();
		// Filled once per JVM from the shipped values, since Constants stays rewritten between
		// tests; only the file name after the last '/' is kept.
		if (SERVICE_FILES.isEmpty()) {
			// Every public field of Constants must be a static String, or field.get and the cast
			// fail.
			for (Field field : Constants.class.getFields()) {
				String url = (String) field.get(null);
				if (url.startsWith("http")) {
					SERVICE_FILES.put(field, url.substring(url.lastIndexOf('/') + 1));
				}
			}
		}
		for (Map.Entry<Field, String> address : SERVICE_FILES.entrySet()) {
			// base is prefixed directly to the file name, so it has to end in '/'.
			address.getKey().set(null, base + address.getValue());
		}
		// Emptied so startMainScreen waits for this test's downloads instead of lists left by an
		// earlier test.
		App.setTestItemList(new ArrayList<TestModel>());
		App.setWordList(new ArrayList<AutoCompleteModel>());
	}

	@After
	public void stopService() {
		service.stop();
		if (emptyReplyServer != null) {
			// Lets any handler still blocked in acquire finish before the server stops.
			replies.release(100);
			emptyReplyServer.stop(0);
		}
	}

	/**
	 * Starts a server on 127.0.0.1 that answers each request with an empty body, once a permit of
	 * replies lets it; returns its address.
	 */
	protected String emptyReplyServer() throws IOException {
		emptyReplyServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Each held request blocks its own thread in acquire, so a single thread would hold back
		// later requests.
		emptyReplyServer.setExecutor(Executors.newCachedThreadPool());
		emptyReplyServer.createContext("/", exchange -> {
			replies.acquireUninterruptibly();
			// Length -1 sends no body, so the app receives an empty reply.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		emptyReplyServer.start();
		return "http://127.0.0.1:" + emptyReplyServer.getAddress().getPort() + "/";
	}

	/**
	 * Waits until a request is held at the empty-reply server, destroys MainScreen as a rotation
	 * does, then lets the reply through and runs the main looper until the app has taken it.
	 */
	protected void leaveWhileWaiting() {
		waitFor(replies::hasQueuedThreads);
		controller.pause().stop().destroy();
		replies.release();
		// Once AsyncTask's pool is idle, the app's background work is done and its result is
		// posted to the main looper.
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		// Delivers that result to the destroyed screen; the test passes if nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts MainScreen and waits for the start's two downloads. */
	protected MainScreen startMainScreen() {
		controller = Robolectric.buildActivity(MainScreen.class).setup();
		main = controller.get();
		waitFor(() -> !App.getTestItemList().isEmpty() && !App.getWordList().isEmpty());
		return main;
	}

	/**
	 * Shows and focuses MainScreen's window as on a device, which drop-downs need; the window is
	 * then drawn on every frame, which makes waiting slow.
	 */
	protected void showWindow() {
		ViewRootImpl window = main.getWindow().getDecorView().getViewRootImpl();
		window.dispatchAppVisibility(true);
		((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
	}

	/** Runs the main looper, moving its clock on, until the condition holds or ten seconds pass. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			// Moves the looper clock 100 ms per round, so delayed posts run though little wall
			// time passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time; latest toast: " + ShadowToast.getTextOfLatestToast());
	}

	protected void selectDrawerRow(int position) {
		ListView drawer = main.findViewById(R.id.drawer_list);
		drawer.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	protected boolean shown(int id) {
		View view = main.findViewById(id);
		return view != null && view.isShown();
	}
}
