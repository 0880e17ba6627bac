/*
 * Holds system bar and keyboard settings until a decor is attached, then passes them on to a
 * DecorInsetsControllerImpl. Each setter either forwards to the attached implementation or records
 * the value in a BeforeInit instance. attachDecor creates the implementation once and replays
 * every recorded value into it. Window insets enter through updateInsets, which hands them to the
 * implementation and publishes them to observers of observeInsets. requestApplyInsets and
 * updateInsets throw IllegalStateException if called before attachDecor.
 */
package cz.dorvezo.android.data.screen.decor

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class LazyDecorInsetsController : DecorInsetsController {

    /**
     * Pending configuration used while nothing is attached. Any field never set keeps its default
     * and is still pushed on attach: white bar colors, SquishContent for the status and navigation
     * bars, RenderContentBehind for the IME, and everything visible.
     */
    data class BeforeInit(
        var statusBarBehavior: InsetsBehavior = InsetsBehavior.SquishContent,
        var navigationBarBehavior: InsetsBehavior = InsetsBehavior.SquishContent,
        var imeBehavior: InsetsBehavior = InsetsBehavior.RenderContentBehind,
        @ColorInt
        var statusBarColor: Int = Color.WHITE,
        @ColorInt
        var navigationBarColor: Int = Color.WHITE,
        var statusBarVisibility: SystemBarsVisibility = SystemBarsVisibility.Visible,
        var navigationBarVisibility: SystemBarsVisibility = SystemBarsVisibility.Visible,
        var imeVisibility: SystemBarsVisibility = SystemBarsVisibility.Visible,
        var systemBarsBehavior: SystemBarsBehavior = SystemBarsBehavior.Default,
    )

    private val beforeInit = BeforeInit()

    /**
     * Stays null until attachDecor and is never cleared here, so one instance can attach to only
     * one decor.
     */
    private var controller: DecorInsetsControllerImpl? = null

    val isAttached: Boolean get() = controller != null

    /**
     * Starts as WindowInsetsCompat.CONSUMED so observers get a value before the first real insets
     * arrive.
     */
    private val insetsLiveData = MutableLiveData(WindowInsetsCompat.CONSUMED)

    fun attachDecor(decor: Decor, compatController: WindowInsetsControllerCompat) {
        // A second attach fails with IllegalStateException rather than replacing the existing
        // implementation.
        check(controller == null) { "DecorInsetsController is already attached" }
        val impl = DecorInsetsControllerImpl(decor, compatController)
        controller = impl
        // Replays every BeforeInit field, set or not, so the new implementation starts from a
        // complete configuration rather than only the changed values.
        impl.apply {
            setStatusBarBehavior(beforeInit.statusBarBehavior)
            setNavigationBarBehavior(beforeInit.navigationBarBehavior)
            setImeBehavior(beforeInit.imeBehavior)
            statusBarColor = beforeInit.statusBarColor
            navigationBarColor = beforeInit.navigationBarColor
            setStatusBarVisibility(beforeInit.statusBarVisibility)
            setNavigationBarVisibility(beforeInit.navigationBarVisibility)
            setImeVisibility(beforeInit.imeVisibility)
            setSystemBarsBehavior(beforeInit.systemBarsBehavior)
        }
    }

    /**
     * Set the insets behavior layout control for **Status bar**
     * @see InsetsBehavior
     */
    override fun setStatusBarBehavior(behavior: InsetsBehavior) {
        // When nothing is attached, the run block stores the value in beforeInit so that
        // attachDecor can apply it later.
        controller?.setStatusBarBehavior(behavior)
            ?: run { beforeInit.statusBarBehavior = behavior }
    }

    /**
     * Set the insets behavior layout control for **Navigation bar**
     * @see InsetsBehavior
     */
    override fun setNavigationBarBehavior(behavior: InsetsBehavior) {
        controller?.setNavigationBarBehavior(behavior)
            ?: run { beforeInit.navigationBarBehavior = behavior }
    }

    /**
     * Set the insets behavior layout control for **IME** (virtual keyboard)
     * @see InsetsBehavior
     */
    override fun setImeBehavior(behavior: InsetsBehavior) {
        controller?.setImeBehavior(behavior)
            ?: run { beforeInit.imeBehavior = behavior }
    }

    /**
     * Set Status bar background color.
     */
    private fun setStatusBarColorInternal(@ColorInt color: Int) {
        // A property assignment can't be chained with the Elvis operator, so an explicit null
        // check decides whether the value is kept for later.
        controller?.statusBarColor = color
        if (controller == null) beforeInit.statusBarColor = color
    }

    /**
     * Set Navigation bar background color.
     */
    private fun setNavigationBarColorInternal(@ColorInt color: Int) {
        controller?.navigationBarColor = color
        if (controller == null) beforeInit.navigationBarColor = color
    }

    /**
     * Get Status bar background color.
     */
    override var statusBarColor: Int
        get() = controller?.statusBarColor ?: beforeInit.statusBarColor
        set(value) = setStatusBarColorInternal(value)

    /**
     * Get Navigation bar background color.
     */
    override var navigationBarColor: Int
        get() = controller?.navigationBarColor ?: beforeInit.navigationBarColor
        set(value) = setNavigationBarColorInternal(value)

    /**
     * Set **Status** bar visibility
     * @see SystemBarsVisibility
     */
    override fun setStatusBarVisibility(visibility: SystemBarsVisibility) {
        controller?.setStatusBarVisibility(visibility)
            ?: run { beforeInit.statusBarVisibility = visibility }
    }

    /**
     * Set **Navigation** bar visibility
     * @see SystemBarsVisibility
     */
    override fun setNavigationBarVisibility(visibility: SystemBarsVisibility) {
        controller?.setNavigationBarVisibility(visibility)
            ?: run { beforeInit.navigationBarVisibility = visibility }
    }

    /**
     * Set **IME** (virtual keyboard) visibility
     * @see SystemBarsVisibility
     */
    override fun setImeVisibility(visibility: SystemBarsVisibility) {
        controller?.setImeVisibility(visibility)
            ?: run { beforeInit.imeVisibility = visibility }
    }

    /**
     * @see SystemBarsBehavior
     */
    override fun setSystemBarsBehavior(behavior: SystemBarsBehavior) {
        controller?.setSystemBarsBehavior(behavior)
            ?: run { beforeInit.systemBarsBehavior = behavior }
    }

    /**
     * Apply current insets to the Decor.
     */
    override fun requestApplyInsets() {
        // Unlike the setters, this has nothing to buffer, so calling it before attach is an error.
        check(controller != null) { "DecorInsetsController is not attached yet" }
        controller!!.requestApplyInsets()
    }

    /**
     * Observe current insets (real time update)
     */
    override fun observeInsets(): LiveData<WindowInsetsCompat> = insetsLiveData

    fun updateInsets(insets: WindowInsetsCompat) {
        check(controller != null) { "DecorInsetsController is not attached yet" }
        controller!!.updateInsets(insets)
        // The implementation receives the insets first. postValue delivers on the main thread
        // later, so several quick updates may reach observers as only the latest one.
        insetsLiveData.postValue(insets)
    }

}
