/*
 * Reports screen dimensions and density. A backend is chosen once at construction: WindowMetrics
 * bounds on API 30 and later, or DisplayMetrics before that. getScreenHeight and getScreenWidth
 * return the longer and shorter side whatever the orientation, while the getMetrics methods return
 * the backend's raw values. Density values are read from Resources on each call.
 */
package cz.dorvezo.ali;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class AndroidMetrics {
  interface IAndroidMetrics {
    int getMetricsHeightPixels();

    int getMetricsWidthPixels();
  }

  private static class Api21 implements IAndroidMetrics {
    DisplayMetrics mDisplayMetrics;

    Api21(@NonNull DisplayMetrics displayMetrics) {
      mDisplayMetrics = displayMetrics;
    }

    @Override
    public int getMetricsHeightPixels() {
      return mDisplayMetrics.heightPixels;
    }

    @Override
    public int getMetricsWidthPixels() {
      return mDisplayMetrics.widthPixels;
    }
  }

  @RequiresApi(Build.VERSION_CODES.R)
  private static class Api30 implements IAndroidMetrics {
    WindowMetrics mWindowMetrics;

    @RequiresApi(Build.VERSION_CODES.R)
    Api30(@NonNull WindowMetrics windowMetrics) {
      mWindowMetrics = windowMetrics;
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.R)
    public int getMetricsHeightPixels() {
      return mWindowMetrics.getBounds().height();
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.R)
    public int getMetricsWidthPixels() {
      return mWindowMetrics.getBounds().width();
    }
  }

  private final IAndroidMetrics mIDisplayMetrics;
  private final Resources mResources;

  public AndroidMetrics(@NonNull WindowManager windowManager, @NonNull Resources resources) {
    mResources = resources;
    // VERSION_CODES.R is API 30, the level where getCurrentWindowMetrics exists. The choice is
    // made only here.
    mIDisplayMetrics = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R
        ? new AndroidMetrics.Api30(windowManager.getCurrentWindowMetrics())
        : new AndroidMetrics.Api21(resources.getDisplayMetrics());
  }

  public AndroidMetrics(@NonNull Context context) {
    // Resolves the window manager from the context and delegates to the two-argument constructor.
    this((WindowManager) context.getSystemService(Context.WINDOW_SERVICE), context.getResources());
  }

  public int getScreenHeight() {
    // Returns the longer side. For example, bounds of 1080x2400 or 2400x1080 both give 2400.
    return Math.max(mIDisplayMetrics.getMetricsHeightPixels(), mIDisplayMetrics.getMetricsWidthPixels());
  }

  public int getScreenWidth() {
    // Returns the shorter side. For the same 1080x2400 example this gives 1080 in either
    // orientation.
    return Math.min(mIDisplayMetrics.getMetricsHeightPixels(), mIDisplayMetrics.getMetricsWidthPixels());
  }

  public int getMetricsHeightPixels() {
    return mIDisplayMetrics.getMetricsHeightPixels();
  }

  public int getMetricsWidthPixels() {
    return mIDisplayMetrics.getMetricsWidthPixels();
  }

  public float getScreenDensity() {
    // Divides dpi by the 160 dpi baseline, and the float cast avoids integer division. For
    // example, 420 dpi gives 2.625 rather than 2, and 480 dpi gives 3.0.
    return (float) mResources.getConfiguration().densityDpi / 160;
  }

  @NonNull
  public DisplayMetrics getDisplayMetrics() {
    return mResources.getDisplayMetrics();
  }

  public float getScaledDensity() {
    // scaledDensity also reflects the user's font scale, so it can differ from the display
    // density.
    return getDisplayMetrics().scaledDensity;
  }
}
