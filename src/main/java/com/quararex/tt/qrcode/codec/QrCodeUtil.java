package com.quararex.tt.qrcode.codec;

import android.util.Base64;

import com.quararex.tt.qrcode.model.QrLoginInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The text of a TT QR code is PREFIX followed by the Base64 of a short type and its body: a long
 * id for types 1 and 2; the login type, session id, app id and token for type 512.
 */
public class QrCodeUtil {

    static final String PREFIX = "TTQR:";

    public static String encodeQrContent(short type, long id) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeShort(type);
            out.writeLong(id);
            out.flush();
        } catch (IOException e) {
            return null;
        }
        return PREFIX + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static String encodeQrContent(QrLoginInfo login) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeShort(512);
            out.writeInt(login.type);
            out.writeLong(login.uin);
            out.writeLong(login.appId);
            out.writeUTF(login.token == null ? "" : login.token);
            out.flush();
        } catch (IOException e) {
            return null;
        }
        return PREFIX + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns null for text that is not a TT QR code.
     */
    public static QrCodeInfo parseQrContent(String content) {
        if (content == null || !content.startsWith(PREFIX)) {
            return null;
        }
        try {
            byte[] raw = Base64.decode(content.substring(PREFIX.length()), Base64.NO_WRAP);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw));
            QrCodeInfo info = new QrCodeInfo();
            info.type = in.readUnsignedShort();
            if (info.type == 512) {
                QrLoginInfo login = new QrLoginInfo();
                login.type = in.readInt();
                login.uin = in.readLong();
                login.appId = in.readLong();
                login.token = in.readUTF();
                info.data = login;
            } else {
                info.id = in.readLong();
            }
            return info;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
