/*
 * A single-line, white-text chip for one recipient, holding its contact and a caller-supplied
 * index. The text style and fixed margin and padding values are set at construction. The
 * background and layout params are applied only through setItemSelected, which picks the pressed
 * or normal background and then reapplies margins, padding and centered gravity.
 */
package com.quararex.tt.sms.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo2;

/**
 * View of Recipient UI item
 */
public class RecipientItemView extends TextView {
    private Context             mContext;
    
    /**
     * Raw pixel values from initMarginPadding, used only in setRecipientLayout: margins of 3 left
     * and right, and padding of 15 left, 40 right and 3 above and below.
     */
    private int                 mLayoutMarginLeft;
    private int                 mLayoutMarginRight;
    private int                 mLayoutMarginTop;
    private int                 mLayoutMarginBottom;
    private int                 mLayoutPaddingLeft;
    private int                 mLayoutPaddingRight;
    private int                 mLayoutPaddingTop;
    private int                 mLayoutPaddingBottom;
    
    private int                 mChildIndex;
    /**
     * Contact information
     */
    private ContactInfo2         mContactInfo;
    
    /**
     * When selected, the background changes
     */
    private boolean             mItemSelected;
    
    public RecipientItemView(Context context) {
        super(context);
        this.mContext = context;
        initRecipientItemView();
    }
    
    public RecipientItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initRecipientItemView();
    }

    private void initMarginPadding() {
        mLayoutMarginLeft = 3;
        mLayoutMarginRight = 3;
        mLayoutMarginTop = 0;
        mLayoutMarginBottom = 0;
        mLayoutPaddingLeft = 15;
        mLayoutPaddingRight = 40;
        mLayoutPaddingTop = 3;
        mLayoutPaddingBottom = 3;
    }
    
    private void initRecipientItemView() {
        initMarginPadding();
        // 16 is in scaled pixels, the default unit of setTextSize(float). valueOf("END") yields
        // TruncateAt.END, so text wider than the 400-pixel maximum width ends with an ellipsis.
        this.setTextSize(16);
        this.setTextColor(mContext.getResources().getColor(R.color.white));
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        this.setMaxWidth(400);
    }
    
    private void setItemBackground() {
        if (getItemSelected()) {
            this.setBackgroundResource(R.drawable.bg_newchat_body_pressed);
        } else {
            this.setBackgroundResource(R.drawable.bg_newchat_body_normal);
        }
        setRecipientLayout();
    }
    
    private void setRecipientLayout() {
        // New WRAP_CONTENT params are built on every call, replacing any set earlier.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(mLayoutMarginLeft, mLayoutMarginTop, mLayoutMarginRight, mLayoutMarginBottom);
        this.setPadding(mLayoutPaddingLeft, mLayoutPaddingTop, mLayoutPaddingRight, mLayoutPaddingBottom);
        this.setLayoutParams(lp);
        this.setGravity(Gravity.CENTER/*0x11*/);
    }
    
    public int getChildIndex() {
        return mChildIndex;
    }

    public ContactInfo2 getContactInfo() {
        return mContactInfo;
    }

    public boolean getItemSelected() {
        return mItemSelected;
    }


    public void setChildIndex(int childIndex) {
        this.mChildIndex = childIndex;
    }

    public void setContactInfo(ContactInfo2 contactInfo) {
        this.mContactInfo = contactInfo;
    }

    /**
     * The only path that applies the background and layout. A view never passed through it keeps
     * its default background and whatever params its parent gives it.
     */
    public void setItemSelected(boolean isSelected) {
        this.mItemSelected = isSelected;
        this.setItemBackground();
    }
    
    
}
