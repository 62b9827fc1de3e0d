/*
 * Builds an invite text and shares text to Weibo or Renren. Each share first sends ACTION_SEND to
 * that service's app. When the app isn't installed, the resulting ActivityNotFoundException leads
 * to opening the service's web share page instead.
 */
package com.quararex.tt.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.tp.TPPackageUtil;

public class ShareUtil {
   
    public static String buildInviteText(String shareWord) {
        // Null or empty text falls back to the default invite string resource.
        if(shareWord == null || shareWord.length() <= 0) {
            Resources res = TTApp.appContext.getResources();
            shareWord = res.getString(R.string.share_tongbao_defauttext);
        } 
        StringBuffer appInfo = new StringBuffer(shareWord);
        if(TPPackageUtil.isTpPackage()) {
            appInfo.append("http://download.partner.example/invite?t=");//Invite Html Page
        } else {
            appInfo.append("http://www.app.example/invite?t=");//Invite Html Page
        }                
        // The invite code is the owner's number, read as a long, times two plus 12321, followed
        // directly by the channel id; inviter 100 and channel 7 give 200 + 12321 = 12521, then
        // "125217".
        final long MAGIC = 12321;
        long inviterId = DataUtil.phoneNumberToLong(AppPreferences.getInstance().getOwnNumber(TTApp.appContext));        
        appInfo.append(inviterId*2+MAGIC).append("").append(SystemUtils.getChannelIdInt());
        return appInfo.toString();
    }
    public static void shareToWeibo(Context context,String shareWord) {
        try {
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.sina.weibo");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,shareWord);
            context.startActivity(intent);
         
            
        } catch (ActivityNotFoundException e) {
            // "%2526" is a percent-encoded "%26", so the ampersand survives one decoding as "%26"
            // and does not split the query string.
            Uri uri = Uri.parse("http://v.t.sina.com.cn/share/share.php?title=" + shareWord.replaceAll("&", "%2526"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    public static void shareToRenren(Context context,String shareWord) {
        try {
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.renren.mobile.android");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareWord);
            context.startActivity(intent);
                 
        }
        catch (ActivityNotFoundException localException)
        {
            // The text goes into the query without encoding, next to a fixed link.
            Uri uri = Uri.parse("http://share.renren.com/share/buttonshare.do?link=" + "http://www.app.example/mobile/renrenindex" + "&title=" + shareWord);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
          
        }
      }
    
}
