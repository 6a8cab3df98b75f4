package com.torbedor.eva.mine.ui.fragment.collect

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.torbedor.eva.mine.impl.R
import java.lang.ref.WeakReference

/**
 * A mine page whose list can be put in edit mode; back leaves edit mode first. With no items it
 * shows the empty text.
 */
open class CanEditFragment : Fragment() {

    var isEditMode = false
        private set

    open fun setEditMode(edit: Boolean) {
        isEditMode = edit
        editing = if (edit) WeakReference(this) else null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val empty = TextView(inflater.context)
        empty.setText(R.string.mine_empty)
        empty.gravity = Gravity.CENTER
        empty.setTextColor(ContextCompat.getColor(inflater.context, R.color.vest_color_text_black_level_3))
        return empty
    }

    companion object {
        private var editing: WeakReference<CanEditFragment>? = null

        /** Leaves the edit mode of the page shown in it; false when no page is in edit mode. */
        fun exitEditMode(): Boolean {
            val fragment = editing?.get() ?: return false
            if (!fragment.isEditMode || !fragment.isResumed) return false
            fragment.setEditMode(false)
            return true
        }
    }
}
