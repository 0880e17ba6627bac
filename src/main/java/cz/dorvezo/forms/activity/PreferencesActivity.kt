package cz.dorvezo.forms.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Form
import cz.dorvezo.gui.databinding.ToolbarBinding

/**
 * A form screen made of the toolbar and a scrolling body below it.
 *
 * The body is whatever [createContent] returns; a screen whose [createContent] returns null shows
 * the toolbar only. Back navigation and the toolbar title come from [FormScreen].
 */
open class PreferencesActivity<T : Form>(themeRepository: ThemeRepository) : FormScreen<T>(themeRepository) {

    /**
     * The scrolling container holding the body, or null before [onCreate].
     */
    protected var contentContainer: ScrollView? = null
        private set

    override fun onCreate(routeData: T, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }
        ToolbarBinding.inflate(layoutInflater, root, true)

        val content = createContent()
        if (content != null) {
            if (content is ScrollView) {
                // A body that scrolls by itself is added as is.
                root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            } else {
                val scrollView = ScrollView(this).apply {
                    isFillViewport = true
                    addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                contentContainer = scrollView
                root.addView(scrollView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            }
        }
        setContentView(root)
    }

    /**
     * Builds the body of the screen. Called once from [onCreate], after [routeData] is set.
     */
    protected open fun createContent(): View? = null
}
