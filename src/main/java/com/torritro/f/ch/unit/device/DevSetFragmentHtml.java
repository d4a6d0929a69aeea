/*
 * Shows a device's remote parameter-setting web page in a WebView, gated by the user's stored
 * authority level. getInstance puts the DeviceBean in the arguments, and onCreate reads it back.
 * onCreateView builds the view once, loads the user's levels from the "APP_DATA_KEY" preferences
 * and compares authLevel with the device's "REMOTE_PARAM_SET" level. A lower user level shows a
 * notice; otherwise loadFlowHtml enables JavaScript and loads the page, whose URL carries the
 * device id, device type and current user id. onResume and onPause report the page to Umeng
 * statistics.
 */
package com.torritro.f.ch.unit.device;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.view.base.BaseFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DevSetFragmentHtml extends BaseFragment {
  /**
   * Stores the device in the arguments Bundle so it survives fragment recreation; DeviceBean must
   * be Serializable.
   */
  public static DevSetFragmentHtml getInstance(DeviceBean device) {
    DevSetFragmentHtml devFunctionFragment = new DevSetFragmentHtml();
    Bundle args = new Bundle();
    args.putSerializable("device", device);
    devFunctionFragment.setArguments(args);
    return devFunctionFragment;
  }

  private View view;
  private WebView webView;
  private DeviceBean device;
  private LinearLayout linVipExpired;

  public String username;
  public String password;
  public boolean isVip;
  public int vipLevel;
  public int authLevel;
  private TextView tv_vip_tip;

  /**
   * Unlike the energy page, JavaScript is enabled here without letting scripts open windows
   * automatically.
   */
  public void loadFlowHtml() {
    webView.getSettings().setJavaScriptEnabled(true);// webView与js交互代码

    // Reflection finds setAllowUniversalAccessFromFileURLs on the concrete settings class at run
    // time; any failure is printed and the page load still follows.
    Class<?> clazz = webView.getSettings().getClass();
    Method method;
    try {
      method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
      if (method != null) {
        method.invoke(webView.getSettings(), true);
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    // Query values are appended as they are, so the user id comes from ApplicationEx each time
    // this method runs.
    String url = "https://www.devicecloud.example/apiDeviceSetAction.do?method=index&id=" + device.getId() + "&deviceType=" + device.getType() + "&userId=" + ApplicationEx.getUserId(getActivity());

    webView.loadUrl(url);
    // addLoad runs when a page starts and removeLoad when it finishes, both from BaseFragment;
    // errors only reach the default handler.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        removeLoad();
        super.onPageFinished(view, url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        addLoad();
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
      }
    });
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Throws if the fragment was created without getInstance, since getArguments() is then null.
    device = (DeviceBean) this.getArguments().getSerializable("device");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Building the view only once keeps the loaded page across view recreation; later calls skip
    // the preference read and the page load.
    if(view == null){
      view = inflater.inflate(R.layout.activity_linedata, null);
      SharedPreferences sp = this.getActivity().getSharedPreferences("APP_DATA_KEY", this.getActivity().MODE_PRIVATE);
      // Absent keys give empty strings, false and 0, so with nothing stored the user level is 0.
      username = sp.getString("username", "");
      password = sp.getString("password", "");
      isVip = sp.getBoolean("isVip", false);
      vipLevel = sp.getInt("vipLevel", 0);
      authLevel = sp.getInt("authLevel", 0);

      linVipExpired = (LinearLayout) view.findViewById(R.id.linVipExpired);
      tv_vip_tip = (TextView) view.findViewById(R.id.tv_vip_tip);

      webView = (WebView) view.findViewById(R.id.webview_request);

      // Unboxing the map value throws NullPointerException if the device has no "REMOTE_PARAM_SET"
      // entry.
      int authLevel_device = device.getAuthorityMap().get("REMOTE_PARAM_SET");
      // Example: user level 2 against device level 3 shows the notice with the auth_tip_svip text;
      // device level 2 against user level 2 loads the page.
      if(authLevel < authLevel_device){
        linVipExpired.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        if(authLevel_device == 3){
          tv_vip_tip.setText(R.string.auth_tip_svip);
        }else{
          // For levels other than 3 the required level is formatted into the auth_tip string.
          tv_vip_tip.setText(String.format(getString(R.string.auth_tip), authLevel_device));
        }

      }else {
        linVipExpired.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        loadFlowHtml();
      }
    }
    return view;
  }

  @Override public void onPause() {
    super.onPause();
    // Closes the page timing opened in onResume; the labels must match for Umeng to pair them.
    MobclickAgent.onPageEnd("参数设置"); // 统计页面
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("参数设置");
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }
}
