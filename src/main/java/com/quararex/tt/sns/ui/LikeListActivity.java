/*
 * Shows a paged list held in likeList for the item given by imId and weiboId. start() puts both
 * ids into the intent, and onCreate builds the view only when both are present. Setup runs in this
 * order: footer, avatar loader, event observer, then list, and initList asks for page 1. loadPage
 * records pageIndex and replaces any running LikeListLoadTask, while the adapter's
 * LikeListLoadMoreListener leads to loadNextPage. The loading flag and setFooterState together
 * track the footer row, and user-info or avatar events post message 37 to the handler.
 */
package com.quararex.tt.sns.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.adapter.LikeListAdapter;
import com.quararex.tt.sns.module.SnsTopicList;
import com.quararex.tt.sns.photo.StatisticsUtil;

import java.util.ArrayList;

public class LikeListActivity extends BaseSNSCommonActivity implements EventObserver {
    ProgressDialog progressDialog;
    private TextView footerText;
    private ProgressBar footerProgress;
    private LinearLayout footerLayout;
    private FriendPicLoader contactIconLoader;
    long imId;
    String weiboId;
    /**
     * The page number last requested, starting at 1; loadPage sets it before starting the task.
     */
    int pageIndex;   
    SnsTopicList likePage;   
    private LikeListLoadTask loadTask;
    ArrayList likeList;
    ListView listView;
    LikeListAdapter likeAdapter;
    /**
     * True while the footer is shown: state 4 sets it and state 3 clears it. States 1 and 2 change
     * the footer only while it is true.
     */
    boolean loading;
    private Handler handler = new LikeListHandler(this);
    
    public static void start(Context context, long imid, String weiboid)
    {
    	StatisticsUtil.onActivityStart();
        Intent intent = new Intent(context, LikeListActivity.class);
        intent.putExtra("imid", imid);
        intent.putExtra("weiboid", weiboid);
        context.startActivity(intent);
    }

    public LikeListActivity()
    {
    }

    private void bindListeners()
    {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
    }

    private void initList()
    {
        likeList = new ArrayList();
        
        // initList runs after initFooter and after the loader is created, because the adapter
        // receives contactIconLoader and listView must already be set.
        likeAdapter = new LikeListAdapter(this, likeList, contactIconLoader);
        likeAdapter.setListener(new LikeListLoadMoreListener(this));
        listView.setAdapter(likeAdapter);
        listView.setOnItemClickListener(new LikeListItemClickListener(this));
        loadPage(1);
    }

    private void initFooter()
    {
        listView = (ListView)findViewById(R.id.listview_like);
        RelativeLayout footerView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_sns_more_footer, null);
        footerText = (TextView)footerView.findViewById(R.id.footer_tipsTextView);
        footerProgress = (ProgressBar)footerView.findViewById(R.id.footer_progressBar);
        footerLayout = (LinearLayout)footerView.findViewById(R.id.footer_contentLayout);
        listView.addFooterView(footerView);
        // The footer is added before initList sets the adapter and starts out hidden.
        setFooterState(3);
    }

    public void loadNextPage()
    {
        // Example: if page 2 was the last page requested, this asks for page 3.
        loadPage(pageIndex + 1);
    }

    protected void loadPage(int pageIndex)
    {
        this.pageIndex = pageIndex;
        // The previous task is cancelled, with its thread allowed to be interrupted, before a new
        // one starts, so only one task is held in loadTask.
        if(loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LikeListLoadTask(this);
        loadTask.execute(new Void[0]);
    }

    // 1: loading, 2: idle with more, 3: hide footer, 4: show footer
    public void setFooterState(int state)
    {
        switch(state)
        {
        // Example: from hidden, state 4 sets loading and shows the footer, then 1 shows the
        // spinner. State 3 hides the footer and clears the flag, after which 1 and 2 do nothing
        // until 4 runs again.
        case 1: 
            if(loading)
            {
                footerLayout.setClickable(false);
                footerText.setText(R.string.yinyuan_location_footer_refresh);
                footerProgress.setVisibility(View.VISIBLE);
            }
            break;

        case 2: 
            if(loading)
            {
                footerLayout.setClickable(true);
                footerText.setText(R.string.sns_like_more);
                footerProgress.setVisibility(View.GONE);
            }
            break;

        case 3: 
            loading = false;
            footerLayout.setVisibility(View.GONE);
            break;

        case 4: 
            if(!loading)
            {
                loading = true;
                footerLayout.setVisibility(View.VISIBLE);
                footerLayout.setClickable(true);
                footerText.setText(R.string.sns_like_more);
                footerProgress.setVisibility(View.GONE);
            }
            break;

        default:
            break;
        }
    }

    public void onClick(View view)
    {
        super.onClick(view);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imId = getIntent().getLongExtra("imid", 0L);
        weiboId = getIntent().getStringExtra("weiboid");
        // If imId is 0 or weiboId is empty, no content view, loader or list is set up. onPause,
        // onResume and onDestroy null-check the loader for this case.
        if(imId != 0L && weiboId != null && weiboId.length() > 0)
        {
            setContentView(R.layout.layout_sns_like_activity);
            initFooter();
            contactIconLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
            UIEventCenter.registerObserver(this);
            initList();
            bindListeners();
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        UIEventCenter.unregisterObserver(this);        
        if(contactIconLoader != null)
        {
            // The loader is released when the activity is destroyed; the ignore screens only pause
            // it or clear its pending loads.
            contactIconLoader.release();
        }
    }

    public void onEvent(int paramInt1, int paramInt2, Object paramObject)
    {
        switch(paramInt1)
        {
        // Message 37 is posted only when the bundle's uIMId has local user info with a display
        // name.
        case 8206:
	        if(paramObject != null && paramObject instanceof Bundle)
	        {
	            Bundle data = (Bundle)paramObject;
	            long userId = data.getLong("uIMId");
	            ChatMessage info = UserInfoInterface.getUserInfo(userId);
	            if ( info != null && info.displayName != null )
	            {
	                handler.sendEmptyMessage(37);
	            }
	        }
	        break;
        
        case 12291:
            // Here, unlike the ignore screens, message 37 is posted only when the object is a
            // MessageInfo whose cached avatar was evicted.
            if(paramInt2 == 0 && paramObject != null)
            {
                if(contactIconLoader != null && paramObject != null && paramObject instanceof MessageInfo)
                {
                    MessageInfo info = (MessageInfo)paramObject;
                    contactIconLoader.removeCached(info.userId);
                    handler.sendEmptyMessage(37);
                }  
            }
            break;
                
        default:
            break;
        }
    }

    protected void onPause()
    {
        super.onPause();
        if(contactIconLoader != null)
        {
            contactIconLoader.pause();
        }
    }

    protected void onResume()
    {
        super.onResume();
        if(contactIconLoader != null)
        {
            contactIconLoader.resume();
        }
    }

}
