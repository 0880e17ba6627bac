/*
 * Provides a paged meeting list whose subclasses supply the items, the page loader and an error
 * string resource. The view's listener calls route join clicks to the parent
 * MeetingActionInterface, when one is found, and next-page requests to the subclass. Subclasses
 * report results with onRefreshed or handleFailure, and both forward to the view given to
 * setBaseView, so that call must come first.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import androidx.annotation.StringRes
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.cloudsoftphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.cloudsoftphone.chime.mvxview.BaseMeetingsFragmentViewMvx
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass

abstract class BaseMeetingsFragment<T : Any>(
    override val parentType: KClass<MeetingActionInterface> = MeetingActionInterface::class
) : HomeFragment(),
    BaseMeetingsFragmentViewMvx.Listener, WithParentInterfaceMixin<MeetingActionInterface> {

    /**
     * Set only through setBaseView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseMeetingsFragmentViewMvx: BaseMeetingsFragmentViewMvx<T>

    override fun getImeBehavior(): InsetsBehavior = InsetsBehavior.RenderContentBehind

    protected abstract fun getItems(): List<T>

    protected abstract fun loadNextPage()

    @StringRes
    protected abstract fun getErrorRes(): Int

    override fun onJoinMeetingClicked(id: Long) {
        getParentInterface()?.onJoinMeeting(id)
    }

    override fun onLoadNextPage() = loadNextPage()

    protected fun onRefreshed(
        items: Collection<T>,
        isNextPageAvailable: Boolean
    ) {
        baseMeetingsFragmentViewMvx.onRefreshed(items, isNextPageAvailable)
    }

    fun setBaseView(baseViewMvx: BaseMeetingsFragmentViewMvx<T>) {
        baseMeetingsFragmentViewMvx = baseViewMvx
    }

    /**
     * Redraws the items already held with paging turned off, then shows the given message, or the
     * subclass's error text when the message is empty.
     */
    protected fun handleFailure(message: String) {
        onRefreshed(getItems(), false)
        if (message.isNotEmpty()) {
            ToastUtil.longToast(message)
        } else {
            ToastUtil.longToast(getErrorRes())
        }
    }
}
