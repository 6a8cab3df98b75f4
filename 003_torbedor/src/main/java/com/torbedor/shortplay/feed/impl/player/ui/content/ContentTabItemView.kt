/*
 * Shows a content channel tab in a pager indicator as either a text label or an image icon, and
 * animates between selected and unselected looks as the pager scrolls. bindTab picks the mode from
 * the tab's origin data. After that, the indicator's callbacks drive the view: onEnter and onLeave
 * scale font size or icon height by a percent, while onSelected and onDeselected set final colors
 * and typeface or load the checked or unchecked icon. The selected flag and iconRatio are shared
 * state read by later calls, and bindTab should run before the selection callbacks because they
 * read tab and iconMode.
 */
package com.torbedor.shortplay.feed.impl.player.ui.content

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.torbedor.app.contentstore.model.local.LocalChannelItemModel
import com.torbedor.app.image.api.loadImage
import com.torbedor.shortplay.feed.impl.R
import com.torbedor.shortplay.feed.impl.player.bean.content.getOrigin
import com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.torbedor.utils.extension.dp
import com.torbedor.utils.extension.gone
import com.torbedor.utils.extension.visible
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class ContentTabItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, text: String? = "", index: Int = 0, isSelect: Boolean = false
) : FrameLayout(context, attrs, defStyleAttr), IPagerTitleView {

    private val textView: TextView

    private val iconView: ImageView

    /**
     * Changing it recomputes both colors and repaints the text at once from the current selected
     * flag. Both colors are white in light mode; otherwise they are theme colors, with black as
     * the fallback if the lookup fails.
     */
    var lightMode: Boolean by Delegates.observable(false) { _, _, isLight ->
        selectedColor = if (isLight) Color.WHITE else runCatching { context.getColor(R.color.vest_color_text_black_level_1) }.getOrDefault(Color.BLACK)
        unselectedColor = if (isLight) Color.WHITE else runCatching { context.getColor(R.color.vest_color_text_black_level_2) }.getOrDefault(Color.BLACK)
        textView.setTextColor(if (selected) selectedColor else unselectedColor)
    }

    private var tab: LocalChannelItemModel? = null

    /**
     * Width-to-height ratio of the current icon. It stays 1 until an icon load supplies a non-zero
     * height, then keeps the last value for later scroll resizing.
     */
    private var iconRatio = 1f

    private var iconMode = false

    /**
     * Tracked so that a lightMode change reapplies the correct color.
     */
    private var selected = false

    /**
     * runCatching guards against a failed color lookup by falling back to black.
     */
    private var selectedColor: Int = runCatching { context.getColor(R.color.vest_color_text_black_level_1) }.getOrDefault(Color.BLACK)
    private var unselectedColor: Int = runCatching { context.getColor(R.color.vest_color_text_black_level_2) }.getOrDefault(Color.BLACK)
    private val selectedTypeface: Typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    private val unselectedTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The initial look follows isSelect: bold, selected color and 20sp when true, otherwise
        // medium, unselected color and 16sp. These are the end points that onEnter and onLeave
        // interpolate between.
        textView = TextView(context).also {
            it.gravity = Gravity.CENTER
            it.text = text ?: ""
            // The 16dp gap is applied as end padding, not as a margin.
            16f.dpAs<Int>().let { startMargin ->
                it.setPadding(0, 0, startMargin, 0)
            }
            it.includeFontPadding = false
            it.typeface = if (isSelect) selectedTypeface else unselectedTypeface
            it.setTextColor(if (isSelect) selectedColor else unselectedColor)
            it.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            this.addView(it)

            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSelect) 20f else 16f)
        }
        // Stays hidden until bindTab switches to icon mode; its starting height is 26dp when
        // selected and 20dp otherwise.
        iconView = ImageView(context)
        iconView.gone()
        iconView.apply {
            16f.dpAs<Int>().let { setPadding(0, 0, it, 0) }
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, (if (isSelect) 26f else 20f).dpAs<Int>()).apply {
                gravity = Gravity.CENTER
            }
        }
        this.addView(iconView)
    }

    /** Converts this dp value to pixels as the requested numeric type. */
    private inline fun <reified T> Float.dpAs(): T {
        val px = dp
        // The reified type picks the conversion; integer types truncate through toInt, and any
        // other type throws.
        return when (T::class) {
            Double::class -> px.toDouble() as T
            Float::class -> px as T
            Long::class -> px.toLong() as T
            Int::class -> px.toInt() as T
            Char::class -> px.toInt().toChar() as T
            Short::class -> px.toInt().toShort() as T
            Byte::class -> px.toInt().toByte() as T
            else -> throw IllegalAccessException("不支持的类型")
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun getIconDrawable(index: Int): Drawable? {
        // Cycles through three icons by index: index 4 gives remainder 1, so ic_content_tab2. A
        // negative remainder such as -1 falls to the default icon, and a failed lookup yields
        // null.
        return runCatching {
            context.getDrawable(
                when (index % 3) {
                    1 -> R.drawable.ic_content_tab2
                    2 -> R.drawable.ic_content_tab3
                    else -> R.drawable.ic_content_tab
                }
            )
        }.getOrNull()
    }

    /**
     * Shows exactly one child: the icon in icon mode, the text otherwise.
     */
    private fun updateMode() {
        when (iconMode) {
            true -> {
                textView.gone()
                iconView.visible()
            }

            else -> {
                textView.visible()
                iconView.gone()
            }
        }
    }

    fun bindTab(tab: LocalChannelItemModel?) {
        this.tab = tab

        val origin = tab.let {
            it?.getOrigin()
        }

        // With no tab or no origin data, a fixed default label is shown. Icon mode needs both the
        // check and uncheck icon values to be non-blank; if either is blank, the tab title is
        // shown instead.
        if (tab == null || origin == null) {
            textView.text = "精选"
            iconMode = false
        } else if (tab.getOrigin()?.checkIcon.isNullOrBlank().not() && tab.getOrigin()?.unCheckIcon.isNullOrBlank().not()) {
            iconMode = true
        } else {
            textView.text = tab.title
            iconMode = false
        }
        updateMode()
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        selected = false
        if (iconMode) {
            // The load callback refreshes iconRatio from the unchecked icon's dimensions and
            // requests the image at 26dp height, with width scaled by the ratio. For example, 60
            // by 30 gives ratio 2 and a width of twice 26dp.
            iconView.loadImage(tab?.getOrigin()?.unCheckIcon) {
                val unCheckIconWidth = tab?.getOrigin()?.unCheckIconWidth
                val unCheckIconHeight = tab?.getOrigin()?.unCheckIconHeight
                if (unCheckIconWidth != null && unCheckIconHeight != null && unCheckIconHeight != 0) {
                    iconRatio = unCheckIconWidth.toFloat() / unCheckIconHeight.toFloat()
                }
                size((26f.dpAs<Int>().toFloat() * iconRatio).toInt(), 26f.dpAs<Int>())
            }
        } else {
            textView.setTextColor(unselectedColor)
            textView.typeface = unselectedTypeface
        }
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        if (iconMode) {
            // Icon height grows from 20dp to 26dp as enterPercent goes from 0 to 1. At 0.5 it is
            // 23dp, and with ratio 2 the width is 46dp plus an extra 20dp.
            val newHeight = 20f.dpAs<Float>() + 6f.dpAs<Float>() * enterPercent
            iconView.layoutParams?.height = newHeight.roundToInt()
            iconView.layoutParams?.width = (newHeight * iconRatio).roundToInt() + 20f.dpAs<Int>()
            iconView.requestLayout()
        } else {
            // Text grows from 16sp to 20sp; an enterPercent of 0.5 gives 18sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f + enterPercent * 4f)
        }
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        if (iconMode) {
            // Mirrors onEnter, shrinking the icon from 26dp to 20dp as leavePercent rises.
            val newHeight = 26f.dpAs<Float>() - 6f.dpAs<Float>() * leavePercent
            iconView.layoutParams?.height = newHeight.roundToInt()
            iconView.layoutParams?.width = (newHeight * iconRatio).roundToInt() + 20f.dpAs<Int>()
            iconView.requestLayout()
        } else {
            // Text shrinks from 20sp to 16sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f - leavePercent * 4f)
        }
    }

    override fun onSelected(index: Int, totalCount: Int) {
        selected = true
        if (iconMode) {
            // Works like onDeselected but uses the checked icon and its dimensions.
            iconView.loadImage(tab?.getOrigin()?.checkIcon) {
                val checkIconWidth = tab?.getOrigin()?.checkIconWidth
                val checkIconHeight = tab?.getOrigin()?.checkIconHeight
                if (checkIconWidth != null && checkIconHeight != null && checkIconHeight != 0) {
                    iconRatio = checkIconWidth.toFloat() / checkIconHeight.toFloat()
                }
                size((26f.dpAs<Int>().toFloat() * iconRatio).toInt(), 26f.dpAs<Int>())
            }
        } else {
            textView.setTextColor(selectedColor)
            textView.typeface = selectedTypeface
        }
    }
}
