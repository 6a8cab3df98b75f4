/*
 * Shows an image clipped to a rounded rectangle whose corner radii come from layout attributes,
 * with an optional stroke along the same outline. The constructor reads the attributes once and
 * builds the radii and the paint. Each onDraw rebuilds the path from the current size, clips to
 * it, lets the base class draw the image, then strokes the outline on top.
 */
package com.torbedor.shortplay.player.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.torbedor.shortplay.player.R

class RoundImageView : AppCompatImageView {
    var round = 0f
    var roundLeftTop = 0f
    var roundRightTop = 0f
    var roundLeftBottom = 0f
    var roundRightBottom = 0f
    /**
     * Eight values, an x and y radius per corner, so every corner is circular.
     */
    var rids = floatArrayOf()
    var path: Path
    var paint: Paint
    var strokeWidth = 0f
    var strokeColor = 0
    var rectF: RectF
    var innerRectF: RectF

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(
        context, attributeSet, defStyle
    ) {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.RoundImageView)
        // Attribute indices within R.styleable.RoundImageView
        round = array.getDimensionPixelSize(0, 0).toFloat()
        roundLeftTop = array.getDimensionPixelSize(2, 0).toFloat()
        roundRightTop = array.getDimensionPixelSize(4, 0)
            .toFloat()
        roundLeftBottom =
            array.getDimensionPixelSize(1, 0).toFloat()
        roundRightBottom =
            array.getDimensionPixelSize(3, 0).toFloat()
        strokeWidth =
            array.getDimensionPixelSize(6, 0).toFloat()
        strokeColor = array.getColor(5, -0x1)
        array.recycle()
        // Corners without their own radius fall back to the common one
        if (roundLeftTop == 0f) {
            // Because 0 means unset, a corner cannot stay square while round is non-zero: round =
            // 8 with no top-left value gives a top-left radius of 8.
            roundLeftTop = round
        }
        if (roundRightTop == 0f) {
            roundRightTop = round
        }
        if (roundLeftBottom == 0f) {
            roundLeftBottom = round
        }
        if (roundRightBottom == 0f) {
            roundRightBottom = round
        }
        // Path.addRoundRect order: top-left, top-right, bottom-right, bottom-left
        rids =
            floatArrayOf(roundLeftTop, roundLeftTop, roundRightTop, roundRightTop, roundRightBottom, roundRightBottom, roundLeftBottom, roundLeftBottom)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        paint.strokeWidth = strokeWidth
        path = Path()
        rectF = RectF()
        innerRectF = RectF()
    }

    override fun onDraw(canvas: Canvas?) {
        path.reset()
        // The bounds span the whole view and are rebuilt on each draw, so size changes are
        // followed.
        rectF[0f, 0f, width.toFloat()] = height.toFloat()
        path.addRoundRect(rectF, rids, Path.Direction.CW)
        // The clip comes before super.onDraw so image pixels outside the outline are cut off.
        canvas?.clipPath(path)
        super.onDraw(canvas)
        // The clip is still in force and the stroke is centred on the outline, so only its inner
        // half shows.
        if (strokeWidth > 0 && canvas != null) {
            canvas.drawPath(path, paint)
        }
    }
}
