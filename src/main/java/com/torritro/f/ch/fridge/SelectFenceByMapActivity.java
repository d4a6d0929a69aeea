/*
 * Lets the user set a circular fence on the Baidu map and hands it back to the caller through
 * setResult. onCreate fills the form from an optional fence extra, then sends both plain map taps
 * and POI taps to pick. pick stores the tapped coordinates, clears the address and starts a
 * reverse geocode. onGetReverseGeoCodeResult writes the address back when the lookup succeeds. The
 * OK button returns a result only once name, radius and address are all present, and the MapView's
 * lifecycle is driven from the activity's own callbacks.
 */
package com.torritro.f.ch.fridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.FenceInfoResponse;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * Picks a freezer's electric fence on the map: its centre (a tap on the map, its address by reverse
 * geocoding), name and radius in metres, starting from the fence passed in "fenceData" if any.
 * The result carries name, address, radius, latitude and longitude.
 */
public class SelectFenceByMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    private TextView tv_address;
    private EditText et_fence_name;
    private EditText et_fence_radius;
    /**
     * One GeoCoder serves every tap; its answers come back to this activity's listener methods,
     * and it is released in onDestroy.
     */
    private GeoCoder mSearch;
    /**
     * The picked centre; it stays 0 when no fence was passed and nothing was tapped, and the OK
     * check does not test it.
     */
    private double latitude;
    private double longitude;
    /**
     * Null until a passed fence supplies one or a reverse geocode succeeds; OK refuses to finish
     * while it is empty, so after a failed lookup the user must tap again.
     */
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_fence_by_map);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.fridge_fence_select));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_address = findViewById(R.id.tv_address);
        et_fence_name = findViewById(R.id.et_fence_name);
        et_fence_radius = findViewById(R.id.et_fence_radius);
        // Null when the caller passed no fence; the form then starts empty.
        FenceInfoResponse.DataDTO fence = (FenceInfoResponse.DataDTO) getIntent().getSerializableExtra("fenceData");
        if (fence != null) {
            et_fence_name.setText(fence.getFenceName());
            // A null radius leaves the field blank instead of showing the text "null".
            et_fence_radius.setText(fence.getFenceAround() == null ? "" : String.valueOf(fence.getFenceAround()));
            address = fence.getFenceAdress();
            tv_address.setText(address);
            // Null coordinates fall back to 0 so the primitive fields can hold them.
            latitude = fence.getFenceLatitude() == null ? 0 : fence.getFenceLatitude();
            longitude = fence.getFenceLongitude() == null ? 0 : fence.getFenceLongitude();
        }
        // Created and wired before the map listener below, because every tap calls mSearch through
        // pick.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        MapView mapView = findViewById(R.id.bmapView);
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                pick(latLng);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                // A POI tap takes the same path as a plain tap, using the POI's position as the
                // centre.
                pick(mapPoi.getPosition());
            }
        });
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_fence_name.getText().toString().trim();
                String radius = et_fence_radius.getText().toString().trim();
                // Whitespace-only input counts as empty because of the trim above.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(radius) || TextUtils.isEmpty(address)) {
                    Toast.makeText(mContext, R.string.fridge_fence_incomplete, Toast.LENGTH_SHORT).show();
                    return;
                }
                int radiusValue;
                try {
                    // For example "50" gives 50, while "5.5" or a number beyond int range throws
                    // and shows the same toast as a missing field.
                    radiusValue = Integer.parseInt(radius);
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext, R.string.fridge_fence_incomplete, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The caller reads these keys; the radius goes in as an int and the coordinates as
                // doubles.
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("address", address);
                intent.putExtra("radius", radiusValue);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void pick(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        // Cleared at once so OK cannot return the new point with the previous point's address
        // while the lookup is pending.
        address = null;
        tv_address.setText("");
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng).newVersion(1).pageNum(0));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a null result or any error the address stays null and the label stays blank.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            address = result.getAddress();
            tv_address.setText(address);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MapView) findViewById(R.id.bmapView)).onResume();
    }

    @Override
    public void onPause() {
        ((MapView) findViewById(R.id.bmapView)).onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The GeoCoder is destroyed before the map view and before super, which closes the
        // teardown.
        mSearch.destroy();
        ((MapView) findViewById(R.id.bmapView)).onDestroy();
        super.onDestroy();
    }
}
