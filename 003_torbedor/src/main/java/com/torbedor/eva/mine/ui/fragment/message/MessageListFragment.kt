package com.torbedor.eva.mine.ui.fragment.message

import com.torbedor.eva.mine.ui.fragment.collect.CanEditFragment

/** The user's messages, editable. */
class MessageListFragment : CanEditFragment()
