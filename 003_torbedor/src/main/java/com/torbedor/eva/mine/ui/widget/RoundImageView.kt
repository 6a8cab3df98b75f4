package com.torbedor.eva.mine.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.torbedor.ui.rc.RCImageView

/**
 * The mine tab's image with rounded corners (attribute round_corner, as RCImageView reads it).
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RCImageView(context, attrs)
