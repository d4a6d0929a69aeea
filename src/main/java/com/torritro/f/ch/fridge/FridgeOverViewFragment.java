package com.torritro.f.ch.fridge;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.FridgeOverViewResponse;
import com.torritro.f.ch.view.base.BaseFragment;

/**
 * A freezer's overview. The statistics tab shows its state bits (cooling, defrost, door, light,
 * power …) through setStateValue: the state's name, and a green mark when it is on, grey when off.
 */
public class FridgeOverViewFragment extends BaseFragment {

    public static void setStateValue(Context context, FridgeOverViewResponse.DataBean.BitStateModelListBean bean, TextView textView, ImageView imageView) {
        textView.setText(bean.getVocationalCodeDesc());
        imageView.setImageDrawable(new ColorDrawable(context.getResources().getColor(bean.isState() ? R.color.green : R.color.gray)));
    }
}
