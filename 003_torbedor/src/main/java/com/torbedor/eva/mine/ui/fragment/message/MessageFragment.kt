package com.torbedor.eva.mine.ui.fragment.message

import com.torbedor.eva.mine.ui.fragment.collect.CanEditFragment

/** The message page. */
class MessageFragment : CanEditFragment()
