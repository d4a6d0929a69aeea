/*
 * Lets the user supply a waybill number by typing it, by scanning it with ScanQRActivity, or by
 * picking a gallery image whose QR code is decoded off the main thread. Scanned or decoded text
 * goes through handleResult into the edit box. Only the search button passes the box's text on, to
 * QuickSearchListActivity under the key "guid_orderId". Gallery picks flow from onActivityResult
 * to parsePhoto, then QrCodeAsyncTask, and back through handleQrCode.
 */
package com.torritro.f.ch.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.waybill.QuickSearchListActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;

import unnamed.ImageDecoder;

public class InputIDActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_id;
    private ImageView iv_back;
    private Button btn_search;
    private TextView tv_scan, tv_picture;
    /**
     * 二维码扫描回调
     **/
    private static final int REQUEST_CODE_QRCODE = 1001;
    /**
     * These request codes let onActivityResult tell a camera scan (1001) from a gallery pick
     * (1002).
     */
    private static final int REQUEST_CODE_SCAN_GALLERY = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_id);
        initView();
    }

    private void initView() {
        et_id = (EditText) findViewById(R.id.et_id);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_scan.setOnClickListener(this);
        tv_picture = (TextView) findViewById(R.id.tv_picture);
        tv_picture.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                // The text is passed as is, so an empty box still opens the search list with an
                // empty id.
                IntentUtil.startActivity(mContext, QuickSearchListActivity.class, Collections.singletonMap("guid_orderId", et_id.getText().toString()));
                break;
            case R.id.tv_scan:
                //运单号扫描
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
                break;
            case R.id.tv_picture:
                Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                String title = getString(R.string.select_QRcode_image);
                // The chooser lets the user pick which gallery app supplies the image; its URI
                // comes back under REQUEST_CODE_SCAN_GALLERY.
                Intent wrapperIntent = Intent.createChooser(innerIntent, title);
                startActivityForResult(wrapperIntent, REQUEST_CODE_SCAN_GALLERY);
                break;
            default:
                break;
        }
    }

    private void parsePhoto(String photoPath) {
        // The path is given both to the constructor and to execute, but doInBackground reads only
        // the constructor copy.
        QrCodeAsyncTask qrCodeAsyncTask = new QrCodeAsyncTask(this, photoPath);
        qrCodeAsyncTask.execute(photoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled scan or pick does nothing, and data is read
        // only on this path.
        if (resultCode == -1) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    String result = bundle.getString("result", "");
                    handleResult(result);
                }
            } else if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
                data.getData();
                // getRealFilePath turns the picked content URI into a file path; null means no
                // path was found, which is reported with a toast instead of decoding.
                String path = ScanQRActivity.getRealFilePath(this, data.getData());
                if (path == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.path_acquisition_failed), Toast.LENGTH_SHORT).show();
                } else {
                    parsePhoto(path);
                }
            }
        }
    }

    private void handleResult(String result) {
        // An empty string means the scan produced no text; a non-empty one only fills the box and
        // leaves the search to the button.
        if (result.equals("")) {
            Toast.makeText(InputIDActivity.this, getString(R.string.toast_qr_code_error), Toast.LENGTH_SHORT).show();
        } else {
            et_id.setText(result);
        }
    }

    public void handleQrCode(String result) {
        // Null from the decoder means no QR code could be read from the image.
        if (result == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.image_format_incorrect), Toast.LENGTH_SHORT).show();
        } else {
            handleResult(result);
        }

    }


    /**
     * AsyncTask
     */
    public static class QrCodeAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * The weak reference lets the activity be collected while decoding runs, and the static
         * class holds no implicit outer reference.
         */
        private WeakReference<Activity> mWeakReference;  //持有弱引用
        private String path;

        public QrCodeAsyncTask(Activity model, String path) {
            mWeakReference = new WeakReference<>(model);
            this.path = path;
        }

        @Override
        public String doInBackground(String... params) {
            // Runs on a worker thread, so decoding the image does not block the UI.
            return ImageDecoder.decodeFile(path);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread; if the activity is gone, the result is
            // dropped. The cast holds because parsePhoto passes this InputIDActivity.
            InputIDActivity model = (InputIDActivity) mWeakReference.get();
            if (model != null) {
                model.handleQrCode(s);
            }
        }
    }
}
