/*
 * Lets the user pick contacts from a list and returns them to the caller as one text string.
 * initView loads every contact whose state is neither -2 nor -1 into mSelectAdapter, and builds a
 * second, initially empty adapter, mfilterSelectContactAdapter, for search results; both take
 * their selection from the ContactSelectSet passed in the starting intent. Typing in the search
 * bar calls textChange, which swaps the list between the two adapters and starts
 * ContactDataManager.searchContacts. OnDataChange with type 1 is where search results arrive; they
 * are stored in mTempItemList under a lock on the activity and handed to filterHandler. The OK
 * button packs the selected contacts into a result intent and finishes.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactListItem;
import com.quararex.tt.contact.ContactSelectSet;
import com.quararex.tt.adapter.FilterSelectContactAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.SearchBar;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.util.Logger;

import java.util.HashSet;
import java.util.Vector;

public class SelectContactsMMSinS1Activity extends  BaseContactSelectActivity implements View.OnClickListener,
                                    AbsListView.OnScrollListener, DataChangeListener, TextChange {
    private static final String TAG = "SelectContactsActivity";

    /**
     * Adapter over the full contact list after GetContactInfo has filtered it; textChange shows it
     * whenever the search text is empty.
     */
    private FilterSelectContactAdapter mSelectAdapter;
   

    Vector mContactInfo;

    protected SearchBar  mSearchBar;

    private EditText mSearchInput;

    protected ContactPhotoLoader mContactPhotoLoader; // 用于后台加载联系人头像
    
    /**
     * Adapter for search results; it starts with no items and gets its query through setFilter,
     * and getSelectedContacts reads the selection from its selectNums.
     */
    protected FilterSelectContactAdapter mfilterSelectContactAdapter;

    private Button mBtnOk;

    private Button mBtnCancle;

    /**
     * Format string from R.string.selectcontacts_confirm; the OK label is built by formatting it
     * with the count in brackets, e.g. 3 selected passes the argument "(3)".
     */
    private String mCurrentSelect;

    private Context mContext;

    /**
     * Mode of the select-all button: true means the next press selects every contact, false means
     * the next press clears the selection.
     */
    private boolean selectAll;

    /**
     * Latest search result from OnDataChange; the assignments in this class are made inside
     * synchronized (this), shared with onDestroy.
     */
    public Vector mTempItemList = null;

    protected Handler filterHandler = new FilterHandler(this);

    public Runnable updateSearchUIRunnable = new UpdateSearchUIRunnable(this);

    /**
     * 去除状态为 -2 和 -1 的联系人
     * @param vec
     * @return
     */
    private Vector GetContactInfo(Vector vec)
    {
        // Order is kept; e.g. contacts with states 0, -1, 3, -2 leave only those with states 0 and
        // 3. Each element must be a ContactInfo2 or the cast throws ClassCastException, and an
        // empty input gives an empty vector.
        Vector contactInfo = new Vector();
        for (Object t : vec)
        {
            ContactInfo2 contact = (ContactInfo2)t;
            int state = contact.getState();
            if(state != -2 && state != -1)
           	{
                contactInfo.add(t);
            } 
        }
        return contactInfo;
    }

    private String getSelectedContacts() {
        // Builds "name<number>" entries joined by commas from the filter adapter's selection,
        // skipping contacts whose account number is null; e.g. X with 111 and Y with 222 give
        // "X<111>,Y<222>", in the set's iteration order.
        String result = "";
        for (Object t : mfilterSelectContactAdapter.selectNums) {
            ContactInfo2 c = (ContactInfo2) t;
            if(c.getAccountInfo().number != null){
                result += c.displayName + "<" + c.getAccountInfo().number +">,";
           }
        }
        // When nothing is selected, or every selected number is null, the string stays empty, the
        // trim is skipped and "" is returned.
        if (result.length() > 1) {
            result = result.substring(0, result.length() - 1); // 去掉最后多余的","字符
        }
        return result;
    }
    
    private void showSearchMode() { //显示搜索栏
        mSearchBar.setVisibility(View.VISIBLE);
        mSearchBar.showInputMethod();
    }
    
    @Override
    public void OnDataChange(int type, int subType, Object pData) {
        switch (type) {
        case 1://搜索结果
            // The previous vector is emptied before the reference moves, so any other holder of it
            // sees it empty; the lock keeps this replacement from interleaving with the cleanup in
            // onDestroy.
            synchronized (this) {
                if (mTempItemList != null) {
                    mTempItemList.clear();
                    mTempItemList = null;
                }
                
                mTempItemList = (Vector) pData;
                // View work is not done in this callback; it is handed to filterHandler through
                // updateSearchUIRunnable.
                filterHandler.post(updateSearchUIRunnable);
            }
            break;
        default:
            break;
        }
    }

    protected void initView() {
        TextView contactNameTextView = (TextView) findViewById(R.id.contact_name);
        contactNameTextView.setText(R.string.select_contacts_title);
        // 初始化联系人头像加载器(默认的头像)
        mContactPhotoLoader = new ContactPhotoLoader(this, R.drawable.default_contact_icon);

        mSearchBar = (SearchBar) findViewById(R.id.contacts_search_bar);
        // The close button is hidden, so the search bar stays visible for the whole life of this
        // screen.
        mSearchBar.findViewById(R.id.btn_search_close).setVisibility(View.GONE);
        mSearchBar.setVisibility(View.VISIBLE);
        mSearchBar.init(this);
        showSearchMode();   
                
        mListView = (ListView) findViewById(R.id.list_contact);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnCancle = (Button) findViewById(R.id.btn_selectall);

        // 滚动监听
        mListView.setOnScrollListener(this);

        // 联系人适配器
        Vector contractInfo = ContactDataManager.getContacts();
        
        // The full adapter gets the state-filtered list; both adapters are given mBtnOk.
        mSelectAdapter = new FilterSelectContactAdapter(mContactPhotoLoader, this,
               GetContactInfo(contractInfo), -1, null, mBtnOk);
        mListView.setAdapter(mSelectAdapter);
        
        mfilterSelectContactAdapter = new FilterSelectContactAdapter(mContactPhotoLoader, this, null, -1,null,mBtnOk);

       
        // The caller may pass a ContactSelectSet under "CONTACT_SET" inside the "BUNDLE" extra;
        // when either is absent, selection starts from an empty set.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        ContactSelectSet contactSet = null;

        if (bundle != null) {
            contactSet = (ContactSelectSet) bundle.getSerializable("CONTACT_SET");
        }
        if (contactSet == null) {
            contactSet = new ContactSelectSet(new HashSet<ContactInfo2>());
        }
        // Both adapters are given the result of contactSet.getContactSet(); the OK label in
        // onClick counts mSelectAdapter.selectNums whichever adapter was changed.
        mSelectAdapter.selectNums = contactSet.getContactSet();
        mfilterSelectContactAdapter.selectNums = contactSet.getContactSet();
        
        int selectedCount = contactSet.getContactSet().size();
        mBtnOk.setText(String.format(mCurrentSelect, "(" + selectedCount + ")"));
        // Unless the preselected count exactly equals the list size, the button offers select all;
        // e.g. 5 of 5 starts in cancel mode, and with no contacts and nothing preselected 0 equals
        // 0, so it also starts in cancel mode.
        if(selectedCount != mSelectAdapter.getCount()){
            mBtnCancle.setText(R.string.select_all);
            selectAll = true;
        }else{
            mBtnCancle.setText(R.string.select_cancle);
            selectAll = false;
        }
        mBtnOk.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);

        Logger.debug(TAG, "    contactSet.getContactSet()  " + contactSet.getContactSet().size());
    }

    @Override
    public void notify(int type, int subType, Object pData) {
        super.notify(type, subType, pData);
    }

    @Override
    public void onClick(View view) {
        // Every click first hides the soft keyboard, using the list's window token.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        
        Bundle bundle;
        Intent intent;
        switch (view.getId()) {
        case R.id.btn_ok: // 确定
            bundle = new Bundle();
            intent = new Intent();
            // The comma-joined string from getSelectedContacts goes back under "CONTACT_STRING",
            // wrapped in a "BUNDLE" extra like the input.
            bundle.putSerializable("CONTACT_STRING", getSelectedContacts());
            intent.putExtra("BUNDLE", bundle);
            setResult(RESULT_OK, intent);
            finish();
            break;
        case R.id.btn_selectall:
           
        	String selectStr = mSearchBar.getText();
        	// Matches textChange: empty search text means the full adapter is on screen, so it is
        	// toggled; any other text, including null, toggles the filter adapter instead.
        	if(selectStr!=null&&selectStr.equals(""))//没有搜索
        	{
	             if (selectAll) {                
	                mSelectAdapter.selectAllContacts();
	                selectAll = false;
	                mBtnCancle.setText(R.string.select_cancle);
	               
	            } else {
	                mSelectAdapter.selectNums.clear();
	                selectAll = true;
	                mBtnCancle.setText(R.string.select_all);
	            }
	             mSelectAdapter.notifyDataSetChanged();
        	}
        	else
        	{        	
	             if (selectAll) {                
	            	mfilterSelectContactAdapter.selectAllContacts();
	                selectAll = false;
	                mBtnCancle.setText(R.string.select_cancle);
	               
	            } else {
	            	mfilterSelectContactAdapter.selectNums.clear();
	                selectAll = true;
	                mBtnCancle.setText(R.string.select_all);
	            }
	             mfilterSelectContactAdapter.notifyDataSetChanged();
        	}
           
            // The label is refreshed after either branch, taking the count from
            // mSelectAdapter.selectNums.
            mBtnOk.setText(String.format(mCurrentSelect, "(" + mSelectAdapter.selectNums.size() + ")"));
            break;
        default:
            break;
        }

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered before the views exist; onDestroy removes it.
        ContactDataManager.addDataChangeListener(this);
        setContentView(R.layout.layout_select_contactmsg_s1);
        // Must be loaded before initView, which formats the OK label with it; String.format throws
        // on a null format.
        mCurrentSelect = getResources().getString(R.string.selectcontacts_confirm);
        
        this.initView();
        View back = findViewById(R.id.selectcontactsback);
        back.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further OnDataChange calls before the adapters and search
        // result are torn down.
        ContactDataManager.removeDataChangeListener(this);
        if (mfilterSelectContactAdapter != null) {
            mfilterSelectContactAdapter.release();
            mfilterSelectContactAdapter = null;
        }
        if (mSelectAdapter != null) {
            mSelectAdapter.release();
            mSelectAdapter = null;
        }

        // Same lock as OnDataChange, so a late search result and this cleanup do not interleave.
        synchronized (this) {
            if (mTempItemList != null) {
                mTempItemList.clear();
                mTempItemList = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int position, int count, int arg3) {

        if (count > 0) {
            try {
                // Reads the item in the middle of the visible range; e.g. first visible 10 with 6
                // visible reads item 13. A ClassCastException from an item of another type is
                // ignored.
                ContactListItem item = (ContactListItem) mListView.getAdapter().getItem(position + count / 2);

            } catch (ClassCastException e) {
                // Do nothing
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mSearchInput != null && mSearchInput.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void textChange(String str) {        
        // An empty query puts the full adapter back and starts no search; null text falls through
        // to the filter branch.
        if(str != null && str.equals(""))
        {
            mfilterSelectContactAdapter.clearItems();//清空无效数据
            mListView.setAdapter(mSelectAdapter);
            return;
        }
        // The filter adapter is emptied and given the new query before it is shown, so results of
        // the previous query do not appear while the search runs.
        mfilterSelectContactAdapter.clearItems();//清空无效数据
        mfilterSelectContactAdapter.setFilter(str);
        mListView.setAdapter(mfilterSelectContactAdapter);
        
        // Nothing is returned here; OnDataChange with type 1 is where this class receives search
        // results.
        ContactDataManager.searchContacts(str);
    }

    public void updateSearchUI() {
        // Sends message 0 to filterHandler; what it does with that message is decided in
        // FilterHandler.
        filterHandler.sendEmptyMessage(0);
    }
}
