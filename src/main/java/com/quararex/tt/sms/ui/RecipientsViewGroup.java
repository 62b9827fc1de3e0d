/*
 * Lays out recipient chips and a text field in wrapping rows and keeps a Set of the ContactInfo2
 * objects the chips stand for. onMeasure measures the children and calls getMineHeight, which
 * repeats onLayout's wrapping arithmetic so the measured height matches the placement. The
 * expected order is setMRecipientsEditText, then initEditText to append the field, then
 * initTextView or addTextView to insert chips ahead of it. Each RecipientItemView carries a child
 * index that removeRecipientItemView keeps numbered 0, 1, 2 and so on.
 */
package com.quararex.tt.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RecipientsViewGroup extends LinearLayout{
    
    private static final String TAG = "RecipientsViewGroup";

    private EditText mRecipientsEditText;
    
    private Context mContext;
    private Set mRecipientsContactInfo;
    
    /**
     * Gaps added around every child; onLayout and getMineHeight must use the same values or the
     * measured height and the placement disagree.
     */
    private int leftMargin = 3;
    private int rightMargin = 3;
    private int topMargin = 0;
    private int bottomMargin = 0;
    
    private int topPadding = 0;
    private int bottomPadding = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = topPadding;

        int parentBottom = b - t;
        int parentWidth = getMeasuredWidth();
        int childCount = getChildCount();

        int thisRowHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            
            // wrap to the next row when the child does not fit
            if( x + childWidth
                  + getPaddingLeft() + getPaddingRight()
                  + leftMargin + rightMargin
                  > parentWidth ) {
                // The new row starts below the previous one, advanced by the height of the child
                // placed just before, not the tallest child of that row.
                y += thisRowHeight;
                x = getPaddingLeft();
            }
            x = x + childWidth + leftMargin + rightMargin;
            
            // The left edge is the row position before this child plus leftMargin; x already
            // points past this child's right margin, ready for the next one.
            child.layout(x - childWidth - rightMargin, y + topMargin,
                         x, y + topMargin + childHeight);
            thisRowHeight = childHeight + topMargin + bottomMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
   
        Log.d(TAG, "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);
 
        // Children are measured first so getMineHeight can read their sizes; the height ignores
        // heightMeasureSpec and is just the bottom of the wrapped rows.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMineWidth(widthMeasureSpec), 
                getMineHeight(getMineWidth(widthMeasureSpec)));
    }
    /**
     * The argument is the wrap width, as returned by getMineWidth for the current measure pass.
     * Returns the bottom of the last child, or 0 with no children.
     */
    private int getMineHeight(int measureSpec)
    {
        int childMeasuredWidth, childMeasuredHeight;
        int parentHeight = 0;
        int x = getPaddingLeft();
        int y = topPadding;
        int parentBottom = 0;
        int parentWidth = measureSpec;
        int childCount = getChildCount();
        
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            childMeasuredWidth = child.getMeasuredWidth();
            childMeasuredHeight = child.getMeasuredHeight();
            
            // Same wrap test as onLayout. With no padding, margins 3 and width 300, three children
            // 100 wide and 40 tall give x = 106, then 212, then 212 + 106 = 318 > 300 wraps to y =
            // 40, so the result is 40 + 40 = 80.
            if( x + childMeasuredWidth
                    + getPaddingLeft() + getPaddingRight()
                    + leftMargin + rightMargin
                    > parentWidth ) {
                y += parentHeight;
                x = getPaddingLeft();
            }
            x = x + childMeasuredWidth + leftMargin + rightMargin;
            parentHeight = childMeasuredHeight
                + topMargin + bottomMargin;
            parentBottom = y + childMeasuredHeight 
                + topMargin + bottomMargin;
            
        }
        return parentBottom;

    }
    private int getMineWidth(int measureSpec)
    {
        return View.MeasureSpec.getSize(measureSpec);
    }
    
    private void newRecipientItemView(ContactInfo2 info, int index)
    {
        RecipientItemView recipientItem = new RecipientItemView(mContext);
        recipientItem.setText(info.getDisplayName());
        recipientItem.setChildIndex(index);
        recipientItem.setItemSelected(false);
        recipientItem.setContactInfo(info);
        recipientItem.setOnClickListener(new RecipientItemClickListener(this, recipientItem));  
        // A contact already in the Set still gets a chip, but stays a single set entry.
        if(!mRecipientsContactInfo.contains(info))
            mRecipientsContactInfo.add(info);
        addView(recipientItem, index);
        return;
    }
    
    /**
     * Walks every child and renumbers the RecipientItemViews in order with j. On a long click the
     * chip whose child index equals index is removed with its contact; otherwise that chip is
     * selected and all others deselected. Example: chips 0, 1, 2 and a long click on 1 leave the
     * old chip 2 numbered 1.
     */
    final void removeRecipientItemView(int index, boolean isLongClick)
    {
        RecipientItemView recipientItem;
        int count, i, j;

        i = 0;
        j = 0;
        count = getChildCount();
        while(i < count)
        {
            View tmp = getChildAt(i);

            if( tmp instanceof RecipientItemView )
            {
               recipientItem = (RecipientItemView)tmp;
               if( index == recipientItem.getChildIndex() )
               {
                    if( isLongClick )
                    {
                        // After removal the next child shifts into slot i, so i is not advanced
                        // and count drops to the new child count.
                        removeViewAt(i);
                        mRecipientsContactInfo.remove(recipientItem.getContactInfo());
                        count--;
                        continue;
                    }
                    else
                    {
                        recipientItem.setItemSelected(true);
                        recipientItem.setChildIndex(j);
                        j++;
                    }
                    
               }
               else
               {
                   recipientItem.setItemSelected(false);
                   recipientItem.setChildIndex(j);
                   j++;
               }
            }
            i++;
           
        }
    }
    /**
     * Does nothing with no children, because the chip goes in at childCount - 1, just before the
     * last child, which initEditText places at the end.
     */
    public void addTextView(ContactInfo2 info)
    {
        int childCount = getChildCount();

        if((childCount) < 1)
            return;

        newRecipientItemView(info, childCount - 1);
 
        return;
    }
   
    @Override
    public void addView(View child)
    {
        super.addView(child);
        return;
    }
    @Override
    public void addView(View child, int index)
    {
        super.addView(child, index);
        return;
    }
    /**
     * Returns the group's own Set instance, so the caller sees later additions and removals.
     */
    public Set getRecipientsContactInfo() {
        return mRecipientsContactInfo;
    }
    /**
     * setMRecipientsEditText must have been called first; the field is appended as the last child,
     * which chip insertion relies on.
     */
    public void initEditText()
    {
        EditText editText = mRecipientsEditText;
        
        editText.setBackgroundResource(R.color.transparent);
        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(
                                  LayoutParams.WRAP_CONTENT,
                                  LayoutParams.WRAP_CONTENT);
        etParams.setMargins(10, 0, 10, 0);
        editText.setPadding(0, 3, 0, 3);
        editText.setLayoutParams(etParams);
        editText.setMinWidth(200);

        
        editText.setSingleLine();
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editText.setTextSize(18);
        editText.setTextColor(mContext.getResources().getColor(R.color.msginput));
        addView(editText);    
    }
    /**
     * Chips are inserted at 0, 1, 2 and so on in the set's iteration order, so they land ahead of
     * a text field already added.
     */
    public void initTextView(Set set)
    {

        if(set == null || set.size() < 1)
            return;
        ContactInfo2 info;
        int index = 0;
        Iterator it = set.iterator();
        while(it.hasNext()) {
            info = (ContactInfo2)it.next();
            newRecipientItemView(info, index++);
        }
        return;
    }
    
    public void removeAllTextView()
    {

        int count = getChildCount();
        
        // Always inspects child 0: leading chips are removed one by one, and once the first child
        // is anything else, such as the text field, the remaining passes change nothing.
        for ( int i = 0; i < count; i ++ )
        {
            View tmp = getChildAt(0);
            if( tmp instanceof RecipientItemView )
            {
                removeViewAt(0);
            }
        }
        // The check covers a set replaced with null through setRecipientsContactInfo.
        if (null != mRecipientsContactInfo)
            mRecipientsContactInfo.clear();
        return;
    }
    
    public void setMRecipientsEditText(EditText mRecipientsEditText) {
        this.mRecipientsEditText = mRecipientsEditText;
    }
    public void setRecipientsContactInfo(Set mRecipientsContactInfo) {
        this.mRecipientsContactInfo = mRecipientsContactInfo;
    }
    public RecipientsViewGroup(Context context) {
        super(context);
        mContext = context;
        mRecipientsContactInfo = new HashSet();
    }

    public RecipientsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRecipientsContactInfo = new HashSet();
    }

}
