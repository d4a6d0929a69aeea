/*
 * Bottom-anchored dialog with two NumberPickers, one for an open count of 1 to 60 and one for a
 * stop count of 10 to 240, plus cancel and confirm buttons. onCreate inflates the layout, sizes
 * the window and wires the views. Confirming packs both picker values into a MinutesDataBean,
 * hands it to the OnViewClickListener and dismisses the dialog. setTitle and setValue use views
 * found in onCreate, so they work only once the dialog has been created, for example after show().
 */
package com.torritro.f.ch.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.MinutesDataBean;
import com.torritro.f.ch.util.OnViewClickListener;

public class MinutesAndNumberPickerDialog extends Dialog implements View.OnClickListener {

    private TextView mTvCancel;
    private TextView mTvSure;
    private TextView titleTextView;
    private NumberPicker openNumber, stopNumber;
    private OnViewClickListener onViewClickListener;
    private  String title;
    public MinutesAndNumberPickerDialog(Context context) {
        super(context);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_minutes_number_picker_dialog);
        // The dialog spans the full width, wraps its height and is pinned to the bottom edge.
        configDialogLayout(Gravity.BOTTOM);
        initDataAndView();
    }

    /**
     * 初始化方法
     */
    private void initDataAndView() {
        openNumber= (NumberPicker) findViewById(R.id.open_number);
        stopNumber= (NumberPicker) findViewById(R.id.stop_number);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        titleTextView = (TextView) findViewById(R.id.title_TextView);
        mTvCancel.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        openNumber.setMaxValue(60);
        openNumber.setMinValue(1);
        stopNumber.setMaxValue(240);
        stopNumber.setMinValue(10);
    }

    /**
     * 设置dialog位置及大小
     */
    public void configDialog(int gravity, int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;

        // Gravity is tested as a bit mask because it may combine flags. Gravity.CENTER (0x11) &
        // BOTTOM (0x50) gives 0x10, so a centred dialog falls to the else-if, while BOTTOM |
        // CENTER_HORIZONTAL still matches here.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            // 使用自定义dialog出现、消失动画
            window.setWindowAnimations(R.style.CustomDialog_style);

        } else if (gravity == Gravity.CENTER) {
            window.setWindowAnimations(R.style.CustomDialog_style);
        }
        // 设置window背景，默认取系统背景。
        window.setBackgroundDrawableResource(R.drawable.shape_rect_bg);
        // Width follows the display width times 1.0, so a 1080 px display gives 1080.
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 1.0d);
        params.height = height;
        // 设置背景色
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
    }

    /**
     * 带布局参数的Dialog
     *
     * @param gravity
     *            位置
     */
    public void configDialogLayout(int gravity) {
        configDialog(gravity, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                MinutesAndNumberPickerDialog.this.dismiss();
                break;
            case R.id.tv_sure:
                MinutesDataBean minutesDataBean=new MinutesDataBean();
                minutesDataBean.setOpen(openNumber.getValue());
                minutesDataBean.setStop(stopNumber.getValue());
                // The bean's values always lie within the picker ranges set in initDataAndView.
                // The listener runs before dismiss, while the dialog is still showing.
                onViewClickListener.onClickAction(v,"",minutesDataBean);
                MinutesAndNumberPickerDialog.this.dismiss();
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleTextView.setText(title);
    }

    public void setValue(int openNumber,int stopNumber) {
        // NumberPicker keeps its value within the min and max set in initDataAndView, so an
        // out-of-range argument is not stored as given.
        this.openNumber.setValue(openNumber);
        this.stopNumber.setValue(stopNumber);
    }
}
