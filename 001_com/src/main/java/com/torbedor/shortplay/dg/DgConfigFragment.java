/*
 * Shows the current environment settings held by a DgConfigPresenter and lets the user change
 * them: the URL type (1, 3 or 4), the check-topic mode, the bind-phone jump flag, and the channel,
 * inner version and custom host texts. The constructor attaches the presenter. onViewCreated then
 * runs initViews, which finds the views and registers this fragment as the listener, followed by
 * bindData, which fills those views from the presenter and AppConfig. Radio changes are written
 * straight into presenter fields. The submit and reset buttons hand off to commitConfig or
 * resetConfig and then toast that a restart is needed. The "more" tip expands the hidden sections.
 */
package com.torbedor.shortplay.dg;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.base.mvp.BaseFragment;
import com.torbedor.shortplay.R;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.db.SPHelperTemp;

import config.AppConfig;
import config.DgConfigPresenter;

public class DgConfigFragment extends BaseFragment<DgConfigPresenter> implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public View rootView;

    public TextView urlTypeText, phpBaseText, infoText;
    public CheckBox checkBox;
    public View devCommit, resetCommit, moreConfigTip;
    public RadioButton huiduSwitch, formalSwitch, sandboxSwitch;
    public View channelConfigure;
    public EditText channelConfigureEdit;
    public View innerVersionConfig;
    public EditText innerVersionEdit;
    public View customHostLayout;
    public EditText customHostEdit;

    public View checkTopicLayout;
    public View jumpBindPhoneLayout;
    public RadioButton checkTopicDebug, checkTopicFormal;
    public RadioButton jumpBindPhoneTrue, jumpBindPhoneFalse;
    /**
     * Maps urlType codes to display labels, for example 3 to the "正式" label. It is filled in
     * bindData.
     */
    public SparseArray<String> statusNames;

    public DgConfigFragment() {
        // The presenter is created here, before any view exists, because bindData and every
        // listener read mPresenter. It receives this fragment as its view.
        setPresenter(new DgConfigPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container. rootView is kept for the findViewById lookups in initViews.
        rootView = inflater.inflate(R.layout.fragment_dg_config_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. bindData uses the fields that initViews assigns, and the setChecked
        // calls in bindData fire the listeners registered in initViews. Those listeners echo the
        // values back into mPresenter; for example, AppConfig.checkTopicStatus 1 sets
        // mPresenter.checkTopicStatus to 1.
        initViews();
        bindData();
    }

    private void initViews() {
        urlTypeText = rootView.findViewById(R.id.current_urltype);
        phpBaseText = rootView.findViewById(R.id.current_php_base);
        // setFlags replaces the whole paint flag set, so any other flags on this text, such as
        // anti-aliasing, are cleared and only dithering remains.
        phpBaseText.getPaint().setFlags(Paint.DITHER_FLAG);
        infoText = rootView.findViewById(R.id.current_info);
        moreConfigTip = rootView.findViewById(R.id.more_config_tip);
        resetCommit = rootView.findViewById(R.id.reset_commit);
        devCommit = rootView.findViewById(R.id.dg_commit);
        devCommit.setOnClickListener(this);
        moreConfigTip.setOnClickListener(this);
        resetCommit.setOnClickListener(this);

        RadioGroup radioGroup = rootView.findViewById(R.id.switch_group);
        huiduSwitch = rootView.findViewById(R.id.switch_huidu);
        formalSwitch = rootView.findViewById(R.id.switch_formal);
        sandboxSwitch = rootView.findViewById(R.id.switch_sandbox);
        // This fragment listens to all three radio groups. onCheckedChanged tells them apart by
        // checkedId alone, so button ids must be unique across the groups.
        radioGroup.setOnCheckedChangeListener(this);

        channelConfigure = rootView.findViewById(R.id.channel_confiture);
        channelConfigureEdit = rootView.findViewById(R.id.channnel_configure_edit);
        innerVersionConfig = rootView.findViewById(R.id.inner_version_config);
        innerVersionEdit = rootView.findViewById(R.id.inner_version_edit);
        customHostLayout = rootView.findViewById(R.id.custom_host);
        customHostEdit = rootView.findViewById(R.id.custom_host_edit);

        checkTopicLayout = rootView.findViewById(R.id.check_topic_layout);
        jumpBindPhoneLayout = rootView.findViewById(R.id.jump_bind_phone_layout);
        jumpBindPhoneTrue = rootView.findViewById(R.id.jump_bind_phone_true);
        jumpBindPhoneFalse = rootView.findViewById(R.id.jump_bind_phone_false);
        checkTopicDebug = rootView.findViewById(R.id.check_topic_debug);
        checkTopicFormal = rootView.findViewById(R.id.check_topic_fomal);

        RadioGroup checkTopicGroup = rootView.findViewById(R.id.check_topic_group);
        checkTopicGroup.setOnCheckedChangeListener(this);

        RadioGroup jumpGroup = rootView.findViewById(R.id.jump_bind_phone_group);
        jumpGroup.setOnCheckedChangeListener(this);

    }

    /**
     * 判断当前的环境是否发生变化
     *
     * @param resetCommit 是否点击的是恢复默认，false：灰度开发时点击提交。
     * @return true -> 变化了
     */
    private boolean isUrlTypeChanged(boolean resetCommit) {
        // Reset compares against 3, the formal default. Submit compares against the stored
        // LAST_URL_TYPE, which also defaults to 3 when missing. For example, with nothing stored
        // and urlType 1, submit reports a change.
        int lastUrlType = 3;
        if (resetCommit) {
            return mPresenter.urlType != 3;
        } else {
            lastUrlType = SPHelperTemp.getInstance().getInt("LAST_URL_TYPE", 3);
        }

        return mPresenter.urlType != lastUrlType;
    }


    private void finish() {
        // Posting defers finishing to the handler's next turn. getActivity() is checked inside the
        // runnable because the fragment may have detached by then.
        HandlerUtil.getCurrHandler().post(() -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    private void applyConfig(boolean devCommit) {
        if (devCommit){//灰度提交，即需要修改修改配置
            // Passes the raw text of the three edit fields, which may be empty strings. No
            // trimming or validation happens here.
            mPresenter.commitConfig(channelConfigureEdit.getText().toString(), innerVersionEdit.getText().toString(), customHostEdit.getText().toString());
        }else {//恢复默认，即不需要修改配置
            mPresenter.resetConfig();
        }
        ToastUtil.showShort("重启生效");
    }

    private void bindData() {
        statusNames = new SparseArray<>();
        statusNames.put(1, "灰度");
        statusNames.put(3, "正式");
        statusNames.put(4, "沙盒");

        // Covers both a null and an empty phpBase, hiding the line instead of showing a blank.
        if (TextUtils.isEmpty(mPresenter.phpBase)) {
            phpBaseText.setVisibility(View.GONE);
        } else {
            phpBaseText.setText(mPresenter.phpBase);
        }
        infoText.setText("渠道：" + mPresenter.channel + "，内部版本号：" + mPresenter.innerVersion);

        // For a urlType other than 1, 3 or 4, status is null: the label shows empty text and no
        // environment radio gets checked.
        String status = statusNames.get(mPresenter.urlType);
        switch (mPresenter.urlType) {
            case 1:
                huiduSwitch.setChecked(true);
                break;
            case 3:
                formalSwitch.setChecked(true);
                break;
            case 4:
                sandboxSwitch.setChecked(true);
                break;
            default:
                break;
        }
        urlTypeText.setText(status);

        // The check-topic state comes from AppConfig, not the presenter. The presenter's field
        // only changes through the listener, including the echo that setChecked triggers.
        int checkTopicStatus = AppConfig.checkTopicStatus;
        switch (checkTopicStatus) {
            case 1:
                checkTopicDebug.setChecked(true);
                break;
            case 3:
                checkTopicFormal.setChecked(true);
                break;
            default:
                break;
        }

        // Exactly one of the two jump buttons is checked, so the listener always writes a boolean
        // back to mPresenter.jumpBindPhone.
        if (AppConfig.jumpBindPhone) {
            jumpBindPhoneTrue.setChecked(true);
        } else {
            jumpBindPhoneFalse.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.switch_huidu:
                mPresenter.urlType = 1;
                // The custom host row is shown only after the user has expanded "more", which is
                // when the tip is GONE. Formal always hides it. For example, after expanding,
                // choosing formal hides the row and choosing sandbox shows it again.
                if (moreConfigTip.getVisibility() == View.GONE) {
                    customHostLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.switch_formal:
                mPresenter.urlType = 3;
                customHostLayout.setVisibility(View.GONE);
                break;
            case R.id.switch_sandbox:
                mPresenter.urlType = 4;
                if (moreConfigTip.getVisibility() == View.GONE) {
                    customHostLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.check_topic_debug:
                mPresenter.checkTopicStatus = 1;
                break;
            case R.id.check_topic_fomal:
                mPresenter.checkTopicStatus = 3;
                break;
            case R.id.jump_bind_phone_true:
                mPresenter.jumpBindPhone = true;
                break;
            case R.id.jump_bind_phone_false:
                mPresenter.jumpBindPhone = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // When the type changed, the path goes through applyConfig(true). Otherwise the same
        // commitConfig call and toast are made directly. Both paths use the current texts of the
        // three edit fields.
        if (v == devCommit) {
            if (isUrlTypeChanged(false)) {
                applyConfig(true);
            } else {
                mPresenter.commitConfig(channelConfigureEdit.getText().toString(), innerVersionEdit.getText().toString(), customHostEdit.getText().toString());
                ToastUtil.showShort("重启生效");
            }
        } else if (v == resetCommit) {
            // Reset follows the same pattern: applyConfig(false) if the type differs from 3,
            // otherwise resetConfig and the toast directly.
            if (isUrlTypeChanged(true)) {
                applyConfig(false);
            } else {
                mPresenter.resetConfig();
                ToastUtil.showShort("重启生效");
            }
        } else if (v == moreConfigTip) {
            // Expanding reveals all five hidden sections at once. This includes the custom host
            // row even when formal is selected, until another radio change hides it.
            moreConfigTip.setVisibility(View.GONE);
            channelConfigure.setVisibility(View.VISIBLE);
            innerVersionConfig.setVisibility(View.VISIBLE);
            customHostLayout.setVisibility(View.VISIBLE);
            checkTopicLayout.setVisibility(View.VISIBLE);
            jumpBindPhoneLayout.setVisibility(View.VISIBLE);
        }
    }
}
