/*
 * Shows a tile's icon at a size taken either from a styled attribute or from a TileType category.
 * On construction it inflates its layout as children and reads the tileIconSize attribute, falling
 * back to WRAP_CONTENT, to size the icon container. Later calls to adjustItem replace that size
 * with a dimension resource chosen by TileType. Both paths go through setLayoutDimensions, which
 * makes the container a square and derives the inner icon's width and height from it.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.DimenRes

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.databinding.ChimeDefaultTileBinding
import cz.dorvezo.gui.softphone.R

class DefaultItemTile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {
    private val chimeDefaultTileBinding = ChimeDefaultTileBinding.inflate(LayoutInflater.from(context), this)
    private var isSmallTile = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.DefaultItemTile).run {
            isSmallTile = getBoolean(R.styleable.DefaultItemTile_isSmallTile, false)
            // When the attribute is absent, the negative WRAP_CONTENT constant is passed on, and
            // setLayoutDimensions copies negative values to the icon unchanged.
            getDimensionPixelSize(R.styleable.DefaultItemTile_tileIconSize, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setLayoutDimensions(this, this)
            }
            // The TypedArray is recycled only after both attributes are read, because it must not
            // be used after recycle().
            recycle()
        }
    }

    /**
     * LARGE and SMALL get their own resources, while MEDIUM and XLARGE both fall to the else
     * branch and share the middle dimension.
     */
    private fun getDimension(
        tileType: TileType, @DimenRes largeDimen: Int, @DimenRes dimen: Int, @DimenRes smallDimen: Int
    ) = AndroidUtil.getDimension(
        when (tileType) {
            TileType.LARGE -> largeDimen
            TileType.SMALL -> smallDimen
            else           -> dimen
        }
    )

    /**
     * Resizes the icon container to a square of the chosen dimension, overriding any size set from
     * XML attributes.
     */
    fun adjustItem(tileType: TileType) {
        getDimension(
            tileType,
            R.dimen.chime_meeting_large_tile_icon_size,
            R.dimen.chime_meeting_medium_tile_icon_size,
            R.dimen.chime_meeting_small_tile_icon_size
        ).apply {
            setLayoutDimensions(this, this)
        }
    }

    /**
     * The container gets width by height, and the icon gets half the width with height = icon
     * width × 1.1555. For example, width 100 gives a 100×100 container and a 50×57 icon, since
     * 57.775 truncates to 57. Negative sizes such as WRAP_CONTENT are copied to both icon
     * dimensions as they are.
     */
    private fun setLayoutDimensions(width: Int, height: Int) {
        (chimeDefaultTileBinding.tileIconLayout.layoutParams as LayoutParams).apply {
            this.width = width
            this.height = height
            // The params are reassigned, not only mutated, because setLayoutParams is what
            // requests a new layout pass.
            chimeDefaultTileBinding.tileIconLayout.layoutParams = this
        }

        chimeDefaultTileBinding.tileIconView.layoutParams.apply {
            this.width = if (width < 0) width else (width * WIDTH_FACTOR).toInt()
            // The icon height is derived from the icon's already-halved width, not from the
            // container height.
            this.height = if (width < 0) height else (this.width * HEIGHT_FACTOR).toInt()
            chimeDefaultTileBinding.tileIconView.layoutParams = this
        }
    }

    enum class TileType {
        SMALL, MEDIUM, LARGE, XLARGE
    }

    companion object {
        private const val WIDTH_FACTOR = .5f
        private const val HEIGHT_FACTOR = 1.1555f
        private const val DEFAULT_SIZE = 11f
    }
}
