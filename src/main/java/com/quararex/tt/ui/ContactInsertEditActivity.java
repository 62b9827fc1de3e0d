/*
 * Lets the user pick an existing contact, or none, to receive contact details passed in through
 * the launching intent, then hands off to ContactsEditActivity. onCreate builds the view, fills
 * the list from ContactDataManager without custom users or contacts whose id is -1, sets up the
 * inherited search bar and registers for data changes before the incoming details are parsed.
 * Search text swaps the list between the filter adapter and ContactInsertAdapter, and swaps the
 * item-click listener to match. Filter results arrive through OnDataChange and are passed to the
 * inherited filter handler for display.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.BaseContactAdapter;
import com.quararex.tt.baseui.RulerView;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.ContactNumber;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.IntentContactInfo;
import com.quararex.tt.service.NetWork;

import java.util.Vector;

public class ContactInsertEditActivity extends BaseContactRulerActivity implements View.OnClickListener{
    
    ContactInsertEditActivity.ContactInsertAdapter mContactInsertAdapter;
    /**
     * Contacts shown in the normal list; getList fills it, and onDestroy empties it and sets it to
     * null.
     */
    Vector mContactList = new Vector();
    private LinearLayout mTopSearchBar;
    IntentContactInfo mEditUserInfo = new IntentContactInfo();
    
    /**
     * Sends the chosen contact's id, or 0 when none is chosen, under mode 3, together with the
     * name, phone, email and company from mEditUserInfo and their type values. It then finishes,
     * so going back from the editor does not return to this picker.
     */
    final void createOrInsertContact(ContactInfo2 paramContactInfo) {
        Intent intent = new Intent(this, ContactsEditActivity.class);
        if (paramContactInfo == null)
            intent.putExtra("contact_id", 0);
        else
            intent.putExtra("contact_id", paramContactInfo.contactId);
        intent.putExtra("mode", 3);
        intent.putExtra("name", mEditUserInfo.getName());
        intent.putExtra("phone", mEditUserInfo.getPhoneNumber());
        intent.putExtra("phone_type", mEditUserInfo.getPhoneType());
        intent.putExtra("email", mEditUserInfo.getEmail());
        intent.putExtra("email_type", mEditUserInfo.getEmailType());
        intent.putExtra("company", mEditUserInfo.getCompany());
        startActivity(intent);
        finish();
    }
    
    /**
     * Appends each contact that is not a custom user and whose id is not -1 to mContactList and
     * returns that same vector; a null input returns null. Example: ids 5, -1 and a custom user's
     * id add one entry, the one with id 5.
     */
    private Vector getList(Vector vector){
        Vector tmpvector = null;
        if (vector == null) {
            tmpvector = null;
        } else {
            int i = vector.size();
            for (int j = 0; j < i; j++) {
                if(!CustomUserList.isCustomUserById(((ContactInfo2) vector.get(j)).contactId)
                        && ((ContactInfo2) vector.get(j)).contactId != -1)
                    mContactList.add((ContactInfo2)vector.get(j));
            }
            tmpvector = mContactList;
        }
        return tmpvector;
    }
    
    private void updateSearchText(String s) {
        // Any non-empty text, and also null, takes the filter path: the filter adapter gets the
        // text, ContactDataManager filters, and the list switches to the filter adapter with the
        // search click listener. Only the empty string clears the filter items and restores the
        // full list and its listener.
        if (s == null || !s.equals("")) {
            mfilterAdapter.setFilter(s);
            ContactDataManager.filterContacts(s);
            mListView.setAdapter(mfilterAdapter);
            setSearchListListener();
        } else {
            mfilterAdapter.clearItems();
            mListView.setAdapter(mContactInsertAdapter);
            setNormalListListener();
        }
    }
    
    @Override
    public void OnDataChange(int paramInt1, int paramInt2, Object paramObject) {
        super.OnDataChange(paramInt1, paramInt2, paramObject);
        // Event code 1 carries a new result Vector; it is ignored once isActivityRun is false.
        switch (paramInt1) {
            case 1:
                if (isActivityRun) {
                    // The old result vector is cleared and replaced while this activity's monitor
                    // is held; clearing it also empties it for any other holder of that reference.
                    // The UI refresh runs through updateSearchUIRunnable posted to filterHandler,
                    // not on the calling thread.
                    synchronized (this) {
                        if (mTempItemList != null) {
                            mTempItemList.clear();
                            mTempItemList = null;
                        }
                        mTempItemList = ((Vector) paramObject);
                    }
                    filterHandler.post(updateSearchUIRunnable);
                }
                break;
            }
    }
    
    @Override
    protected int getContactOffset() {
        return 1;
    }
    
    protected void initAdapter() {
        mContactList = getList(ContactDataManager.getContacts());
        mContactInsertAdapter = new ContactInsertEditActivity.ContactInsertAdapter(this,this,mContactList,false);
        // The header is added before setAdapter because on older Android versions ListView rejects
        // a header added after an adapter is set.
        LinearLayout linearlayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.contact_insertlist_header,null);
        mListView.addHeaderView(linearlayout);
        mListView.setAdapter(mContactInsertAdapter);
        setNormalListListener();
    }
    
    protected void initView() {
        setContentView(R.layout.contact_insert_list);
        mListView = (ListView)findViewById(R.id.list_contact);
        // This activity is the scroll listener, so onScrollStateChanged below can hide the
        // keyboard while scrolling.
        mListView.setOnScrollListener(this);
        rulerView = (RulerView)findViewById(R.id.contact_ruler_view);
        rulerView.initialContactScroll(this);
        refreshFirstText();
        mTopSearchBar = (LinearLayout)findViewById(R.id.top_search_bar);  
        // The top search bar's close button is hidden on this screen.
        mTopSearchBar.findViewById(R.id.btn_search_close_top).setVisibility(View.GONE);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_title_back)
            finish();
        else if(v.getId() == R.id.search_input_top)
            showSearchMode();
    }
    
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // Search mode starts off, so the normal list and its listener are in use after
        // initAdapter.
        mIsSearchMode = false;
        initView();
        initAdapter();
        initSearchBar();
        // Paired with unregister in onDestroy.
        ContactDataManager.register(this);
        // Replaces the empty IntentContactInfo the field starts with; createOrInsertContact reads this
        // one.
        mEditUserInfo = ContactUtil.parseIntentContact(this);
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        mIsSearchMode = false;
        ContactDataManager.unregister(this);
        if(mContactList != null){
            mContactList.clear();
            mContactList = null;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // While the search input is visible, any scroll state change hides the soft keyboard
        // before the base class handles the event.
        if(null != mSearchInput && mSearchInput.getVisibility() == View.VISIBLE)
            ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(mSearchInput.getWindowToken(),0);
        super.onScrollStateChanged(view, scrollState);
    }
    
    protected void setNormalListListener() {
        mListView.setOnItemClickListener(new NormalItemClickListener(this));
    }
    
    protected void setSearchListListener() {
        mListView.setOnItemClickListener(new SearchItemClickListener(this));
    }
    
    @Override
    public void textChange(String s) {
        updateSearchText(s);
    }

    /**
     * Adapter for the normal contact list; each row shows the display name, the first phone number
     * and the city NetWork.GetCity gives for that number.
     */
    static class ContactInsertAdapter extends BaseContactAdapter
    {

		public ContactInsertAdapter(ContactInsertEditActivity activity, Context context,
				Vector contactItemList, boolean flag) {
			super(context,contactItemList);
			this.activity = activity;
			this.mContext = context;
			contacts = contactItemList;
        }
	
		public Vector contacts;
		final ContactInsertEditActivity activity;
	
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
    	
            ContactInsertEditActivity.ContactInsertAdapter.ContactInsertHolder holder = null;
            // Recycled rows reuse the holder stored in their tag. New rows are inflated once and
            // their three TextViews are looked up once, so scrolling does not repeat findViewById
            // calls.
            if(convertView != null)
            {
                holder = (ContactInsertEditActivity.ContactInsertAdapter.ContactInsertHolder)convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.contact_insert_list_item, null);
                holder = new ContactInsertEditActivity.ContactInsertAdapter.ContactInsertHolder(this);
                holder.mTextView_Name = (TextView)convertView.findViewById(R.id.contact_insert_name);
                holder.mTextView_Num = (TextView)convertView.findViewById(R.id.contact_insert_num);
                holder.mTextView_Pos = (TextView)convertView.findViewById(R.id.contact_insert_pos);
                convertView.setTag(holder);
            }
        
            ContactInfo2 contactInfo = (ContactInfo2)mItemList.get(position);
            holder.mTextView_Name.setText(contactInfo.displayName());
            // With no numbers the row shows an empty number, and the city lookup gets the empty
            // string.
            String str = "";
            if(contactInfo.numbers() != null && contactInfo.numbers().size() != 0)
                str = ((ContactNumber)contactInfo.numbers().get(0)).number;
            holder.mTextView_Num.setText(str);
            holder.mTextView_Pos.setText(NetWork.GetCity(str));
            return convertView;
        }
	
        /**
         * Holds a row's three TextViews in that row's tag.
         */
        public static class ContactInsertHolder
        {
            TextView mTextView_Name;
            TextView mTextView_Num;
            TextView mTextView_Pos;
            final ContactInsertEditActivity.ContactInsertAdapter adapter;

            public ContactInsertHolder(ContactInsertEditActivity.ContactInsertAdapter adapter)
            {
                super();
                this.adapter = adapter;
            }
        }
    }
}
