package com.quararex.tt.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.download2.FileDownloader;
import com.quararex.tt.util.AppUpdater;

/**
 * Click handler for one system message row; the item's type code picks the action, and any type
 * not listed does nothing.
 */
class ItemClickListener implements View.OnClickListener{
    final SystemMessageAdapter adapter;
    final ContactInfo2 item;
    final int position;

    ItemClickListener(SystemMessageAdapter sysadapter, ContactInfo2 sysitem, int sysposition)
  {
       adapter = sysadapter;
       item = sysitem;
       position = sysposition;
  }

  public void onClick(View view)
  {
    String content = item.content;
    switch (item.type)
    {
    default:
      return;
   
    case 7:
      Intent intent = new Intent();
      intent.setClass(adapter.owner, MainActivity.class);
      adapter.owner.startActivity(intent);
      adapter.owner.finish();
      return;

    case 1://版本下载
      // The row position is passed modulo 20, so row 45 passes 5.
      FileDownloader.checkAndDownload(content, position % 20, "install",  adapter.owner, adapter.owner.mHandler);
      return;

    case 2: //版本升级
      // An update flag of 1 or more is passed on as true.
      AppUpdater.checkUpdate(item.updateFlag >= 1, content, position, adapter.owner, adapter.owner.mHandler, true, "",0);
      return;

    case 3://邀请安装，打开邀请推广界
    	Intent intent_invite = new Intent();
    	intent_invite.setClass(adapter.owner, InviteFriend.class);
    	adapter.owner.startActivity(intent_invite);
    	return;
    
    case 6://电话号码点产生外拨
    	// With no number the screen just closes; with one, it closes only if the call was placed.
    	if(item.content != null){
	        if (CallCenter.sendCallByNumber(adapter.context, item.content)) {
	    		adapter.owner.finish();
	    	}
    	}else{
    		adapter.owner.finish();
    	}
        return;


    case 5:
      try
      {
        if (!content.contains("http://") && !content.contains("https://"))
          content = "http://" + content;
        Intent intent_1 = new Intent("android.intent.action.VIEW");
        intent_1.setData(Uri.parse(content));
        adapter.owner.startActivity(intent_1);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

  }
}
