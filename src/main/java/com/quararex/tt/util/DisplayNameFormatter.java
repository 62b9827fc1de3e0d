package com.quararex.tt.util;

import android.content.Context;

import com.quararex.tt.service.NewOAUtil;

/**
 * An account as it is shown to the user: the middle of it masked.
 */
public class DisplayNameFormatter {

    public static String format(Context context, String account) {
        return NewOAUtil.getDisplayAccount(account);
    }
}
