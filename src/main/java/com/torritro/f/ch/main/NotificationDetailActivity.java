/*
 * Shows a notification's title and description, which arrive as intent extras. When the screen is
 * destroyed, it relaunches the app if no running process has the package's name or no task has
 * HomeActivity as its base. isProcessRunning compares running process names with the package name.
 * isExistMainActivity resolves HomeActivity and looks for it as the base of one of at most 10
 * running tasks.
 */
package com.torritro.f.ch.main;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

public class NotificationDetailActivity extends BaseActivity {


    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_tip_title)
    public TextView tv_tip_title;
    @BindView(R.id.tv_content_detail)
    public TextView tv_content_detail;
    @BindView(R.id.tv_time)
    public TextView tv_time;

    private String title;
    private String description;
    private String customContentString;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        customContentString = intent.getStringExtra("customContentString");

        // The bar title is a fixed string; the notification's own title goes into tv_tip_title.
        nav_bar.setTitleString(getString(R.string.device_detail));

        tv_tip_title.setText(title);
        tv_content_detail.setText(description);
    }


    /**
     * Returns true at the first running process whose name equals key exactly. For example, the
     * package name matches the app's main process but not processes named with a ':' suffix.
     */
    public static boolean isProcessRunning(Context context, String key) {
        // 得到系统里正在运行的进程列表
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfo = activityManager.getRunningAppProcesses();
        boolean isAppRunning = false;
        for (int i = 0; i < appProcessInfo.size(); i++) {
            // 按进程名比对，判断指定的程序是否在运行
            if (appProcessInfo.get(i).processName.equals(key)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relaunches the app's launch activity when the app process is not listed or no task has
        // HomeActivity as its base, unless the screen is only being recreated for a configuration
        // change. Otherwise the back stack is left as is.
        if (!isChangingConfigurations() && (!isProcessRunning(getApplicationContext(), getPackageName()) ||
                !isExistMainActivity(this,HomeActivity.class))){
            Intent intent2 = getBaseContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
            // CLEAR_TOP closes any activities stacked above an existing copy of the launch
            // activity in the task, instead of piling another copy on top.
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
        }
    }

    /**
     * Returns false when cls does not resolve to an activity. Otherwise it returns true only when
     * cls is the base activity of one of the at most 10 tasks from getRunningTasks.
     */
    public static boolean isExistMainActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
