/*
 * A FrameLayout overlay that sits over a sibling cover view, found through an attribute-supplied
 * id in its parent. It sizes its own height from the cover's measured size, styles its first
 * TextView child, and appends an AI mark image at the bottom end. It also draws a bottom-to-top
 * gradient mask behind its children. The AI state set through the bind methods decides whether the
 * mark shows, how much end padding the text gets, and whether the mask is drawn. While attached,
 * any change in the cover's size triggers a relayout.
 */
package com.torbedor.base.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.torbedor.eva.resource.R

class ShortPlayCoverInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val horizontalInset = resources.getDimensionPixelSize(R.dimen.cover_info_horizontal_inset)
    private val bottomInset = resources.getDimensionPixelSize(R.dimen.cover_info_bottom_inset)
    private val markGap = resources.getDimensionPixelSize(R.dimen.cover_info_mark_gap)
    private val largeMarkSize = resources.getDimensionPixelSize(R.dimen.cover_info_mark_large)
    private val smallMarkSize = resources.getDimensionPixelSize(R.dimen.cover_info_mark_small)
    private val largeCoverWidth = resources.getDimensionPixelSize(R.dimen.cover_info_large_width)
    private val largeCoverHeight = resources.getDimensionPixelSize(R.dimen.cover_info_large_height)
    private val aiMark = ImageView(context).apply {
        setImageResource(R.drawable.ic_shortplay_cover_ai)
        scaleType = ImageView.ScaleType.FIT_CENTER
        contentDescription = context.getString(R.string.cover_info_ai_description)
        visibility = View.GONE
    }

    /**
     * Defaults to View.NO_ID when the attribute is absent; onAttachedToWindow and onMeasure use it
     * to look up the cover.
     */
    private val coverId = readAttribute(attrs, "coverInfoCover", R.attr.coverInfoCover) {
        it.getResourceId(0, View.NO_ID)
    }
    /**
     * Relayout is requested only when the cover's width or height changes, not on a pure move. For
     * example, bounds going from (0,0,100,200) to (10,0,110,200) keep the size 100x200, so nothing
     * happens.
     */
    private val coverLayoutListener = View.OnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
        if (r - l != or - ol || b - t != ob - ot) requestLayout()
    }
    /**
     * Must be declared before mask, because Kotlin initializes properties in order and the mask's
     * colour reads this value.
     */
    private val floatingStyle = readAttribute(attrs, "coverInfoFloating", R.attr.coverInfoFloating) {
        it.getBoolean(0, false)
    }
    private val mask = GradientDrawable(
        GradientDrawable.Orientation.BOTTOM_TOP,
        intArrayOf(context.getColor(if (floatingStyle) R.color.cover_info_float_mask_bottom else R.color.cover_info_mask_bottom), Color.TRANSPARENT)
    ).apply {
        val radius = readAttribute(attrs, "coverInfoBottomRadius", R.attr.coverInfoBottomRadius) { it.getDimension(0, 0f) }
        // The array holds x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom corners are rounded.
        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
    }

    private var cover: View? = null
    private var infoText: TextView? = null
    private var aiState = CoverAiState.NONE
    private var showAi = false

    fun bindAiMark(visible: Boolean) {
        bindAiState(if (visible) CoverAiState.OVERLAY else CoverAiState.NONE)
    }

    /**
     * Only OVERLAY shows the mark, but any state other than NONE still widens the text's end
     * padding and changes the floating top margin in onMeasure. That is why a layout pass is
     * requested here.
     */
    fun bindAiState(state: CoverAiState) {
        aiState = state
        showAi = state == CoverAiState.OVERLAY
        aiMark.visibility = if (showAi) View.VISIBLE else View.GONE
        requestLayout()
        invalidate()
    }

    fun bindSource(source: Any?) {
        bindAiState(CoverAiBinding.stateOf(source))
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Text counts only when the view is visible and its text is non-blank.
        val hasInfo = infoText?.visibility == View.VISIBLE && !infoText?.text.isNullOrBlank()
        // The mask is skipped entirely in the EMBEDDED state, and it is drawn before
        // super.dispatchDraw so that it sits beneath the children.
        if (aiState != CoverAiState.EMBEDDED && (hasInfo || showAi)) {
            mask.setBounds(0, 0, width, height)
            mask.draw(canvas)
        }
        super.dispatchDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cover is searched for under the parent, so it has to live in the same parent as this
        // view.
        cover = (parent as? View)?.findViewById(coverId)
        cover?.addOnLayoutChangeListener(coverLayoutListener)
        requestLayout()
    }

    override fun onDetachedFromWindow() {
        cover?.removeOnLayoutChangeListener(coverLayoutListener)
        cover = null
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only the first direct TextView child is adopted, and these settings override whatever
        // the XML gave it.
        infoText = (0 until childCount).map(::getChildAt).filterIsInstance<TextView>().firstOrNull()?.apply {
            background = null
            gravity = Gravity.BOTTOM or Gravity.START
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
        }
        // The mark is added after inflation so it is the last child and draws above the text.
        // onMeasure rewrites its size and margins.
        addView(aiMark, LayoutParams(smallMarkSize, smallMarkSize, Gravity.BOTTOM or Gravity.END))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before attachment the cached cover is null, so the cover is looked up again here.
        val cover = cover ?: (parent as? View)?.findViewById(coverId)
        val coverWidth = cover?.measuredWidth ?: MeasureSpec.getSize(widthMeasureSpec)
        // With no cover the height is taken as 0, so the large-mark branch can then pass only if
        // largeCoverHeight is 0 or less.
        val coverHeight = cover?.measuredHeight ?: 0
        val markSize = if (!floatingStyle && coverWidth >= largeCoverWidth && coverHeight >= largeCoverHeight) {
            largeMarkSize
        } else {
            smallMarkSize
        }

        val sideInset = if (!floatingStyle && (infoText != null || markSize != smallMarkSize)) {
            horizontalInset
        } else {
            bottomInset
        }
        if (floatingStyle) {
            infoText?.let {
                it.gravity = Gravity.CENTER
                it.setPadding(0, 0, 0, 0)
                (it.layoutParams as? LayoutParams)?.apply {
                    height = it.resources.getDimensionPixelSize(R.dimen.cover_info_float_text_height)
                    gravity = Gravity.TOP
                    topMargin = it.resources.getDimensionPixelSize(
                        if (aiState != CoverAiState.NONE) R.dimen.cover_info_float_text_top_ai
                        else R.dimen.cover_info_float_text_top
                    )
                }
            }
        } else {
            // For example, with horizontalInset 12, markSize 20 and markGap 4, the end padding is
            // 36 while an AI state is set and 12 otherwise.
            val textEndInset = horizontalInset + if (aiState != CoverAiState.NONE) markSize + markGap else 0
            infoText?.setPaddingRelative(horizontalInset, 0, textEndInset, bottomInset)
        }
        (aiMark.layoutParams as? LayoutParams)?.apply {
            width = markSize
            height = markSize
            marginEnd = sideInset
            bottomMargin = bottomInset
            // Resolves marginEnd into a left or right margin, so the mark stays at the end edge in
            // right-to-left layouts.
            resolveLayoutDirection(this@ShortPlayCoverInfoView.layoutDirection)
        }

        // The incoming height spec is ignored. Height is forced to the floating dimension, or
        // otherwise to twice the mark size.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                if (floatingStyle) resources.getDimensionPixelSize(R.dimen.cover_info_float_height) else markSize * 2,
                MeasureSpec.EXACTLY
            )
        )
    }

    private inline fun <T> readAttribute(attrs: AttributeSet?, name: String, fallback: Int, read: (TypedArray) -> T): T {
        // Prefers the id declared in the attribute set, then the one looked up by name, then the fallback.
        val resolvedFallback = attrs.resourceForAttribute(name)
            ?.takeIf { it != 0 }
            ?: resources.getIdentifier(name, "attr", context.packageName)
            .takeIf { it != 0 }
            ?: fallback
        // Index 0 is read because the style array holds just that one attribute. recycle runs in
        // finally even if read throws.
        return context.obtainStyledAttributes(attrs, intArrayOf(resolvedFallback)).run {
            try {
                read(this)
            } finally {
                recycle()
            }
        }
    }

    /**
     * Returns the resource id of the first attribute whose name matches. A 0 from
     * getAttributeNameResource is filtered out by the caller.
     */
    private fun AttributeSet?.resourceForAttribute(name: String): Int? {
        if (this == null) return null
        for (index in 0 until attributeCount) {
            if (getAttributeName(index) == name) return getAttributeNameResource(index)
        }
        return null
    }

}
