/*
 * Binds each PLC parameter to a list row showing its name and a display string built from
 * paramDefault. The colour marks readWriteType 1 in gray and otherwise follows the app's dark or
 * light mode. dataType 2 maps a stored key to a label through the comma-separated "key:value"
 * pairs in valueRange using getOptionValue. dataType 12 decodes a comma-separated bit list into
 * the names of the selected bits. Any other type shows the value with paramUnitCode appended. A
 * null value always leaves the value text blank.
 */
package com.torritro.f.ch.plc.param;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.ParamBitBean;
import com.torritro.f.ch.network.newModel.PlcParamListResponse;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

public class PlcParamSettingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<PlcParamListResponse.DataBean.ParamListBean> list;

    public PlcParamSettingAdapter(Context context, List<PlcParamListResponse.DataBean.ParamListBean> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.list=list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled through the ViewHolder stored in the view's tag, so every text and
        // colour is set on each bind to overwrite what a reused row showed.
        final PlcParamListResponse.DataBean.ParamListBean paramListBean = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_device_other_param, null);
            holder.ll_param = (LinearLayout) convertView.findViewById(R.id.ll_param);
            holder.setting_name = (TextView) convertView.findViewById(R.id.setting_name);
            holder.setting_value = (TextView) convertView.findViewById(R.id.setting_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(paramListBean.getReadWriteType()==1){
            holder.setting_value.setTextColor(mContext.getResources().getColor(R.color.color_gray));
        }else{
            // The dark-mode check reads the application instance on every bind, so a theme change
            // shows up as rows are rebound.
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                holder.setting_value.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark));
            } else {
                holder.setting_value.setTextColor(mContext.getResources().getColor(R.color.main_text_color_light));
            }
        }

        String paramValue = "";
        int dateType = paramListBean.getDataType();
        paramValue = paramListBean.getParamDefault();
        String paramName = paramListBean.getParamName();
        String paramUnitCode = paramListBean.getParamUnitCode();
        if (!TextUtils.isEmpty(paramName)) {
            holder.setting_name.setText(paramName);
        } else {
            holder.setting_name.setText("");
        }

        if(paramValue!=null) {
            if (dateType == 2) {
                // The option list is used whenever valueRange is not empty. A range holding a
                // single pair and no comma, such as "0:Off", is treated as a one-entry list.
                if(!TextUtils.isEmpty(paramListBean.getValueRange())) {
                    String[] typeValues = paramListBean.getValueRange().split(",");
                    // split drops trailing empty strings, so a range made only of commas such as
                    // "," gives an empty array, and the raw value is shown instead.
                    if (typeValues.length > 0) {
                        String defaultParamValue = getOptionValue(typeValues,paramValue);
                        holder.setting_value.setText(defaultParamValue);
                    }else {
                        holder.setting_value.setText(paramValue);
                    }
                }else{
                    holder.setting_value.setText("");
                }
            } else if (dateType == 12) {
                if(TextUtils.isEmpty(paramValue)){
                    holder.setting_value.setText("");
                }else {
                    // Each piece is one bit: its first character is the selected flag and the rest
                    // is the name. For example, "1A,0B,1C" yields "A,C".
                    String[] bits = paramValue.split(",");
                    if (bits.length > 0) {
                        StringBuilder stringBuilderName = new StringBuilder();
                        for (int i = 0; i < bits.length; i++) {
                            ParamBitBean bean = new ParamBitBean();
                            String bit = bits[i];
                            // An empty piece, which comes from adjacent commas such as "1A,,1C",
                            // is treated as unselected.
                            if (bit.length() > 0)
                                bean.setValue(bit.substring(0, 1));//第一个字符为是否选中,1代表选中
                            else
                                bean.setValue("0");

                            if (bit.length() > 1)
                                bean.setName(bit.substring(1));//第二个字符之后值为名称
                            else
                                bean.setName("");

                            if (bean.getValue().equals("1")) {//将1选中时取出name
                                stringBuilderName.append(bean.getName());
                                stringBuilderName.append(",");
                            }
                        }
                        String str = stringBuilderName.toString();
                        // Every selected name was followed by a comma, so removing the last
                        // character drops exactly that trailing separator; if nothing was selected
                        // the string stays empty.
                        if (str.contains(",")){
                            str = str.substring(0,str.length()-1);
                        }
                        holder.setting_value.setText(str);
                    }
                }
            } else {
                // Unit code is appended with no space. For example, "25" with "℃" shows "25℃".
                if (TextUtils.isEmpty(paramUnitCode)) {
                    holder.setting_value.setText(paramValue);
                } else {
                    holder.setting_value.setText(paramValue + paramUnitCode);
                }
            }
        }else {
            holder.setting_value.setText("");
        }
        return convertView;
    }

    // 遍历数组中的"key:value"，通过比较key值，返回对应的value，找不到则返回key本身
    // 类似getOptionValue(new String[]{"沟通1:通1","沟通2:通2"},"沟通1"); -->return 通1
    // getOptionValue(new String[]{"沟通1:","沟通2:通2"},"沟通1"); -->return ""
    // getOptionValue(new String[]{"0:","1:运行","2:停止"},"0"); -->return ""
    // getOptionValue(new String[]{"0:","1:运行","2:停止"},"3"); -->return 3
    public static String getOptionValue(String[] arrTemp, String optionKey)
    {
        // The default is the key itself, so a key with no matching entry is returned unchanged.
        String optionValue=optionKey;
        // Entries that are null or have no colon are skipped. The loop stops at the first entry
        // whose key matches, so later duplicates of that key are ignored.
        for (String arrKV : arrTemp) {
            if (arrKV != null && arrKV.contains(":")) {
                // Only the text between the first and second colon is used, so "1:a:b" maps key
                // "1" to "a". "0:" splits to a single element because trailing empty strings are
                // dropped, which is why that case returns "".
                String[] arrType = arrKV.split(":");
                String key = arrType[0];
                if (key.equals(optionKey)) {
                    if(arrType.length > 1) {
                        optionValue = arrType[1];
                    }else{
                        optionValue = "";
                    }
                    break;
                }
            }
        }
        return optionValue;
    }

    /**
     * Holds the row's views so a recycled row does not need findViewById again.
     */
    public class ViewHolder {
        public TextView setting_name;
        public TextView setting_value;
        public LinearLayout ll_param;
    }
}
