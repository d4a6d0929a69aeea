/*
 * Lists the Receiver records stored in the database, lets the user swipe to delete one after a
 * confirmation dialog, and returns a tapped Receiver to the caller as the activity result.
 * dataList is the one list shared with ReceiverAdapter. It is cleared and refilled in place and
 * followed by notifyDataSetChanged, so the adapter always reads the current records. The list is
 * reloaded on every onResume, and the empty-state text is swapped in whenever no records remain.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.main.adapter.ReceiverAdapter;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

public class ReceiverActivity extends BaseActivity {

    private NavigationBar mNav;
    private SwipeMenuListView lv_config;
    private TextView txtNoData;
    private ReceiverAdapter receiverAdapter;
    private BaseDao<Receiver, Integer> receiverDao;
    /**
     * Created once in initView and handed to the adapter; later code only mutates it, because the
     * adapter holds this same reference.
     */
    private List<Receiver> dataList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_list);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up records changed while another screen was in front; the
        // visibility switch then shows either the list or txtNoData.
        getConfigList();
        receiverAdapter.notifyDataSetChanged();
        if (dataList.size() > 0) {
            lv_config.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            lv_config.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void getConfigList() {
        try {
            // The list is cleared before the query, so a failing query leaves it empty, and a null
            // or empty result adds nothing. Reversing flips the query order; for example, a result
            // of A, B, C is shown as C, B, A.
            dataList.clear();
            List<Receiver> tempList = new ArrayList<>();
            tempList = receiverDao.queryAll();
            if (tempList != null && tempList.size() > 0) {
                dataList.addAll(tempList);
            }
            Collections.reverse(dataList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.print_receiver));
        mNav.setBtnRight(-1);
        lv_config = findViewById(R.id.lv_config);
        txtNoData = findViewById(R.id.txtNoData);
        // The DAO and adapter are set up here so they exist before the first onResume uses them.
        receiverDao = new BaseDaoImpl<>(this, Receiver.class);
        dataList = new ArrayList<>();
        receiverAdapter = new ReceiverAdapter(dataList, this);
        lv_config.setAdapter(receiverAdapter);
        // Each row's swipe menu has a single delete item: 60 dp wide on a red background.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(dp2px(60));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        lv_config.setMenuCreator(creator);
        // listen for menu item clicks
        lv_config.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item. The confirmation dialog cannot be dismissed by
                // tapping outside, so the user must choose done or cancel.
                switch (index) {
                    case 0:
                        // delete
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.dialog_tip)
                                .content(R.string.dialog_delete_content)
                                .positiveText(R.string.done)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        Receiver receiverTemplate = dataList.get(position);
                                        try {
                                            // The database delete runs first. The row leaves the
                                            // list and the view refreshes only if it succeeds; on
                                            // SQLException the list is unchanged.
                                            receiverDao.delete(receiverTemplate);
                                            dataList.remove(position);
                                            receiverAdapter.notifyDataSetChanged();
                                            if (dataList.size() > 0) {
                                                lv_config.setVisibility(View.VISIBLE);
                                                txtNoData.setVisibility(View.GONE);
                                            } else {
                                                txtNoData.setVisibility(View.VISIBLE);
                                                lv_config.setVisibility(View.GONE);
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.cancel();
                                    }
                                })
                                .cancelable(false).show();
                        break;
                }
                return false;
            }
        });
        lv_config.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row returns that Receiver as the serializable extra "result" with
                // RESULT_OK and closes the screen.
                Receiver receiverTemplate = dataList.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", receiverTemplate);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Converts dp to pixels using the display density, truncating toward zero; 60 dp at density
     * 2.0 gives 120 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
