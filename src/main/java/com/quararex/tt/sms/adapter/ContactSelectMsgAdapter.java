/*
 * Adapts a vector of ContactInfo2 items into a checkable contact picker. getView reuses a holder
 * per row and sets the checkbox from two shared sets. It then attaches a click listener carrying
 * the row position, and SetListViewItem fills in the photo, presence icon, name and chosen number.
 * mExistingSet marks contacts shown checked and locked, and mSelectedSet marks current picks.
 * mSelectedSet has to be assigned before the first row is drawn, because getView reads it without
 * a null check. After clear, the sets and the list are gone, so the adapter cannot draw rows
 * again.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.BaseContactAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.ContactNumber;

import java.util.Set;
import java.util.Vector;

/**
 * 选择对话人列表的适配器
 */
public class ContactSelectMsgAdapter extends BaseContactAdapter {
    Context mContext;
    public Vector mSelectItemList = null;
    /**
     * Items picked so far, matched against list elements through the set's own lookup.
     */
    public Set mSelectedSet = null;
    /**
     * Items already counted as chosen; their checkboxes are shown checked and disabled.
     */
    public Set mExistingSet = null;
    Button mBtnOk;
    Button mBtnCancel;

    /**
     * Variant without buttons; mBtnOk and mBtnCancel stay null.
     */
    public ContactSelectMsgAdapter(ContactPhotoLoader phoneLoader, Context context, Vector itemList, boolean typeMode)
    {
        super(context, itemList);
        mContext = context;
        mSelectItemList = itemList;
        mPhotoLoader = phoneLoader;
    }
    public ContactSelectMsgAdapter(ContactPhotoLoader phoneLoader, Context context, Vector itemList,  boolean typeMode, Button button_ok, Button button_cancel) {
        super(context, itemList);
        mContext = context;
        mSelectItemList = itemList;
        mBtnOk = button_ok;
        mBtnCancel = button_cancel;
        mPhotoLoader = phoneLoader;
    }
    public class ContactHolder {
        LinearLayout linearlayout_contact_item;
        ImageView mImageview_Icon;
        ImageView mImageview_Status;
        TextView mTextView_Name;
        TextView mTextView_Phone;
        CheckBox mCheckBox_Select;
    }


    private void SetListViewItem(int position, ContactHolder mCurContactHolder)
    {
        // Reads the item at this position from the base adapter's mItemList.
        ContactInfo2 contactInfo = (ContactInfo2) mItemList.get(position);
        Log.d("ContactSelectAdapter", "position is " + position + " id is" + contactInfo.getId());

        // A selectedIndex above 0 means a number other than the first was chosen. Such a row shows
        // a blank icon and status, and its icon view is detached from the photo loader.
        if (contactInfo.getSelectedIndex() > 0) {
            mCurContactHolder.mImageview_Icon.setImageResource(R.drawable.pic_state_none);
            mPhotoLoader.removeView(mCurContactHolder.mImageview_Icon);
            mCurContactHolder.mImageview_Status
                    .setImageResource(R.drawable.pic_state_none);
        } else {
            // Id -2 gets the fixed app image instead of a contact photo.
            if (contactInfo.getId() == -2) {
                mCurContactHolder.mImageview_Icon.setImageResource(R.drawable.tt_image);
                mPhotoLoader.removeView(mCurContactHolder.mImageview_Icon);
            } else if (contactInfo.numbers != null && contactInfo.numbers.size() > 0) {
                mPhotoLoader.loadPhoto(mCurContactHolder.mImageview_Icon, contactInfo.getPhotoUri(), ((ContactNumber) contactInfo.numbers.get(0)).number);
            } else {
                mPhotoLoader.loadPhoto(mCurContactHolder.mImageview_Icon, contactInfo.getPhotoUri());
            }

            // Presence code 1 shows the online icon, 2 the offline icon, and any other value shows
            // no status.
            switch (ContactDataManager.getPresenceState(contactInfo.numbers)) {
            case 1:
                mCurContactHolder.mImageview_Status
                        .setImageResource(R.drawable.ic_online);
                break;
            case 2:
                mCurContactHolder.mImageview_Status
                        .setImageResource(R.drawable.ic_offline);
                break;
            default:
                mCurContactHolder.mImageview_Status
                        .setImageResource(R.drawable.pic_state_none);
                break;
            }
        }

        mCurContactHolder.mTextView_Name.setText(contactInfo.getDisplayName());
        // Requires numbers to be non-null and selectedIndex to lie within its range. The shown
        // number is the chosen entry, e.g. index 1 shows the second number.
        mCurContactHolder.mTextView_Phone.setText(((ContactNumber) contactInfo.numbers.get(contactInfo.getSelectedIndex())).number);
    }

    @Override
    public void clear() {
        mContext = null;

        if (mSelectedSet != null) {
            mSelectedSet.clear();
            mSelectedSet = null;
        }
        if (mExistingSet != null) {
            mExistingSet.clear();
            mExistingSet = null;
        }
        // Clearing also empties the caller's vector, since mSelectItemList is the same object that
        // was passed to the constructor.
        if (mSelectItemList != null) {
            mSelectItemList.clear();
            mSelectItemList = null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder mCurContactHolder = null;
        View view = null;
        if (convertView != null) {
            view = convertView;
            mCurContactHolder = (ContactHolder) view.getTag();
        } else {
            view = mInflater
                    .inflate(R.layout.contactmsg_list_item, null);
            mCurContactHolder = new ContactHolder();

            mCurContactHolder.linearlayout_contact_item = (LinearLayout) view
                    .findViewById(R.id.linearlayout_contact_item);

            mCurContactHolder.mImageview_Icon = (ImageView) view
                    .findViewById(R.id.imageview_contact_icon);

            mCurContactHolder.mImageview_Status = (ImageView) view
                    .findViewById(R.id.imageview_contact_status);

            mCurContactHolder.mTextView_Name = (TextView) view
                    .findViewById(R.id.textview_contact_name);

            mCurContactHolder.mTextView_Phone = (TextView) view
                    .findViewById(R.id.textview_contact_phone);

            mCurContactHolder.mCheckBox_Select = (CheckBox) view
                    .findViewById(R.id.checkbox_select);

            view.setTag(mCurContactHolder);
        }
        mCurContactHolder.mCheckBox_Select.setVisibility(View.VISIBLE);
        // Existing membership is checked first, so an item in both sets stays checked and
        // disabled.
        if (mExistingSet != null && mExistingSet.contains(mSelectItemList.get(position))) {
            mCurContactHolder.mCheckBox_Select.setChecked(true);
            mCurContactHolder.mCheckBox_Select.setEnabled(false);
        } else if (mSelectedSet.contains(mSelectItemList.get(position))) {
            mCurContactHolder.mCheckBox_Select.setChecked(true);
            mCurContactHolder.mCheckBox_Select.setEnabled(true);
        } else {
            mCurContactHolder.mCheckBox_Select.setChecked(false);
            mCurContactHolder.mCheckBox_Select.setEnabled(true);
        }

        // A new listener is attached on every bind and carries this position, so a recycled row
        // acts on the row it now shows.
        mCurContactHolder.linearlayout_contact_item.setOnClickListener(new ContactSelectItemClickListener(this, mCurContactHolder, position));

        SetListViewItem(position, mCurContactHolder);

        return view;
    }
}
