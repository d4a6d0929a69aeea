/*
 * Lets the user add a receiver to, or edit one in, a receiver list passed in and returned through
 * intents. The caller supplies the list as the receiver extra and, for editing, the entry's index
 * as currentId. The save button validates name, phone and email and checks phone and email against
 * the other entries. It then updates the edited entry in place or appends a new one, and returns
 * the whole list as the receiver extra with RESULT_OK.
 */
package com.torritro.f.ch.backup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BackupListResponse;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收人页面
 */
public class BackupReceiverActivity extends BaseActivity {

  @BindView(R.id.nav_bar)
  public NavigationBar nav_bar;

  @BindView(R.id.et_name)
  public ContainsEmojiEditText et_name;

  @BindView(R.id.et_phone)
  public ClearableEditText et_phone;

  @BindView(R.id.et_email)
  public ClearableEditText et_email;

  @BindView(R.id.btn_save)
  public Button btn_save;

  @BindView(R.id.ll_phone)
  public LinearLayout ll_phone;

  /**
   * Replaced by the list from the caller's receiver extra; edits change its entries in place and
   * the same list is returned on save.
   */
  private List<BackupListResponse.DataBean.ListBean.ReceiverListBean> receiverList = new ArrayList<>();

  /**
   * -1 means a new receiver is being added; any other value is the index in receiverList of the
   * entry being edited.
   */
  private int currentId = -1;

  /**
   * Every entry except the one being edited, used for duplicate checks so an edited entry is not
   * compared with its own phone or email.
   */
  private List<BackupListResponse.DataBean.ListBean.ReceiverListBean> receiverList2 = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_backup_receiver);
    ButterKnife.bind(this);

    ll_phone.setVisibility(View.VISIBLE);

    receiverList = (List<BackupListResponse.DataBean.ListBean.ReceiverListBean>) getIntent().getSerializableExtra("receiver");

    // Edit mode starts only when the currentId extra is present; e.g. with three receivers and
    // currentId 1, receiverList2 holds entries 0 and 2.
    if (getIntent().getExtras().containsKey("currentId")) {
      currentId = getIntent().getIntExtra("currentId", 0);
      for (int i = 0; i < receiverList.size(); i++) {
        if (currentId != i) {
          receiverList2.add(receiverList.get(i));
        }
      }
    }

    initView();

    btn_save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String name = et_name.getText().toString().trim();

        // The trimmed name must be between 1 and 20 characters.
        if (TextUtils.isEmpty(name) || name.length() > 20) {
          Toast.makeText(mContext, R.string.toast_please_input_receiver_name, Toast.LENGTH_SHORT).show();
          return;
        }

        // In edit mode the name is written to the entry as soon as it passes, before the phone and
        // email checks run.
        if (currentId != -1) {
          receiverList.get(currentId).setReceiverName(name);
        }

        String phone = et_phone.getText().toString().trim();

        if (TextUtils.isEmpty(phone) || !FormatCheckUtil.isMobileNO(phone)) {
          Toast.makeText(mContext, getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
          return;
        }

        if (currentId != -1) {
          // When editing, the phone is compared only with the other receivers and then stored on
          // the edited entry.
          if (receiverList2.size() > 0) {
            for (BackupListResponse.DataBean.ListBean.ReceiverListBean receiverListBean : receiverList2) {
              if (receiverListBean.getReceiverPhone().equals(phone)) {
                Toast.makeText(mContext, R.string.toast_receiver_phone_exist, Toast.LENGTH_SHORT).show();
                return;
              }
            }
          }

          receiverList.get(currentId).setReceiverPhone(phone);
        } else {
          // When adding, the phone is compared with every existing receiver.
          for (BackupListResponse.DataBean.ListBean.ReceiverListBean receiverListBean : receiverList) {
            if (receiverListBean.getReceiverPhone().equals(phone)) {
              Toast.makeText(mContext, R.string.toast_receiver_phone_exist, Toast.LENGTH_SHORT).show();
              return;
            }
          }
        }

        String email = et_email.getText().toString().trim();

        if (TextUtils.isEmpty(email) || !FormatCheckUtil.isEmail(email)) {
          Toast.makeText(mContext, getString(R.string.toast_logger_email_invalid), Toast.LENGTH_SHORT).show();
          return;
        }

        if (currentId != -1) {
          if (receiverList2.size() > 0) {
            for (BackupListResponse.DataBean.ListBean.ReceiverListBean receiverListBean : receiverList2) {
              if (receiverListBean.getReceiverEmail().equals(email)) {
                Toast.makeText(mContext, R.string.toast_receiver_email_exist, Toast.LENGTH_SHORT).show();
                return;
              }
            }
          }
          receiverList.get(currentId).setReceiverEmail(email);
        } else {
          for (BackupListResponse.DataBean.ListBean.ReceiverListBean receiverListBean : receiverList) {
            if (receiverListBean.getReceiverEmail().equals(email)) {
              Toast.makeText(mContext, R.string.toast_receiver_email_exist, Toast.LENGTH_SHORT).show();
              return;
            }
          }
        }

        // A new entry is built only in add mode; in edit mode all three fields were already set on
        // the existing entry above.
        if (currentId == -1) {
          BackupListResponse.DataBean.ListBean.ReceiverListBean receiverListBean = new BackupListResponse.DataBean.ListBean.ReceiverListBean();

          receiverListBean.setReceiverName(name);
          receiverListBean.setReceiverPhone(et_phone.getText().toString().trim());
          receiverListBean.setReceiverEmail(email);
          receiverList.add(receiverListBean);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The list is cast to Serializable for the bundle; the caller reads it back under the same
        // receiver key.
        bundle.putSerializable("receiver", (Serializable) receiverList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
      }
    });


  }

  private void initView() {
    nav_bar.setTitleString(getString(R.string.add_receiver));

    // In edit mode the fields are prefilled from the chosen entry; in add mode they stay empty.
    if (currentId != -1) {
      BackupListResponse.DataBean.ListBean.ReceiverListBean receiverListBean = receiverList.get(currentId);
      et_name.setText(receiverListBean.getReceiverName());
      et_phone.setText(receiverListBean.getReceiverPhone());
      et_email.setText(receiverListBean.getReceiverEmail());
    }
  }

}
