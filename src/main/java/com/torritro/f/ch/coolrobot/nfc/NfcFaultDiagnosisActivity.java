/*
 * Lists the named fault bits that are set in the parameters passed under the "paramList" extra.
 * For each parameter, paramDefault is parsed as an int, turned into a 32-character bit string with
 * bit 0 first, and matched by position against the comma-separated names in bitLabel. Every bit
 * that is 1 and has a non-empty name becomes one list row. When no row results, the progress ring
 * is set to 100, and its text generator then shows the "running well" string.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.DeviceTypeParamListResponse;
import com.torritro.f.ch.network.newModel.ParamBitBean;
import com.torritro.f.ch.view.activity.base.BaseNFCActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NfcFaultDiagnosisActivity extends BaseNFCActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.circleProgressBar)
    public QMUIProgressBar circleProgressBar;
    @BindView(R.id.lv_data)
    public ListView lvData;

    private List<ParamBitBean> dataList = new ArrayList<>();
    private List<DeviceTypeParamListResponse.DataDTO> paramList = new ArrayList<>();
    private CommonAdapter<ParamBitBean> commonAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_fault_diagnosis);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The extra must be present, since the loop below iterates it directly.
        paramList = (List<DeviceTypeParamListResponse.DataDTO>) intent.getSerializableExtra("paramList");
        for (DeviceTypeParamListResponse.DataDTO dataDTO : paramList) {
            String value = dataDTO.getParamDefault();
            // paramDefault must be a decimal integer or Integer.parseInt throws. A negative value
            // yields its full 32-bit two's-complement pattern.
            String binaryStr = Integer.toBinaryString(Integer.parseInt(value));
            // left-pad the bit string to 32 bits
            String binaryStr16 = String.format(Locale.ENGLISH, "%32s", binaryStr).replace(' ', '0');
            // Reversing puts bit 0 at index 0. Example: value 5 gives "101", which is padded to 32
            // characters and reversed to "1010…0". With bitLabel "A,B,C" the rows are A and C.
            binaryStr16 = new StringBuffer(binaryStr16).reverse().toString();
            String bitLabel = dataDTO.getBitLabel();
            String[] strings = bitLabel.split(",");
            // A bit with an empty name is skipped even when set. String.split also drops trailing
            // empty names, so those bits are never examined.
            for (int i = 0; i < strings.length; i++) {
                String bitNum = binaryStr16.substring(i, i + 1);
                String name = strings[i];
                if (!TextUtils.isEmpty(name) && bitNum.equals("1")) {
                    ParamBitBean paramBitBean = new ParamBitBean();
                    paramBitBean.setValue(bitNum);
                    paramBitBean.setName(name);
                    dataList.add(paramBitBean);
                }
            }
        }

        mNav.setTitleString(getString(R.string.fault_diagnosis));
        circleProgressBar.setQMUIProgressBarTextGenerator(new QMUIProgressBar.QMUIProgressBarTextGenerator() {
            @Override
            public String generateText(QMUIProgressBar progressBar, int value, int maxValue) {
                // Text appears only at exactly 100. Any other value shows an empty label.
                if (value == 100) {
                    return getString(R.string.运行良好);
                } else {
                    return "";
                }
            }
        });
        // Progress is set only when no fault bits were found. Otherwise the ring keeps its initial
        // value.
        if (dataList.size() == 0) {
            circleProgressBar.setProgress(100);
        }
        // Each row shows only the bit's name. The list holds just the set bits gathered above.
        commonAdapter = new CommonAdapter<ParamBitBean>(mContext, R.layout.item_nfc_fault_diagnosis, dataList) {
            @Override
            public void convert(ViewHolder holder, ParamBitBean item) {
                holder.setText(R.id.tv_name, item.getName());
            }
        };
        lvData.setAdapter(commonAdapter);
    }

}
