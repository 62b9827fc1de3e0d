package com.quararex.tt.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.BaseContactAdapter;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.ContactNumber;
import com.quararex.tt.service.NetWork;

import java.util.Vector;

/**
 * Row adapter for the insert list; each row shows the name, the first number and the city looked
 * up for that number.
 */
class ContactInsertEditActivity$ContactInsertAdapter extends BaseContactAdapter
{

	public ContactInsertEditActivity$ContactInsertAdapter(ContactInsertEditActivity activity, Context context,
			Vector contactItemList, boolean flag) {
		super(context,contactItemList);
		this.activity = activity;
		this.mContext = context;
		// contacts is the same Vector handed to the base class, not a copy made here.
		contacts = contactItemList;
    }
	
	public Vector contacts;
	final ContactInsertEditActivity activity;
	
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
    	
        ContactInsertEditActivity$ContactInsertAdapter.ContactInsertHolder holder = null;
        // A recycled row already carries its holder in its tag; only a new row is inflated and
        // gets a holder.
        if(paramView != null)
        {
            holder = (ContactInsertEditActivity$ContactInsertAdapter.ContactInsertHolder)paramView.getTag();
        } else {
            paramView = mInflater.inflate(R.layout.contact_insert_list_item, null);
            holder = new ContactInsertEditActivity$ContactInsertAdapter.ContactInsertHolder(this);
            holder.mTextView_Name = (TextView)paramView.findViewById(R.id.contact_insert_name);
            holder.mTextView_Num = (TextView)paramView.findViewById(R.id.contact_insert_num);
            holder.mTextView_Pos = (TextView)paramView.findViewById(R.id.contact_insert_pos);
            paramView.setTag(holder);
        }
        
        ContactInfo2 contactInfo = (ContactInfo2)mItemList.get(paramInt);
        holder.mTextView_Name.setText(contactInfo.displayName());
        // A contact with no numbers shows an empty number, and GetCity is still called with "".
        String str = "";
        if(contactInfo.numbers() != null && contactInfo.numbers().size() != 0)
            str = ((ContactNumber)contactInfo.numbers().get(0)).number;
        holder.mTextView_Num.setText(str);
        holder.mTextView_Pos.setText(NetWork.GetCity(str));
        return paramView;
    }
	
    /**
     * Holds a row's three TextViews and is stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    public static class ContactInsertHolder
    {
        TextView mTextView_Name;
        TextView mTextView_Num;
        TextView mTextView_Pos;
        final ContactInsertEditActivity$ContactInsertAdapter adapter;

        public ContactInsertHolder(ContactInsertEditActivity$ContactInsertAdapter adapter)
        {
            super();
            this.adapter = adapter;
        }
    }
}
