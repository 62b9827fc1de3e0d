package com.quararex.tt.sms.ui;

import android.app.ListActivity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.sms.adapter.MmsSearchListAdapter;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends ListActivity{

    private HashMap mContactMap = new HashMap();

    /**
     * setText(String, String) must be called before the first layout, because onLayout reads the
     * full text, target and pattern and rebuilds the shown text on every layout pass.
     */
    public static class TextViewSnippet extends TextView {
        private String mFullText;
        private String mTargetString;
        private Pattern mPattern;

        private static String sEllipsis = "\u2026";
        private static int sTypefaceHighlight = Typeface.BOLD;

        public TextViewSnippet(Context context) {
            super(context);
        }

        public TextViewSnippet(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TextViewSnippet(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            String text = null;
            String fullText = mFullText.toLowerCase();
            String target = mTargetString.toLowerCase();
            Matcher m = mPattern.matcher(mFullText);
            int start = 0;
            int cstart;
            int cend;
            int length = target.length();
            int fulllength = fullText.length();
            // Without a match start stays 0, so the window is taken from the beginning of the
            // text.
            if (m.find(0)) {
                start = m.start();
            }

            TextPaint tp = getPaint();
            // When the target alone is wider than the view, only the hit is shown, cut from the
            // original text using the target's length.
            if (tp.measureText(mTargetString) > getWidth()) {
                // Just show the area around the hit.
                text = mFullText.substring(start, start + length);
            } else {
                // Show as much as possible of the original string.
                float widthAvailable = getWidth() - (tp.measureText(sEllipsis) * 2);
                int lastStart = -1;
                int lastEnd = -1;
                // The window grows one character on each side per pass, clamped to the text ends;
                // two ellipsis widths are reserved so the marks still fit.
                int grow = -1;
                while (true) {
                    grow++;
                    cstart = Math.max(0, start - grow);
                    cend = Math.min(fulllength, start + length + grow);
                    
                    // stop once the window can no longer grow
                    if ((cstart == lastStart) && (cend == lastEnd)) {
                        break;
                    }
                    String currentSubString = mFullText.substring(cstart, cend);
                    // Once the window is too wide the last text that fit is kept; only when the
                    // first window, the bare hit, is already too wide is that raw substring used.
                    if (tp.measureText(currentSubString) > widthAvailable) {
                        if (text == null) {
                            text = currentSubString;
                        }
                        break;
                    }
                    // Ellipses mark only cut sides. For "hello world" and target "wor", start is
                    // 6, the first window [6, 9) shows "…wor…", and if everything fits the window
                    // reaches [0, 11), shows the whole string unmarked, then the next pass repeats
                    // it and stops.
                    text = String.format("%s%s%s",
                            cstart == 0 ? "" : sEllipsis,
                            currentSubString,
                            cend == fulllength ? "" : sEllipsis);
                    lastStart = cstart;
                    lastEnd = cend;
                }
            }
            SpannableString spanText = new SpannableString(text);
            m = mPattern.matcher(text);
            int a = 0;
            // Colors every case-insensitive match in the shown text; the end > start test stops
            // the loop on an empty match, as an empty target gives.
            while (m.find(a) && m.end() > m.start()) {
                spanText.setSpan(new ForegroundColorSpan(SearchActivity.searchColor), m.start(), m.end(),
                        0);
                a = m.end();
            }
            setText(spanText);
            super.onLayout(changed, left, top, right, bottom);
        }

        public void setText(String fullText, String target) {
            // Pattern.quote makes the target match literally, so characters such as . or * are not
            // read as regex syntax.
            mPattern = Pattern.compile(
                    Pattern.quote(target), Pattern.CASE_INSENSITIVE);
            mFullText = fullText;
            mTargetString = target;
            requestLayout();
        }
    }

    private LinearLayout mSearchBarTop;
    View mTextView;
    ListView listView;
    EditText mSearchInput;

    private ImageButton mSearchClear;
    private Button mSearchClose;
    
    private AsyncQueryHandler mQueryHandler;

    /**
     * Static so TextViewSnippet can read it; onCreate loads it from resources.
     */
    static int searchColor;
    MmsSearchListAdapter mListAdapter;
    
    final int MSG_QUERY_TYPE = 1;
    /* 发消息*/
    private Handler mHandler = new SearchHandler(this);

    Uri mSMSUri = Uri.parse("content://sms");
    String strOrderBy ="thread_id ASC, date DESC";
    
    
    final void textChange(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            listView.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_QUERY_TYPE;
            msg.obj = text;
            // Dropping any queued query first leaves one pending, so only text unchanged for 600
            // ms reaches SearchHandler.
            mHandler.removeMessages(MSG_QUERY_TYPE);
            mHandler.sendMessageDelayed(msg, 600);
        }
    }

    void SearchSMS(String query )
    {
        if ( query == null )
            return;
        if ( mListAdapter == null )
            return;
        if ( mQueryHandler == null )
            return;
        
        // The text goes into % wildcards before trimming, so surrounding spaces take part in the
        // LIKE match, while the adapter receives the trimmed text; it is bound as a selection
        // argument.
        String strQuery = "(body LIKE ?)";
        String[] queryArgs = new String[] { "%" + query + "%" };
        query = query.trim();
        
        mListAdapter.setSearchString( query );
        // The result goes to SearchQueryHandler, ordered by thread and newest first within each
        // thread.
        mQueryHandler.startQuery( 0, null, mSMSUri, null, strQuery, queryArgs, strOrderBy);
    }

    private InputMethodManager imm;

    public final void hideInputMethod()
    {
        imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
    }

    public final void showInputMethod()
    {
        mSearchInput.requestFocus();
        imm.showSoftInput(mSearchInput, 0);
    }
    public void setEditInputNull()
    {
        mSearchInput.setText(null);
    }
    
    public void initSearchBar()
    {
            mSearchInput = (EditText)findViewById(R.id.search_input_top );
            mSearchInput.setOnClickListener(new SearchInputClickListener(this));
            mSearchInput.addTextChangedListener(new SearchInputTextWatcher(this));
            mSearchClear = (ImageButton)findViewById(R.id.search_input_clear);
            mSearchClear.setOnClickListener(new SearchClearClickListener(this));
            mSearchClose = (Button)findViewById(R.id.btn_search_close_top);
            mSearchClose.setOnClickListener(new SearchCloseClickListener(this));
            
            mSearchBarTop =(LinearLayout)findViewById(R.id.search_bar_top);
        
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.search_activity);
        imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // The initial query comes from the "query" extra, or "intent_extra_data_key" when that is
        // absent, and is trimmed before reaching SearchQueryHandler.
        String query = getIntent().getStringExtra("query");
        if ( query == null )
        {
            query = getIntent().getStringExtra("intent_extra_data_key");
        }
        if( query != null )
        {
            query = query.trim();
        }
        
        ContentResolver cr = this.getContentResolver();

        mTextView = findViewById(android.R.id.empty);
        listView = getListView();
        listView.setItemsCanFocus(true);
        listView.setFocusable(true);
        listView.setClickable(true);

        // initSearchBar must run before mSearchInput is used at the end of this method.
        searchColor = getResources().getColor(R.color.text_color_search_highlight);
        setTitle("");
        initSearchBar();
        
        mListAdapter = new MmsSearchListAdapter(this, null, false);
        listView.setAdapter(mListAdapter);
        
        mQueryHandler = new SearchQueryHandler(this, cr, query);


        //查询结果列表不可见
        listView.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);

        //搜索框获得焦点
        mSearchInput.requestFocus();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( mListAdapter != null )
        {   
            // With the adapter cleared, any later SearchSMS call returns without querying.
            mListAdapter = null;
        }
    }
    
    @Override
    public void onStop()  {
        super.onStop();
    } 
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Rect rect = new Rect();

        // The accepted area spans from the search bar's top-left corner to the list's bottom-right
        // corner; returning true consumes every touch that reaches the activity.
        rect.set(mSearchBarTop.getLeft(),
                mSearchBarTop.getTop(), listView.getRight(), listView.getBottom());
        
        // a touch outside the search bar and result list closes the activity
        if (rect.contains((int) event.getX(), (int) event.getY()) == false) {
            finish();
        }
        return true;

    }
}
