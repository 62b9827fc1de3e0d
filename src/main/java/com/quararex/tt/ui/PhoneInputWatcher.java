/*
 * Checks the call log number field after each edit. If the text is a special code that gets
 * handled, the field is cleared. While a number is typed, the contact title button is disabled and
 * the parent call group activity is locked. When the field is empty or a code was handled, both
 * are released.
 */
package com.quararex.tt.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.SpecialCodeHandler;

class PhoneInputWatcher implements TextWatcher {

    final MainCalllogActivity activity;

    PhoneInputWatcher(MainCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String sNumber = s.toString();
        // sNumber is captured before any clearing, so the branch below tests the text as it was
        // typed.
        boolean special = SpecialCodeHandler.handleSpecialCode(activity.getParent(), sNumber, activity.m_edittextPhoneNumber);
        Editable e = activity.m_edittextPhoneNumber.getText();
        if (special) {
            e.clear();
        }

        try {
            // Locking applies only to non-empty text that was not a special code; every other case
            // takes the unlock branch.
            if ((!TextUtils.isEmpty(sNumber)) && !special) {
                activity.findViewById(R.id.btn_title_contact).setEnabled(false);
                ((MainCallGroupActivity) activity.getParent()).lock();
            } else {
                activity.findViewById(R.id.btn_title_contact).setEnabled(true);
                ((MainCallGroupActivity) activity.getParent()).unlock();
                // The no-keyboard field is emptied only when it already has text.
                if (!TextUtils.isEmpty(activity.noKeyboardEdit.getText())) {
                    activity.noKeyboardEdit.setText("");
                }
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
