/*
 * Shows and edits the alarm push settings of one asset group, identified by combId. onCreateView
 * builds the widgets once, then selectDevicePushSetting loads the settings into dataBean and fills
 * the top block through updateTopView and the recipient block through updatePushUserView.
 * Channels, count, interval, time range, hourly slots, delays and push mode are each sent on their
 * own through updateDevicePush, which on success redraws only the matching view. Recipient rows
 * are edited on screen and sent together by saveUserList after a confirm dialog. dataBean,
 * pushModeIndex and the three level delays are shared by these paths, and no change is sent before
 * dataBean has loaded.
 */
package com.torritro.f.ch.assets.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.AssetsPushSettingResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * All bound views route their clicks through the single onClick switch below. Recipient rows and
 * level views are inflated at runtime, and saveUserList later reads them back by position, so
 * their layouts and child order must stay as the add methods build them.
 */
public class AssetsPushSetFragment extends BaseFragment implements View.OnClickListener{


    /**
     * The four channel views use their selected state as an on/off flag; selectPushModel turns the
     * flags into codes 1 to 4 and updateTopView sets them from the loaded pushMode.
     */
    @BindView(R.id.tv_push_model_sms)
    public TextView tv_push_model_sms;//"短信推送";
    @BindView(R.id.tv_push_model_weixin)
    public TextView tv_push_model_weixin;//"公众号推送";

    @BindView(R.id.tv_push_model_email)
    public TextView tv_push_model_email;//"邮件推送";
    /**
     * Shows the count followed by the count-unit string; the picker sends the bare number with
     * that suffix removed.
     */
    @BindView(R.id.tv_push_count)
    public TextView tv_push_count;//推送次数
    @BindView(R.id.tv_push_interval)
    public TextView tv_push_interval;//推送间隔
    @BindView(R.id.ll_alarm_time_range)
    public LinearLayout ll_alarm_time_range;//重复推送
    /**
     * The start and end views show an hour number plus the hour suffix; only the start is picked
     * from the row's click, and the end picker follows once the start is saved.
     */
    @BindView(R.id.tv_alarm_push_start)
    public TextView tv_alarm_push_start;//重复推送开始时间
    @BindView(R.id.tv_alarm_push_end)
    public TextView tv_alarm_push_end;//重复推送结束时间
    @BindView(R.id.ll_alarm_time)
    public LinearLayout ll_alarm_time;//3个整点推送
    @BindView(R.id.ll_single_user)
    public LinearLayout ll_single_user;//单级推送接收人
    @BindView(R.id.tv_push_model_voice)
    public TextView tv_push_model_voice;//电话语音推送
    @BindView(R.id.tv_new_alarm_push_delay)
    public TextView tv_new_alarm_push_delay;//单级推送延时
    @BindView(R.id.tv_alarm_push_level)
    public TextView tv_alarm_push_level;//推送分级

    /**
     * The three hourly slots show entries of alarmPushTimeList2 chosen by the indexes hourPush1 to
     * hourPush3.
     */
    @BindView(R.id.tv_alarm_time_1)
    public TextView tv_alarm_time_1;
    @BindView(R.id.tv_alarm_time_2)
    public TextView tv_alarm_time_2;
    @BindView(R.id.tv_alarm_time_3)
    public TextView tv_alarm_time_3;

    @BindView(R.id.ll_alarm_push_single)
    public LinearLayout ll_alarm_push_single;//单级推送
    @BindView(R.id.ll_alarm_push_multi)
    public LinearLayout ll_alarm_push_multi;//多级推送
    /**
     * Holds one inflated level view per push level, at most three, in level order; a child's index
     * plus one is the level number used for its label, its delay key and the pushLevel sent on
     * save.
     */
    @BindView(R.id.ll_alarm_push_level)
    public LinearLayout ll_alarm_push_level;//多级推送的各级
    @BindView(R.id.btn_add_level)
    public Button btn_add_level;
    @BindView(R.id.btn_delete_level)
    public Button btn_delete_level;
    @BindView(R.id.tv_add_contact)
    public TextView tv_add_contact;
    @BindView(R.id.btn_save)
    public Button btn_save;

    /**
     * Created in onCreateView and shown from each save request's onRequestBefore, so no save
     * request may start before the view has been built.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Delays in minutes for levels 1 to 3. They are loaded from dataBean, then replaced after each
     * accepted change. addLevelView reads them to label each level, and the level-delay picker
     * checks new picks against them so that level 1 stays below level 2 and level 2 below level 3.
     */
    private int pushLevel1DelayMinute;
    private int pushLevel2DelayMinute;
    private int pushLevel3DelayMinute;

    /**
     * Asset group id read from the fragment arguments; every request carries it.
     */
    private int combId;

    /**
     * Root view kept across onCreateView calls, so views, listeners, the dialog and the picker
     * lists are built only once per fragment instance.
     */
    private View view;
    /**
     * Picker entries 1 to 5, each followed by the count suffix.
     */
    private List<String> alarmPushCountList = new ArrayList<>();
    /**
     * Interval and delay picker entries; each entry ends in either the hour or the minute suffix,
     * and the pickers convert both to minutes.
     */
    private List<String> alarmPushIntervalList = new ArrayList<>();
    /**
     * Hours 0 to 24 with the hour suffix, used for the repeat start and end pickers.
     */
    private List<String> alarmPushTimeList = new ArrayList<>();
    /**
     * Hours 0 to 23 with the hour suffix; the hourPush values are indexes into this list, so they
     * must lie from 0 to 23.
     */
    private List<String> alarmPushTimeList2 = new ArrayList<>();

    /**
     * Settings from the last successful load; null until then, which stops updateDevicePush,
     * saveUserList and the hourly picker from doing anything.
     */
    private AssetsPushSettingResponse.DataBean dataBean;

    /**
     * Active recipient mode: 0 single level, 1 multi level, 2 none, in the same order as the three
     * items of selectPushLevel. It starts at 2, is set by updatePushUserView and by an accepted
     * mode change, preselects the mode dialog and picks the branch of saveUserList.
     */
    private int pushModeIndex = 2;

    /**
     * Stores combId in the arguments bundle, where onCreate reads it back; the fragment should be
     * created only through this method so the arguments exist.
     */
    public static AssetsPushSetFragment getInstance(int combId) {
        AssetsPushSetFragment mAssetsPushSetFragment = new AssetsPushSetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("combId", combId);
        mAssetsPushSetFragment.setArguments(bundle);
        return mAssetsPushSetFragment;
    }

    /**
     * Adds one recipient row to the ll_multi_user list inside the given level view, filled from
     * itemBean, or blank when itemBean is null. A level holds at most five rows; asking for a
     * sixth only shows a toast and inflates nothing into the list.
     */
    private void addLevelUserView(View parentView, AssetsPushSettingResponse.DataBean.ItemsBean itemBean) {
        View userView = LayoutInflater.from(getContext()).inflate(R.layout.item_device_alarm_push_user, null);
        LinearLayout ll_multi_user = parentView.findViewById(R.id.ll_multi_user);

        // The count is taken before this row is added, so five existing rows is the stop point.
        if (ll_multi_user.getChildCount() >= 5) {
            Toast.makeText(mContext, R.string.toast_add_5_recipients_most, Toast.LENGTH_SHORT).show();
            return;
        }

        if (itemBean != null) {
            SwitchCompat sc_contact = userView.findViewById(R.id.sc_contact);
            sc_contact.setChecked(itemBean.isPushStatus());

            ContainsEmojiEditText et_contact_name = userView.findViewById(R.id.et_contact_name);
            et_contact_name.setText(itemBean.getName());

            // A stored phone that contains a plus sign is taken to begin with the plus sign and
            // the country code, both cut off before display: with countryCode 86, substring skips
            // 1 plus 2 characters, so "+86" followed by digits shows as just the digits.
            String phone = itemBean.getPhone();
            String countryCode = String.valueOf(itemBean.getCountryCode());
            if (!TextUtils.isEmpty(phone) && phone.contains("+")) {
                phone = phone.substring(countryCode.length() + 1);
            }
            EditText et_contact_phone = userView.findViewById(R.id.et_contact_phone);
            et_contact_phone.setText(phone);

            EditText et_contact_email = userView.findViewById(R.id.et_contact_email);
            et_contact_email.setText(itemBean.getEmail());
        }

       // A row can be deleted only while its list has at least two rows, and only after a confirm;
       // the dialog removes the captured userView, so the right row goes whatever its position is
       // when confirmed.
       userView.findViewById(R.id.iv_contact_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_multi_user.getChildCount() > 1) {
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_tip)
                            .content(R.string.content_delete_receiver)
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    ll_multi_user.removeView(userView);
                                }
                            })
                            .negativeText(R.string.label_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        // Checked before addView, so the count is zero only for the first row of this list; hiding
        // its delete icon keeps that row from being removed.
        if (ll_multi_user.getChildCount() == 0) {
            userView.findViewById(R.id.iv_contact_delete).setVisibility(View.INVISIBLE);
        }
        ll_multi_user.addView(userView);
    }

    /**
     * Appends the view for the next level, with its recipients from itemList or one blank row. The
     * level number is the current child count plus one, so levels must be added in order 1, 2, 3,
     * and the delay field for that number must already hold its value because the label is built
     * from it here.
     */
    private void addLevelView(List<AssetsPushSettingResponse.DataBean.ItemsBean> itemList) {
        // At most three levels; a fourth request only shows a toast.
        if (ll_alarm_push_level.getChildCount() >= 3) {
            Toast.makeText(mContext, R.string.toast_add_3_level_most, Toast.LENGTH_SHORT).show();
            return;
        }

        final View child = LayoutInflater.from(getContext()).inflate(R.layout.item_device_alarm_push_level, null);
        TextView tv_level = child.findViewById(R.id.tv_level);
        tv_level.setText(String.format(getString(R.string.push_level_title), (ll_alarm_push_level.getChildCount() + 1)));

        TextView tv_alarm_push_continue = child.findViewById(R.id.tv_alarm_push_continue);
        String textContinue = null;
        // Picks the delay field by position: with 0 existing levels it reads level 1, with 1 it
        // reads level 2, otherwise level 3.
        int delayMinute = ll_alarm_push_level.getChildCount() == 0 ? pushLevel1DelayMinute : (ll_alarm_push_level.getChildCount() == 1 ? pushLevel2DelayMinute : pushLevel3DelayMinute);
        // Delays of 60 minutes or more show in hours: 90 gives 1.5 and 120 gives 2, each followed
        // by the hour suffix; below 60, 45 shows as 45 with the minute suffix. The same formatting
        // is repeated in updateDevicePush, updatePushUserView and updateTopView.
        if (delayMinute >= 60) {
            if (delayMinute % 60 != 0) {
                textContinue = (float) delayMinute / 60 * 10 / 10 + getString(R.string.push_interval_h);
            } else {
                textContinue = delayMinute / 60 + getString(R.string.push_interval_h);
            }
        } else {
            textContinue = delayMinute + getString(R.string.push_interval_m);
        }
        tv_alarm_push_continue.setText(getString(R.string.alarm_continue) + " " + textContinue);
        // The tag keeps this level's number for the picker callback, which uses it to choose the
        // delay key; setTag boxes it as an Integer, so getTag().equals(1) matches level 1.
        tv_alarm_push_continue.setTag(ll_alarm_push_level.getChildCount() + 1);
        tv_alarm_push_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_continue, alarmPushIntervalList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String time) {
                        // Picked entries carry an hour or a minute suffix. Hours convert to
                        // minutes by multiplying by 60 and truncating, so 1.5 becomes 90. An entry
                        // with neither suffix sends nothing.
                        if (!TextUtils.isEmpty(time) && time.contains(getString(R.string.push_interval_h))) {
                            time = time.replace(getString(R.string.push_interval_h), "").trim();
                            int backStatus = (int) (Float.valueOf(time) * 60);
                            Map<String, Object> paramMap = new HashMap<>();
                            // Level 1 must stay below every later level that exists: with three
                            // levels it must be under both level 2 and level 3, with two levels
                            // under level 2, and alone it has no bound. Example: delays 10, 30, 60
                            // and a pick of 45 for level 1 fails 45 < 30 and only shows the toast.
                            if (tv_alarm_push_continue.getTag().equals(1)) {
                                if (ll_alarm_push_level.getChildCount() == 3) {
                                    if (backStatus < pushLevel2DelayMinute && backStatus < pushLevel3DelayMinute) {
                                        paramMap.put("pushLevel1DelayMinute", backStatus);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    }
                                } else if (ll_alarm_push_level.getChildCount() == 2) {
                                    if (backStatus < pushLevel2DelayMinute) {
                                        paramMap.put("pushLevel1DelayMinute", backStatus);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    paramMap.put("pushLevel1DelayMinute", backStatus);
                                    updateDevicePush(paramMap, tv_alarm_push_continue);
                                }
                            } else if (tv_alarm_push_continue.getTag().equals(2)) {
                                if (ll_alarm_push_level.getChildCount() == 3) {
                                    if (backStatus > pushLevel1DelayMinute && backStatus < pushLevel3DelayMinute) {
                                        paramMap.put("pushLevel2DelayMinute", backStatus);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (backStatus > pushLevel1DelayMinute) {
                                        paramMap.put("pushLevel2DelayMinute", backStatus);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (tv_alarm_push_continue.getTag().equals(3)) {
                                if (backStatus > pushLevel1DelayMinute && backStatus > pushLevel2DelayMinute) {
                                    paramMap.put("pushLevel3DelayMinute", backStatus);
                                    updateDevicePush(paramMap, tv_alarm_push_continue);
                                } else {
                                    Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (!TextUtils.isEmpty(time) && time.contains(getString(R.string.push_interval_m))) {
                            time = time.replace(getString(R.string.push_interval_m), "").trim();
                            int backStatus = Integer.parseInt(time);
                            Map<String, Object> paramMap = new HashMap<>();
                            if (tv_alarm_push_continue.getTag().equals(1)) {
                                if (ll_alarm_push_level.getChildCount() == 3) {
                                    if (backStatus < pushLevel2DelayMinute && backStatus < pushLevel3DelayMinute) {
                                        paramMap.put("pushLevel1DelayMinute", backStatus);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    }
                                } else if (ll_alarm_push_level.getChildCount() == 2) {
                                    if (backStatus < pushLevel2DelayMinute) {
                                        paramMap.put("pushLevel1DelayMinute", backStatus);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    paramMap.put("pushLevel1DelayMinute", backStatus);
                                    updateDevicePush(paramMap, tv_alarm_push_continue);
                                }
                            } else if (tv_alarm_push_continue.getTag().equals(2)) {
                                if (ll_alarm_push_level.getChildCount() == 3) {
                                    if (backStatus > pushLevel1DelayMinute && backStatus < pushLevel3DelayMinute) {
                                        paramMap.put("pushLevel2DelayMinute", backStatus);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (backStatus > pushLevel1DelayMinute) {
                                        paramMap.put("pushLevel2DelayMinute", backStatus);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (tv_alarm_push_continue.getTag().equals(3)) {
                                if (backStatus > pushLevel1DelayMinute && backStatus > pushLevel2DelayMinute) {
                                    paramMap.put("pushLevel3DelayMinute", backStatus);
                                    updateDevicePush(paramMap, tv_alarm_push_continue);
                                } else {
                                    Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }
        });

        // Adds a blank row to this level only; the five-row cap is enforced inside
        // addLevelUserView.
        View tv_add_contact_level = child.findViewById(R.id.tv_add_contact_level);
        tv_add_contact_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLevelUserView(child, null);
            }
        });

        // Levels after the first get a top margin of 30; LayoutParams margins are in pixels, not
        // dp.
        if (ll_alarm_push_level.getChildCount() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 30, 0, 0);
            child.setLayoutParams(params);
        }
        ll_alarm_push_level.addView(child, ll_alarm_push_level.getChildCount());

        // With no recipients the level still gets one blank row, so each shown level always has a
        // row to edit.
        if (itemList != null && itemList.size() > 0) {
            for (AssetsPushSettingResponse.DataBean.ItemsBean itemBean : itemList) {
                addLevelUserView(child, itemBean);
            }
        } else {
            addLevelUserView(child, null);
        }
    }

    /**
     * Single-level counterpart of addLevelUserView: it adds to ll_single_user with the same
     * five-row cap, the same phone prefix stripping, the same confirm-before-delete rule and the
     * hidden delete icon on the first row.
     */
    private void addUserView(AssetsPushSettingResponse.DataBean.ItemsBean itemBean) {
        if (ll_single_user.getChildCount() >= 5) {
            Toast.makeText(mContext, R.string.toast_add_5_recipients_most, Toast.LENGTH_SHORT).show();
            return;
        }

        final View child = LayoutInflater.from(getContext()).inflate(R.layout.item_device_alarm_push_user, null);

        if (itemBean != null) {
            SwitchCompat sc_contact = child.findViewById(R.id.sc_contact);
            sc_contact.setChecked(itemBean.isPushStatus());

            ContainsEmojiEditText et_contact_name = child.findViewById(R.id.et_contact_name);
            et_contact_name.setText(itemBean.getName());

            String phone = itemBean.getPhone();
            String countryCode = String.valueOf(itemBean.getCountryCode());
            if (!TextUtils.isEmpty(phone) && phone.contains("+")) {
                phone = phone.substring(countryCode.length() + 1);
            }
            EditText et_contact_phone = child.findViewById(R.id.et_contact_phone);
            et_contact_phone.setText(phone);

            EditText et_contact_email = child.findViewById(R.id.et_contact_email);
            et_contact_email.setText(itemBean.getEmail());
        }

        child.findViewById(R.id.iv_contact_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_single_user.getChildCount() > 1) {
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_tip)
                            .content(R.string.content_delete_receiver)
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    ll_single_user.removeView(child);
                                }
                            })
                            .negativeText(R.string.label_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        if (ll_single_user.getChildCount() == 0) {
            child.findViewById(R.id.iv_contact_delete).setVisibility(View.INVISIBLE);
        }
        ll_single_user.addView(child);
    }

    /**
     * Removes the last level view after a confirm, and only while more than one level exists, so
     * level 1 is never removed. The removal touches only the screen; the server sees it only
     * through the list sent on save.
     */
    private void deleteLevelView() {
        if (ll_alarm_push_level.getChildCount() > 1) {
            // The current count is the number of the level that will be removed, so it fills the
            // dialog text.
            String message = String.format(getString(R.string.delete_alarm_push_level), ll_alarm_push_level.getChildCount());
            new MaterialDialog.Builder(mContext)
                    .title(R.string.dialog_tip)
                    .content(message)
                    .positiveText(R.string.label_confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Once a single level remains the delete button is dimmed to 0.3,
                            // matching the rule that level 1 cannot be removed.
                            ll_alarm_push_level.removeViewAt(ll_alarm_push_level.getChildCount() - 1);
                            if (ll_alarm_push_level.getChildCount() <= 1) {
                                btn_delete_level.setAlpha(0.3f);
                            } else {
                                btn_delete_level.setAlpha(1f);
                            }
                        }
                    })
                    .negativeText(R.string.label_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the whole recipient list with combId in one request, reusing the shared
     * paramsObjectMap after clearing it so no earlier keys are sent. The progress dialog stays up
     * until an outcome arrives and is dismissed on failure, success and error alike.
     */
    private void insertListUser(List<AssetsPushSettingResponse.DataBean.ItemsBean> mReceiverList) {
        paramsObjectMap.clear();
        paramsObjectMap.put("combId", combId);
        paramsObjectMap.put("list", mReceiverList);
        APIAction.insertAssetsAllUser(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // On success the server's message is shown whatever its code; no view is redrawn
                // from the reply.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // A 401 reply means the session is no longer valid, so relogin runs; other errors
                // only close the dialog.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Reads recipient rows back from the screen for the active mode and sends them through
     * insertListUser. A row switched on needs a name and at least a phone or an email; any phone
     * or email given must pass FormatCheckUtil. The first failing row stops the whole save with a
     * toast naming its 1-based position. Each row carries dataBean's id as pushSettingId.
     */
    private void saveUserList() {
        if (dataBean == null) {
            return;
        }
        if (pushModeIndex == 0) {//单级推送
            List<AssetsPushSettingResponse.DataBean.ItemsBean> mReceiverList = new ArrayList<>();
            int count = ll_single_user.getChildCount();
            for (int i = 0; i < count; i++) {
                AssetsPushSettingResponse.DataBean.ItemsBean mReceiverBean = new AssetsPushSettingResponse.DataBean.ItemsBean();
                LinearLayout itemLayout = (LinearLayout) ll_single_user.getChildAt(i);
                SwitchCompat sc_contact = itemLayout.findViewById(R.id.sc_contact);
                // Country code is fixed at 86 for every saved row, whatever a loaded row carried.
                mReceiverBean.setCountryCode(86);
                mReceiverBean.setPushStatus(sc_contact.isChecked());
                ContainsEmojiEditText et_contact_name = itemLayout.findViewById(R.id.et_contact_name);
                String name = et_contact_name.getText().toString();
                // A switched-off row may be saved with an empty name, phone and email.
                if (sc_contact.isChecked() && TextUtils.isEmpty(name)) {
                    String message = String.format(getString(R.string.toast_push_receiver_name_empty), i + 1);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mReceiverBean.setName(name);
                }

                EditText et_contact_phone = itemLayout.findViewById(R.id.et_contact_phone);
                String phone = et_contact_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    if (FormatCheckUtil.isMobileNO(phone)) {
                        mReceiverBean.setPhone(phone);
                    } else {
                        String message = String.format(getString(R.string.toast_push_receiver_phone_illegal), i + 1);
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                EditText et_contact_email = itemLayout.findViewById(R.id.et_contact_email);
                String email = et_contact_email.getText().toString();
                if (!TextUtils.isEmpty(email)) {
                    if (FormatCheckUtil.isEmail(email)) {
                        mReceiverBean.setEmail(email);
                    } else {
                        String message = String.format(getString(R.string.toast_push_receiver_email_illegal), i + 1);
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // This check runs after the format checks, so a badly formed phone or email is
                // reported before a missing one.
                if (sc_contact.isChecked() && TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                    String message = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), i + 1);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                mReceiverBean.setPushSettingId(dataBean.getId());
                mReceiverList.add(mReceiverBean);
            }
            // An empty list is replaced by one bean carrying only pushSettingId, so the request
            // always holds at least one item for the setting.
            if (mReceiverList.size() <= 0) {
                AssetsPushSettingResponse.DataBean.ItemsBean mReceiverBean = new AssetsPushSettingResponse.DataBean.ItemsBean();
                mReceiverBean.setPushSettingId(dataBean.getId());
                mReceiverList.add(mReceiverBean);
            }

            insertListUser(mReceiverList);
        } else if (pushModeIndex == 1) {//多级推送
            List<AssetsPushSettingResponse.DataBean.ItemsBean> mReceiverList = new ArrayList<>();
            // Each level view's second child is read as its recipient list, and a level view with
            // fewer than two children is skipped. Rows are stamped with level number i + 1, taken
            // from the level's position in ll_alarm_push_level.
            int levelCount = ll_alarm_push_level.getChildCount();
            for (int i = 0; i < levelCount; i++) {
                LinearLayout levelChildLayout = (LinearLayout) ll_alarm_push_level.getChildAt(i);
                if (levelChildLayout.getChildCount() > 1) {
                    LinearLayout levelLayout = (LinearLayout) levelChildLayout.getChildAt(1);
                    int count = levelLayout.getChildCount();
                    for (int j = 0; j < count; j++) {
                        AssetsPushSettingResponse.DataBean.ItemsBean mReceiverBean = new AssetsPushSettingResponse.DataBean.ItemsBean();
                        mReceiverBean.setPushLevel(i + 1);
                        LinearLayout itemLayout = (LinearLayout) levelLayout.getChildAt(j);
                        SwitchCompat sc_contact = itemLayout.findViewById(R.id.sc_contact);
                        mReceiverBean.setCountryCode(86);
                        mReceiverBean.setPushStatus(sc_contact.isChecked());
                        ContainsEmojiEditText et_contact_name = itemLayout.findViewById(R.id.et_contact_name);
                        String name = et_contact_name.getText().toString();
                        if (sc_contact.isChecked() && TextUtils.isEmpty(name)) {
                            // The message uses j + 1, the row position inside its own level, not a
                            // count across levels.
                            String message = String.format(getString(R.string.toast_push_receiver_name_empty), j + 1);
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            mReceiverBean.setName(name);
                        }

                        EditText et_contact_phone = itemLayout.findViewById(R.id.et_contact_phone);
                        String phone = et_contact_phone.getText().toString();
                        if (!TextUtils.isEmpty(phone)) {
                            if (FormatCheckUtil.isMobileNO(phone)) {
                                mReceiverBean.setPhone(phone);
                            } else {
                                String message = String.format(getString(R.string.toast_push_receiver_phone_illegal), j + 1);
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        EditText et_contact_email = itemLayout.findViewById(R.id.et_contact_email);
                        String email = et_contact_email.getText().toString();
                        if (!TextUtils.isEmpty(email)) {
                            if (FormatCheckUtil.isEmail(email)) {
                                mReceiverBean.setEmail(email);
                            } else {
                                String message = String.format(getString(R.string.toast_push_receiver_email_illegal), j + 1);
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        if (sc_contact.isChecked() && TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                            String message = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), j + 1);
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mReceiverBean.setPushSettingId(dataBean.getId());
                        mReceiverList.add(mReceiverBean);
                    }
                }
            }
            // Same placeholder rule as the single-level branch when no level holds any row.
            if (mReceiverList.size() <= 0) {
                AssetsPushSettingResponse.DataBean.ItemsBean mReceiverBean = new AssetsPushSettingResponse.DataBean.ItemsBean();
                mReceiverBean.setPushSettingId(dataBean.getId());
                mReceiverList.add(mReceiverBean);
            }

            insertListUser(mReceiverList);
        } else {
            // Mode 2 sends only the placeholder bean, so rows still on screen are not saved.
            List<AssetsPushSettingResponse.DataBean.ItemsBean> mReceiverList = new ArrayList<>();
            AssetsPushSettingResponse.DataBean.ItemsBean mReceiverBean = new AssetsPushSettingResponse.DataBean.ItemsBean();
            mReceiverBean.setPushSettingId(dataBean.getId());
            mReceiverList.add(mReceiverBean);
            insertListUser(mReceiverList);
        }
    }

    /**
     * Loads the setting for combId. The body is parsed twice: first as BaseResponse for the code
     * and message, then, when the code is 0, as AssetsPushSettingResponse for the data. Network
     * failures are silent, and a 401 error triggers relogin.
     */
    private void selectDevicePushSetting() {
        // paramsMap is shared, so it is cleared first and combId is sent as a string.
        paramsMap.clear();
        paramsMap.put("combId", String.valueOf(combId));
        APIAction.selectAssetsPushSetting(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AssetsPushSettingResponse resultResponse = JsonUtils.fromJson(result, AssetsPushSettingResponse.class);
                    dataBean = resultResponse.getData();
                    // Both blocks are drawn only when data is present, top block first; with null
                    // data the screen keeps its previous state.
                    if (dataBean != null) {
                        updateTopView();
                        updatePushUserView();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Offers single level, multi level and none, preselecting pushModeIndex. Single sends
     * pushEnable true, multi sends gradePushEnable true, none sends both false. The views and
     * pushModeIndex change only in updateDevicePush after the server accepts the change.
     */
    private void selectPushLevel() {
        String[] items = {getString(R.string.push_alarm_single), getString(R.string.push_alarm_multi_level), getString(R.string.alarm_level_no)};
        new MaterialDialog.Builder(mContext)
                .title(R.string.alarm_level_selection)
                .items(items)
                .itemsColorRes(R.color.colorPrimary)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(pushModeIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Each selection sends its request as soon as the callback runs, so
                        // tapping a choice saves it before the dialog's buttons are used.
                        Map<String, Object> paramMap = new HashMap<>();
                        if (which == 0) {
                            paramMap.put("pushEnable", true);
                            updateDevicePush(paramMap, tv_alarm_push_level);
                        } else if (which == 1) {
                            paramMap.put("gradePushEnable", true);
                            updateDevicePush(paramMap, tv_alarm_push_level);
                        } else {
                            paramMap.put("pushEnable", false);
                            paramMap.put("gradePushEnable", false);
                            updateDevicePush(paramMap, tv_alarm_push_level);
                        }
                        return false;
                    }
                })
                .positiveText(R.string.dialog_set)
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Builds a comma-separated code list from the four channel flags in fixed order 1 to 4 and
     * sends it as pushMode with no view to redraw.
     */
    private void selectPushModel() {
        StringBuilder pushMode = new StringBuilder();
        if (tv_push_model_sms.isSelected()) {
            pushMode.append("1");
            pushMode.append(",");
        }
        if (tv_push_model_weixin.isSelected()) {
            pushMode.append("2");
            pushMode.append(",");
        }
        if (tv_push_model_email.isSelected()) {
            pushMode.append("3");
            pushMode.append(",");
        }
        if (tv_push_model_voice.isSelected()) {
            pushMode.append("4");
            pushMode.append(",");
        }
        String pushModeStr = pushMode.toString();
        // Removes the trailing comma: sms and email selected give "1,3," which becomes "1,3"; with
        // nothing selected an empty string is sent.
        if (!TextUtils.isEmpty(pushModeStr) && pushModeStr.lastIndexOf(",") == (pushModeStr.length() - 1)) {
            pushModeStr = pushModeStr.substring(0, pushModeStr.length() - 1);
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("pushMode", pushModeStr);
        updateDevicePush(paramMap, null);
    }

    /**
     * Sends one setting change and, on success, updates only the view or field tied to the key it
     * carried. It adds combId and id into the caller's map, so nothing is sent before dataBean loads.
     * textView may be null only when the map carries none of the keys handled below.
     */
    private void updateDevicePush(Map<String, Object> paramMap, TextView textView) {
        if (dataBean == null) {
            return;
        }
        // combId and id go into the caller's own map, so the success callback sees them too; the
        // key checks below never test them.
        paramMap.put("combId", combId);
        paramMap.put("id", dataBean.getId());
        APIAction.saveCombPushSetting(mContext, mOkHttpHelper, paramMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // The server message is shown even when the code is not 0, and then no view
                // changes.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // Only the first matching key, in the order below, is handled. Hourly slot changes
                // and pushMode match none of the keys, which is why their callers pass a null
                // view.
                if (baseResponse.getCode() == 0) {
                    if (paramMap.containsKey("pushCount")) {
                        String pushCount = paramMap.get("pushCount").toString();
                        // pushCount arrives as the picked text with its suffix removed, so the
                        // suffix is added back for display.
                        textView.setText(pushCount + getString(R.string.push_interval_time));
                    } else if (paramMap.containsKey("pushIntervalMinute")) {
                        int pushIntervalMinute = Integer.parseInt(paramMap.get("pushIntervalMinute").toString());
                        if (pushIntervalMinute < 60) {
                            String pushIntervalMinuteStr = pushIntervalMinute + getString(R.string.push_interval_m);
                            textView.setText(pushIntervalMinuteStr);
                        } else if (pushIntervalMinute % 60 != 0) {
                            String pushIntervalMinuteStr = (float) pushIntervalMinute / 60 * 10 / 10 + getString(R.string.push_interval_h);
                            textView.setText(pushIntervalMinuteStr);
                        } else {
                            String pushIntervalMinuteStr = (pushIntervalMinute / 60) + getString(R.string.push_interval_h);
                            textView.setText(pushIntervalMinuteStr);
                        }
                    } else if (paramMap.containsKey("pushTimeStart")) {
                        // An accepted start time chains straight into the end-time picker, whose
                        // pick goes through updateDevicePush under pushTimeEnd; the inner map
                        // shadows the outer one.
                        String pushTimeStart = paramMap.get("pushTimeStart").toString();
                        textView.setText(pushTimeStart + getString(R.string.hour));

                        // 设置开始时间后，接着选择结束时间
                        Toast.makeText(mContext, R.string.toast_please_set_end_time, Toast.LENGTH_SHORT).show();
                        PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_end, alarmPushTimeList, getString(R.string.content_logger_end), new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String time) {
                                if (!TextUtils.isEmpty(time) && time.contains(getString(R.string.hour))) {
                                    time = time.replace(getString(R.string.hour), "").trim();
                                    Map<String, Object> paramMap = new HashMap<>();
                                    paramMap.put("pushTimeEnd", time);
                                    updateDevicePush(paramMap, tv_alarm_push_end);
                                }
                            }
                        });
                    } else if (paramMap.containsKey("pushTimeEnd")) {
                        String pushTimeEnd = paramMap.get("pushTimeEnd").toString();
                        textView.setText(pushTimeEnd + getString(R.string.hour));
                    } else if (paramMap.containsKey("gradePushEnable") || paramMap.containsKey("pushEnable")) {
                        // pushEnable true is tested first, then gradePushEnable true; both false,
                        // the none choice, hides both recipient blocks and sets pushModeIndex to
                        // 2.
                        if (paramMap.containsKey("pushEnable") && (boolean) paramMap.get("pushEnable")) {
                            pushModeIndex = 0;
                            textView.setText(R.string.push_alarm_single);
                            ll_alarm_push_single.setVisibility(View.VISIBLE);
                            ll_alarm_push_multi.setVisibility(View.GONE);
                        } else if (paramMap.containsKey("gradePushEnable") && (boolean) paramMap.get("gradePushEnable")) {
                            pushModeIndex = 1;
                            textView.setText(R.string.push_alarm_multi_level);
                            ll_alarm_push_single.setVisibility(View.GONE);
                            ll_alarm_push_multi.setVisibility(View.VISIBLE);
                        } else {
                            pushModeIndex = 2;
                            textView.setText(R.string.alarm_level_no);
                            ll_alarm_push_single.setVisibility(View.GONE);
                            ll_alarm_push_multi.setVisibility(View.GONE);
                        }
                    } else if (paramMap.containsKey("pushDelayMinute")) {
                        // pushDelayMinute may hold an Integer from the picker's hour branch or a
                        // String from its minute branch; toString and parseInt accept both.
                        String pushDelayMinute = paramMap.get("pushDelayMinute").toString();
                        String textDelay = null;
                        if (Integer.parseInt(pushDelayMinute) >= 60) {
                            if (Integer.parseInt(pushDelayMinute) % 60 != 0) {
                                textDelay = (float) Integer.parseInt(pushDelayMinute) / 60 * 10 / 10 + getString(R.string.push_interval_h);
                            } else {
                                textDelay = Integer.parseInt(pushDelayMinute) / 60 + getString(R.string.push_interval_h);
                            }
                        } else {
                            textDelay = pushDelayMinute + getString(R.string.push_interval_m);
                        }

                        textView.setText(getString(R.string.push_delay_new_alarm_single) + " " + textDelay);
                    } else if (paramMap.containsKey("pushLevel1DelayMinute")) {
                        String pushLevel1DelayMinute = paramMap.get("pushLevel1DelayMinute").toString();
                        // The level delay fields change only after the server accepts, so the
                        // ordering checks in addLevelView always compare against accepted values.
                        AssetsPushSetFragment.this.pushLevel1DelayMinute = Integer.parseInt(pushLevel1DelayMinute);
                        String text = null;
                        if (AssetsPushSetFragment.this.pushLevel1DelayMinute >= 60) {
                            if (AssetsPushSetFragment.this.pushLevel1DelayMinute % 60 != 0) {
                                text = (float) AssetsPushSetFragment.this.pushLevel1DelayMinute / 60 * 10 / 10 + getString(R.string.push_interval_h);
                            } else {
                                text = AssetsPushSetFragment.this.pushLevel1DelayMinute / 60 + getString(R.string.push_interval_h);
                            }
                        } else {
                            text = AssetsPushSetFragment.this.pushLevel1DelayMinute + getString(R.string.push_interval_m);
                        }
                        textView.setText(getString(R.string.alarm_continue) + " " + text);
                    } else if (paramMap.containsKey("pushLevel2DelayMinute")) {
                        String pushLevel2DelayMinute = paramMap.get("pushLevel2DelayMinute").toString();
                        AssetsPushSetFragment.this.pushLevel2DelayMinute = Integer.parseInt(pushLevel2DelayMinute);
                        String text = null;
                        if (AssetsPushSetFragment.this.pushLevel2DelayMinute >= 60) {
                            if (AssetsPushSetFragment.this.pushLevel2DelayMinute % 60 != 0) {
                                text = (float) AssetsPushSetFragment.this.pushLevel2DelayMinute / 60 * 10 / 10 + getString(R.string.push_interval_h);
                            } else {
                                text = AssetsPushSetFragment.this.pushLevel2DelayMinute / 60 + getString(R.string.push_interval_h);
                            }
                        } else {
                            text = AssetsPushSetFragment.this.pushLevel2DelayMinute + getString(R.string.push_interval_m);
                        }
                        textView.setText(getString(R.string.alarm_continue) + " " + text);
                    } else if (paramMap.containsKey("pushLevel3DelayMinute")) {
                        String pushLevel3DelayMinute = paramMap.get("pushLevel3DelayMinute").toString();
                        AssetsPushSetFragment.this.pushLevel3DelayMinute = Integer.parseInt(pushLevel3DelayMinute);
                        String text = null;
                        if (AssetsPushSetFragment.this.pushLevel3DelayMinute >= 60) {
                            if (AssetsPushSetFragment.this.pushLevel3DelayMinute % 60 != 0) {
                                text = (float) AssetsPushSetFragment.this.pushLevel3DelayMinute / 60 * 10 / 10 + getString(R.string.push_interval_h);
                            } else {
                                text = AssetsPushSetFragment.this.pushLevel3DelayMinute / 60 + getString(R.string.push_interval_h);
                            }
                        } else {
                            text = AssetsPushSetFragment.this.pushLevel3DelayMinute + getString(R.string.push_interval_m);
                        }
                        textView.setText(getString(R.string.alarm_continue) + " " + text);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Rebuilds both recipient blocks from dataBean. Items with a null pushLevel become
     * single-level rows; items with level 1, 2 or 3 are grouped by level, and any other level is
     * ignored. pushModeIndex ends as 1 if grade push is on, else 0 if push is on, else keeps its
     * value.
     */
    private void updatePushUserView() {
        if (dataBean.isPushEnable()) {
            tv_alarm_push_level.setText(R.string.push_alarm_single);
            ll_alarm_push_single.setVisibility(View.VISIBLE);
            ll_alarm_push_multi.setVisibility(View.GONE);
            pushModeIndex = 0;
        }
        String text = null;
        // Same minutes-to-hours display as addLevelView: 90 shows 1.5 hours, 120 shows 2 hours, 45
        // shows 45 minutes.
        if (dataBean.getPushDelayMinute() >= 60) {
            if (dataBean.getPushDelayMinute() % 60 != 0) {
                text = (float) dataBean.getPushDelayMinute() / 60 * 10 / 10 + getString(R.string.push_interval_h);
            } else {
                text = dataBean.getPushDelayMinute() / 60 + getString(R.string.push_interval_h);
            }
        } else {
            text = dataBean.getPushDelayMinute() + getString(R.string.push_interval_m);
        }
        text = getString(R.string.push_delay_new_alarm_single) + " " + text;
        tv_new_alarm_push_delay.setText(text);

        // The list is cleared first because this runs after every load and would otherwise stack
        // new rows on old ones.
        ll_single_user.removeAllViews();
        List<AssetsPushSettingResponse.DataBean.ItemsBean> receiverList = dataBean.getItems();
        // With no items at all one blank row is shown; if every item has a level, the single list
        // stays empty.
        if (receiverList != null && receiverList.size() > 0) {
            for (AssetsPushSettingResponse.DataBean.ItemsBean receiverBean : receiverList) {
                if (receiverBean.getPushLevel() == null) {
                    addUserView(receiverBean);
                }
            }
        } else {
            addUserView(null);
        }

        // These fields must be set before addLevelView runs, because it reads them to label each
        // level.
        pushLevel1DelayMinute = dataBean.getPushLevel1DelayMinute();
        pushLevel2DelayMinute = dataBean.getPushLevel2DelayMinute();
        pushLevel3DelayMinute = dataBean.getPushLevel3DelayMinute();
        if (dataBean.isGradePushEnable()) {
            tv_alarm_push_level.setText(R.string.push_alarm_multi_level);
            ll_alarm_push_multi.setVisibility(View.VISIBLE);
            ll_alarm_push_single.setVisibility(View.GONE);
            pushModeIndex = 1;
        }

        // Cleared for the same reason as the single list; the levels are then re-added in order 1,
        // 2, 3.
        ll_alarm_push_level.removeAllViews();

        List<AssetsPushSettingResponse.DataBean.ItemsBean> allReceiverList = dataBean.getItems();
        List<AssetsPushSettingResponse.DataBean.ItemsBean> levelReceiverList1 = new ArrayList<>();
        List<AssetsPushSettingResponse.DataBean.ItemsBean> levelReceiverList2 = new ArrayList<>();
        List<AssetsPushSettingResponse.DataBean.ItemsBean> levelReceiverList3 = new ArrayList<>();
        if (allReceiverList != null && allReceiverList.size() > 0) {
            for (AssetsPushSettingResponse.DataBean.ItemsBean receiverBean : allReceiverList) {
                if (receiverBean.getPushLevel() != null) {
                    int receiverLevel = receiverBean.getPushLevel();
                    if (receiverLevel == 1) {
                        levelReceiverList1.add(receiverBean);
                    } else if (receiverLevel == 2) {
                        levelReceiverList2.add(receiverBean);
                    } else if (receiverLevel == 3) {
                        levelReceiverList3.add(receiverBean);
                    }
                }
            }
        }

        // Level 1 always gets a view, blank if it has no recipients.
        if (levelReceiverList1.size() > 0) {
            addLevelView(levelReceiverList1);
        } else {
            addLevelView(null);
        }

        // The delete button is shown at full opacity only when level 2 recipients exist; otherwise
        // it is dimmed to 0.3.
        if (levelReceiverList2.size() > 0) {
            addLevelView(levelReceiverList2);
            btn_delete_level.setAlpha(1f);
        } else {
            btn_delete_level.setAlpha(0.3f);
        }

        // Level 3 gets a view only when it has recipients; addLevelView numbers it by position.
        if (levelReceiverList3.size() > 0) {
            addLevelView(levelReceiverList3);
        }

        // With both modes off, neither recipient block is shown and the mode label is left as it
        // was.
        if (!dataBean.isPushEnable() && !dataBean.isGradePushEnable()) {
            ll_alarm_push_multi.setVisibility(View.GONE);
            ll_alarm_push_single.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the channel flags, count, interval, repeat range and hourly slots from dataBean. Flags
     * are only ever set here, never cleared.
     */
    private void updateTopView() {
        String pushMode = dataBean.getPushMode();
        if (!TextUtils.isEmpty(pushMode)) {
            // pushMode is a comma list of codes 1 to 4, so "1,3" selects sms and email; a single
            // code takes the else branch, and unknown codes are ignored.
            if (pushMode.contains(",")) {
                String[] split = pushMode.split(",");
                for (String s : split) {
                    switch (s) {
                        case "1":
                            tv_push_model_sms.setSelected(true);
                            break;
                        case "2":
                            tv_push_model_weixin.setSelected(true);
                            break;
                        case "3":
                            tv_push_model_email.setSelected(true);
                            break;
                        case "4":
                            tv_push_model_voice.setSelected(true);
                            break;
                    }
                }
            } else {
                switch (pushMode) {
                    case "1":
                        tv_push_model_sms.setSelected(true);
                        break;
                    case "2":
                        tv_push_model_weixin.setSelected(true);
                        break;
                    case "3":
                        tv_push_model_email.setSelected(true);
                        break;
                    case "4":
                        tv_push_model_voice.setSelected(true);
                        break;
                }
            }
        }

        tv_push_count.setText(dataBean.getPushCount() + getString(R.string.push_interval_time));

        // Same minutes-to-hours display: 30 shows 30 minutes, 90 shows 1.5 hours, 120 shows 2
        // hours.
        int pushIntervalMinute = dataBean.getPushIntervalMinute();
        if (pushIntervalMinute < 60) {
            String pushIntervalMinuteStr = pushIntervalMinute + getString(R.string.push_interval_m);
            tv_push_interval.setText(pushIntervalMinuteStr);
        } else if (pushIntervalMinute % 60 != 0) {
            String pushIntervalMinuteStr = (float) pushIntervalMinute / 60 * 10 / 10 + getString(R.string.push_interval_h);
            tv_push_interval.setText(pushIntervalMinuteStr);
        } else {
            String pushIntervalMinuteStr = (pushIntervalMinute / 60) + getString(R.string.push_interval_h);
            tv_push_interval.setText(pushIntervalMinuteStr);
        }

        tv_alarm_push_start.setText(dataBean.getPushTimeStart() + getString(R.string.hour));
        tv_alarm_push_end.setText(dataBean.getPushTimeEnd() + getString(R.string.hour));

        // The hourly values index alarmPushTimeList2, so each must be from 0 to 23 or get throws.
        tv_alarm_time_1.setText(alarmPushTimeList2.get(dataBean.getHourPush1()));
        tv_alarm_time_2.setText(alarmPushTimeList2.get(dataBean.getHourPush2()));
        tv_alarm_time_3.setText(alarmPushTimeList2.get(dataBean.getHourPush3()));

        // Hourly push being off is shown by dimming the slot row to half opacity, not by hiding
        // it.
        if (dataBean.isHourPushEnable()) {
            ll_alarm_time.setAlpha(1f);
        } else {
            ll_alarm_time.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        // Channel toggles send the full channel list at once; picker entries send their value
        // through updateDevicePush; level and contact buttons change only the screen until save.
        switch (v.getId()) {
            case R.id.tv_push_model_sms:
                // The flag flips before selectPushModel reads all four, so the list it sends
                // already includes this change.
                tv_push_model_sms.setSelected(!tv_push_model_sms.isSelected());
                selectPushModel();
                break;
            case R.id.tv_push_model_email:
                tv_push_model_email.setSelected(!tv_push_model_email.isSelected());
                selectPushModel();
                break;
            case R.id.tv_push_model_weixin:
                tv_push_model_weixin.setSelected(!tv_push_model_weixin.isSelected());
                selectPushModel();
                break;
            case R.id.tv_push_model_voice:
                tv_push_model_voice.setSelected(!tv_push_model_voice.isSelected());
                selectPushModel();
                break;
            case R.id.tv_push_count:
                PickerUtils.onSinglePicker(getActivity(), tv_push_count, alarmPushCountList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String time) {
                        if (!TextUtils.isEmpty(time)) {
                            // The count suffix is removed and the bare number is sent as a string.
                            time = time.replace(getString(R.string.push_interval_time), "").trim();
                            Map<String, Object> paramMap = new HashMap<>();
                            paramMap.put("pushCount", time);
                            updateDevicePush(paramMap, tv_push_count);
                        }
                    }
                });
                break;
            case R.id.tv_push_interval:
                PickerUtils.onSinglePicker(getActivity(), tv_push_interval, alarmPushIntervalList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String time) {
                        if (!TextUtils.isEmpty(time) && time.contains(getString(R.string.push_interval_h))) {
                            time = time.replace(getString(R.string.push_interval_h), "").trim();
                            // Hour picks convert to minutes by multiplying by 60 and truncating:
                            // 1.5 becomes 90.
                            int backStatus = (int) (Float.valueOf(time) * 60);
                            Map<String, Object> paramMap = new HashMap<>();
                            paramMap.put("pushIntervalMinute", backStatus);
                            updateDevicePush(paramMap, tv_push_interval);
                        } else if (!TextUtils.isEmpty(time) && time.contains(getString(R.string.push_interval_m))) {
                            time = time.replace(getString(R.string.push_interval_m), "").trim();
                            int backStatus = Integer.valueOf(time);
                            Map<String, Object> paramMap = new HashMap<>();
                            paramMap.put("pushIntervalMinute", backStatus);
                            updateDevicePush(paramMap, tv_push_interval);
                        }
                    }
                });
                break;
            case R.id.ll_alarm_time_range:
                // Only the start time is picked here; the end-time picker opens from
                // updateDevicePush after the start is saved.
                PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_start, alarmPushTimeList, getString(R.string.content_logger_started), new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String time) {
                        if (!TextUtils.isEmpty(time) && time.contains(getString(R.string.hour))) {
                            time = time.replace(getString(R.string.hour), "").trim();
                            Map<String, Object> paramMap = new HashMap<>();
                            paramMap.put("pushTimeStart", time);
                            updateDevicePush(paramMap, tv_alarm_push_start);
                        }
                    }
                });
                break;
            case R.id.ll_alarm_time:
                // The picker opens only once dataBean is loaded.
                if (dataBean == null) {
                    break;
                }
                PickerUtils.onTriplePicker(getActivity(), tv_alarm_time_1, tv_alarm_time_2, tv_alarm_time_3, alarmPushTimeList2, "", getString(R.string.hourly_push), dataBean.isHourPushEnable(), new PickerUtils.MyPickClickListener3() {
                    @Override
                    public void onPickClick(boolean turn, int position1, int position2, int position3) {
                        // Slot index 0 may repeat, but any two nonzero slots must differ.
                        // Examples: 3, 5, 3 is refused; 0, 4, 4 is refused; 0, 0, 7 is accepted.
                        if (position1 != 0 && position2 != 0 && position3 != 0 && (position1 == position2 || position1 == position3 || position2 == position3)) {
                            Toast.makeText(mContext, R.string.hourly_push_time_cannot_same, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (position1 == 0 && position2 != 0 && position3 != 0 && position2 == position3) {
                            Toast.makeText(mContext, R.string.hourly_push_time_cannot_same, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (position2 == 0 && position1 != 0 && position3 != 0 && position1 == position3) {
                            Toast.makeText(mContext, R.string.hourly_push_time_cannot_same, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (position3 == 0 && position1 != 0 && position2 != 0 && position1 == position2) {
                            Toast.makeText(mContext, R.string.hourly_push_time_cannot_same, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The enable flag, the row's opacity, dataBean's flag and the three slot
                        // labels are all updated on screen before the request is sent.
                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("hourPushEnable", turn);
                        if (turn) {
                            ll_alarm_time.setAlpha(1f);
                            dataBean.setHourPushEnable(true);
                        } else {
                            ll_alarm_time.setAlpha(0.5f);
                            dataBean.setHourPushEnable(false);
                        }
                        paramMap.put("hourPush1", position1);
                        tv_alarm_time_1.setText(alarmPushTimeList2.get(position1));
                        paramMap.put("hourPush2", position2);
                        tv_alarm_time_2.setText(alarmPushTimeList2.get(position2));
                        paramMap.put("hourPush3", position3);
                        tv_alarm_time_3.setText(alarmPushTimeList2.get(position3));
                        updateDevicePush(paramMap, null);
                    }
                });
                break;
            case R.id.tv_new_alarm_push_delay:
                PickerUtils.onSinglePicker(getActivity(), tv_new_alarm_push_delay, alarmPushIntervalList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String time) {
                        if (!TextUtils.isEmpty(time) && time.contains(getString(R.string.push_interval_h))) {
                            time = time.replace(getString(R.string.push_interval_h), "").trim();
                            int backStatus = (int) (Float.valueOf(time) * 60);
                            Map<String, Object> paramMap = new HashMap<>();
                            paramMap.put("pushDelayMinute", backStatus);
                            updateDevicePush(paramMap, tv_new_alarm_push_delay);
                        } else if (!TextUtils.isEmpty(time) && time.contains(getString(R.string.push_interval_m))) {
                            time = time.replace(getString(R.string.push_interval_m), "").trim();
                            Map<String, Object> paramMap = new HashMap<>();
                            // The minute branch sends the trimmed text while the hour branch sends
                            // an int; updateDevicePush parses both.
                            paramMap.put("pushDelayMinute", time);
                            updateDevicePush(paramMap, tv_new_alarm_push_delay);
                        }
                    }
                });
                break;
            case R.id.tv_alarm_push_level:
                selectPushLevel();
                break;
            case R.id.btn_add_level:
                // Adding a level makes deletion possible, so the delete button is shown at full
                // opacity.
                addLevelView(null);
                btn_delete_level.setAlpha(1f);
                break;
            case R.id.btn_delete_level:
                deleteLevelView();
                break;
            case R.id.tv_add_contact:
                addUserView(null);
                break;
            case R.id.btn_save:
                // Recipients are saved only after this confirm; saveUserList then validates the
                // rows and sends them.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.tip)
                        .content("保存后将应用于该资产中所有设备")
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                saveUserList();
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id stored by getInstance; without those arguments getArguments returns null.
        combId = getArguments().getInt("combId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation, binding, listeners, the dialog and the picker lists happen only on the first
        // call; later calls reuse view, while the settings are reloaded on every call below.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_assets_push_setting, null);
            ButterKnife.bind(this, view);

            tv_push_model_sms.setOnClickListener(this);
            tv_push_model_email.setOnClickListener(this);
            tv_push_model_weixin.setOnClickListener(this);
            tv_push_model_voice.setOnClickListener(this);
            tv_push_count.setOnClickListener(this);
            tv_push_interval.setOnClickListener(this);
            ll_alarm_time_range.setOnClickListener(this);
            ll_alarm_time.setOnClickListener(this);
            tv_alarm_push_level.setOnClickListener(this);
            tv_new_alarm_push_delay.setOnClickListener(this);
            tv_add_contact.setOnClickListener(this);
            btn_add_level.setOnClickListener(this);
            btn_delete_level.setOnClickListener(this);
            btn_save.setOnClickListener(this);

            // Replaces the bound text of tv_push_model_weixin with a built label of two parts
            // split by a line break; the second part is set to proportion 0.6 and gray.
            RxTextToolUtil.getBuilder("")
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(getString(R.string.wechat_public_account))
                    .append("\n")
                    .append(getString(R.string.push_mode_focus_wechat_public_account))
                    .setProportion(0.6f)
                    .setForegroundColor(getResources().getColor(R.color.gray))
                    .into(tv_push_model_weixin);

            RxTextToolUtil.getBuilder("")
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(getString(R.string.voice))
                    .append("\n")
                    .append(getString(R.string.push_mode_only_alarm))
                    .setProportion(0.6f)
                    .setForegroundColor(getResources().getColor(R.color.gray))
                    .into(tv_push_model_voice);

            // One dialog shared by all save requests; touching outside it does not cancel it.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

            for (int i = 1; i <= 5; i++) {
                alarmPushCountList.add(i + getString(R.string.push_interval_time));
            }
            // Arrays.asList returns a fixed-size list backed by the resource array, replacing the
            // empty list from the field initializer.
            alarmPushIntervalList = Arrays.asList(getResources().getStringArray(R.array.alarm_push_interval_new));
            for (int i = 0; i <= 24; i++) {
                alarmPushTimeList.add(i + getString(R.string.hour));
            }
            for (int i = 0; i <= 23; i++) {
                alarmPushTimeList2.add(i + getString(R.string.hour));
            }
        }

        // Runs on every view creation, so the screen shows the server's state each time the
        // fragment's view comes back.
        selectDevicePushSetting();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageEnd("推送设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("推送设置");
    }
}
