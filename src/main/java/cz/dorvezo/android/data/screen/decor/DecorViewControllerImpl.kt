/*
 * Builds the app's own decor layout around an Activity's content and wires it to insets handling.
 * The decor is a root RelativeLayout, a content FrameLayout and two bar background views.
 * withDecor inflates it on first use and resizes it to the window's layout attributes on each
 * later use; a window-attribute change also resizes it. Every setContentView replaces the
 * container's children, then installDecor hands the decor root to parentViewSetter, attaches the
 * insets controller once and routes window insets to it. insetsController can be read before any
 * content is set, because the lazy controller exists from construction.
 */
package cz.dorvezo.android.data.screen.decor

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import cz.dorvezo.android.data.screen.R

/**
 * The caller's parentViewSetter receives the decor root and its layout params each time content is
 * set.
 */
fun Activity.createDecorViewOwner(parentViewSetter: (View, LayoutParams) -> Unit): DecorViewController {
    return DecorViewControllerImpl(this, parentViewSetter)
}

/**
 * Implementation of [DecorViewController]. Creates and holds decor view.
 */
@MainThread
class DecorViewControllerImpl(
    private val activity: Activity,
    private val parentViewSetter: (View, LayoutParams) -> Unit,
) : DecorViewController {
    /**
     * Null until the first withDecor call and never reset afterward.
     */
    private var decor: Decor? = null
    override var contentView: View? = null
        private set
    private var controller: LazyDecorInsetsController = LazyDecorInsetsController()

    override val contentContainerView: View?
        get() = decor?.contentContainerView

    override fun enableEdgeToEdge() {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // In Android 15 (API Level 35) and lower, we have to set these to transparent here,
            // and from then control them with DecorInsetsController
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Every access to the decor goes through here; for an existing decor it first resizes both
     * root and container to the window attributes' width and height.
     */
    private fun <T> withDecor(action: Decor.() -> T): T {
        decor?.let { decor ->
            activity.window.attributes.let { attrs ->
                decor.decorView.updateSize(attrs.width, attrs.height)
                decor.contentContainerView.updateSize(attrs.width, attrs.height)
            }
            return decor.action()
        }
        activity.window.attributes.let { attrs ->
            val decorView = LayoutInflater.from(activity).inflate(R.layout.decor_view_layout, null, false) as RelativeLayout
            decorView.layoutParams = RelativeLayout.LayoutParams(attrs.width, attrs.height)
            val contentContainerView = decorView.findViewById<FrameLayout>(R.id.container)
            contentContainerView.updateSize(attrs.width, attrs.height)
            val statusBarBackground: View = decorView.findViewById(R.id.decor_view_status_bar)
            val navigationBarBackground: View = decorView.findViewById(R.id.decor_view_navigation_bar)
            this.decor = Decor(decorView, contentContainerView, navigationBarBackground, statusBarBackground )
        }
        return checkNotNull(decor).action()
    }

     override fun setContentView(@LayoutRes layoutResID: Int) {
        withDecor {
            contentContainerView.removeAllViews()
            // With attachToRoot true the inflated layout is added to the container directly, so
            // its root is read back as child 0.
            LayoutInflater.from(activity).inflate(layoutResID, contentContainerView, true)
            contentView = contentContainerView.getChildAt(0)
            installDecor()
        }
    }

    override fun setContentView(view: View) {
        // Checked before the container is cleared, so a rejected view leaves the current content
        // in place.
        if (view.parent != null) {
            throw IllegalArgumentException("View $view already has parent")
        }
        withDecor {
            contentContainerView.removeAllViews()
            // A view without params gets MATCH_PARENT in both directions; existing params are
            // kept.
            if (view.layoutParams == null) {
                view.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
            contentView = view
            contentContainerView.addView(view)
            installDecor()
        }
    }

    override fun setContentView(view: View, params: LayoutParams) {
        if (view.parent != null) {
            throw IllegalArgumentException("View $view already has parent")
        }
        withDecor {
            contentContainerView.removeAllViews()
            contentView = view
            contentContainerView.addView(view, params)
            installDecor()
        }
    }

    /**
     * Going through withDecor also creates the decor if none exists yet; setFlags with mask
     * FLAG_SECURE sets the flag when sensitive and clears it otherwise.
     */
    override fun setContentSensitive(isSensitive: Boolean) = withDecor {
        activity.window.setFlags(if (isSensitive) FLAG_SECURE else 0, FLAG_SECURE)
    }

    /**
     * Does nothing before the decor exists; the first withDecor sizes it from the window
     * attributes anyway.
     */
    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams) {
        decor?.let { decor ->
            decor.decorView.updateSize(attrs.width, attrs.height)
            decor.contentContainerView.updateSize(attrs.width, attrs.height)
        }
    }

    /**
     * Runs on every setContentView and replaces the earlier insets listener. The decor is created
     * once, so it is attached to the controller on the first call only. Returning CONSUMED
     * stops insets from reaching the content directly; the controller applies them instead.
     */
    private fun installDecor() {
        val decor = checkNotNull(decor)
        val decorView = decor.decorView
        parentViewSetter(decorView, decorView.layoutParams)
        if (!this.controller.isAttached) {
            // The compat controller is built for the activity window with the custom decor root as
            // its view.
            val controller = WindowInsetsControllerCompat(activity.window, decor.decorView)
            this.controller.attachDecor(decor, controller)
        }
        ViewCompat.setOnApplyWindowInsetsListener(decor.decorView) { _, insets ->
            this.controller.updateInsets(insets)
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Reading this property creates the decor if it does not exist yet.
     */
    override val decorView: View
        get() = withDecor { decorView }

    override val insetsController: DecorInsetsController
        get() = controller
}

/**
 * Layout params are reassigned only on a real size change, so an unchanged size triggers no new
 * layout request; throws IllegalStateException if the view has no layout params.
 */
private fun View.updateSize(width: Int, height: Int) {
    checkNotNull(layoutParams).apply {
        if (this.width != width || this.height != height) {
            this.width = width
            this.height = height
            layoutParams = this
        }
    }
}
