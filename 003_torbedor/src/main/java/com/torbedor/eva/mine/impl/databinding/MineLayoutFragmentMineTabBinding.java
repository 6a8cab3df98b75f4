/*
 * Holds direct, typed references to every view the mine tab layout needs, so callers avoid
 * repeated lookups by id. Instances are only created by bind, either on an existing view tree or
 * through inflate, which first builds the tree from the layout resource. bind looks up each
 * required id under the root in a fixed order and wraps the assets sub-layout in its own binding.
 * It then either returns a fully populated instance or throws, naming the first id it could not
 * find. The root must be a ScrollView, and getRoot hands that same view back to the caller for
 * placing on screen.
 */
package com.torbedor.eva.mine.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.eva.mine.impl.R;
import com.torbedor.eva.mine.ui.layout.VipPrivilegesConciseView;
import com.torbedor.eva.mine.ui.widget.RoundImageView;
import com.torbedor.ui.rc.RCImageView;

/**
 * Implements ViewBinding so generic code can get the root through getRoot. All fields are final
 * and set once in the constructor, so a binding describes one fixed view tree for its whole life.
 */
public final class MineLayoutFragmentMineTabBinding implements ViewBinding {
  /**
   * Kept private, and callers reach it through getRoot, which returns this exact reference. The
   * same object is also stored in the public field sc.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound like the other views, although a Guideline only serves as a positioning reference for
   * siblings inside a ConstraintLayout.
   */
  @NonNull
  public final Guideline guidelineWelfareCenter;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivMessageRed;

  /**
   * Unlike the other fields, this holds a nested binding, not a view. bind finds the assets view
   * by id and passes it to MineLayoutAssetsBinding.bind, so that block's child views are reached
   * through this object.
   */
  @NonNull
  public final MineLayoutAssetsBinding mineAssetsBlock;

  @NonNull
  public final ImageView mineRefundArrow;

  @NonNull
  public final ConstraintLayout mineRefundBlock;

  @NonNull
  public final TextView mineRefundCheckOrder;

  @NonNull
  public final TextView mineRefundTitle;

  @NonNull
  public final ConstraintLayout mineServiceBlock;

  @NonNull
  public final TextView mineServiceHelp;

  @NonNull
  public final TextView mineServiceSetting;

  @NonNull
  public final TextView mineServiceTel;

  @NonNull
  public final TextView mineServiceTitle;

  @NonNull
  public final TextView mineServiceWelfare;

  @NonNull
  public final TextView mineServiceWelfareBubbleTip;

  /**
   * Typed as plain View, so any view class at that id satisfies the lookup, and only View methods
   * are available without a cast.
   */
  @NonNull
  public final View mineServiceWelfareRedDot;

  @NonNull
  public final RCImageView mineUserInfoAvatar;

  @NonNull
  public final TextView mineUserInfoNick;

  @NonNull
  public final TextView mineUserInfoUsr;

  @NonNull
  public final VipPrivilegesConciseView mineVipBenefitsConcise;

  @NonNull
  public final FrameLayout mineVipBenefitsDetailContainer;

  @NonNull
  public final ImageView mineVipBenefitsLeftMask;

  @NonNull
  public final ImageView mineVipBenefitsRightMask;

  @NonNull
  public final RoundImageView mineVipBg;

  @NonNull
  public final ConstraintLayout mineVipBlock;

  @NonNull
  public final TextView mineVipDesc;

  @NonNull
  public final ImageView mineVipIcon;

  @NonNull
  public final TextView mineVipOpenBtn;

  @NonNull
  public final RecyclerView mineVipRvBenefitsDetail;

  @NonNull
  public final FrameLayout mineVipTextContainer;

  @NonNull
  public final TextView mineVipTitle;

  @NonNull
  public final ConstraintLayout mineWatchHistoryBlock;

  @NonNull
  public final RecyclerView mineWatchHistoryList;

  @NonNull
  public final TextView mineWatchHistoryNone;

  @NonNull
  public final TextView mineWatchHistoryTitle;

  /**
   * Points to the very same ScrollView as rootView, since bind casts the root itself into this
   * field. It makes the scrolling root reachable as a public field alongside getRoot.
   */
  @NonNull
  public final ScrollView sc;

  /**
   * Private, so instances come only from bind, which has already checked every lookup for null.
   * The constructor just stores the arguments and performs no checks of its own.
   */
  private MineLayoutFragmentMineTabBinding(@NonNull ScrollView rootView,
      @NonNull Guideline guidelineWelfareCenter, @NonNull ImageView ivMessage,
      @NonNull ImageView ivMessageRed, @NonNull MineLayoutAssetsBinding mineAssetsBlock,
      @NonNull ImageView mineRefundArrow, @NonNull ConstraintLayout mineRefundBlock,
      @NonNull TextView mineRefundCheckOrder, @NonNull TextView mineRefundTitle,
      @NonNull ConstraintLayout mineServiceBlock, @NonNull TextView mineServiceHelp,
      @NonNull TextView mineServiceSetting, @NonNull TextView mineServiceTel,
      @NonNull TextView mineServiceTitle, @NonNull TextView mineServiceWelfare,
      @NonNull TextView mineServiceWelfareBubbleTip, @NonNull View mineServiceWelfareRedDot,
      @NonNull RCImageView mineUserInfoAvatar, @NonNull TextView mineUserInfoNick,
      @NonNull TextView mineUserInfoUsr, @NonNull VipPrivilegesConciseView mineVipBenefitsConcise,
      @NonNull FrameLayout mineVipBenefitsDetailContainer, @NonNull ImageView mineVipBenefitsLeftMask,
      @NonNull ImageView mineVipBenefitsRightMask, @NonNull RoundImageView mineVipBg,
      @NonNull ConstraintLayout mineVipBlock, @NonNull TextView mineVipDesc,
      @NonNull ImageView mineVipIcon, @NonNull TextView mineVipOpenBtn,
      @NonNull RecyclerView mineVipRvBenefitsDetail, @NonNull FrameLayout mineVipTextContainer,
      @NonNull TextView mineVipTitle, @NonNull ConstraintLayout mineWatchHistoryBlock,
      @NonNull RecyclerView mineWatchHistoryList, @NonNull TextView mineWatchHistoryNone,
      @NonNull TextView mineWatchHistoryTitle, @NonNull ScrollView sc) {
    this.rootView = rootView;
    this.guidelineWelfareCenter = guidelineWelfareCenter;
    this.ivMessage = ivMessage;
    this.ivMessageRed = ivMessageRed;
    this.mineAssetsBlock = mineAssetsBlock;
    this.mineRefundArrow = mineRefundArrow;
    this.mineRefundBlock = mineRefundBlock;
    this.mineRefundCheckOrder = mineRefundCheckOrder;
    this.mineRefundTitle = mineRefundTitle;
    this.mineServiceBlock = mineServiceBlock;
    this.mineServiceHelp = mineServiceHelp;
    this.mineServiceSetting = mineServiceSetting;
    this.mineServiceTel = mineServiceTel;
    this.mineServiceTitle = mineServiceTitle;
    this.mineServiceWelfare = mineServiceWelfare;
    this.mineServiceWelfareBubbleTip = mineServiceWelfareBubbleTip;
    this.mineServiceWelfareRedDot = mineServiceWelfareRedDot;
    this.mineUserInfoAvatar = mineUserInfoAvatar;
    this.mineUserInfoNick = mineUserInfoNick;
    this.mineUserInfoUsr = mineUserInfoUsr;
    this.mineVipBenefitsConcise = mineVipBenefitsConcise;
    this.mineVipBenefitsDetailContainer = mineVipBenefitsDetailContainer;
    this.mineVipBenefitsLeftMask = mineVipBenefitsLeftMask;
    this.mineVipBenefitsRightMask = mineVipBenefitsRightMask;
    this.mineVipBg = mineVipBg;
    this.mineVipBlock = mineVipBlock;
    this.mineVipDesc = mineVipDesc;
    this.mineVipIcon = mineVipIcon;
    this.mineVipOpenBtn = mineVipOpenBtn;
    this.mineVipRvBenefitsDetail = mineVipRvBenefitsDetail;
    this.mineVipTextContainer = mineVipTextContainer;
    this.mineVipTitle = mineVipTitle;
    this.mineWatchHistoryBlock = mineWatchHistoryBlock;
    this.mineWatchHistoryList = mineWatchHistoryList;
    this.mineWatchHistoryNone = mineWatchHistoryNone;
    this.mineWatchHistoryTitle = mineWatchHistoryTitle;
    this.sc = sc;
  }

  /**
   * Returns the root given to bind, the one whose cast to ScrollView succeeded.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no container to build layout params for the root.
   * The caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static MineLayoutFragmentMineTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call throws a NullPointerException.
   */
  @NonNull
  public static MineLayoutFragmentMineTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attaching, because inflate with attach set to true would
    // return the parent instead of the layout root, and bind needs the root. The parent is still
    // used to build the root's layout params.
    View root = inflater.inflate(R.layout.mine_layout_fragment_mine_tab, parent, false);
    // Attaching by hand after inflation keeps root pointing at the inflated ScrollView while still
    // adding it as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view may already be attached. So if a required view is missing, the
    // exception is thrown while the inflated tree stays inside parent.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one from inflate, as long as the root is a ScrollView and
   * every listed id exists beneath it. findViewById also matches the root itself, and each id
   * costs one search of the tree.
   */
  @NonNull
  public static MineLayoutFragmentMineTabBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids are checked in a fixed order, and id is overwritten before each lookup, so at any
      // break it holds the id of the view just found missing. For example, if iv_message is
      // absent, guideline_welfare_center passes, id becomes R.id.iv_message, the lookup returns
      // null, and the break leaves id at that value.
      id = R.id.guideline_welfare_center;
      Guideline guidelineWelfareCenter = rootView.findViewById(id);
      if (guidelineWelfareCenter == null) {
        break missingId;
      }

      id = R.id.iv_message;
      ImageView ivMessage = rootView.findViewById(id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.iv_message_red;
      ImageView ivMessageRed = rootView.findViewById(id);
      if (ivMessageRed == null) {
        break missingId;
      }

      id = R.id.mine_assets_block;
      View mineAssetsBlock = rootView.findViewById(id);
      if (mineAssetsBlock == null) {
        break missingId;
      }
      // Runs only once the assets view is known to be non-null, since the nested bind takes a
      // non-null root.
      MineLayoutAssetsBinding binding_mineAssetsBlock = MineLayoutAssetsBinding.bind(mineAssetsBlock);

      id = R.id.mine_refund_arrow;
      ImageView mineRefundArrow = rootView.findViewById(id);
      if (mineRefundArrow == null) {
        break missingId;
      }

      id = R.id.mine_refund_block;
      ConstraintLayout mineRefundBlock = rootView.findViewById(id);
      if (mineRefundBlock == null) {
        break missingId;
      }

      id = R.id.mine_refund_check_order;
      TextView mineRefundCheckOrder = rootView.findViewById(id);
      if (mineRefundCheckOrder == null) {
        break missingId;
      }

      id = R.id.mine_refund_title;
      TextView mineRefundTitle = rootView.findViewById(id);
      if (mineRefundTitle == null) {
        break missingId;
      }

      id = R.id.mine_service_block;
      ConstraintLayout mineServiceBlock = rootView.findViewById(id);
      if (mineServiceBlock == null) {
        break missingId;
      }

      id = R.id.mine_service_help;
      TextView mineServiceHelp = rootView.findViewById(id);
      if (mineServiceHelp == null) {
        break missingId;
      }

      id = R.id.mine_service_setting;
      TextView mineServiceSetting = rootView.findViewById(id);
      if (mineServiceSetting == null) {
        break missingId;
      }

      id = R.id.mine_service_tel;
      TextView mineServiceTel = rootView.findViewById(id);
      if (mineServiceTel == null) {
        break missingId;
      }

      id = R.id.mine_service_title;
      TextView mineServiceTitle = rootView.findViewById(id);
      if (mineServiceTitle == null) {
        break missingId;
      }

      id = R.id.mine_service_welfare;
      TextView mineServiceWelfare = rootView.findViewById(id);
      if (mineServiceWelfare == null) {
        break missingId;
      }

      id = R.id.mine_service_welfare_bubble_tip;
      TextView mineServiceWelfareBubbleTip = rootView.findViewById(id);
      if (mineServiceWelfareBubbleTip == null) {
        break missingId;
      }

      id = R.id.mine_service_welfare_red_dot;
      View mineServiceWelfareRedDot = rootView.findViewById(id);
      if (mineServiceWelfareRedDot == null) {
        break missingId;
      }

      id = R.id.mine_user_info_avatar;
      RCImageView mineUserInfoAvatar = rootView.findViewById(id);
      if (mineUserInfoAvatar == null) {
        break missingId;
      }

      id = R.id.mine_user_info_nick;
      TextView mineUserInfoNick = rootView.findViewById(id);
      if (mineUserInfoNick == null) {
        break missingId;
      }

      id = R.id.mine_user_info_usr;
      TextView mineUserInfoUsr = rootView.findViewById(id);
      if (mineUserInfoUsr == null) {
        break missingId;
      }

      id = R.id.mine_vip_benefits_concise;
      VipPrivilegesConciseView mineVipBenefitsConcise = rootView.findViewById(id);
      if (mineVipBenefitsConcise == null) {
        break missingId;
      }

      id = R.id.mine_vip_benefits_detail_container;
      FrameLayout mineVipBenefitsDetailContainer = rootView.findViewById(id);
      if (mineVipBenefitsDetailContainer == null) {
        break missingId;
      }

      id = R.id.mine_vip_benefits_left_mask;
      ImageView mineVipBenefitsLeftMask = rootView.findViewById(id);
      if (mineVipBenefitsLeftMask == null) {
        break missingId;
      }

      id = R.id.mine_vip_benefits_right_mask;
      ImageView mineVipBenefitsRightMask = rootView.findViewById(id);
      if (mineVipBenefitsRightMask == null) {
        break missingId;
      }

      id = R.id.mine_vip_bg;
      RoundImageView mineVipBg = rootView.findViewById(id);
      if (mineVipBg == null) {
        break missingId;
      }

      id = R.id.mine_vip_block;
      ConstraintLayout mineVipBlock = rootView.findViewById(id);
      if (mineVipBlock == null) {
        break missingId;
      }

      id = R.id.mine_vip_desc;
      TextView mineVipDesc = rootView.findViewById(id);
      if (mineVipDesc == null) {
        break missingId;
      }

      id = R.id.mine_vip_icon;
      ImageView mineVipIcon = rootView.findViewById(id);
      if (mineVipIcon == null) {
        break missingId;
      }

      id = R.id.mine_vip_open_btn;
      TextView mineVipOpenBtn = rootView.findViewById(id);
      if (mineVipOpenBtn == null) {
        break missingId;
      }

      id = R.id.mine_vip_rv_benefits_detail;
      RecyclerView mineVipRvBenefitsDetail = rootView.findViewById(id);
      if (mineVipRvBenefitsDetail == null) {
        break missingId;
      }

      id = R.id.mine_vip_text_container;
      FrameLayout mineVipTextContainer = rootView.findViewById(id);
      if (mineVipTextContainer == null) {
        break missingId;
      }

      id = R.id.mine_vip_title;
      TextView mineVipTitle = rootView.findViewById(id);
      if (mineVipTitle == null) {
        break missingId;
      }

      id = R.id.mine_watch_history_block;
      ConstraintLayout mineWatchHistoryBlock = rootView.findViewById(id);
      if (mineWatchHistoryBlock == null) {
        break missingId;
      }

      id = R.id.mine_watch_history_list;
      RecyclerView mineWatchHistoryList = rootView.findViewById(id);
      if (mineWatchHistoryList == null) {
        break missingId;
      }

      id = R.id.mine_watch_history_none;
      TextView mineWatchHistoryNone = rootView.findViewById(id);
      if (mineWatchHistoryNone == null) {
        break missingId;
      }

      id = R.id.mine_watch_history_title;
      TextView mineWatchHistoryTitle = rootView.findViewById(id);
      if (mineWatchHistoryTitle == null) {
        break missingId;
      }

      // Cast without a check, so a root that is not a ScrollView throws ClassCastException here.
      // That happens after all the id lookups have passed, and it replaces the missing-view
      // exception below.
      ScrollView sc = (ScrollView) rootView;

      // The root is cast a second time for the constructor's rootView argument. Both casts give
      // the same object, so rootView and sc are equal references.
      return new MineLayoutFragmentMineTabBinding((ScrollView) rootView, guidelineWelfareCenter,
          ivMessage, ivMessageRed, binding_mineAssetsBlock, mineRefundArrow, mineRefundBlock,
          mineRefundCheckOrder, mineRefundTitle, mineServiceBlock, mineServiceHelp,
          mineServiceSetting, mineServiceTel, mineServiceTitle, mineServiceWelfare,
          mineServiceWelfareBubbleTip, mineServiceWelfareRedDot, mineUserInfoAvatar,
          mineUserInfoNick, mineUserInfoUsr, mineVipBenefitsConcise, mineVipBenefitsDetailContainer,
          mineVipBenefitsLeftMask, mineVipBenefitsRightMask, mineVipBg, mineVipBlock, mineVipDesc,
          mineVipIcon, mineVipOpenBtn, mineVipRvBenefitsDetail, mineVipTextContainer, mineVipTitle,
          mineWatchHistoryBlock, mineWatchHistoryList, mineWatchHistoryNone, mineWatchHistoryTitle,
          sc);
    }
    // Reached only through a break, since the block otherwise returns. getResourceName turns the
    // numeric id into its full resource name so the message is readable. If the id is unknown to
    // these resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers see the same exception type whichever required
    // view was absent, and no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
