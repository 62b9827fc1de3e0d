/*
 * Background thread for one upload. It appends device info to RegisterFailureReporter.report,
 * sends the text through HttpHelper, then clears the buffer for the next report.
 */
package com.quararex.tt.makefriend;

import com.quararex.tt.download2.HttpHelper;

final class RegisterFailureUploader extends Thread {
    RegisterFailureUploader(String name) {
        super(name);
    }

    @Override
    public void run() {
        RegisterFailureReporter.collectDeviceInfo();
        
        HttpHelper.sendData(RegisterFailureReporter.report.toString(), "https://upload.example/api/upload/friendregfail");

        RegisterFailureReporter.report.setLength(0);
    }
}
