/*
 * Renders one conversation row in the batch-delete list. onFinishInflate caches the child views
 * and installs the row click listener, so bind can only run after inflation. bind(Context,
 * ConversationHeader) keeps the header, sets text sizes and caps the sender's width by screen
 * width. It then writes the sender, a message count with an optional highlighted draft marker, and
 * the subject.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.util.ListStyles;

public class BatchDelMsgView extends RelativeLayout {
    private static final String TAG = "ConversationHeaderView";

    private TextView mSubjectView;
    private TextView mFromView;
    private TextView mTotalCount;
    CheckBox mCheckBox;
    private ConversationHeader mConversationHeader;
    

    public BatchDelMsgView(Context context) {
        super(context);
    }

    public BatchDelMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setConversationHeader(ConversationHeader header) {
        mConversationHeader = header;
    }

    private void setFromAndCount(String from, int count,
            boolean hasDraft) {
        // From:
        if (from == null) {
            // A null sender is shown as "..." instead of blank.
            mFromView.setText("...");
        } else {
            mFromView.setText(from);
        }

        int style = ListStyles.getTitleStyle();
        SpannableStringBuilder buf = new SpannableStringBuilder();

        // Example: a count of 4 gives " (4) "; a single message adds nothing.
        if (count > 1) {
            buf.append(" (" + count + ") ");
        }
        // before marks where the draft marker starts, so the text-appearance and red colour spans
        // cover only the space and the draft label, never the count.
        int before = buf.length();
        if (hasDraft) {
            buf.append(" ");
            buf.append(getContext().getResources().getString(R.string.has_draft));
            buf.setSpan(new TextAppearanceSpan(getContext(), style, 0), before, buf.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // for color string
            buf.setSpan(
                    new ForegroundColorSpan(getContext().getResources().getColor(
                            R.drawable.text_color_red)), before, buf
                            .length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        mTotalCount.setText(buf);
    }

    private void setItemStyle(ConversationHeader header) {
        // Row height and text sizes come from ListStyles, so every row follows the same adjustable
        // sizing.
        findViewById(R.id.batchlinearlayout).setMinimumHeight((int) ListStyles.getListItemHeight());
        mFromView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        mSubjectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        mTotalCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));

        int noneShortSMSWidth = getResources().getDimensionPixelSize(
                R.dimen.sms_dellist_nonetext);
        int shortSMSwidth = getResources().getDimensionPixelSize(R.dimen.sms_list_nonetext_short);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The sender width is the screen width minus room reserved for the count and the draft
        // marker. A draft with several messages reserves sms_dellist_nonetext, a draft alone or
        // several messages without one reserve the short width, and neither reserves nothing.
        // Example: at 720 px wide with a 200 px short reserve, the sender is capped at 520 px.
        if (header.hasDraft()) {
            if (header.getMessageCount() > 1) {
                mFromView.setMaxWidth(width - noneShortSMSWidth);
            } else {
                mFromView.setMaxWidth(width - shortSMSwidth);
            }
        } else {
            if (header.getMessageCount() > 1) {
                mFromView.setMaxWidth(width - shortSMSwidth);
            } else {
                mFromView.setMaxWidth(width);
            }
        }

    }

    public final void bind(Context context, ConversationHeader header) {
        setConversationHeader(header);
        setItemStyle(header);

        setFromAndCount(header.getFrom(), header.getMessageCount(),
                header.hasDraft());
        mSubjectView.setText(header.getSubject());
    }

    /**
     * Alternative binding for a plain name and number; it leaves the count text and the stored
     * header untouched.
     */
    public void bind(String name, String number) {
        mFromView.setText(name);
        mSubjectView.setText(number);
    }

    public ConversationHeader getConversationHeader() {
        return mConversationHeader;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups run once per inflated view, and bind and setItemStyle rely on them having
        // found their views.
        mFromView = (TextView) findViewById(R.id.from);
        mSubjectView = (TextView) findViewById(R.id.subject);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox_batchdelselect);
        mTotalCount = (TextView) findViewById(R.id.total_count);
        findViewById(R.id.batchlinearlayout).setOnClickListener(new BatchDelViewClickListener(this));
    }
}
