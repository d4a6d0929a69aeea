/*
 * Gives fragments the same request helpers as the base screen: the shared parameter maps, the HTTP
 * helper set on attach, and a counted loading dialog that is created lazily on the host activity.
 * Each addLoad must be matched by one removeLoad, and the dialog stays up until the count is back
 * to zero. The count is reset when the view is destroyed or when a new sign-in is needed.
 */
package com.torritro.f.ch.view.base;

import com.torritro.f.ch.view.activity.base.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's fragments: the same shared fields and helpers as BaseActivity, set when the
 * fragment is attached to its activity.
 */
public class BaseFragment extends Fragment {

    public final String TAG = this.getClass().getSimpleName();
    public Context mContext;
    public Activity mActivity;
    public OkHttpHelper mOkHttpHelper;
    /**
     * These maps are created with the fragment itself, so they exist even before onAttach runs.
     */
    public Map<String, String> paramsMap = new HashMap<>();
    public Map<String, Object> paramsObjectMap = new HashMap<>();
    private CustomProgressDialog progressDialog;
    private int loadCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        mOkHttpHelper = OkHttpHelper.getInstance(context);
    }

    public void addLoad() {
        // The count rises even without a host activity, so a later removeLoad still balances it;
        // only showing the dialog is skipped.
        loadCount++;
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage("");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void removeLoad() {
        if (loadCount > 0) {
            loadCount--;
        }
        // The null check covers requests that finish before any dialog was created. For example,
        // two addLoad calls and then one removeLoad leave the count at 1, so the dialog stays up.
        if (loadCount == 0 && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The session is no longer accepted: the stored token is dropped and the sign-in screen
     * replaces the host activity and every screen above it.
     */
    public void relogin() {
        // Zeroing the count first makes the removeLoad that follows dismiss the dialog, however
        // many requests were still counted.
        loadCount = 0;
        removeLoad();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        PreferenceUtils.removePreference(activity, "token");
        Intent intent = new Intent().setClassName(activity, BaseActivity.SIGN_IN_SCREEN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The count resets with the view, so a rebuilt view does not start with requests left over
        // from the old one.
        loadCount = 0;
        super.onDestroyView();
    }
}
