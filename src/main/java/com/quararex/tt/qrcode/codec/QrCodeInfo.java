package com.quararex.tt.qrcode.codec;

import com.quararex.tt.qrcode.model.QrLoginInfo;

import java.io.Serializable;

/**
 * Content of a TT QR code: types 1 and 2 carry a user id, type 512 a PC sign-in request.
 */
public class QrCodeInfo implements Serializable {
    public int type;
    public long id;
    public QrLoginInfo data;
}
