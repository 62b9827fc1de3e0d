/*
 * On creation, parses the data string of the launching intent with the same QR content parser the
 * scanner uses.
 */
package com.quararex.tt.qrcode.ui;

import android.content.Intent;
import android.os.Bundle;

import com.quararex.tt.qrcode.codec.QrCodeInfo;
import com.quararex.tt.qrcode.codec.QrCodeUtil;
import com.quararex.tt.ui.BaseTTActivity;

public class QrCodeScanResultActivity extends BaseTTActivity {

    /**
     * 提取intent内容
     *
     * @return
     */
    private QrCodeInfo getScanResult() {
        Intent it = getIntent();
        // Without an intent the method returns null and nothing is parsed.
        if (it != null) {
            return QrCodeUtil.parseQrContent(it.getDataString());
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getScanResult();
    }
}
