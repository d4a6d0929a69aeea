package com.torritro.f.ch.wallet;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives the WeChat answer that WXEntryActivity gets when no screen of its own takes it (the
 * wallet's account binding).
 */
public interface WXResultListener {
    void onResult(BaseResp resp);
}
