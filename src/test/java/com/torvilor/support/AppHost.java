/*
 * Drives the app under Robolectric as a device and a user would. Each instance keeps its own back
 * stack of activity controllers, started from the manifest's launcher activity. settle is the
 * core: it idles the main looper, then starts the activities the app asked for, removes finished
 * ones and hands their results to their callers, runs started services and due jobs, and repeats
 * until a pass changes nothing and the requested time has passed. The user actions find views by
 * id name or text, first in the open dialogs and then in the current activity, act on them and
 * then settle. The reporting methods read visible texts, toasts, web views and intents aimed
 * outside the app, and the static helpers manage the local server and the state that outlives one
 * test.
 */
package com.torvilor.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.salesforce.android.chat.core.ChatConfigProvider;
import com.torvilor.support.database.SupportDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.SupportServer;

/**
 * The host's part: a small activity manager over Robolectric. It starts the manifest's launcher,
 * starts the activities the app asks for, finishes them, hands results back, and finds and works
 * the views that a user would. Used by the start command and the tests.
 */
public class AppHost {
    /**
     * One started activity. caller is set only when the activity was started for a result, and it
     * is the entry that receives that result when this one finishes.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry caller;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }
    }

    /**
     * Top of the stack is the head of the deque: push, peek and pop all work on the activity in
     * front.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    /**
     * Intents aimed outside the app since the last screen() call; screen() prints them and then
     * clears the list.
     */
    private final List<String> external = new ArrayList<>();
    /**
     * Toast count already reported by screen(), so each toast is printed once.
     */
    private int toastsSeen;
    /**
     * The last intent aimed outside the app and its request code; attach() answers it as the file
     * picker.
     */
    private Intent outside;
    private int outsideCode;
    /**
     * Start id given to each service; the first start gets 1.
     */
    private int serviceStarts;
    /**
     * Wall-clock time of the last job run, used to run jobs at most once a second.
     */
    private long lastJobs;

    /** Starts the stand-in server on a free port of this machine and points the app at it. */
    public static SupportServer startServer(PrintStream log) throws IOException {
        SupportServer server = new SupportServer(SupportServer.seed(), log).start(0);
        System.setProperty("support.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    public static void stopServer(SupportServer server) {
        // The address is removed before the server stops, so a later start does not find an
        // address that no longer answers.
        System.clearProperty("support.server");
        server.stop();
    }

    /** Each test is a new process: waits for the last one's background work and drops the app's singletons (database, open chat), which outlive Robolectric's reset. */
    public static void newProcess() {
        // The last test's background work (AsyncTasks share one pool across tests) ends first, so
        // none of it reaches this test's database.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits at most 200 × 50 ms = 10 s for the shared pool to have no active threads, then
        // goes on either way.
        for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
            SystemClock.sleep(50);
        }
        try {
            // Each class must have a static field named exactly "instance"; setting it to null
            // makes the next use build a fresh one. A missing field stops the test with an
            // IllegalStateException.
            for (Class<?> type : new Class<?>[]{SupportDatabase.class, ChatConfigProvider.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher, as the home screen does (installing the manifest's content providers first, as the system does). */
    public AppHost launch() {
        // Providers go in before the first activity starts, so the app's first query can reach
        // them.
        installProviders();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first launcher activity found is used. CLEAR_TASK makes start() destroy anything
        // still on this host's stack before pushing it.
        main.setClassName(main.getPackage(), found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This only queues the intent with the instrumentation; the settle below is what actually
        // builds and shows the activity.
        RuntimeEnvironment.getApplication().startActivity(main);
        return settle(300);
    }

    /**
     * The Application whose providers are already installed, so each new Application gets them
     * exactly once.
     */
    private static Application providersOf;

    @SuppressWarnings("unchecked")
    private static void installProviders() {
        Application app = RuntimeEnvironment.getApplication();
        if (providersOf == app) {
            return;
        }
        providersOf = app;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            // A package that declares no providers reports null here, which is treated as an empty
            // list.
            for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
                Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        // Returns null once every activity has finished, and the user actions do not check for
        // that.
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs the main looper, starting and finishing activities, for at least the given time. */
    public AppHost settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        boolean changed;
        do {
            // Runs everything already due on the main looper before the stack is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            if (current() != null) {
                computeScrolls(current().getWindow().getDecorView());
            }
            // The non-short-circuit | makes all four steps run on every pass; with || a started
            // activity would hold back finishing, services and jobs until a later pass.
            changed = startRequested() | finishFinished() | startServices() | runJobs();
            // Only an idle pass lets time move on, so a pass that changed something always leads
            // to another pass, even after the deadline.
            if (!changed) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The app's clock moves with the real one, so delayed posts and animation frames run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
        } while (changed || System.currentTimeMillis() < end);
        // One last idle so work posted by the final pass runs before control returns to the
        // caller.
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Moves smooth scrolls and drawer slides on, as each drawn frame does on a device. */
    private static void computeScrolls(View v) {
        // Each view advances its own scroll or slide; the recursion covers the whole tree below
        // the decor view.
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                computeScrolls(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private boolean startRequested() {
        ShadowInstrumentation instrumentation = shadowOf(ActivityThread.currentActivityThread().getInstrumentation());
        List<Intent> intents = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        Intent intent;
        // Reads the started and the for-result queues together, one intent per round, until the
        // started queue is empty. A missing for-result entry gives request code -1.
        while ((intent = (Intent) call(instrumentation, "getNextStartedActivity")) != null) {
            ShadowActivity.IntentForResult forResult = (ShadowActivity.IntentForResult) call(instrumentation, "getNextStartedActivityForResult");
            // Each intent is put in front of those read before it, so they start in the reverse of
            // the order the queue yields them, and the one started last ends on top.
            intents.add(0, intent);
            codes.add(0, forResult == null ? -1 : forResult.requestCode);
        }
        for (int i = 0; i < intents.size(); i++) {
            start(intents.get(i), codes.get(i));
        }
        return !intents.isEmpty();
    }

    /** Runs the services the app started (an IntentService does its work on its own thread). */
    private boolean startServices() {
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Each start builds a new service instance and passes the next start id. The
                // service's class comes from the intent's component, so implicit service intents
                // are not handled here.
                Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            started = true;
        }
        return started;
    }

    /** Runs the scheduled jobs whose time has come, at most once a second, as the job scheduler would. */
    private boolean runJobs() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // Returns false, and so lets settle idle, if jobs ran less than 1000 ms ago or nothing is
        // pending; e.g. after a run at t = 0, a pending job waits until t ≥ 1000 ms.
        if (System.currentTimeMillis() - lastJobs < 1000 || scheduler.getAllPendingJobs().isEmpty()) {
            return false;
        }
        lastJobs = System.currentTimeMillis();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // One-shot jobs are cancelled before they run, so each runs once. Periodic jobs stay
            // pending and run again on a later pass, at most once a second.
            if (!job.isPeriodic()) {
                scheduler.cancel(job.getId());
            }
            try {
                Class<? extends JobService> type = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
                // Each run builds a fresh service and calls onStartJob directly with parameters
                // built from the job.
                Robolectric.buildService(type).create().get().onStartJob(parameters(job));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** JobParameters has no public constructor: fill the widest one from the job (id and extras). */
    private static JobParameters parameters(JobInfo job) throws ReflectiveOperationException {
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            // Keeps the first constructor with the largest parameter count; ties go to the earlier
            // one.
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Every int parameter receives the job id, every boolean false, and the bundles come
            // from the job's extras. Parameters of any other type stay null.
            if (types[i] == int.class) {
                args[i] = job.getId();
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = job.getExtras();
            } else if (types[i] == Bundle.class) {
                args[i] = job.getTransientExtras();
            }
        }
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    /** The instrumentation keeps its started-activity queues package-private; the activity shadows read them the same way. */
    private static Object call(Object target, String method) {
        try {
            // Only declared, no-argument methods of the target's own runtime class are found;
            // inherited ones are not.
            Method m = target.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        // An intent with no component, or one for another package, is recorded for screen() and
        // attach() instead of being started.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(own)) {
            external.add(intent.toString());
            outside = intent;
            outsideCode = requestCode;
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // CLEAR_TASK destroys the whole stack, so the new activity becomes the only one.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().controller.pause().stop().destroy();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // CLEAR_TOP acts only if an activity of the same class is already on the stack. The
            // activities above it and that instance itself are destroyed, and a new instance is
            // created; e.g. stack A, B, C with C on top, then starting B with CLEAR_TOP leaves A
            // with a new B on top.
            boolean present = false;
            for (Entry e : stack) {
                present |= e.controller.get().getClass() == type;
            }
            while (present && !stack.isEmpty()) {
                Entry top = stack.pop();
                top.controller.pause().stop().destroy();
                if (top.controller.get().getClass() == type) {
                    break;
                }
            }
        }
        Entry caller = stack.peek();
        // A caller that is already finishing is left for finishFinished to destroy rather than
        // being stopped here.
        if (caller != null && !caller.controller.get().isFinishing()) {
            caller.controller.pause().stop();
        }
        // The caller is kept only for a start made for a result, whose request code is 0 or
        // higher.
        stack.push(new Entry(Robolectric.buildActivity(type, intent), intent, requestCode >= 0 ? caller : null));
        // setup takes the new activity through create, start and resume and makes it visible.
        stack.peek().controller.setup();
    }

    private boolean finishFinished() {
        boolean changed = false;
        // Iterates over a copy because entries are removed during the loop, and any entry in the
        // stack may be finishing, not just the top one.
        for (Entry e : new ArrayList<>(stack)) {
            Activity activity = e.controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            boolean wasTop = stack.peek() == e;
            stack.remove(e);
            // finish() alone only marks the activity, so its pause, stop and destroy are driven
            // here.
            if (!activity.isDestroyed()) {
                e.controller.pause().stop().destroy();
            }
            // The result goes back only if the caller is still on the stack, paired with the
            // intent that started this activity.
            if (e.caller != null && stack.contains(e.caller)) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(e.caller.controller.get()).receiveResult(e.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            // The one below is brought back only when the top activity went away; finishing an
            // activity lower down leaves the screen as it is.
            if (wasTop && !stack.isEmpty()) {
                stack.peek().controller.restart().resume();
            }
            changed = true;
        }
        return changed;
    }

    // ---- what a user does ----

    public View view(String idName) {
        // An unknown id name gives id 0, which withId never matches, so the lookup below throws.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            withId(root, id, found);
        }
        // Of several views with the id (pager pages sharing a layout), the one on screen.
        for (View v : found) {
            // Roots come dialogs first, topmost first, so a view in a shown dialog is preferred
            // over one with the same id in the activity.
            if (v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + current());
        }
        // No copy is on screen: the first one found is returned, so off-screen views can still be
        // read and worked.
        return found.get(0);
    }

    private static void withId(View v, int id, List<View> found) {
        // Collects every match in depth-first order, searching below a match as well.
        if (id != 0 && v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            withId(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Taps the view; on a text with links, its first link, as a touch on the link follows it. */
    public AppHost tap(String idName) {
        View v = view(idName);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // A plain string has no spans and gets a normal click; only the first clickable span is
        // followed even if the text has several.
        ClickableSpan[] links = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length > 0) {
            links[0].onClick(v);
        } else {
            v.performClick();
        }
        return settle(300);
    }

    /** The user allows the permissions the app asked for last; the app's own result handler runs. */
    public AppHost allow() {
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        // All the permissions of the last request are granted, then the result is delivered with
        // grant codes of 0, which is PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        return settle(300);
    }

    /** The scanner screen on top reads the text, standing in for its camera: it closes with the scan as the scanner library returns it. */
    public AppHost scan(String text) {
        Activity scanner = current();
        // Only the text and the format are given; the remaining result fields are null.
        scanner.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(new Result(text, null, null, BarcodeFormat.CODE_128), null), null));
        // The finish is carried through by settle, which hands this result to the activity that
        // opened the scanner.
        scanner.finish();
        return settle(300);
    }

    /**
     * A finger's downward drag from the top of the view, the length of the view (pull to refresh).
     * The spinner's animation runs as on a device, ended by the frames drawn after the drag.
     */
    public AppHost pull(String idName) {
        View v = view(idName);
        // Real view animations are needed for the refresh spinner to move; they are turned off
        // again at the end.
        ShadowView.setUseRealViewAnimations(true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        // The finger starts 10 px below the view's top edge and moves in 10 px steps over the
        // view's height; e.g. a 400 px view gets 40 moves before the finger lifts 400 px lower.
        float y = at[1] + 10;
        long down = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 10; dy <= v.getHeight(); dy += 10) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + v.getHeight() + 10, MotionEvent.ACTION_UP, x, y + v.getHeight(), 0));
        Canvas frame = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 25 ms give one second of looper time. Each frame stamps the current time as
        // the drawing time, so time-driven animations advance when the view draws.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            ReflectionHelpers.setField(ReflectionHelpers.getField(v, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            v.draw(frame);
        }
        ShadowView.setUseRealViewAnimations(false);
        return settle(800);
    }

    /** Signs in from the account-type screen, as a user does. */
    public AppHost signIn(String email, String password) {
        // Expects the screen that offers the sign-in button to be on top.
        tap("go_sign_in_button").type("email_edit_text", email).type("password_edit_text", password);
        return tap("login_button").settle(1500);
    }

    public AppHost type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return settle(100);
    }

    /** Picks item n of a list, spinner, pager, tab row or other view group. */
    public AppHost pick(String idName, int n) {
        View v = view(idName);
        if (v instanceof Spinner) {
            ((Spinner) v).setSelection(n);
        } else if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            // List children exist only for visible rows, so the child index is counted from the
            // first visible position; e.g. n = 5 with row 3 first on screen uses child 2.
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row, n, list.getAdapter().getItemId(n));
        } else if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            // After scrolling, the list is measured and laid out at its current size so the holder
            // for row n exists, and the row is then touched rather than clicked.
            list.scrollToPosition(n);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            touch(list.findViewHolderForAdapterPosition(n).itemView);
        } else if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(n);
        } else if (v instanceof TabLayout) {
            ((TabLayout) v).getTabAt(n).select();
        } else {
            ViewGroup group = (ViewGroup) v;
            // Steps down through wrappers with a single ViewGroup child, so n counts the items
            // themselves and not the wrapper.
            while (group.getChildCount() == 1 && group.getChildAt(0) instanceof ViewGroup) {
                group = (ViewGroup) group.getChildAt(0);
            }
            group.getChildAt(n).performClick();
        }
        return settle(300);
    }

    /** Chooses a menu item (toolbar, options or drawer menu) or a dialog item or button by its text. */
    public AppHost choose(String text) {
        for (Menu menu : menus()) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // Titles match ignoring case; menus are searched before any view text.
                if (text.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                    // When the menu does not handle the item itself, the activity's options
                    // handler gets it.
                    if (!menu.performIdentifierAction(item.getItemId(), 0)) {
                        current().onOptionsItemSelected(item);
                    }
                    return settle(300);
                }
            }
        }
        for (View root : roots()) {
            // Roots come dialogs first, topmost first, so a dialog's button is found before any
            // text with the same words behind it.
            View v = withText(root, text);
            if (v != null) {
                clickItem(v);
                return settle(300);
            }
        }
        throw new IllegalArgumentException("nothing called " + text + " on " + current());
    }

    private void clickItem(View v) {
        View child = v;
        // Walks up from the matched text to the first list parent. A row with its own click
        // listener is clicked directly, another adapter row gets an item click at its position,
        // and a recycler row is touched.
        while (child.getParent() instanceof View) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView && child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (parent instanceof RecyclerView) {
                touch(child);
                return;
            }
            child = parent;
        }
        View target = v;
        // Outside lists, the nearest clickable view at or above the text is clicked, or the text
        // itself if none is clickable.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : v).performClick();
    }

    /** Answers the file picker the app opened with the given file, as the user picking it there would. */
    public AppHost attach(File file) {
        // The file is held statically, so only one picked file is served at a time.
        PickedFiles.file = file;
        Robolectric.setupContentProvider(PickedFiles.class, "host.picker");
        shadowOf(current()).receiveResult(outside, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://host.picker/" + file.getName())));
        return settle(300);
    }

    /** The picker's side: serves the picked file's name, size and bytes. */
    public static class PickedFiles extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection and the selection: every query returns a single row with the
            // file's name and size in bytes.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Guessed from the file extension; e.g. "photo.png" gives "image/png", and an unknown
            // extension gives null.
            return URLConnection.guessContentTypeFromName(file.getName());
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Long-presses item n of a list (a finger held on the row). */
    public AppHost hold(String idName, int n) {
        RecyclerView list = (RecyclerView) view(idName);
        list.scrollToPosition(n);
        // Lets the list lay out after the scroll so the holder for row n exists.
        settle(100);
        View row = list.findViewHolderForAdapterPosition(n).itemView;
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of looper time between down and up, well past the long-press timeout, so the
        // long press fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        return settle(300);
    }

    /** Scrolls a list down by its height, as a finger's swipe up does (lists that load more pages on scroll). */
    public AppHost scroll(String idName) {
        View v = view(idName);
        // At least 1 px, so a list that has not yet been laid out still gets a scroll.
        v.scrollBy(0, Math.max(1, v.getHeight()));
        return settle(300);
    }

    /** Submits text in the toolbar's search field, as the keyboard's search key does. */
    public AppHost submit(String text) {
        for (Menu menu : menus()) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getActionView() instanceof SearchView) {
                    // The item is triggered and expanded before the query is set; setQuery's true
                    // argument submits it as the search key would.
                    menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                    menu.getItem(i).expandActionView();
                    ((SearchView) menu.getItem(i).getActionView()).setQuery(text, true);
                    return settle(300);
                }
            }
        }
        throw new IllegalArgumentException("no search field on " + current());
    }

    /** A finger's tap on the view's centre, through the window (rows that react to touch, not clicks). */
    private static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same point, short enough to count as a tap rather than a
        // long press.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public AppHost back() {
        List<Dialog> open = openDialogs();
        if (!open.isEmpty()) {
            // openDialogs keeps the order in which the dialogs were shown, so the last entry is
            // the topmost one and gets the back press.
            open.get(open.size() - 1).onBackPressed();
        } else {
            current().onBackPressed();
        }
        return settle(300);
    }

    private List<Menu> menus() {
        List<Menu> menus = new ArrayList<>();
        Activity activity = current();
        for (View root : roots()) {
            // Finds toolbar and navigation menus in every root, with dialogs first, and adds the
            // activity's options menu last if it has been created.
            collectMenus(root, menus);
        }
        Menu options = shadowOf(activity).getOptionsMenu();
        if (options != null) {
            menus.add(options);
        }
        return menus;
    }

    private void collectMenus(View v, List<Menu> menus) {
        if (v instanceof Toolbar) {
            menus.add(((Toolbar) v).getMenu());
        } else if (v instanceof NavigationView) {
            menus.add(((NavigationView) v).getMenu());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectMenus(((ViewGroup) v).getChildAt(i), menus);
            }
        }
    }

    private View withText(View v, String text) {
        // Anything that is not VISIBLE hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The view's text is trimmed and matched ignoring case, and the first match in depth-first
        // order wins.
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown dialogs, less those of destroyed activities (their windows went with them). */
    public List<Dialog> openDialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // Unwraps context wrappers until an Activity is reached, or until there is nothing
            // left to unwrap.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // A dialog is kept only if it is showing and its activity, if any, is not destroyed.
            if (d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed())) {
                open.add(d);
            }
        }
        return open;
    }

    /** Dialogs first (they are on top), then the activity's window. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> open = openDialogs();
        // Goes through the dialogs from the last shown to the first, so the topmost one comes
        // first.
        for (int i = open.size() - 1; i >= 0; i--) {
            roots.add(open.get(i).getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    // ---- what a user sees ----

    /** The visible texts of the screen, with the id name of each view that has one. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> roots = roots();
        // Walks the roots backwards, so the activity's texts come first and the dialogs follow
        // from bottom to top, as they are layered on screen.
        for (int i = roots.size() - 1; i >= 0; i--) {
            collectTexts(roots.get(i), out);
        }
        return out;
    }

    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("screen: ").append(current() == null ? "(none)" : current().getClass().getSimpleName()).append('\n');
        for (String t : texts()) {
            sb.append("  ").append(t).append('\n');
        }
        for (Dialog d : openDialogs()) {
            sb.append("  [dialog ").append(d.getClass().getSimpleName()).append("]\n");
        }
        // Only a toast newer than the last report is printed, and only the latest one even if
        // several came in between.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            sb.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (View root : roots()) {
            webPages(root, sb);
        }
        for (String e : external) {
            sb.append("  [outside the app] ").append(e).append('\n');
        }
        // Each outside start is reported once; a later call prints only newer ones.
        external.clear();
        return sb.toString();
    }

    /** What each visible web view was given to show: its URL and the text of the HTML it was handed. */
    private static void webPages(View v, StringBuilder sb) {
        if (v instanceof WebView && v.isShown()) {
            ShadowWebView web = shadowOf((WebView) v);
            if (web.getLastLoadedUrl() != null) {
                sb.append("  [web page] ").append(web.getLastLoadedUrl()).append('\n');
            }
            if (web.getLastLoadDataWithBaseURL() != null) {
                // Style and script blocks, including their content, are removed regardless of case
                // and across lines before the HTML becomes text; whitespace runs then collapse to
                // single spaces.
                String html = web.getLastLoadDataWithBaseURL().data.replaceAll("(?is)<(style|script)\\b.*?</\\1>", "");
                String text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
                sb.append("  [web page text] ").append(text.trim().replaceAll("\\s+", " ")).append('\n');
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            webPages(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private void collectTexts(View v, List<String> out) {
        // Skips hidden views, and views that have been laid out but lie off screen; views with
        // zero width are still read.
        if (v.getVisibility() != View.VISIBLE || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = String.valueOf(t.getText()).trim();
            if (text.isEmpty() && v instanceof EditText) {
                CharSequence hint = t.getHint();
                // An empty field shows its hint, or the hint of the nearest TextInputLayout above
                // it, or "field"; e.g. an empty e-mail box may read "email_edit_text: (Email)".
                for (View p = v; hint == null && p.getParent() instanceof View; p = (View) p.getParent()) {
                    hint = p.getParent() instanceof TextInputLayout ? ((TextInputLayout) p.getParent()).getHint() : null;
                }
                text = "(" + (hint == null ? "field" : hint) + ")";
            }
            if (!text.isEmpty()) {
                // Views without an id are listed by their text alone; newlines become spaces so
                // each view takes one line.
                String id = v.getId() > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId()) + ": " : "";
                out.add(id + text.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity and its open dialogs into a PNG file. */
    public void picture(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        // At least 1 × 1, so a window that has not been laid out still produces an image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : openDialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Each open dialog is drawn centred over the activity, with the offset kept at zero or
            // more.
            canvas.translate(Math.max(0, (decor.getWidth() - dv.getWidth()) / 2f), Math.max(0, (decor.getHeight() - dv.getHeight()) / 2f));
            canvas.drawARGB(0, 0, 0, 0);
            dv.draw(canvas);
            canvas.restore();
        }
        // Creates any missing parent folders before writing; the quality value does not affect PNG
        // output, which is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
