/*
 * Handles OK in the profile text editor. It trims and validates the input, stores the value on
 * MyProfileActivity and saves it for keys 2 and 3, then broadcasts which field changed and closes
 * the dialog. Other keys are only broadcast; their text is not stored here.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.uifriend.MyProfileActivity;

final class InputConfirmClickListener
    implements android.view.View.OnClickListener
{

    InputConfirmClickListener(EditText editText, int i, Context context, Dialog dialog)
    {
        this.editText = editText;
        fieldKey = i;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        String s = editText.getText().toString().trim();
        // An empty value is only accepted for the signature field
        if(s == null || s.trim().equals(""))
        {
            if(fieldKey != 3)
            {
                // Returning here keeps the dialog open, so the user can correct the input.
                Toast.makeText(context, R.string.friend_input_empty, 0).show();
                return;
            }
            s = "";
        }
        // Both stored keys put the value in the static MyProfileActivity.pendingValues map before
        // the matching save call, so the save sees it; key 2 uses saveProfile and key 3 uses
        // saveSignature. Nothing is stored unless the context is a MyProfileActivity.
        switch(fieldKey)
        {
        case 2:
            if(context instanceof MyProfileActivity)
            {
                MyProfileActivity activity = (MyProfileActivity)context;
                MyProfileActivity.pendingValues.put(2, s);
                activity.showPhotoResultToast(2);
                MyProfileActivity.saveProfile();
            }
            break;
        case 3:
            if(context instanceof MyProfileActivity)
            {
                MyProfileActivity activity = (MyProfileActivity)context;
                MyProfileActivity.pendingValues.put(3, s);
                activity.showPhotoResultToast(3);
                MyProfileActivity.saveSignature();
            }
            break;
        default:
            break;
        }
        // The broadcast carries only the field key under extra_key, not the text, and it is sent
        // for every key that passed validation.
        Intent intent = new Intent("com.quararex.mycard");
        intent.putExtra("extra_key", fieldKey);
        context.sendBroadcast(intent);
        dialog.dismiss();
    }

    final EditText editText;
    final int fieldKey;
    final Context context;
    final Dialog dialog;
}
