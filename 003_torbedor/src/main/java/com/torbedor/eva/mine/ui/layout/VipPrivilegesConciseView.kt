/*
 * Lays the VIP privilege names out as one vertically centred horizontal row. setPrivileges removes
 * whatever was there before and adds one centred 12sp TextView per name, so calling it again
 * replaces the row, and an empty list leaves the row empty.
 */
package com.torbedor.eva.mine.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torbedor.eva.mine.impl.R

/**
 * The VIP privileges in one row, a short name each.
 */
class VipPrivilegesConciseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setPrivileges(names: List<String>) {
        removeAllViews()
        names.forEach { name ->
            val tv = TextView(context)
            tv.text = name
            tv.gravity = Gravity.CENTER
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            tv.setTextColor(ContextCompat.getColor(context, R.color.mine_vip_text))
            // A zero width with weight 1 gives every name an equal share: four names get a quarter
            // of the row each, whatever their text length.
            addView(tv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
