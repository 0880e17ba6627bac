package cz.dorvezo.ali;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.translations.StringsHolder;
import cz.dorvezo.libsoftphone.translations.StringsLoader;

import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

/**
 * Process-wide Android access: the current context (the application, or the foreground activity
 * while it sets itself), resources, the main-thread handler, the strings loader, and guarded
 * calls into the native library.
 */
public final class AndroidUtil {
    private static final Log LOG = new Log(AndroidUtil.class);

    /**
     * Handler of the main looper.
     */
    @NonNull
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Texts for string resources, served by the native translations when loaded.
     */
    @NonNull
    public static final StringsLoader stringsLoader = new StringsHolder();

    /**
     * Held while the native library is being loaded; native calls wait for it.
     */
    @NonNull
    public static final Lock libraryLoadLock = new ReentrantLock();

    @Nullable
    private static volatile Context sContext;

    private AndroidUtil() {
    }

    public static boolean hasContext() {
        return sContext != null;
    }

    public static void setContext(@Nullable Context context) {
        sContext = context;
    }

    /**
     * The current context; falls back to the initial application when none was set.
     */
    @NonNull
    public static Context getContext() {
        final Context context = sContext;
        if (context != null) return context;
        final Context app = AppGlobals.getInitialApplication();
        if (app != null) {
            sContext = app;
            return app;
        }
        throw new IllegalStateException("AndroidUtil context was not set");
    }

    @NonNull
    public static Context getApplicationContext() {
        final Context context = getContext();
        final Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    @NonNull
    public static Resources getResources() {
        return getContext().getResources();
    }

    @Nullable
    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * The dimension in whole pixels.
     */
    public static int getDimension(@DimenRes int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static int getDimension(@NonNull Context context, @DimenRes int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * Text of the string resource with the given name: from the strings loader, else from the
     * app's resources; the name itself when neither knows it.
     */
    @NonNull
    public static String getText(@NonNull String name) {
        String text = null;
        try {
            text = stringsLoader.getText(name);
        } catch (Throwable e) {
            // native translations not ready
        }
        if (text != null) return text;
        final Context context = getContext();
        final int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id != 0) return context.getString(id);
        return name;
    }

    @Nullable
    public static Object getSystemService(@NonNull String name) {
        return getContext().getSystemService(name);
    }

    @Nullable
    public static <T> T getSystemService(@NonNull Class<T> serviceClass) {
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }

    @NonNull
    public static WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @NonNull
    public static AndroidMetrics getAndroidMetrics() {
        return new AndroidMetrics(getContext());
    }

    public static int getScreenWidth() {
        return getAndroidMetrics().getScreenWidth();
    }

    public static int getScreenHeight() {
        return getAndroidMetrics().getScreenHeight();
    }

    @NonNull
    public static String getApplicationId() {
        return getContext().getPackageName();
    }

    @NonNull
    public static String getApplicationName() {
        final Context context = getApplicationContext();
        final CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null ? label.toString() : context.getPackageName();
    }

    /**
     * The git commit of the build, taken from the build version ("25.3.34+git.5351.48ca2a8" gives
     * "48ca2a8"); empty when the version carries none.
     */
    @NonNull
    public static String getBuildCommitId() {
        final String version = cz.dorvezo.commons.BuildConfig.BUILD_VERSION;
        final int git = version.indexOf("+git.");
        if (git < 0) return "";
        final String rest = version.substring(git + 5);
        final int dot = rest.lastIndexOf('.');
        return dot >= 0 ? rest.substring(dot + 1) : rest;
    }

    public static boolean checkPermission(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(@NonNull Permission permission) {
        return permission.checkCurrentStatus(getContext()).isGranted();
    }

    public static boolean isLocationEnabled() {
        final LocationManager manager = getSystemService(LocationManager.class);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the action on the main thread and returns when it has run: directly when called on the
     * main thread, otherwise posted to {@link #handler} while the caller waits.
     */
    public static void rendezvous(@NonNull Runnable action) {
        if (isMainThread()) {
            action.run();
            return;
        }
        final FutureTask<Void> task = new FutureTask<>(action, null);
        handler.post(task);
        try {
            task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.util.concurrent.ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }

    /**
     * Calls native code on the main thread (waiting for it when called elsewhere). A library that
     * is not loaded gives null.
     */
    @Nullable
    public static <T> T callNativeSafe(@NonNull Supplier<T> call) {
        final Object[] result = new Object[1];
        rendezvous(() -> result[0] = callNativeAnyThreadSafe(call));
        @SuppressWarnings("unchecked") final T value = (T) result[0];
        return value;
    }

    public static void callNativeSafe(@NonNull Runnable call) {
        callNativeSafe(() -> {
            call.run();
            return null;
        });
    }

    /**
     * Calls native code on the calling thread, after any library load in progress. A library that
     * is not loaded gives null.
     */
    @Nullable
    public static <T> T callNativeAnyThreadSafe(@NonNull Supplier<T> call) {
        libraryLoadLock.lock();
        try {
            return call.get();
        } catch (UnsatisfiedLinkError e) {
            LOG.warning("Native call before the library was loaded: %s", e);
            return null;
        } finally {
            libraryLoadLock.unlock();
        }
    }

    public static void callNativeAnyThreadSafe(@NonNull Runnable call) {
        callNativeAnyThreadSafe(() -> {
            call.run();
            return null;
        });
    }
}
