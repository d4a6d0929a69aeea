/*
 * Takes a device GUID or waybill number, either typed or scanned from a QR code, and opens
 * QuickSearchListActivity with it under the guid_orderId key. The scan icon starts ScanQRActivity
 * with REQUEST_CODE_QRCODE. onActivityResult decodes the returned result extra, writes the value
 * into the input field and navigates at once, so no button press is needed after a scan. The next
 * button sends the typed text only when it is non-empty.
 */
package com.torritro.f.ch.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.waybill.QuickSearchListActivity;

import java.util.HashMap;
import java.util.Map;

public class QuickSearchInputActivity extends BaseActivity {

    private NavigationBar mNav;
    private ClearableEditText mCetDeviceGuid;
    private ImageView iv_scan;
    private AppCompatButton acb_next;

    private static final int REQUEST_CODE_QRCODE = 1;

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString("快速查询");
        mNav.setBtnRight(-1);

        mCetDeviceGuid = (ClearableEditText) findViewById(R.id.et_guid_orderId);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code passed here is the one onActivityResult checks before it reads
                // the scan result.
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
            }
        });

        acb_next = (AppCompatButton) findViewById(R.id.acb_next);
        acb_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked. Text made of spaces passes and is sent as typed.
                String guid_orderId = mCetDeviceGuid.getText().toString();
                if (TextUtils.isEmpty(guid_orderId)) {
                    Toast.makeText(mContext, "请输入设备GUID或运单号", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("guid_orderId", guid_orderId);

                    IntentUtil.startActivity(mContext, QuickSearchListActivity.class, params);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the scan request is handled. A cancelled scan or any other
        // request code does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("result")) {
                    // A missing value falls back to "", so a present but empty result is reported
                    // with the QR error toast.
                    String result = bundle.getString("result", "");

                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Text containing '#' is parsed by QrCodeBean.generateQRCode and only its
                        // GUID is used; a null parse shows the error toast and does not navigate.
                        // Text without '#', such as "ABC123", is used verbatim as the GUID or
                        // waybill number. Both successful paths fill the field and open the list
                        // with the same key.
                        if (result.contains("#")) {
                            QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                            if (qrCodeBean == null) {
                                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                mCetDeviceGuid.setText(qrCodeBean.getGuid());

                                Map<String, Object> params = new HashMap<>();
                                params.put("guid_orderId", qrCodeBean.getGuid());

                                IntentUtil.startActivity(mContext, QuickSearchListActivity.class, params);
                            }
                        } else {
                            mCetDeviceGuid.setText(result);

                            Map<String, Object> params = new HashMap<>();
                            params.put("guid_orderId", result);

                            IntentUtil.startActivity(mContext, QuickSearchListActivity.class, params);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_input_guid_orderid);

        initView();
    }
}
