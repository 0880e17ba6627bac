/*
 * Gives a toolbar that colors its background, text and icons from two colors held by the injected
 * ThemeRepository. Each recolor goes through updateThemeColors, which reads both colors and tints
 * every child text and image view except those whose ids were passed to setTintExcludeIds. It runs
 * at construction, on each emission of either color's LiveData, on attach, on every layout change
 * and after title changes.
 */
package cz.dorvezo.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.VisibleForTesting
import androidx.appcompat.R
import androidx.appcompat.widget.Toolbar
import androidx.core.view.doOnAttach
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.util.ViewLifecycleOwner
import cz.dorvezo.util.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Custom toolbar component that supports themes. See [Theme.Colors.ToolbarBackground] and [Theme.Colors.Toolbar].
 * Navigation icon (back arrow) is always using a hardcoded dedicated drawable. The navigation icon alpha
 * will be set to 0x4C when disabled.
 *
 * Toolbar title color will inherit [Theme.Colors.Toolbar] color.
 *
 * There is a special API to exclude certain Views (by res id) from tinting.
 */
@AndroidEntryPoint
class DorvezoToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.toolbarStyle
) : Hilt_DorvezoToolbar(context, attrs, defStyle) {

    @Inject lateinit var themeRepository: ThemeRepository

    /**
     * Scopes the LiveData observers below to this view, so they receive updates through it instead
     * of an activity or fragment.
     */
    private val lifecycleOwner = ViewLifecycleOwner(this)

    private var tintExcludeIds: IntArray = intArrayOf()

    init {
        showNavigationIcon(true)
        // Needs themeRepository injected before this block runs, because reading an unset lateinit
        // throws.
        updateThemeColors()
        themeRepository.getColorLiveData(Theme.Colors.ToolbarBackground).observe(lifecycleOwner) { updateThemeColors() }
        themeRepository.getColorLiveData(Theme.Colors.Toolbar).observe(lifecycleOwner) { updateThemeColors() }

        if (isAttachedToWindow) {
            updateThemeColors()
        }
        else {
            doOnAttach { updateThemeColors() }
        }

        // Recoloring on every layout pass also tints child views added after construction.
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateThemeColors()
        }
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // The guard skips recoloring while the repository is not yet injected, since
        // updateThemeColors would throw.
        if (this::themeRepository.isInitialized) {
            updateThemeColors()
        }
    }

    override fun setTitle(resId: Int) {
        super.setTitle(resId)
        updateThemeColors()
    }

    fun showNavigationIcon(enabled: Boolean) {
        setNavigationIcon(cz.dorvezo.gui.R.drawable.ic_arrow_back_24dp)
        navigationIcon?.mutate()?.run {
            // A disabled icon gets alpha (255 * 0.3).toInt() = 76, which is 0x4C.
            alpha = if (enabled) 255 else (255 * 0.3).toInt()
            isAutoMirrored = true
        }
    }

    /**
     * Replaces any earlier list and only takes effect on the next updateThemeColors call.
     */
    fun setTintExcludeIds(vararg ids: Int) {
        tintExcludeIds = ids
    }

    @VisibleForTesting
    fun updateThemeColors() {
        val backgroundColor = themeRepository.getColor(Theme.Colors.ToolbarBackground).value
        // A null color value fails this cast and throws.
        setBackgroundColor((backgroundColor as Number).toInt())
        val color = (themeRepository.getColor(Theme.Colors.Toolbar).value as Number).toInt()
        ViewUtil.applyTextColorToAllTextViews(this, color, *tintExcludeIds)
        ViewUtil.applyTintToAllImageViews(this, color, *tintExcludeIds)
    }
}
