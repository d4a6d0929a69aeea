/*
 * Lets the user pick a stored goods item from a two-pane list and turn its temperature pair into
 * start and stop thresholds for the device named by the deviceId extra. On creation it issues two
 * requests one after the other without waiting between them. The first loads every goods type and
 * fills a left list of type names and a right list of type headers, each followed by its goods,
 * with the two linked through the header indices kept in tPosition. The second replaces the
 * default temperature limits with the device's own. Tapping a goods row opens a dialog whose two
 * values are checked against those limits and each other; the device's energy info is then
 * fetched, and only when it arrives are the values handed to EcoAdvanceSetStep1Activity, which
 * replaces this screen.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.adapter.ScrollLeftAdapter;
import com.torritro.f.ch.bleController.adapter.ScrollRightAdapter;
import com.torritro.f.ch.bleController.model.ScrollBean;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceColdGoodsDTO;
import com.torritro.f.ch.network.newModel.DeviceOnOffParamResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.GoodsTempResponse;
import com.torritro.f.ch.network.newModel.GoodsTypeDTO;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.QuickAdapter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ColdStorageSetGoodsActivity extends BaseActivity {
    private NavigationBar mNav;

    private RecyclerView recLeft, recRight;
    private TextView rightTitle;

    /**
     * Type names, one per goods type, in the same order as the header rows in right, so index i
     * here matches tPosition.get(i).
     */
    private List<String> left = new ArrayList<>();
    /**
     * Flattened right-pane rows: a header row per type followed by one row per goods item of that
     * type.
     */
    private List<ScrollBean> right = new ArrayList<>();
    /**
     * Adapter positions of the header rows in right, in type order; this is what lets a left tap
     * jump to its section.
     */
    private List<Integer> tPosition = new ArrayList<>();
    private LinearLayoutManager rightManager;
    private ScrollLeftAdapter leftAdapter;
    private ScrollRightAdapter rightAdapter;
    /**
     * first is the adapter position of the first visible right row as last seen by the scroll
     * listener; tHeight is rightTitle's height, only measured when the scroll state changes, so it
     * is 0 until the first scroll.
     */
    private int first = 0, tHeight;

    private ProgressDialog mProgressDialog;
    /**
     * Fallback range used by the dialog check until queryOnOffParam succeeds and overwrites it
     * from the device's parameters.
     */
    private double minTemp = -50d;
    private double maxTemp = 50d;
    /**
     * Both stay 0 unless the on/off parameter response carries the matching entries; they are only
     * forwarded to the next screen.
     */
    private double defaultStartTemp;
    private double defaultStopTemp;
    private long deviceId;
    private boolean goStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_controller_quick_set);
        Intent intent = getIntent();
        // A missing deviceId extra yields 0, which is then sent as-is in both device requests.
        deviceId = intent.getLongExtra("deviceId", 0);
        // goStart keeps its false default unless the extra was supplied; its value is only passed
        // on to the next screen.
        if (intent.getExtras().containsKey("goStart")) {
            goStart = intent.getBooleanExtra("goStart", false);
        }
        // Views must be looked up before the requests whose callbacks fill them.
        initView();
        selectAllGoodsType();
        queryOnOffParam();
    }


    /**
     * Fetches all goods types with their goods; on success the body is handed to initData, which
     * builds both panes.
     */
    private void selectAllGoodsType() {
        paramsMap.clear();
        APIAction.selectAllGoodsType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // Every outcome path below calls removeLoad, keeping the loader paired with this
                // addLoad.
                addLoad();
            }


            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                // The body is parsed twice: first as BaseResponse just to read code and message,
                // and only for code 0 again as the typed response.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    GoodsTempResponse bleControllerResponse = JsonUtils.fromJson(result, GoodsTempResponse.class);
                    List<GoodsTypeDTO> data = bleControllerResponse.getData();
                    initData(data);
                }
            }

            @Override
            public void onError(Response httpResponse, int id, Exception e) {
                removeLoad();
                // A 401 triggers relogin; any other error only hides the loader.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * Example: type A with goods a1, a2 and type B with b1 give left = [A, B], right = [A, a1, a2,
     * B, b1] and tPosition = [0, 3]. Rows are appended, so a second call would add to existing
     * data.
     */
    private void initData(List<GoodsTypeDTO> data) {
        List<ScrollBean> datas = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            GoodsTypeDTO item = data.get(i);
            left.add(item.getGoodsTypeName());
            right.add(new ScrollBean(true, item.getGoodsTypeName()));
            List<DeviceColdGoodsDTO> deviceColdGoods = item.getDeviceColdGoods();
            for (int j = 0; j < deviceColdGoods.size(); j++) {
                DeviceColdGoodsDTO goodsItem = deviceColdGoods.get(j);
                ScrollBean scrollBean = new ScrollBean(
                        new ScrollBean.ScrollItemBean(
                                goodsItem.getGoodsId(),
                                goodsItem.getGoodsName(),
                                item.getGoodsTypeName(),
                                goodsItem.getStopTemp(),
                                goodsItem.getStartTemp()
                        ));
                right.add(scrollBean);
            }
        }
        // Collecting header indices after the build keeps tPosition in step with left, since
        // exactly one header is added per type.
        for (int i = 0; i < right.size(); i++) {
            if (right.get(i).isHeader) {
                tPosition.add(i);
            }
        }

        // initRight assigns rightManager, which the left click handler uses, so both run before
        // the panes can be tapped.
        initLeft();
        initRight();
    }


    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.quick_setting));
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
        recLeft = findViewById(R.id.rec_left);
        recRight = findViewById(R.id.rec_right);
        rightTitle = findViewById(R.id.right_title);
    }

    /**
     * Creates and attaches the left adapter on first call, then sets its data and (re)binds the
     * click handler each time.
     */
    private void initLeft() {
        if (leftAdapter == null) {
            leftAdapter = new ScrollLeftAdapter(R.layout.scroll_left, null);
            recLeft.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recLeft.addItemDecoration(new SimpleDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
            recLeft.setAdapter(leftAdapter);
        } else {
            leftAdapter.notifyDataSetChanged();
        }
        leftAdapter.setNewData(left);
        leftAdapter.setOnItemChildClickListener(new QuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(QuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item) {
                    leftAdapter.selectItem(position);
                    // Offset 0 places the chosen type's header at the very top of the right pane.
                    rightManager.scrollToPositionWithOffset(tPosition.get(position), 0);
                }
            }
        });
    }

    /**
     * Builds the right pane, keeps the floating rightTitle matched to the section at the top, and
     * keeps the left selection in sync while scrolling.
     */
    private void initRight() {
        rightManager = new LinearLayoutManager(mContext);
        if (rightAdapter == null) {
            rightAdapter = new ScrollRightAdapter(R.layout.scroll_right, R.layout.layout_right_title, null);
            recRight.setLayoutManager(rightManager);
            recRight.addItemDecoration(new SimpleDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
            recRight.setAdapter(rightAdapter);
        } else {
            rightAdapter.notifyDataSetChanged();
        }
        rightAdapter.setNewData(right);
        // Shows the first section's name before any scrolling happens, since row 0 is normally a
        // header.
        if (!right.isEmpty() && right.get(first).isHeader) {
            rightTitle.setText(right.get(first).header);
        }
        //右侧列表的滚动监听
        recRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                tHeight = rightTitle.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //通过监听布局管理器，产生HeadView的顶高推移效果
                View view;
                // Push effect: while the header at position first still has its top at or below
                // the title's height, the title sits just above it; e.g. top 120 and tHeight 40
                // put the title at Y 80, and once top drops under 40 the title pins to 0.
                if (right.get(first).isHeader) {
                    view = rightManager.findViewByPosition(first);
                    if (view != null) {
                        if (view.getTop() >= tHeight) {
                            rightTitle.setY(view.getTop() - tHeight);
                        } else {
                            rightTitle.setY(0);
                        }
                    }
                }
                int fVisiblePosition = rightManager.findFirstVisibleItemPosition();
                // Only reacts when the first visible row changes; -1 (no rows laid out) is
                // ignored. The title then shows the header's text or, for a goods row, its getType
                // value.
                if (first != fVisiblePosition && fVisiblePosition >= 0) {
                    first = fVisiblePosition;
                    rightTitle.setY(0);
                    if (right.get(first).isHeader) {
                        rightTitle.setText(right.get(first).header);
                    } else {
                        rightTitle.setText(right.get(first).t.getType());
                    }
                }
                // Selects every left entry whose name equals the title text, so with duplicate
                // type names the last match ends up selected.
                for (int i = 0; i < left.size(); i++) {
                    if (left.get(i).equals(rightTitle.getText().toString())) {
                        leftAdapter.selectItem(i);
                    }
                }
                // When the final right row is fully visible the last type is selected, overriding
                // the match above, because a short last section may never reach the top.
                if (rightManager.findLastCompletelyVisibleItemPosition() == right.size() - 1) {//最后一条item完全可见时左侧定位到最后一个
                    leftAdapter.selectItem(left.size() - 1);
                }
            }
        });
        rightAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuickAdapter adapter, View view, int position) {
                // Header rows are ignored; for a goods row its getLow and getUp values prefill the
                // dialog's stop and start fields.
                if (!right.get(position).isHeader) {
                    String offTemper = right.get(position).t.getLow();
                    String onTemper = right.get(position).t.getUp();

                    setLimitValue(offTemper, onTemper);
                }
            }
        });
    }

    /**
     * Converts dp to pixels with rounding, e.g. 16 dp at density 2.75 gives 44 + 0.5, truncated to
     * 44.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reads a dimension resource in pixels and divides by density, giving it back in dp.
     */
    public float getDimens(Context context, int id) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float px = context.getResources().getDimension(id);
        return (px / dm.density);
    }

    /**
     * Shows the temperature dialog; offTemper is the stop value and onTemper the start value, and
     * only a valid pair leads on to the energy-info request.
     */
    public void setLimitValue(String offTemper, String onTemper) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_food_tem_limit_2, null);
        final ImageView close_icon = (ImageView) contentView.findViewById(R.id.iv_close);
        ImageView iv_off_add;
        ImageView iv_off_reduce;
        ImageView iv_on_add;
        ImageView iv_on_reduce;
        final EditText et_off_temper = (EditText) contentView.findViewById(R.id.et_off_temper);
        iv_off_add = (ImageView) contentView.findViewById(R.id.iv_off_add);
        iv_off_reduce = (ImageView) contentView.findViewById(R.id.iv_off_reduce);
        final EditText et_on_temper = (EditText) contentView.findViewById(R.id.et_on_temper);
        iv_on_add = (ImageView) contentView.findViewById(R.id.iv_on_add);
        iv_on_reduce = (ImageView) contentView.findViewById(R.id.iv_on_reduce);
        // Both fields are prefilled before their watchers are added, so the initial text is not
        // reformatted.
        et_on_temper.setText(onTemper);
        et_off_temper.setText(offTemper);
        et_on_temper.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone minus sign is left alone so a negative value can be typed.
                if (s.toString().equals("-")) {

                } else {
                    // Cuts input to one decimal place: for 12.345 the dot is at 2 and 6 - 1 - 2 =
                    // 3 digits follow, so it becomes 12.3; -0.55 becomes -0.5. Each setText calls
                    // this watcher again, which now passes the text unchanged, so it ends.
                    int index = s.toString().indexOf(".");
                    int t = s.length() - 1 - index;
                    if (s.toString().contains(".") && t > 1) {
                        CharSequence substring = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        et_on_temper.setText(substring);
                        et_on_temper.setSelection(substring.length());
                    } else {
                        // A bare dot becomes 0. with the cursor after it.
                        if (s.toString().trim().equals(".")) {
                            et_on_temper.setText("0.");
                            et_on_temper.setSelection(2);
                        } else {
                            // A leading zero not followed by a dot is kept alone, e.g. 05 becomes
                            // 0.
                            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                                if (s.toString().charAt(1) != '.') {
                                    et_on_temper.setText(s.subSequence(0, 1));
                                    et_on_temper.setSelection(1);
                                }

                            }
                        }
                    }
                }
            }
        });
        // Applies the same rules as above to the stop field.
        et_off_temper.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("-")) {

                } else {
                    int index = s.toString().indexOf(".");
                    int t = s.length() - 1 - index;
                    if (s.toString().contains(".") && t > 1) {
                        CharSequence substring = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        et_off_temper.setText(substring);
                        et_off_temper.setSelection(substring.length());
                    } else {
                        if (s.toString().trim().equals(".")) {
                            et_off_temper.setText("0.");
                            et_off_temper.setSelection(2);
                        } else {
                            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                                if (s.toString().charAt(1) != '.') {
                                    et_off_temper.setText(s.subSequence(0, 1));
                                    et_off_temper.setSelection(1);
                                }

                            }
                        }
                    }
                }
            }
        });
        Button button_ok = (Button) contentView.findViewById(R.id.btn_ok);
        // The dialog is shown here so its window exists for the background and size changes below.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(contentView, false).show();

        dialog.setCancelable(true);
        //一定要在show()之后执行
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        //调整大小
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is 80% of the screen, e.g. 864 px on a 1080 px display, with height fitting the
        // content.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);


        iv_on_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = et_on_temper.getText().toString();
                // Steps by 0.5, e.g. 3.5 becomes 4.0; text that is not a number resets the field
                // to 0.
                if (FormatCheckUtil.isNumber(trim)) {
                    double v1 = Double.parseDouble(trim);
                    et_on_temper.setText(String.valueOf(v1 + 0.5));
                } else {
                    et_on_temper.setText("0");
                }

            }
        });
        iv_on_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = et_on_temper.getText().toString();
                if (FormatCheckUtil.isNumber(trim)) {
                    double v1 = Double.parseDouble(trim);
                    et_on_temper.setText(String.valueOf(v1 - 0.5));
                } else {
                    et_on_temper.setText("0");
                }

            }
        });
        iv_off_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = et_off_temper.getText().toString();
                if (FormatCheckUtil.isNumber(trim)) {
                    double v1 = Double.parseDouble(trim);
                    et_off_temper.setText(String.valueOf(v1 + 0.5));
                } else {
                    et_off_temper.setText("0");
                }
            }
        });
        iv_off_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = et_off_temper.getText().toString();
                if (FormatCheckUtil.isNumber(trim)) {
                    double v1 = Double.parseDouble(trim);
                    et_off_temper.setText(String.valueOf(v1 - 0.5));
                } else {
                    et_off_temper.setText("0");
                }
            }
        });
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String offTemp = et_off_temper.getText().toString();
                String onTemp = et_on_temper.getText().toString();
                if (FormatCheckUtil.isNumber(offTemp) && FormatCheckUtil.isNumber(onTemp)) {
                    double initOff = Double.parseDouble(offTemp);
                    double initOn = Double.parseDouble(onTemp);
                    // Both values must lie within minTemp to maxTemp inclusive, using whichever
                    // limits are loaded when OK is tapped.
                    if (initOff > maxTemp || initOff < minTemp || initOn > maxTemp || initOn < minTemp) {
                        Toast.makeText(mContext, "开停机温度设置超限，范围(" + minTemp + "~" + maxTemp + ")", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //initOff:停机温度，initOn:开机温度，停机温度必须比开机温度至少小1
                    if ((initOn - initOff) < 1) {
                        Toast.makeText(mContext, "停机温度必须比开机温度至少小1度！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog closes before the request, so a failed request leaves no dialog
                    // to retry from.
                    dialog.dismiss();
                    getDeviceEnergyInfoForSetting(initOn, initOff);
                } else {
                    Toast.makeText(mContext, "请输入正确的开停机温度！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 查询开停机参数
     */
    private void queryOnOffParam() {
        // The shared paramsMap is cleared first so nothing from the goods request is sent along.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.queryOnOffParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceOnOffParamResponse getOnOffParamResponse = JsonUtils.fromJson(result, DeviceOnOffParamResponse.class);
                    List<DeviceOnOffParamResponse.DataBean> getOnOffParamResult = getOnOffParamResponse.getData();
                    if (getOnOffParamResult != null && getOnOffParamResult.size() > 0) {
                        for (DeviceOnOffParamResponse.DataBean dataBean : getOnOffParamResult) {
                            // The UPPER entry supplies maxTemp and the default start temperature;
                            // the LOWER entry supplies minTemp and the default stop temperature;
                            // entries with other codes are skipped.
                            if (dataBean.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_UPPER")) {
                                maxTemp = Double.parseDouble(dataBean.getParamMax());
                                defaultStartTemp = Double.parseDouble(dataBean.getParamDefault());
                            }
                            if (dataBean.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_LOWER")) {
                                minTemp = Double.parseDouble(dataBean.getParamMin());
                                defaultStopTemp = Double.parseDouble(dataBean.getParamDefault());
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response httpResponse, int id, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Requires energy data before leaving: if the response has no data the user stays here with a
     * toast and must tap a goods row again.
     */
    private void getDeviceEnergyInfoForSetting(double onTemp, double offTemp) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getDeviceEnergyInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    EcoInfoResponse deviceEnergyInfo = JsonUtils.fromJson(result, EcoInfoResponse.class);
                    EcoInfoResponse.DataBean data = deviceEnergyInfo.getData();
                    if (data != null) {
                        // Packs the chosen pair, the current limits, the defaults, goStart and the
                        // energy data under fixed keys that the next screen reads.
                        Map<String, Object> map = new HashMap<>();
                        map.put("ecoData", data);
                        map.put("onTemp", onTemp);
                        map.put("offTemp", offTemp);
                        map.put("maxTemp", maxTemp);
                        map.put("minTemp", minTemp);
                        map.put("defaultStartTemp", defaultStartTemp);
                        map.put("defaultStopTemp", defaultStopTemp);
                        map.put("goStart", goStart);
                        // This screen is finished as the next one starts, so going back does not
                        // return here.
                        IntentUtil.startActivityAndFinish(mContext, EcoAdvanceSetStep1Activity.class, map);
                    } else {
                        Toast.makeText(mContext, "未获取到节能信息，请刷新重试！", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response httpResponse, int id, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
