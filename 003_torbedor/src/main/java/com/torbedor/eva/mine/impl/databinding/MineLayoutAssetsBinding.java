package com.torbedor.eva.mine.impl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of mine_layout_assets, the user's assets block, included in the mine tab as
 * mine_assets_block.
 */
public final class MineLayoutAssetsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private MineLayoutAssetsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** rootView must be the ConstraintLayout root of mine_layout_assets. */
  @NonNull
  public static MineLayoutAssetsBinding bind(@NonNull View rootView) {
    return new MineLayoutAssetsBinding((ConstraintLayout) rootView);
  }
}
