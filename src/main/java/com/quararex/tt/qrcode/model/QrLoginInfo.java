package com.quararex.tt.qrcode.model;

import java.io.Serializable;

/**
 * A sign-in request read from a PC's QR code; the fields go out as the source id, session id,
 * token and token reference of the QR login request.
 */
public class QrLoginInfo implements Serializable {
    public int type;
    public long uin;
    public long appId;
    public String token;
}
