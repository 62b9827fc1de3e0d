package com.quararex.tt.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactSelectSet;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.ContactNumber;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.sms.adapter.MessageListAdapter;
import com.quararex.tt.sms.adapter.MessageListView;
import com.quararex.tt.sms.dataprovider.Conversation;
import com.quararex.tt.sms.dataprovider.Recipient;
import com.quararex.tt.sms.dataprovider.RecipientList;
import com.quararex.tt.util.SystemUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Writes an SMS. Started with a thread id it shows that thread's messages (SMS and MMS, or only
 * the SMS where the provider has no joined view) and writes to its
 * recipients; without one the recipients are picked from the contacts, found through the number
 * keypad or typed in.
 */
public class ComposeMessageActivity extends Activity implements View.OnClickListener,
        TextView.OnEditorActionListener, DataChangeListener {

    public static final String THREAD_ID = "thread_id";
    static final int REQUEST_SELECT_CONTACTS = 1;

    private static final Uri SMS_URI = Uri.parse("content://sms");
    /** The SMS and MMS rows of a thread; transport_type tells them apart. */
    private static final String[] MESSAGE_PROJECTION = { "transport_type", "_id", "thread_id",
            "address", "body", "date", "read", "type", "status", "subject", "sub", "msg_box",
            "m_type", "err_type", "rr" };
    private static final Uri SIMPLE_THREADS_URI = Uri.parse("content://mms-sms/conversations?simple=true");

    EditText mRecipientsEditText;
    RecipientsViewGroup mViewGroup;
    RecipientsEditor mRecipientsEditor;
    LinearLayout mRecipientsLinearLayout;
    MessageListView mMsgListView;
    MsgInputEditText mTextEditor;
    ContactPhotoLoader mContactPhotoLoader;
    boolean isActivityRun;
    Set selectedSet = new HashSet();
    Conversation mConversation;

    private long mThreadId;
    private Button mSendButton;
    private View mGetContactsButton;
    private MessageListAdapter mMsgListAdapter;

    private final TextEditorEx mTextEditorEx = new TextEditorEx();
    private final RecipientEditorEx mRecipientEditorEx = new RecipientEditorEx();
    private final SelectContactT9 mSelectContactT9 = new SelectContactT9();
    private final SelectContactPick mSelectContactPick = new SelectContactPick();
    private final EmotionUI mEmotionUI = new EmotionUI();

    final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            mSendButton.setEnabled(s.toString().trim().length() > 0);
        }
    };

    public static Intent createIntent(Context context, long threadId) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        if (threadId > 0) {
            intent.putExtra(THREAD_ID, threadId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_compose_message);
        mThreadId = getIntent().getLongExtra(THREAD_ID, 0);

        mContactPhotoLoader = new ContactPhotoLoader(this, R.drawable.default_contact_icon);
        mRecipientsLinearLayout = (LinearLayout) findViewById(R.id.recipients_layout);
        mRecipientsEditor = (RecipientsEditor) findViewById(R.id.recipients_editor);
        mViewGroup = (RecipientsViewGroup) findViewById(R.id.recipients_view_group);
        mRecipientsEditText = new EditText(this);
        mViewGroup.setMRecipientsEditText(mRecipientsEditText);
        mViewGroup.initEditText();
        mMsgListView = (MessageListView) findViewById(R.id.history);
        mTextEditor = (MsgInputEditText) findViewById(R.id.embedded_text_editor);
        mSendButton = (Button) findViewById(R.id.send_button);
        mSendButton.setOnClickListener(this);
        mSendButton.setEnabled(false);

        mTextEditorEx.init(this);
        mRecipientEditorEx.init(this);
        mRecipientEditorEx.initRecipientsEditText();
        mRecipientEditorEx.initRecipientsEditorEX();
        mGetContactsButton = findViewById(R.id.get_contacts_button);
        mSelectContactT9.init(this);
        mEmotionUI.init(this);

        mConversation = loadConversation(mThreadId);
        if (mThreadId > 0) {
            mRecipientsLinearLayout.setVisibility(View.GONE);
            mRecipientsEditor.setVisibility(View.GONE);
            mGetContactsButton.setVisibility(View.GONE);
            if (mConversation.getRecipients() != null) {
                setTitle(mConversation.getRecipients().join(", "));
            }
        } else {
            setRecipientsView(true);
        }
        startMsgListQuery();
    }

    /**
     * The thread's row of the provider's thread list; an empty conversation for a new message or
     * a thread that is gone.
     */
    private Conversation loadConversation(long threadId) {
        if (threadId > 0) {
            Cursor c = null;
            try {
                c = getContentResolver().query(SIMPLE_THREADS_URI, null, "_id=?",
                        new String[] { String.valueOf(threadId) }, null);
                if (c != null && c.moveToFirst()) {
                    return Conversation.from(this, c);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return new Conversation();
    }

    private void startMsgListQuery() {
        Cursor cursor = null;
        if (mThreadId > 0) {
            try {
                cursor = getContentResolver().query(
                        Uri.parse("content://mms-sms/conversations/" + mThreadId),
                        MESSAGE_PROJECTION, null, null, "normalized_date ASC");
            } catch (RuntimeException e) {
                cursor = null;
            }
            if (cursor == null) {
                try {
                    cursor = getContentResolver().query(SMS_URI, null, "thread_id=?",
                            new String[] { String.valueOf(mThreadId) }, "date ASC");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mMsgListAdapter == null) {
            mMsgListAdapter = new MessageListAdapter(this, cursor, mContactPhotoLoader);
            mMsgListView.setAdapter(mMsgListAdapter);
        } else {
            mMsgListAdapter.changeCursor(cursor);
        }
        if (cursor != null && cursor.getCount() > 0) {
            mMsgListView.setSelection(cursor.getCount() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityRun = true;
        DataCenter.registerObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityRun = false;
        DataCenter.unregisterObserver(this);
    }

    @Override
    protected void onDestroy() {
        if (mMsgListAdapter != null) {
            mMsgListAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    public void OnDataChange(int type, int flags, Object obj) {
        mSelectContactT9.OnDataChange(type, flags, obj);
    }

    public Set getSelectedSet() {
        return selectedSet;
    }

    public void setSelectedSet(Set set) {
        selectedSet = set == null ? new HashSet() : set;
    }

    /**
     * Closes the number keypad and its search and shows the messages again.
     */
    void resetContacts() {
        mSelectContactT9.switchT9KeyBoard(false);
        mSelectContactT9.setMessageListAdapter();
    }

    /**
     * Open: the recipients as items with the keypad's field after them. Closed: one line with
     * their names.
     */
    void setRecipientsView(boolean open) {
        if (mThreadId > 0) {
            return;
        }
        if (open) {
            mRecipientsEditor.setVisibility(View.GONE);
            mRecipientsLinearLayout.setVisibility(View.VISIBLE);
        } else {
            StringBuilder names = new StringBuilder();
            for (Iterator it = mViewGroup.getRecipientsContactInfo().iterator(); it.hasNext();) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(((ContactInfo2) it.next()).getDisplayName());
            }
            String typed = mRecipientsEditText.getText().toString().trim();
            if (typed.length() > 0) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(typed);
            }
            mRecipientsEditor.setText(names);
            mRecipientsEditor.setVisibility(View.VISIBLE);
            mRecipientsLinearLayout.setVisibility(View.GONE);
        }
    }

    void showSmsKeyboardDialog() {
        mTextEditorEx.switchSoftInput(false);
        mEmotionUI.switchSmileyDialog(false);
        mSelectContactT9.switchT9KeyBoard(true);
    }

    void showSoftInput() {
        mSelectContactT9.switchT9KeyBoard(false);
        mEmotionUI.switchSmileyDialog(false);
        mTextEditorEx.switchSoftInput(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_button) {
            sendMessage();
        } else if (id == R.id.get_contacts_button) {
            selectedSet = new HashSet(mViewGroup.getRecipientsContactInfo());
            Bundle bundle = new Bundle();
            bundle.putSerializable("CONTACT_SET", new ContactSelectSet(selectedSet));
            Intent intent = new Intent(this, SelectContactsMMSActivity.class);
            intent.putExtra("BUNDLE", bundle);
            startActivityForResult(intent, REQUEST_SELECT_CONTACTS);
        } else if (id == R.id.emotion_btn) {
            mTextEditorEx.switchSoftInput(false);
            mSelectContactT9.switchT9KeyBoard(false);
            mEmotionUI.switchSmileyDialog(true);
        } else if (id == R.id.keyboard_btn) {
            showSoftInput();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_CONTACTS && resultCode == RESULT_OK && data != null) {
            mSelectContactPick.start(this, SelectContactTask.REPLACE, data);
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
            sendMessage();
            return true;
        }
        return false;
    }

    /**
     * The numbers to send to: the thread's recipients, or the picked contacts (each at its
     * chosen number) and the number typed on the keypad.
     */
    Set<String> getRecipientNumbers() {
        Set<String> numbers = new LinkedHashSet<String>();
        if (mThreadId > 0) {
            RecipientList recipients = mConversation.getRecipients();
            for (int i = 0; recipients != null && i < recipients.size(); i++) {
                Recipient recipient = recipients.get(i);
                if (!TextUtils.isEmpty(recipient.getNumber())) {
                    numbers.add(recipient.getNumber());
                }
            }
            return numbers;
        }
        for (Iterator it = mViewGroup.getRecipientsContactInfo().iterator(); it.hasNext();) {
            ContactInfo2 info = (ContactInfo2) it.next();
            int index = info.getSelectedIndex();
            if (info.numbers.size() > 0) {
                ContactNumber number = (ContactNumber) info.numbers.get(
                        index >= 0 && index < info.numbers.size() ? index : 0);
                numbers.add(number.number);
            }
        }
        String typed = mRecipientsEditText.getText().toString().trim();
        if (typed.length() > 0) {
            numbers.add(typed);
        }
        return numbers;
    }

    void sendMessage() {
        String text = mTextEditor.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, R.string.sms_compose_empty_text, Toast.LENGTH_SHORT).show();
            return;
        }
        Set<String> numbers = getRecipientNumbers();
        if (numbers.isEmpty()) {
            Toast.makeText(this, R.string.sms_compose_no_recipient, Toast.LENGTH_SHORT).show();
            return;
        }
        for (String number : numbers) {
            SystemUtils.sendSmsInvite(this, number, text);
        }
        mTextEditor.setText("");
        if (mThreadId <= 0) {
            long threadId = 0;
            try {
                threadId = Telephony.Threads.getOrCreateThreadId(this, numbers);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (threadId > 0) {
                setRecipientsView(false);
                mThreadId = threadId;
                mConversation = loadConversation(mThreadId);
            }
        }
        startMsgListQuery();
    }
}
