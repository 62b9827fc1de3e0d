/*
 * Lists the slides of one MMS message for preview in a translucent window, through a
 * SlideListAdapter fed with a SlideshowModel. The model is loaded from the intent's message URI
 * when there is one, and otherwise taken from the static mModel. The other lifecycle methods only
 * log.
 */
package com.quararex.tt.sms.ui;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.mms.MmsException;
import com.quararex.tt.R;
import com.quararex.tt.mmsmodel.SlideshowModel;
import com.quararex.tt.ui.BaseTTListActivity;
import com.quararex.tt.util.Logger;

public class NewMmsListViewActivity extends BaseTTListActivity {   
    private static final String TAG = "NewMmsListActivity";
    /**
     * Read by onCreate only when the intent carries no data URI. It is shared by all instances, is
     * not cleared here, and is passed to the adapter as is, even when null.
     */
    public static SlideshowModel mModel = null;
    private SlideListAdapter mAdapter = null;
    

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, " NewMmsListActivity onreate    " + this);
        setTitle(getString(R.string.mmsstring_mms_preview_title));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        
        SlideshowModel model = null;
        Uri uri = getIntent().getData();
        if(uri != null){
            try {
                model = SlideshowModel.createFromMessageUri(this, uri);
            } catch (MmsException e1) {
                // A message that cannot be loaded ends the activity, and the return skips the
                // adapter setup.
                finish();
                return;
            }
        }else {
            model = mModel;
        }
        
        mAdapter = new SlideListAdapter( this, this);
        mAdapter.setModel(model);
        setListAdapter(mAdapter);

    }

    public void setSaveFile(Uri uri, String contentType){
        
    }
    
    @Override
    protected void onDestroy(){
       super.onDestroy();
       Logger.log(TAG, " NewMmsListActivity onDestroy    " + this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(TAG, " NewMmsListActivity onStart    " + this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, " NewMmsListActivity onStop    " + this);
    }
    
}
