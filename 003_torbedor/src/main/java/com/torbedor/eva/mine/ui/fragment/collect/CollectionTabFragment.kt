package com.torbedor.eva.mine.ui.fragment.collect

/** The collected dramas, editable. */
class CollectionTabFragment : CanEditFragment()
