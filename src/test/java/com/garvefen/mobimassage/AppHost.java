package com.garvefen.mobimassage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garvefen.mobimassage.net.HttpConn;
import com.garvefen.mobimassage.net.HttpUrls;
import com.garvefen.mobimassage.service.MobiService;
import com.garvefen.mobimassage.table.DBConst;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric and does the part of Android's work that Robolectric leaves
 * out, and no more: it makes the app's data folder, creates the services and activities that the
 * app starts (the Intent content of TabHost tabs too) and keeps the activities as a back stack,
 * and it delivers each broadcast with the component that registered the receiver as its Context.
 * It also works the app as a user would (click, back, drag) and prints the screen that shows.
 */
public class AppHost {

	/** One activity of the back stack; a TabActivity also holds the activities of its tabs. */
	static class Screen {
		final ActivityController<? extends Activity> controller;
		final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
		String shownTab;

		Screen(ActivityController<? extends Activity> controller) {
			this.controller = controller;
		}
	}

	private static final Deque<Screen> stack = new ArrayDeque<>();
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The activities and services created, which own the receivers they register. */
	private static final List<Object> components = new ArrayList<>();
	private static Application app;
	private static Process server;
	private static int startId;
	private static Toast lastToast;
	private static int lastLog;
	/** The AsyncTasks handed to Android's serial executor and not yet done. */
	private static final AtomicInteger tasks = new AtomicInteger();

	/** Android's delivery: the registering component, not the sender's context, receives. */
	@Implements(BroadcastReceiver.class)
	public static class ReceiverOwner extends ShadowBroadcastReceiver {
		@RealObject
		BroadcastReceiver receiver;

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			super.onReceive(ownerOf(receiver, context), intent, abort);
		}
	}

	private static Context ownerOf(Object receiver, Context context) {
		for (Object component : components) {
			for (Class<?> k = component.getClass(); k.getName().startsWith("com.garvefen"); k = k.getSuperclass()) {
				for (Field field : k.getDeclaredFields()) {
					try {
						field.setAccessible(true);
						if (field.get(component) == receiver) {
							return (Context) component;
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return context;
	}

	/** Starts the app from its launcher entry, as a new process would, and settles. */
	public static Activity launch() {
		Application application = RuntimeEnvironment.getApplication();
		return launch(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
	}

	/** Starts a new process on that screen, as Android does when it restores one, and settles. */
	public static Activity launch(Intent intent) {
		new File("/data/data/" + DBConst.PACKAGE_NAME).mkdirs();
		if (MobiService.mTabCollection != null) {
			MobiService.mTabCollection.closeDataBase();
			MobiService.mTabCollection = null;
		}
		// the process of an earlier launch in this test ends: its activities and services go
		if (app == RuntimeEnvironment.getApplication()) {
			for (boolean resumed = true; !stack.isEmpty(); resumed = false) {
				close(stack.removeLast(), resumed);
			}
			for (ServiceController<? extends Service> service : services.values()) {
				service.destroy();
			}
		}
		app = RuntimeEnvironment.getApplication();
		stack.clear();
		services.clear();
		components.clear();
		lastToast = null;
		lastLog = 0;
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			tasks.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					tasks.decrementAndGet();
				}
			});
		});
		startActivity(intent);
		settle();
		return stack.getLast().controller.get();
	}

	/** The activity whose content shows: the top one, or the shown tab of a TabActivity. */
	public static Activity shown() {
		Screen top = stack.getLast();
		return top.shownTab == null ? top.controller.get() : top.tabs.get(top.shownTab).get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(int id) {
		return (T) shown().findViewById(id);
	}

	/** The drawable resource that the shown ImageView with this id was given. */
	public static int image(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	public static Activity top() {
		return stack.getLast().controller.get();
	}

	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Runs the app's pending work, then does what Android does for it, until all is quiet. */
	public static void settle() {
		for (int round = 0; round < 200; round++) {
			for (int i = 0; i < 1000 && backgroundBusy(); i++) {
				sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			drawFrame();
			if (!hostStep() && !backgroundBusy() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
		throw new IllegalStateException("the app does not settle");
	}

	/** Android draws each shown window after layout; Robolectric does not, and a ViewPager scrolls only as it is drawn. */
	private static void drawFrame() {
		if (!stack.isEmpty()) {
			for (Activity activity : new Activity[] { top(), shown() }) {
				View decor = activity.getWindow().getDecorView();
				if (decor.getWidth() > 0 && decor.getHeight() > 0) {
					decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
				}
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean backgroundBusy() {
		if (tasks.get() > 0) {
			return true;
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HttpConn && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	private static boolean hostStep() {
		boolean changed = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			startService(intent);
			changed = true;
		}
		Screen top = stack.peekLast();
		if (top != null && top.shownTab != null && top.tabs.get(top.shownTab).get().isFinishing()) {
			// Activity.finishFromChild: a tab that finishes finishes its TabActivity
			top.controller.get().finish();
		}
		if (top != null && top.controller.get().isFinishing()) {
			close(stack.removeLast(), true);
			if (!stack.isEmpty()) {
				resume(stack.getLast());
			}
			changed = true;
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (!stack.isEmpty()) {
				pause(stack.getLast());
			}
			startActivity(intent);
			changed = true;
		}
		top = stack.peekLast();
		if (top != null && top.controller.get() instanceof TabActivity) {
			changed |= showTab(top);
		}
		return changed;
	}

	private static void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> service = services.get(name);
		if (service == null) {
			service = Robolectric.buildService(loadClass(name, Service.class), intent).create();
			services.put(name, service);
			components.add(service.get());
		}
		service.startCommand(0, ++startId);
	}

	private static void startActivity(Intent intent) {
		stack.addLast(new Screen(create(intent)));
	}

	private static ActivityController<? extends Activity> create(Intent intent) {
		ActivityController<? extends Activity> activity = Robolectric.buildActivity(
				loadClass(intent.getComponent().getClassName(), Activity.class), intent);
		components.add(activity.get());
		return activity.setup();
	}

	/** LocalActivityManager's part: the current tab's activity is created, or resumed. */
	private static boolean showTab(Screen screen) {
		TabHost host = ((TabActivity) screen.controller.get()).getTabHost();
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host)).getCurrentTabSpec();
		if (spec == null || spec.getTag().equals(screen.shownTab)) {
			return false;
		}
		if (screen.shownTab != null) {
			screen.tabs.get(screen.shownTab).pause();
		}
		ActivityController<? extends Activity> tab = screen.tabs.get(spec.getTag());
		if (tab == null) {
			Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
			screen.tabs.put(spec.getTag(), create(content));
		} else {
			tab.resume();
		}
		screen.shownTab = spec.getTag();
		return true;
	}

	private static void pause(Screen screen) {
		screen.controller.pause();
		if (screen.shownTab != null) {
			screen.tabs.get(screen.shownTab).pause();
		}
	}

	private static void resume(Screen screen) {
		screen.controller.resume();
		if (screen.shownTab != null) {
			screen.tabs.get(screen.shownTab).resume();
		}
	}

	private static void close(Screen screen, boolean resumed) {
		for (Map.Entry<String, ActivityController<? extends Activity>> tab : screen.tabs.entrySet()) {
			close(tab.getValue(), resumed && tab.getKey().equals(screen.shownTab));
		}
		close(screen.controller, resumed);
	}

	private static void close(ActivityController<? extends Activity> activity, boolean resumed) {
		if (resumed) {
			activity.pause();
		}
		activity.stop().destroy();
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<? extends T> loadClass(String name, Class<T> type) {
		try {
			return (Class<? extends T>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One step of a user: "back", "drag:<id>:<dx>", or a tap on a view named by id or text. */
	public static void run(String step) {
		String[] parts = step.split(":");
		if (step.equals("back")) {
			back();
		} else if (parts[0].equals("drag")) {
			drag(find(parts[1]), Integer.parseInt(parts[2]));
		} else {
			click(step);
		}
	}

	/** A tap: a list row takes it as an item click, a word on a button passes it to the button. */
	public static void click(String what) {
		View view = find(what);
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		if (!view.isClickable() && view.getParent() instanceof FrameLayout) {
			view = ((FrameLayout) view.getParent()).getChildAt(0);
		}
		view.performClick();
		settle();
	}

	/** The Back key, to a showing dialog or else to the activity that shows. */
	public static void back() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (dialog() != null) {
			Dialog dialog = dialog();
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else {
			shown().dispatchKeyEvent(down);
			shown().dispatchKeyEvent(up);
		}
		settle();
	}

	/** A finger put down near the bottom middle of the view and moved dx pixels sideways. */
	public static void drag(View view, int dx) {
		long downTime = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() - 2;
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 10 * i,
					MotionEvent.ACTION_MOVE, x + dx * i / 5f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
		settle();
	}

	/** The visible view with that id name or text: in a showing dialog, the shown activity, the top one. */
	public static View find(String what) {
		List<View> roots = new ArrayList<>();
		if (dialog() != null) {
			roots.add(dialog().getWindow().getDecorView());
		}
		roots.add(shown().getWindow().getDecorView());
		roots.add(top().getWindow().getDecorView());
		for (View root : roots) {
			View found = find(root, what);
			if (found != null) {
				return found;
			}
		}
		throw new IllegalArgumentException("no view " + what + " shows");
	}

	private static View find(View view, String what) {
		if (!visible(view)) {
			return null;
		}
		if (what.equals(idName(view))
				|| (view instanceof TextView && what.contentEquals(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean visible(View view) {
		// Robolectric's WebView has no size; it shows where its parent shows
		return view.isShown() && (view instanceof WebView || view.getGlobalVisibleRect(new Rect()));
	}

	private static String idName(View view) {
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
	}

	private static String resourceName(Drawable drawable) {
		int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		return id > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : null;
	}

	/** The screen that shows: each visible view with its id, text, image and state, then any dialog, new toast and share log. */
	public static String screen() {
		StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
		print(top().getWindow().getDecorView(), 0, out);
		if (shown() != top()) {
			out.append("== tab ").append(shown().getClass().getSimpleName()).append("\n");
			print(shown().getWindow().getDecorView(), 0, out);
		}
		if (dialog() != null) {
			out.append("== dialog\n");
			print(dialog().getWindow().getDecorView(), 0, out);
		}
		if (ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			out.append("== toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; lastLog < logs.size(); lastLog++) {
			if (logs.get(lastLog).type == android.util.Log.INFO) {
				out.append("== log ").append(logs.get(lastLog).tag).append(": ").append(logs.get(lastLog).msg).append("\n");
			}
		}
		return out.toString();
	}

	private static void print(View view, int depth, StringBuilder out) {
		if (!visible(view)) {
			return;
		}
		String line = describe(view);
		if (view instanceof ViewGroup && cellsOnly((ViewGroup) view)) {
			StringBuilder cells = new StringBuilder(line + ":");
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView cell = (TextView) ((ViewGroup) view).getChildAt(i);
				String text = cell.getText() + (cell.getBackground() != null ? "*" : "");
				cells.append(String.format(" %5s", cell.isSelected() ? "[" + text + "]" : text));
			}
			out.append("  ".repeat(depth)).append(cells).append("\n");
			return;
		}
		boolean shows = !line.equals(view.getClass().getSimpleName());
		if (shows) {
			out.append("  ".repeat(depth)).append(line).append("\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), shows ? depth + 1 : depth, out);
			}
		}
	}

	/** A row of day cells: plain TextViews without ids, printed on one line. */
	private static boolean cellsOnly(ViewGroup group) {
		if (group.getChildCount() < 2) {
			return false;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (!(child instanceof TextView) || child.getId() > 0 || child instanceof android.widget.Button) {
				return false;
			}
		}
		return true;
	}

	private static String describe(View view) {
		StringBuilder line = new StringBuilder(view.getClass().getSimpleName());
		String id = idName(view);
		if (id != null) {
			line.append(' ').append(id);
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof ImageView && resourceName(((ImageView) view).getDrawable()) != null) {
			line.append(" image=").append(resourceName(((ImageView) view).getDrawable()));
		}
		if (view instanceof WebView) {
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			line.append(" url=").append(url).append(" showing ").append(asset(url));
		}
		if (view.isSelected()) {
			line.append(" (selected)");
		}
		if (id != null && view.getLeft() != 0) {
			line.append(" x=").append(view.getLeft());
		}
		return line.toString();
	}

	/** The app's string resource of that name, such as month0. */
	public static String string(String name) {
		Context app = RuntimeEnvironment.getApplication();
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	/** What a WebView shows of a file:///android_asset/ address: the asset's text. */
	public static String asset(String url) {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets()
				.open(url.substring("file:///android_asset/".length()))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the sign-in server stand-in of stubs/ at the address of HttpUrls, unless it runs. */
	public static void startServer() {
		int port = URI.create(HttpUrls.SERVER).getPort();
		if (serverUp(port)) {
			return;
		}
		try {
			server = new ProcessBuilder("python3", "stubs/sign_server.py", String.valueOf(port))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 100 && !serverUp(port); i++) {
			sleep(50);
		}
	}

	public static void stopServer() throws InterruptedException {
		if (server != null) {
			server.destroy();
			server.waitFor();
			server = null;
		}
	}

	private static boolean serverUp(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
