package com.torritro.f.ch.view.activity.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import unnamed.MessageEvent;

/**
 * Base of the NFC screens. While the screen is in front it takes every tag the phone reads
 * (foreground dispatch); the tag is kept in mTag and announced on the bus as "KEY_TAG_NFC".
 */
public class BaseNFCActivity extends BaseActivity {

    public NfcAdapter mNfcAdapter;
    public PendingIntent mPendingIntent;
    public Tag mTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            mTag = tag;
            EventBus.getDefault().post(MessageEvent.create("KEY_TAG_NFC"));
        }
    }
}
