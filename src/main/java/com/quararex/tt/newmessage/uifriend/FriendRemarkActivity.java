/*
 * Lets the user edit the remark shown for one friend. start packs the friend id and an optional
 * default text into the intent. onCreate reads them, binds the save and back buttons, and prefills
 * the box, falling back to the stored remark when the passed text is null or empty. Saving writes
 * through both UserInfoInterface and RemarkDao only when the connection check passes and the
 * trimmed text differs from the prefilled value; either button then closes the screen.
 */
package com.quararex.tt.newmessage.uifriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.RemarkDao;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.ui.BaseTTActivity;

public class FriendRemarkActivity extends BaseTTActivity {
    long   friendImid;
    String defaultRemark = "";
    EditText remarkEdit;

    public static void start(Context context, long imId, String defName) {
        Intent intent = new Intent(context, FriendRemarkActivity.class);
        intent.putExtra("imid", imId);
        intent.putExtra("def_name", defName);
        context.startActivity(intent);
    }

    private void initViews() {
        remarkEdit = (EditText) findViewById(R.id.edittext_remark);
    }

    private void bindListeners() {
        findViewById(R.id.btn_remark).setOnClickListener(this);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
    }
    
    private void fillRemark() {
        // Null counts as empty here, so a missing def_name extra triggers the lookup of the stored
        // remark.
        if (TextUtils.isEmpty(defaultRemark)) {
            defaultRemark = UserInfoInterface.getUserRemark(friendImid);
        }

        if (!TextUtils.isEmpty(defaultRemark)) {
            remarkEdit.setText(defaultRemark);
            int length = defaultRemark.length();
            int maxLen = 20;
            // The caret index is capped at 20: a 25-character remark puts it at 20, and an
            // 8-character one puts it at the end, index 8.
            length = (length > maxLen) ? maxLen : length;
            remarkEdit.setSelection(length);
        }
    }
    

    
    public void saveRemark() {
        if (MessageInterface.isConnReadyLoose()) {
            String updateName = remarkEdit.getText().toString().trim();
            // An unchanged entry skips both writes; if defaultRemark is still null, equals is
            // false and even an empty entry is written.
            if (!updateName.equals(defaultRemark)) {
                UserInfoInterface.setRemark(friendImid, updateName);
                RemarkDao.saveRemark(friendImid, updateName);
            }
        } else {
            Toast.makeText(this, R.string.self_update_prompt, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        switch (paramView.getId()) {
            case R.id.btn_title_back:
                finish();
                break;
            case R.id.btn_remark:
                // finish runs even when saveRemark only showed the offline prompt, so in that case
                // the entry is dropped.
                hideInputMethod();
                saveRemark();
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.layout_remark);
        // A missing imid extra reads as 0.
        friendImid = getIntent().getLongExtra("imid", 0);
        defaultRemark = getIntent().getStringExtra("def_name");
        initViews();
        bindListeners();
        fillRemark();
    }
}
