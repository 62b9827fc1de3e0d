/*
 * Turns picture lists, forwarded items and shared web pages into SnsPost records, stores the
 * non-temporary ones through CreateProvider, and publishes each with SnsFacade.createWeibo once
 * all its pictures are uploaded. Pictures go one at a time: the post is parked in pendingByPicPath
 * under its next unfinished path, and onUpPicResult either moves on to the following path or
 * publishes. Failed posts with retries left go into failedList, which init first fills from
 * storage and reCreateFailSns drains. Outcomes go to WeiboTaskSender.sendWeiboCreate, with 0 after
 * a published post and 1 on each failure path.
 */
package com.quararex.tt.sns.module;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.renvanex.tt.sdk.openapi.TTMediaMessage;
import com.renvanex.tt.sdk.openapi.TTWebPageObject;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.dataprovider.ImageLoader;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.share.WeChatShareHelper;
import com.quararex.tt.sns.dataprovider.CreateProvider;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.event.SnsWeiboRequest;
import com.quararex.tt.sns.event.WeiboTaskSender;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsCreateModule implements EventObserver
{

	private final int maxCreateRetry = 10;
	private final int maxPicRetry = 10;
	/**
	 * Posts waiting for reCreateFailSns; init fills it from storage with every stored post not in
	 * state 3, and the failure branches add to it.
	 */
	private ArrayList failedList = new ArrayList();
	/**
	 * Maps the path of a picture being uploaded to its post so onUpPicResult can find the post
	 * again; each step registers only the post's next unfinished row.
	 */
	private HashMap pendingByPicPath = new HashMap();
	/**
	 * Makes init load stored posts only once per instance.
	 */
	private boolean initialized = false;
	final String tmpFilePath;
	private SnsCreateModule()
	{
		// Directory prefix for thumbnails saved by createSdkWeibo, under external storage; the
		// folder depends on TPPackageUtil.isTpPackage.
		tmpFilePath = TPPackageUtil.isTpPackage() ? (Environment.getExternalStorageDirectory() + "/tuopu/.tmpfile") : (Environment.getExternalStorageDirectory() + "/tongtong/.tmpfile");
		// Registered so onEvent receives event type 6 results.
		UIEventCenter.registerObserver(this);
	}
	
	private static SnsCreateModule  instance;
	
	public static SnsCreateModule getInstance()
    {
        if(null == instance)
        {
            instance = new SnsCreateModule();
        }
        return instance;
    }
	
	/**
	 * Re-encodes each row image with ImageLoader.compressImageFile into the crop path for its
	 * index, points the row at the cropped file and refreshes width and height from it. The index
	 * counts only rows that have an image, so the first imaged row uses crop index 0 even after
	 * null rows. The updated post is stored and both lists (types 1 and 2) are re-requested before
	 * the originals are deleted.
	 */
	private void prepareSendPics(SnsPost weiboCreateInfo)
	{
		ArrayList cropList = null;
		ArrayList rowList = weiboCreateInfo.rows;
		if(rowList != null && rowList.size() != 0)
		{
			cropList = new ArrayList();
			int nIdx = 0;
			for(Iterator iterator = rowList.iterator(); iterator.hasNext();)
			{
				SnsPostRow weiboCreateRow = (SnsPostRow)iterator.next();
				if(weiboCreateRow == null)
					continue;
				SnsImage weiboImage = weiboCreateRow.image;
				if(weiboImage == null)
					continue;
				String picPath = weiboImage.path;
				String cropPath = ImageTTUploader.getCropImagePath(nIdx);
				nIdx++;
				if(picPath != null)
				{
					// A picture already at its crop path is not queued for deletion, because the
					// compressed output now lives there.
					if(!picPath.equals(cropPath))
						cropList.add(picPath);
					ImageLoader.compressImageFile(picPath, cropPath, 1280F, 720F, 128);
					weiboImage.path = cropPath;
					// read the size of the cropped image
					try
					{
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						// With inJustDecodeBounds only the dimensions are read and no pixels are
						// decoded; a zero result keeps the earlier size, and any exception is
						// swallowed.
						BitmapFactory.decodeFile(cropPath, opts);
						if(opts.outHeight != 0)
							weiboImage.height = opts.outHeight;
						if(opts.outWidth != 0)
							weiboImage.width = opts.outWidth;
					}
					catch(Exception e) { }
				}
			}

			CreateProvider.updateInfo(weiboCreateInfo.id, weiboCreateInfo);
			getSendingWeibo(1);
			getSendingWeibo(2);
		}
		if(cropList != null && cropList.size() != 0)
		{
			for(Iterator iterator1 = cropList.iterator(); iterator1.hasNext();)
			{
				String oldPath = (String)iterator1.next();
				// Only originals inside the crop directory are deleted, so pictures picked from
				// elsewhere stay on disk.
				if(oldPath.contains(ImageTTUploader.getCropImageDir()))
					SystemUtils.deleteFile(oldPath);
			}

		}
	}

	/**
	 * Routes a post. When not logged in, it reports failure 1 and queues the post unless it is
	 * temporary. A post with no rows is published at once. Otherwise the first unfinished row is
	 * registered in pendingByPicPath and handed to MediaFileHelper.releaseMediaFile, and only a
	 * post whose rows are all finished is published here. An empty but non-null rows list counts
	 * as no rows.
	 */
	private void createSnsInfo(SnsPost weiboCreateInfo)
	{
		AppLogger.debug("SnsCreateModule","createSnsByInfo");
		if(!MessageInterface.isFriLoggedIn())
		{
			AppLogger.error("SnsCreateModule","createSnsByInfo unlogin");
			if(!weiboCreateInfo.isTemp)
				failedList.add(weiboCreateInfo);
			WeiboTaskSender.sendWeiboCreate(weiboCreateInfo.userId, weiboCreateInfo, 1);
		} else
		if(weiboCreateInfo.rows == null || weiboCreateInfo.rows.size() == 0)
			onFinishUpPic(weiboCreateInfo);
		else
		{
			boolean isPicUped = true;
			Iterator iterator = weiboCreateInfo.rows.iterator();
			do
			{
				if(!iterator.hasNext())
					break;
				SnsPostRow recreateRow = (SnsPostRow)iterator.next();
				if(!recreateRow.finished)
				{
					// upload one picture at a time; the result continues with the next one
					isPicUped = false;
					String picPath = recreateRow.image.path;
					pendingByPicPath.put(picPath, weiboCreateInfo);
					MediaFileHelper.releaseMediaFile(picPath);
					break;
				}
			} while(true);
			if(isPicUped)
				onFinishUpPic(weiboCreateInfo);
		}
	}

	/**
	 * Runs once: loads stored posts, sorts them with PostAscendingComparator and refills
	 * failedList with every post whose state is not 3 (the state set after a successful publish),
	 * so stored posts left unsent or failed are retried in that order.
	 */
	private void init()
	{
		if(!initialized)
		{
			AppLogger.debug("SnsCreateModule","init");
			initialized = true;
			CreateProvider.loadInfos();
			ArrayList weiboList = getAllSns();
			PostAscendingComparator ascComp = new PostAscendingComparator();
			try
			{
				// A comparator exception is swallowed and the list is used in whatever order it is
				// in.
				Collections.sort(weiboList, ascComp);
			}
			catch(Exception e) { }
			if(failedList != null)
			{
				failedList.clear();
				Iterator iterator = weiboList.iterator();
				do
				{
					if(!iterator.hasNext())
						break;
					SnsPost weibo = (SnsPost)iterator.next();
					if(weibo != null && weibo.state != 3)
						failedList.add(weibo);
				} while(true);
			}
		}
	}

	/**
	 * Publishes the post and records the outcome. Types 3 and 4 keep their type; any other type is
	 * sent as 0 without rows and as 1 with rows. Codes 0 and 60101 count as success. Any other
	 * code, or a missing response, is a failure, which sets state 2 and increments retryCount.
	 */
	private void onFinishUpPic(SnsPost weiboCreateInfo)
	{
		AppLogger.debug("SnsCreateModule","onFinishUpPic");
		SnsAttachment response;
		if(weiboCreateInfo.rows == null || weiboCreateInfo.rows.size() == 0)
		{
			if(weiboCreateInfo.type == 3 || weiboCreateInfo.type == 4)
				response = SnsFacade.createWeibo(weiboCreateInfo.title, weiboCreateInfo.content, weiboCreateInfo.type, null);
			else
				response = SnsFacade.createWeibo(weiboCreateInfo.title, weiboCreateInfo.content, 0, null);
		} else
		{
			if(weiboCreateInfo.type == 3 || weiboCreateInfo.type == 4)
				response = SnsFacade.createWeibo(weiboCreateInfo.title, weiboCreateInfo.content, weiboCreateInfo.type, weiboCreateInfo.rows);
			else
				response = SnsFacade.createWeibo(weiboCreateInfo.title, weiboCreateInfo.content, 1, weiboCreateInfo.rows);
		}
		if(response != null && response.result != null)
		{
			if(response.result.code == 0 || response.result.code == 60101)
			{
				AppLogger.debug("SnsCreateModule","onFinishUpPic success " + response.result.code);
				// saveSendPic copies the local files to the media path of each uploaded url before
				// clearSendPic deletes them, so this order must hold; types 3 and 4 keep their
				// local files.
				saveSendPic(weiboCreateInfo);
				if(weiboCreateInfo.type != 3 && weiboCreateInfo.type != 4)
					clearSendPic(weiboCreateInfo);
				weiboCreateInfo.state = 3;
				CreateProvider.updateInfo(weiboCreateInfo.id, weiboCreateInfo);
				// Only temporary posts with a non-empty share link are shared to WeChat.
				if(weiboCreateInfo.isTemp && response.shareLink != null && response.shareLink.length() != 0)
				{
					WeChatShareHelper wechatHelper = WeChatShareHelper.getInstance();
					wechatHelper.shareWebpage(TTApp.appContext,response.shareLink,weiboCreateInfo);
				}
				WeiboTaskSender.sendWeiboCreate(weiboCreateInfo.userId, weiboCreateInfo, 0);
			} else
			{
				AppLogger.error("SnsCreateModule","onFinishUpPic code = " + response.result.code + " data = " + response.result.data);
				weiboCreateInfo.state = 2;
				weiboCreateInfo.retryCount++;
				// Retries continue while the incremented count is below 10: on the tenth failure
				// (9 becomes 10) the post reports failure 1 instead of being queued, and a
				// temporary post reports at its first failure.
				if(weiboCreateInfo.retryCount < 10 && !weiboCreateInfo.isTemp)
				{
					failedList.add(weiboCreateInfo);
					SnsFacade.sendRefreshWithId(60000L);
				} else
				{
					WeiboTaskSender.sendWeiboCreate(weiboCreateInfo.userId, weiboCreateInfo, 1);
				}
			}
		} else
		{
			AppLogger.error("SnsCreateModule","onFinishUpPic error");
			weiboCreateInfo.state = 2;
			weiboCreateInfo.retryCount++;
			// Same retry rule as the error-code branch above, applied to a null response or
			// result.
			if(weiboCreateInfo.retryCount < 10 && !weiboCreateInfo.isTemp)
			{
				failedList.add(weiboCreateInfo);
				SnsFacade.sendRefreshWithId(60000L);
			} else
			{
				WeiboTaskSender.sendWeiboCreate(weiboCreateInfo.userId, weiboCreateInfo, 1);
			}
		}
	}

	/**
	 * Snapshot of stored posts from CreateProvider's map, skipping null values; a HashMap has no
	 * defined order, so callers sort the result.
	 */
	private ArrayList getAllSns()
	{
		ArrayList weiboList = new ArrayList();
		HashMap infoMap = CreateProvider.getInfoMap();
		Set idSet = infoMap.keySet();
		for(Iterator iterator = idSet.iterator(); iterator.hasNext();)
		{
			Long longId = (Long)iterator.next();
			SnsPost weiboCreateInfo = (SnsPost)infoMap.get(longId);
			if(weiboCreateInfo != null)
				weiboList.add(weiboCreateInfo);
		}

		return weiboList;
	}
	/**
	 * Copies each row's local file to MediaFileHelper.getMediaPath for the row's uploaded url;
	 * every non-null row must carry an image.
	 */
	private void saveSendPic(SnsPost weiboCreateInfo)
	{
		AppLogger.debug("SnsCreateModule","saveSendPic");
		if(weiboCreateInfo.rows != null)
		{
			String saveDir;
			String imgPath;
			for(Iterator iterator = weiboCreateInfo.rows.iterator(); iterator.hasNext();)
            {
                SnsPostRow weiboCreateRow = (SnsPostRow)iterator.next();
                if(weiboCreateRow != null)
                {
                	SnsImage weiboImage = weiboCreateRow.image;
                    imgPath = weiboImage.path;
                    saveDir = MediaFileHelper.getMediaPath(weiboImage.url, 0);
                    SystemUtils.copyFileWithDirs(imgPath, saveDir);
                }
			}
		}
	}

	/**
	 * Deletes each row's local file; it is called only after saveSendPic has copied the file.
	 */
	private void clearSendPic(SnsPost weiboCreateInfo)
	{
		AppLogger.debug("SnsCreateModule","clearSendPic");
		if(weiboCreateInfo.rows != null)
		{
			for(Iterator iterator = weiboCreateInfo.rows.iterator(); iterator.hasNext();)
            {
                SnsPostRow weiboCreateRow = (SnsPostRow)iterator.next();
                if(weiboCreateRow != null)
                {
                	SnsImage weiboImage = weiboCreateRow.image;
                    String imgPath = weiboImage.path;
                    SystemUtils.deleteFile(imgPath);
                }
			}
		}
	}

	/**
	 * Ensures init has run, then hands every stored post, in PostDescendingComparator order, to
	 * the typed list request.
	 */
	public void getSendingWeibo(int nType)
	{
		AppLogger.debug("SnsCreateModule","getSendingWeibo");
		init();
		ArrayList weiboList = getAllSns();
		PostDescendingComparator descComp = new PostDescendingComparator();
		if(weiboList != null)
		{
			try
			{
				// A comparator exception is swallowed and the list is still handed on.
				Collections.sort(weiboList, descComp);
			}
			catch(Exception e) { }
		}
		SnsWeiboRequest.requestTypedList(weiboList, nType);
	}

	/**
	 * Accepts only a web-page message (type 1), saves its thumbnail bytes to a timestamped .jpg
	 * under tmpFilePath, and posts a JSON of description, comment, url and appid as a
	 * non-temporary type 4 post with user id 0. The picture is attached only if the saved file
	 * exists.
	 */
	public void createSdkWeibo(TTMediaMessage mediaMessage, String strComment, int nAppId)
	{
		String picPath;
		ArrayList picList = null;
		if(mediaMessage == null)
        {
			AppLogger.error("SnsCreateModule","createSdkWeibo message is null");
			return;
		}
		// MediaObject.MEDIA_TYPE_WEBPAGE
		if(mediaMessage.mediaObject.type() != 1)
		{
			AppLogger.error("SnsCreateModule","createSdkWeibo error type = " + mediaMessage.mediaObject.type());
			return;
		}
		picPath = null;
		if(mediaMessage.thumbData != null && mediaMessage.thumbData.length != 0)
		{
			picPath = tmpFilePath + System.currentTimeMillis() + ".jpg";
			SystemUtils.saveBytesToFile(mediaMessage.thumbData, picPath);
		}
		if(picPath != null && picPath.length() != 0 && SystemUtils.fileExists(picPath))
		{
			picList = new ArrayList();
			picList.add(picPath);
		}
		TTWebPageObject wpObject = (TTWebPageObject)mediaMessage.mediaObject;
		String strContent = "";
		JSONObject itemObj = new JSONObject();
		try
		{
			itemObj.put("description", mediaMessage.description);
			itemObj.put("comment", strComment);
			itemObj.put("url", wpObject.webpageUrl);
			itemObj.put("appid", nAppId);
		}
		catch(JSONException e)
		{
			// A JSON failure drops the post without reporting any outcome.
			AppLogger.debug("SnsCreateModule","createSdkWeibo error = " + e.getMessage());
			return;
		}
		strContent = itemObj.toString();
		createSns(picList, "", strContent, 4, false, 0L, false);
	}

	/**
	 * Continues a post after one picture upload. The pending entry is removed first, so a repeated
	 * result for the same path finds no post and is only logged. nResult 1 is handled as a
	 * failure. Any other value marks the matching row finished with the returned url, stores the
	 * post, then starts the next unfinished row or publishes.
	 */
	public void onUpPicResult(SnsImage image, int nResult)
	{
		AppLogger.debug("SnsCreateModule","onUpPicResult nResult = " + nResult);
		
		SnsPost weiboCreateInfo = (SnsPost)pendingByPicPath.get(image.path);
		if(weiboCreateInfo != null)
		{
			pendingByPicPath.remove(image.path);
			if(nResult == 1)
			{
				Iterator iterator1 = weiboCreateInfo.rows.iterator();
				SnsPostRow weiboCreateRow;
				do
				{
					if(!iterator1.hasNext())
						return;
					weiboCreateRow = (SnsPostRow)iterator1.next();
				} while(!weiboCreateRow.image.path.trim().equals(image.path));
				// If the local picture is gone the post cannot be retried, so failure is reported
				// and the stored record is deleted.
				if(!SystemUtils.fileExists(image.path))
				{
					WeiboTaskSender.sendWeiboCreate(weiboCreateInfo.userId, weiboCreateInfo, 1);
					CreateProvider.deleteInfo(weiboCreateInfo.id);
					return;
				}
				weiboCreateRow.failCount++;
				// The row's own failCount limits retries: once it exceeds 10 the post is no longer
				// queued, and a temporary post stops at its first failure.
				if(weiboCreateRow.failCount > 10 || weiboCreateInfo.isTemp)
				{
					AppLogger.debug("SnsCreateModule","onUpPicResult fail unrecreate");
					weiboCreateInfo.state = 2;
					WeiboTaskSender.sendWeiboCreate(weiboCreateInfo.userId, weiboCreateInfo, 1);
				} else
				{
					AppLogger.debug("SnsCreateModule","onUpPicResult fail recreate");
					failedList.add(weiboCreateInfo);
					SnsFacade.sendRefreshWithId(60000L);
				}
			} else
			{
				boolean isPicUped = true;
				Iterator iterator = weiboCreateInfo.rows.iterator();
				do
				{
					if(!iterator.hasNext())
						break;
					SnsPostRow weiboCreateRow = (SnsPostRow)iterator.next();
					if(weiboCreateRow.image.path.trim().equals(image.path))
					{
						weiboCreateRow.image.url = image.url;
						weiboCreateRow.finished = true;
						break;
					}
				} while(true);
				// Stored before the next upload starts, so the stored record already holds the
				// finished row and its url.
				CreateProvider.updateInfo(weiboCreateInfo.id, weiboCreateInfo);
				Iterator iterator2 = weiboCreateInfo.rows.iterator();
				do
				{
					if(!iterator2.hasNext())
						break;
					SnsPostRow recreateRow = (SnsPostRow)iterator2.next();
					if(!recreateRow.finished)
					{
						isPicUped = false;
						String picPath = recreateRow.image.path;
						pendingByPicPath.put(picPath, weiboCreateInfo);
						MediaFileHelper.releaseMediaFile(picPath);
						break;
					}
				} while(true);
				if(isPicUped)
					onFinishUpPic(weiboCreateInfo);
			}
		} else
		{
			AppLogger.error("SnsCreateModule","onUpPicResult weiboCreateInfo == null");
		}
	}

	/**
	 * Builds a type 4 post directly instead of going through createSns. The link image becomes a
	 * row already marked finished, with the remote url, a local media path and a fixed 110 by 110
	 * size, so createSnsInfo publishes at once without any upload. Without a link image the post
	 * has no rows.
	 */
	public void forwardUrlSns(String strUrl, String strLingImg, String strDesp, int nAppId, String strComment)
	{
		JSONObject itemObj = new JSONObject();
		try
		{
			itemObj.put("description", strDesp);
			itemObj.put("comment", strComment);
			itemObj.put("url", strUrl);
			itemObj.put("appid", nAppId);
		}
		catch(JSONException e)
		{
			AppLogger.debug("SnsCreateModule","forwardUrlSns error = " + e.getMessage());
			return;
		}
		String strContent = itemObj.toString();
		SnsPost sendInfo = new SnsPost();
		sendInfo.title = "";
		sendInfo.content = strContent;
		sendInfo.state = 0;
		sendInfo.time = DataUtil.currentTimeSeconds();
		sendInfo.retryCount = 0;
		sendInfo.isTemp = false;
		if(!TextUtils.isEmpty(strLingImg))
		{
			sendInfo.rows = new ArrayList();
			SnsPostRow createRow = new SnsPostRow();
			SnsImage image = new SnsImage();
			image.url = strLingImg;
			image.path = MediaFileHelper.getMediaPath(strLingImg, 1);
			image.height = 110;
			image.width = 110;
			createRow.image = image;
			createRow.finished = true;
			sendInfo.rows.add(createRow);
		}
		sendInfo.type = 4;
		// webInfo is filled straight from the arguments, while createSns parses it back out of the
		// JSON content.
		sendInfo.webInfo = new SnsWebInfo();
		sendInfo.webInfo.description = strDesp;
		sendInfo.webInfo.comment = strComment;
		sendInfo.webInfo.url = strUrl;
		sendInfo.webInfo.appId = nAppId;
		if(!sendInfo.isTemp)
			sendInfo.id = CreateProvider.addInfo(sendInfo);
		// Both lists are refreshed and the UI event is sent while the post is still unsent, before
		// createSnsInfo tries to publish it.
		getSendingWeibo(1);
		getSendingWeibo(2);
		UIEventCenter.dispatchEvent(16645, 0, null);
		createSnsInfo(sendInfo);
	}
	
	/**
	 * Packs the forwarded item's fields into JSON and posts it as a non-temporary type 3 post with
	 * user id 0; strPicPath always goes into the list, and createSns drops it if it is null or
	 * blank.
	 */
	public void forwardSns(String strTitle, String strPicPath, String strContent, String strComment, String strNewsUrl, long uMpId, long uMsgId, long uSubMsgId)
	{
		AppLogger.debug("SnsCreateModule","forwardSns strTitle = " + strTitle + " strPicPath = " + strPicPath + " strContent = " + strContent + " strComment = " + strComment + " strNewsUrl = " + strNewsUrl + " uMpId = " + uMpId + " uMsgId = " + uMsgId + " uSubMsgId = " + uSubMsgId);
		JSONObject itemObj = new JSONObject();
		try
		{
			itemObj.put("title", strTitle);
			itemObj.put("content", strContent);
			itemObj.put("comment", strComment);
			itemObj.put("url", strNewsUrl);
			itemObj.put("uMpId", uMpId);
			itemObj.put("uMsgId", uMsgId);
			itemObj.put("uSubMsgId", uSubMsgId);
		}
		catch(JSONException e)
		{
			AppLogger.debug("SnsCreateModule","forwardSns error = " + e.getMessage());
			return;
		}
		String strForwardInfo = itemObj.toString();
		ArrayList picList = new ArrayList();
		picList.add(strPicPath);
		createSns(picList, "", strForwardInfo, 3, false, 0L, false);
	}

	/**
	 * Main entry for new posts. Each non-blank path becomes an unfinished row sized from its
	 * bitmap bounds; a picture that cannot be measured reports failure 1 and abandons the whole
	 * post before anything is stored. Types 3 and 4 also parse the JSON content into shareInfo or
	 * webInfo, and a parse error is only logged. Non-temporary posts get an id from
	 * CreateProvider.addInfo; temporary ones are never stored, so getAllSns never returns them.
	 */
	public void createSns(ArrayList picList, String strFakeId, String strContent, int nSnsType, boolean isTempWeibo, long uid, boolean isRePost)
	{
		AppLogger.debug("SnsCreateModule","createSns strTitle = " + strFakeId + " strContent = " + strContent);
		if(picList != null)
		{
			String ss;
			// This loop only logs each path.
			for(Iterator iterator = picList.iterator(); iterator.hasNext(); AppLogger.debug("SnsCreateModule","createSns pic = " + ss))
				ss = (String)iterator.next();

		}
		SnsPost sendInfo = new SnsPost();
		sendInfo.userId = uid;
		sendInfo.title = strFakeId;
		sendInfo.content = strContent;
		sendInfo.state = 0;
		sendInfo.time = DataUtil.currentTimeSeconds();
		sendInfo.retryCount = 0;
		sendInfo.isTemp = isTempWeibo;
		if(picList != null)
		{
			// A non-null list that is empty or holds only blank paths leaves rows empty, which
			// createSnsInfo treats like a post without pictures.
			sendInfo.rows = new ArrayList();
			for(Iterator iterator1 = picList.iterator(); iterator1.hasNext();)
            {
                String str = (String)iterator1.next();
                if(str != null && !str.trim().equals(""))
                {
                    SnsPostRow createRow = new SnsPostRow();
                    SnsImage image = new SnsImage();
                    image.path = str;
                    try
                    {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(str, opts);
                        image.height = opts.outHeight;
                        image.width = opts.outWidth;
                        // A zero dimension ends the whole post with failure 1, and rows built so
                        // far are discarded with it.
                        if(image.height == 0 || image.width == 0)
                        {
                            AppLogger.error("SnsCreateModule","createSns size = 0");
                            WeiboTaskSender.sendWeiboCreate(sendInfo.userId, sendInfo, 1);
                            return;
                        }
                    }
                    catch(Exception e)
                    {
                        AppLogger.error("SnsCreateModule","createSns Exception " + e.getMessage());
                        WeiboTaskSender.sendWeiboCreate(sendInfo.userId, sendInfo, 1);
                        return;
                    }
                    createRow.image = image;
                    createRow.finished = false;
                    sendInfo.rows.add(createRow);
                }
            }

		}
		sendInfo.type = nSnsType;
		switch(nSnsType)
		{
		case 3:
			try
			{
				JSONObject object = new JSONObject(sendInfo.content);
				sendInfo.shareInfo = SnsJsonParser.parseWeiboSummary(object);
			}
			catch(JSONException e)
			{
				AppLogger.error("SnsCreateModule","parseForwardInfo error = " + e.getMessage());
			}
			break;
			
		case 4:
			try
			{
				JSONObject object = new JSONObject(sendInfo.content);
				sendInfo.webInfo = SnsJsonParser.parseUrlInfo(object);
			}
			catch(JSONException e)
			{
				AppLogger.error("SnsCreateModule","parseUrlInfo error = " + e.getMessage());
			}
			break;
		}
		if(!sendInfo.isTemp)
			sendInfo.id = CreateProvider.addInfo(sendInfo);
		getSendingWeibo(1);
		getSendingWeibo(2);
		UIEventCenter.dispatchEvent(16645, 0, null);
		// prepareSendPics must run before createSnsInfo, so that uploads use the cropped paths it
		// writes into the rows.
		if(isRePost)
			prepareSendPics(sendInfo);
		createSnsInfo(sendInfo);
	}

	/**
	 * Works only when logged in. If getThirdToken(1) is still 0, a refresh is requested instead. The
	 * queue is copied and cleared before the retries because createSnsInfo may add the same post
	 * straight back to failedList.
	 */
	public void reCreateFailSns()
	{
		AppLogger.debug("SnsCreateModule","reCreateFailSns");
		if(MessageInterface.isFriLoggedIn())
		{
			if(MessageInterface.getThirdToken(1) == 0L)
			{
				SnsFacade.sendRefreshWithId(10000L);
			} else
			{
				// init runs before the copy, so the first call also retries posts loaded from
				// storage.
				init();
				ArrayList oldList = new ArrayList();
				oldList.addAll(failedList);
				failedList.clear();
				Iterator iterator = oldList.iterator();
				while(iterator.hasNext())
				{
					SnsPost weiboCreateInfo = (SnsPost)iterator.next();
					createSnsInfo(weiboCreateInfo);
				}
			}
		}
	}

	/**
	 * Acts only on notify type 6 with event 1 and an nResult of 1 in the Bundle (default 0), by
	 * calling SnsFacade.sendRefreshWithId(10000L).
	 */
	@Override
	public void onEvent(int nNotifyType, int nEvent, Object obj)
	{
		switch(nNotifyType)
		{
		case 6:
			if(nEvent == 1)
			{
				Bundle bundle = (Bundle)obj;
				int nResult = bundle.getInt("nResult", 0);
				if(nResult == 1)
				{
					AppLogger.debug("SnsCreateModule","SnsCreateModule ongettoken");
					SnsFacade.sendRefreshWithId(10000L);
				}
			}
			break;
		}
	}
}
