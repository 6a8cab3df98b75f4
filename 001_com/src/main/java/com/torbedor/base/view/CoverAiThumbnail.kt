/*
 * Renders cover bitmaps with an optional AI mark in the bottom-right corner, over a dark gradient.
 * create makes a fixed-size square share thumbnail and scales the mark from design units held in
 * resources. createForCover instead draws onto a mutable copy of the source at its own size,
 * clipped to rounded corners. Both return a new bitmap owned by the caller and leave the source
 * untouched. On failure they recycle the new bitmap and rethrow the error.
 */
package com.torbedor.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build

import com.torbedor.eva.resource.R

import kotlin.math.min
import kotlin.math.roundToInt

object CoverAiThumbnail {

    fun create(context: Context, source: Bitmap, showAi: Boolean): Bitmap {
        val resources = context.resources
        val outputSize = resources.getInteger(R.integer.cover_info_share_output_px)
        val output = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // Hardware bitmaps cannot be drawn on a software Canvas, so they are copied to ARGB_8888
        // first. The copy is recycled in finally, and the caller's bitmap is never recycled.
        val readableSource =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && source.config == Bitmap.Config.HARDWARE) {
                source.copy(Bitmap.Config.ARGB_8888, false)
            } else {
                source
            }
        try {
            // A null source rect takes the whole bitmap and stretches it into the square, so a
            // non-square source is distorted rather than cropped.
            canvas.drawBitmap(
                readableSource,
                null,
                Rect(0, 0, outputSize, outputSize),
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG),
            )
            if (showAi) {
                // Design values scale linearly to the output size. For example, with a 300 px
                // output and a design size of 100, the scale is 3, so a design mark of 20 becomes
                // 60 px.
                val scale = outputSize.toFloat() /
                    resources.getInteger(R.integer.cover_info_share_design_size)
                val markSize = (resources.getInteger(R.integer.cover_info_share_design_mark) * scale).roundToInt()
                val inset = (resources.getInteger(R.integer.cover_info_share_design_inset) * scale).roundToInt()
                GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    intArrayOf(context.getColor(R.color.cover_info_mask_bottom), 0),
                ).apply {
                    // The gradient covers a bottom band twice the mark height, fading from the
                    // mask colour to transparent.
                    setBounds(0, outputSize - markSize * 2, outputSize, outputSize)
                }.draw(canvas)
                context.getDrawable(R.drawable.ic_shortplay_cover_ai)?.mutate()
                    ?.apply {
                        setBounds(
                            outputSize - inset - markSize,
                            outputSize - inset - markSize,
                            outputSize - inset,
                            outputSize - inset,
                        )
                    }
                    ?.draw(canvas)
            }
        } catch (error: Exception) {
            output.recycle()
            throw error
        } finally {
            if (readableSource !== source) readableSource?.recycle()
        }
        return output
    }

    fun createForCover(
        context: Context,
        source: Bitmap,
        showAi: Boolean,
        cornerRadiusPx: Float,
    ): Bitmap {
        // The mutable copy keeps the source's size. checkNotNull throws if the copy fails, and
        // without the AI mark the copy is returned as it is.
        val result = checkNotNull(source.copy(Bitmap.Config.ARGB_8888, true))
        if (!showAi) return result
        try {
            val resources = context.resources
            val shortestEdge = min(result.width, result.height)
            // The inset is capped at a quarter of the shortest edge. For example, a 40 px edge
            // with a 16 px dimen gives an inset of 10.
            val inset = min(
                resources.getDimensionPixelSize(R.dimen.cover_info_bottom_inset),
                shortestEdge / 4,
            )
            val largeCover = result.width >= resources.getDimensionPixelSize(R.dimen.cover_info_large_width) &&
                result.height >= resources.getDimensionPixelSize(R.dimen.cover_info_large_height)
            // The mark must fit between the two insets, and it is never smaller than 1 px. For
            // example, an edge of 40 with an inset of 10 allows at most 20.
            val markSize = min(
                resources.getDimensionPixelSize(
                    if (largeCover) R.dimen.cover_info_mark_large else R.dimen.cover_info_mark_small,
                ),
                shortestEdge - inset * 2,
            ).coerceAtLeast(1)
            val canvas = Canvas(result)
            // The clip only limits the gradient and icon drawn after it. Pixels already in the
            // copy keep their square corners.
            val radius = cornerRadiusPx.coerceIn(0f, shortestEdge / 2f)
            canvas.clipPath(Path().apply {
                addRoundRect(
                    RectF(0f, 0f, result.width.toFloat(), result.height.toFloat()),
                    radius,
                    radius,
                    Path.Direction.CW,
                )
            })
            GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(context.getColor(R.color.cover_info_mask_bottom), Color.TRANSPARENT),
            ).apply {
                // The band's top is clamped to 0, so a short bitmap gets a gradient over its full
                // height.
                setBounds(0, (result.height - markSize * 2).coerceAtLeast(0), result.width, result.height)
            }.draw(canvas)
            context.getDrawable(R.drawable.ic_shortplay_cover_ai)?.mutate()?.apply {
                setBounds(
                    result.width - inset - markSize,
                    result.height - inset - markSize,
                    result.width - inset,
                    result.height - inset,
                )
            }?.draw(canvas)
            return result
        } catch (error: Exception) {
            result.recycle()
            throw error
        }
    }
}
