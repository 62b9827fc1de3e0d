/*
 * Executes the SNS requests queued through SnsMessageDispatcher on the SnsMessageThread's looper,
 * one at a time in order of their due times. Each message's what code picks an operation, and its
 * Bundle fields are read under fixed keys and passed to the cache, create, comment, favor or API
 * module, so calls made from here never overlap. A code with no case, such as 12 through 15, is
 * only logged. Senders must use the keys and value types of the matching case: missing keys yield
 * null, 0 or false, and a value of another class fails its cast with ClassCastException.
 */
package com.quararex.tt.sns.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renvanex.tt.sdk.openapi.TTMediaMessage;
import com.quararex.tt.sns.dataprovider.FeedInfo;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;

class SnsMessageHandler extends Handler {
	/**
	 * Kept for the owning thread; handleMessage does not read it.
	 */
	final SnsMessageThread owner;

	SnsMessageHandler(SnsMessageThread aOwner) {
	      this.owner = aOwner;
	}

	@Override
	public void handleMessage(Message message)
	{
		// getData creates an empty Bundle when none was set, so msgData is never null, even for
		// codes that send no data such as 8 or 17.
		Bundle msgData = message.getData();
	    
	    AppLogger.debug(SnsMessageDispatcher.TAG, "handleMessage" + message.what);
	    
	    switch(message.what) {
		    // Codes 1 to 11 go to SnsCacheModule, except code 5, which goes to SnsCreateModule.
		    case 1: {
				String weiboId = msgData.getString("strWeiboId");
				FeedInfo info = (FeedInfo)msgData.getSerializable("info");
				SnsCacheModule.getInstance().putWeiboContent(weiboId, info);
				break;
		    }
		    case 2: {
		    	long userId = msgData.getLong("uId");
		    	HashSet<String> weiboIds = (HashSet<String>)msgData.getSerializable("list");
		    	SnsCacheModule.getInstance().putUserWeiboIds(userId, weiboIds);
		    	break;
		    }
		    case 3: {
				long userId = msgData.getLong("uId");
				SnsCacheModule.getInstance().clearUserCache(userId);
				break;
			}
		    case 4: {
		    	long userId = msgData.getLong("uId");
		    	int index = msgData.getInt("nIndex");
		    	int count = msgData.getInt("nCount");
		    	// index and count select a page of a user's cache; each is 0 when its key is
		    	// absent.
		    	SnsCacheModule.getInstance().getWeiboCache(userId, index, count);
		    	break;
		    }
		    case 5: {
		    	// Reads the int under key type into strUserId, which is passed on as it is.
		    	int strUserId = msgData.getInt("type");
		    	SnsCreateModule.getInstance().getSendingWeibo(strUserId);
		    	break;
		    }
		    case 6: {
		    	String weiboId = msgData.getString("strWeiboId");
		    	int brower = msgData.getInt("nOptType");
		    	SnsCacheModule.getInstance().getWeiboContent(weiboId, brower);
		    	break;
		    }
		    case 7: {
		    	String strFeedId = msgData.getString("strFeedId");
		    	FeedInfo info = (FeedInfo)msgData.getSerializable("info");
		    	SnsCacheModule.getInstance().putFeedCache(strFeedId, info);
		    	break;
		    }
		    case 8: {
		    	SnsCacheModule.getInstance().clearFeedCache();
		    	break;
		    }
		    case 9: {
		    	int index = msgData.getInt("nIndex");
		    	int count = msgData.getInt("nCount");
		    	SnsCacheModule.getInstance().getFeedCache(index, count);
		    	break;
		    }
		    case 10: {
		    	String feedId = msgData.getString("strFeedId");
		    	SnsCacheModule.getInstance().removeFeed(feedId);
		    	break;
		    }
		    case 11: {
		    	HashSet<String> ids = (HashSet<String>)msgData.getSerializable("list");
		    	SnsCacheModule.getInstance().putWeiboEntries(ids);
		    	break;
		    }
		    // Codes 16 to 24 go to SnsCreateModule, except 19 and 20, which start checks in
		    // SnsApi, and 21, which flushes SnsFavorModule.
		    case 16: {
		    	ArrayList<String> lists = (ArrayList<String>)msgData.getSerializable("arrPicList");
		    	String title = msgData.getString("strTitle");
		    	String content = msgData.getString("strContent");
		    	boolean bShare = msgData.getBoolean("bShareWX");
		    	long pendId = msgData.getLong("uTaskId");
		    	
		    	// The 0 and true are fixed for every request with this code; only the Bundle
		    	// values vary.
		    	SnsCreateModule.getInstance().createSns(lists, title, content, 0, bShare, pendId, true);
		    	break;
		    }
		    case 17: {
		    	SnsCreateModule.getInstance().reCreateFailSns();
		    	break;
		    }
		    case 18: {
		    	SnsImage image = (SnsImage)msgData.getSerializable("info");
		    	int nResult = msgData.getInt("nResult");
		    	SnsCreateModule.getInstance().onUpPicResult(image, nResult);
		    	break;
		    }
		    case 19: {
		    	SnsApi.getInstance().startNewFeedCheck();
		    	break;
		    }
		    case 20: {
		    	SnsApi.getInstance().startNotifyCheck();
		    	break;
		    }
		    case 21: {
		    	// Pending adds are flushed before pending deletions.
		    	SnsFavorModule.getInstance().flushFavorAdds();
		    	SnsFavorModule.getInstance().flushFavorDels();
		    	break;
		    }
		    case 22: {
		    	String strTitle = msgData.getString("strTitle");
		    	String strPicPath = msgData.getString("strPicPath");
		    	String strContent = msgData.getString("strContent");
		    	String strComment = msgData.getString("strComment");
		    	String strNewsUrl = msgData.getString("strNewsUrl");
		    	// getLong returns 0 for a missing key and the result is boxed into Long, so these
		    	// values are never null.
		    	Long lPublicId = msgData.getLong("uMpId");
		    	Long lMsgId = msgData.getLong("uMsgId");
		    	Long lSubMsgId = msgData.getLong("uSubMsgId");
		    	SnsCreateModule.getInstance().forwardSns(strTitle, strPicPath, strContent, strComment, strNewsUrl, lPublicId, lMsgId, lSubMsgId);
		    	break;
		    }
		    case 23: {
		    	TTMediaMessage mediaMessage = (TTMediaMessage)msgData.getSerializable("message");
		    	String strComment = msgData.getString("strComment");
		    	int nActionId = msgData.getInt("nAppId");
		    	
		    	SnsCreateModule.getInstance().createSdkWeibo(mediaMessage, strComment, nActionId);
		    	break;
		    }
		    case 24: {
		    	String link = msgData.getString("content_url");
			    String picUrl = msgData.getString("pic_url");
			    String forword = msgData.getString("description");
			    int appId = msgData.getInt("appid");
		    	String strComment = msgData.getString("strComment");
		    	SnsCreateModule.getInstance().forwardUrlSns(link, picUrl, forword, appId, strComment);
		    	break;
		    }
		    // Codes 32 to 39 go to SnsCommentModule; uId is read as a feed id in 32 and 33 and as
		    // a plain id in 35 and 36.
		    case 32: {
		    	long feedId = msgData.getLong("uId");
		    	String strWeiboId = msgData.getString("strWeiboId");
		    	SnsCommentModule.getInstance().flushPendingFor(feedId, strWeiboId);
		    	break;
		    }
		    case 33: {
		    	long feedId = msgData.getLong("uId");
		    	String strWeiboId = msgData.getString("strWeiboId");
		    	String strContent = msgData.getString("strContent");
		    	SnsCommentModule.getInstance().queueComment(feedId, strWeiboId, strContent);
		    	break;
		    }
		    case 34: {
		    	long taskId = msgData.getLong("uRowId");
		    	SnsCommentModule.getInstance().completeItem(taskId);
		    	break;
		    }
		    case 35: {
		    	long uId = msgData.getLong("uId");
		    	String strWeiboId = msgData.getString("strWeiboId");
		    	String strContentId = msgData.getString("strContentId");
		    	// The argument order differs from the key order: the weibo id comes before uId
		    	// here.
		    	SnsCommentModule.getInstance().queueCommentDelete(strWeiboId, uId, strContentId);
		    	break;
		    }
		    case 36: {
		    	long uId = msgData.getLong("uId");
		    	// The value under uParentId becomes the second argument, uMsgId.
		    	long uMsgId = msgData.getLong("uParentId");
		    	String strWeiboId = msgData.getString("strWeiboId");
		    	String strContentId = msgData.getString("strContentId");
		    	String strContent = msgData.getString("strContent");
		    	SnsCommentModule.getInstance().queueReply(uId, uMsgId, strWeiboId, strContentId, strContent);
		    	break;
		    }
		    case 37: {
		    	long taskId = msgData.getLong("uRowId");
		    	SnsCommentModule.getInstance().removeItem(taskId);
		    	break;
		    }
		    case 38: {
		    	SnsCommentModule.getInstance().checkNewFeed();
		    	break;
		    }
		    case 39: {
		    	boolean bIsSending = msgData.getBoolean("bIsSending");
		    	SnsCommentModule.getInstance().setChecking(bIsSending);
		    	break;
		    }
	    }
	    
	    // Logged only after the case returns normally, so the gap between the two debug lines
	    // shows how long that operation held the thread.
	    AppLogger.debug(SnsMessageDispatcher.TAG, "handleMessage" + message.what + " end");
	}
}
