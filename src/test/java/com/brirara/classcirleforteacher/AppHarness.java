package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brirara.classcirleforteacher.message.MessageManager;
import com.brirara.classcirleforteacher.message.database.MessagelDataBaseImpl;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs the app as its host does: the server replacement from stubs/ on the address of
 * conf.properties, the launcher activity from the manifest, and each started activity in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		// every test is a fresh start of the app: its singletons must not keep an earlier test's application
		new SharedPerUtils(RuntimeEnvironment.getApplication());
		MessageManager.managerself = null;
		MessagelDataBaseImpl.db_impl = null;
		server = BackendServer.start(serverPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static int serverPort() throws Exception {
		Properties conf = new Properties();
		FileInputStream in = new FileInputStream("src/main/assets/conf.properties");
		conf.load(in);
		in.close();
		return URI.create(conf.getProperty("test_ip").trim()).getPort();
	}

	/** Starts the manifest's MAIN/LAUNCHER activity. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that `from` started last, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " but " + intent.getComponent().getClassName() + " was started");
		}
		return start(intent);
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void waitForStart(final Activity from) throws Exception {
		waitFor(from.getClass().getSimpleName() + " to start an activity", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
	}

	/** A list that the server replacement keeps in its store ("students", "submissions", ...), for a test to change. */
	@SuppressWarnings("unchecked")
	public static List<Object> storeList(Object server, String name) throws Exception {
		Field store = server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Field field = store.getType().getDeclaredField(name);
		field.setAccessible(true);
		return (List<Object>) field.get(store.get(server));
	}

	public static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
	}
}
