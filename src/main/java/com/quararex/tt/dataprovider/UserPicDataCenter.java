/*
 * Manages user head pictures: it reacts to server replies and change notices, updates the local
 * picture records held through PhotoProvider, deletes and re-downloads cached picture files, and
 * sends follow-up requests. A record's timestamp holds the user id, its count the picture index,
 * its status the server token, its content the picture URI, and flag 1 marks the default picture.
 * The reply handlers compare server tokens and URIs with the local ones and only ask for details
 * (sendGetUserInfoReq) for stale or missing pictures; onGetUserInfo then stores the new details
 * and starts downloads. Results reach the UI through DataCenter.notifyDataChange, which in the
 * shown code gets 0 on success paths and 1 on failure paths. setDefaultPhoto and onModifyPicEx
 * share pendingSessions to match a reply to its request.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.TTApp;
import com.quararex.tt.packet.ContactEntry;
import com.quararex.tt.packet.EntryListRecord;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.PresenceEntry;
import com.quararex.tt.packet.RecordEntry;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.StatusFlagsPacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.service.UserDetailsCenter;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class UserPicDataCenter
{

      /**
       * User ids checked by isPendingId; onUnDefaultPicChange uses it to decide whether an id goes
       * into pendingUnDefaultIds.
       */
      private Vector pendingDeleteIds = new Vector();
      /**
       * Ids added by onUnDefaultPicChange, each at most once.
       */
      private Vector pendingUnDefaultIds = new Vector();
      /**
       * Maps a request session byte to the picture index; setDefaultPhoto fills it, onModifyPicEx
       * uses it to route the reply, and onSetDefPicResult removes the entry on every path.
       */
      private HashMap pendingSessions = new HashMap();
      /**
       * Maps a user id to the list of picture records whose download onGetUserInfo started; read
       * by hasPic and hasHDPic and pruned by removePic.
       */
      private HashMap picsByUser = new HashMap();


      /**
       * Deletes every locally stored picture of the user whose index is absent from the first
       * picCount server entries, where an entry's status holds the index. Example: local {0,1,2}
       * and server {0,2} delete index 1.
       */
      private void deleteUnlistedPics(long userId, int picCount, PresenceEntry picInfos[])
      {
            byte pics[] = PhotoProvider.getIndexes(userId, (byte)0);// 本地图片
            if(pics != null)
            {
                  int picLen = pics.length;
                  boolean isPicDeleted = false;
                  for(int i = 0; i < picLen; i++)
                  {
                        for(int j = 0; j < picCount; j++)
                        {
                              if(picInfos[j].status == pics[i])
                              {
                                    // The flag is reset after each local index, so one match does
                                    // not protect the next index.
                                    isPicDeleted = true;
                                    break;
                              }
                        }

                        if(!isPicDeleted)
                              deleteHeadPic(userId, pics[i]);
                        else
                              isPicDeleted = false;
                  }

            }
      }

      /**
       * Keyed by timestamp, which onGetUserInfo sets to the user id. An entry with the same index
       * and user is replaced, otherwise the record is appended.
       */
      private void addOrReplacePic(MessageRecord photoInfo)
      {
            if(!picsByUser.containsKey(Long.valueOf(photoInfo.timestamp)))
            {
                  List picList = new ArrayList();
                  picList.add(photoInfo);
                  picsByUser.put(Long.valueOf(photoInfo.timestamp), picList);
            }
            else
            {
                  List picList = (List)picsByUser.get(Long.valueOf(photoInfo.timestamp));
                  if(picList != null)
                  {
                        MessageRecord pic;
                        for(Iterator iterator = picList.iterator(); iterator.hasNext(); )
                        {
                              pic = (MessageRecord)iterator.next();
                              if(pic != null && pic.count == photoInfo.count
                                    && pic.timestamp == photoInfo.timestamp)
                              {
                                    // Returning right after changing the list keeps the iterator
                                    // from running on after the modification.
                                    picList.remove(pic);
                                    picList.add(photoInfo);
                                    return;
                              }
                        }
                  }
                  picList.add(photoInfo);
            }
      }

      private boolean isPendingId(Long id)
      {
            return pendingDeleteIds.contains(id);
      }

      /**
       * Handles the reply to setDefaultPhoto. It fails unless both the result (reportType) and the
       * picture type (reportValue) are 1; on success the old default loses its flag, and the index
       * in reportLevel becomes the default with reportCode as its token.
       */
      private void onSetDefPicResult(StatusReportPacket statusReport)
      {
            long userId = SndaTTService.msgCenter.getSelfId();
            // Fetched before the checks so the failure notices carry the same record, which may be
            // null.
            MessageRecord newDefPic = PhotoProvider.getPhoto(userId, statusReport.reportLevel,
                  (byte)0);
            if(statusReport.reportType != 1)
            {
                  AppLogger.error("UserPicDataCenter", "onSetDefPic !RESULT_SUCC");
                  DataCenter.notifyDataChange(52, 1, newDefPic);
                  pendingSessions.remove(Byte.valueOf(statusReport.reportFlag));
                  return;
            }
            if(statusReport.reportValue != 1)
            {
                  AppLogger.error("UserPicDataCenter", "onSetDefPic !default");
                  DataCenter.notifyDataChange(52, 1, newDefPic);
                  pendingSessions.remove(Byte.valueOf(statusReport.reportFlag));
                  return;
            }
            // The old default is cleared first so that only the new index keeps flag 1.
            byte oldDefPicIndex = PhotoProvider.getIndexByFlag(userId, (byte)0);
            MessageRecord oldDefPic = PhotoProvider.getPhoto(userId, oldDefPicIndex, (byte)0);
            if(oldDefPic != null)
            {
                  oldDefPic.flag = 0;
                  PhotoProvider.addPhoto(TTApp.appContext, oldDefPic);
            }
            // With no local record, a new one is built from the index and the user id, with no
            // URI.
            if(newDefPic == null)
            {
                  newDefPic = new MessageRecord();
                  newDefPic.count = statusReport.reportLevel;
                  newDefPic.timestamp = userId;
            }
            newDefPic.flag = 1;
            newDefPic.status = statusReport.reportCode;
            PhotoProvider.addPhoto(TTApp.appContext, newDefPic);
            DataCenter.notifyDataChange(52, 0, newDefPic);
            pendingSessions.remove(Byte.valueOf(statusReport.reportFlag));
      }

      /**
       * Returns the non-zero ids, or null when the input is null, empty or all zeros. Example: {0,
       * 5, 0, 7} gives {5, 7}, and {0, 0} gives null.
       */
      private long[] nonZeroIds(long userIds[])
      {
            List temp = new ArrayList();
            if(userIds != null)
            {
                  for(int i = 0; i < userIds.length; i++)
                        if(userIds[i] != 0)
                              temp.add(Long.valueOf(userIds[i]));

            }
            long result[] = null;
            if(temp.size() != 0)
            {
                  result = new long[temp.size()];
                  for(int i = 0; i < result.length; i++)
                        result[i] = ((Long)temp.get(i)).longValue();

            }
            return result;
      }


      /**
       * Removes the record and both cached files (normal and HD) for one index, then notifies with
       * an entry whose time is the user id and whose flag is the index.
       */
      private void deleteHeadPic(long userId, byte index)
      {
            AppLogger.debug("UserPicDataCenter", "delHeadPic id = " + userId + " index = " + index);
            PhotoProvider.delUserPic(TTApp.appContext, userId, index, (byte)0);
            String photoPath = SndaTTService.userDetailsCenter.getUserHeadPicFilePath(
                  String.valueOf(userId), index);
            SystemUtils.deleteFile(photoPath);
            String hdPhotoPath = SndaTTService.userDetailsCenter.getUserHDHeadPicFilePath(
                  String.valueOf(userId), index);
            SystemUtils.deleteFile(hdPhotoPath);
            MessageEntry entry = new MessageEntry();
            entry.time = userId;
            entry.flag = index;
            DataCenter.notifyDataChange(48, 0, entry);
      }

      /**
       * Handles a changed default index from a user-info notice. sessionId is the user,
       * sessionType the new index and sessionFlags the new token. The flags are moved locally, and
       * details are requested unless the picture is already up to date.
       */
      private void applyDefaultPicInfo(SessionInfo userInfo)
      {// 设置默认头像
            AppLogger.debug("UserPicDataCenter", "setDefPicInfo");
            long userId = userInfo.sessionId;
            byte oldDefPicIndex = PhotoProvider.getIndexByFlag(userId, (byte)0);
            byte newDefPicIndex = userInfo.sessionType;
            MessageRecord oldDefPic = PhotoProvider.getPhoto(userId, oldDefPicIndex, (byte)0);
            MessageRecord newDefPic = PhotoProvider.getPhoto(userId, newDefPicIndex, (byte)0);
            // With no local default there is no record to clear, so only the details request is
            // sent.
            if(oldDefPic == null)
            {
                  AppLogger.debug("UserPicDataCenter", "oldDefInfo null");
                  requestUserPicInfo(userInfo);
                  return;
            }

            if(newDefPic != null)
            {
                  newDefPic.flag = 1;
            }
            else
            {
                  newDefPic = new MessageRecord();
                  newDefPic.count = userInfo.sessionType;
                  newDefPic.flag = 1;
                  newDefPic.status = 0;
                  newDefPic.timestamp = userInfo.sessionId;
            }
            oldDefPic.flag = 0;
            PhotoProvider.addPhoto(TTApp.appContext, oldDefPic);
            PhotoProvider.addPhoto(TTApp.appContext, newDefPic);

            // The stored token is in status. The picture is current only if the token matches, a
            // URI is stored and the file exists; any other case asks the server again.
            if(newDefPic.status == userInfo.sessionFlags)
            {
                  if(newDefPic.content != null && !newDefPic.content.equals(""))
                  {
                        boolean isExist = SndaTTService.userDetailsCenter.isUserPicExist(
                              newDefPic.timestamp, (byte)newDefPic.count);
                        if(isExist)
                        {
                              DataCenter.notifyDataChange(52, 0, newDefPic);
                        }
                        else
                        {
                              requestUserPicInfo(userInfo);
                        }
                  }
                  else
                  {
                        requestUserPicInfo(userInfo);
                  }
            }
            else
            {
                  requestUserPicInfo(userInfo);
            }
      }

      /**
       * Builds a one-item request (user, index, token) for the picture details that onGetUserInfo
       * handles.
       */
      private void requestUserPicInfo(SessionInfo userInfo)
      {
            // 获取头像信息
            AppLogger.debug("UserPicDataCenter", "getUserPicInfo");
            ContactEntry tokenItem[] = {
                  new ContactEntry()
            };
            tokenItem[0].userId = userInfo.sessionId;
            tokenItem[0].entryType = userInfo.sessionType;
            tokenItem[0].entryValue = userInfo.sessionFlags;
            // Requests go out only while UserDetailsCenter.isSettingNeedUpdate() is true.
            if(UserDetailsCenter.isSettingNeedUpdate())
                  SndaTTService.msgCenter.sendGetUserInfoReq(2, tokenItem);
      }

      /**
       * Returns "" when the user has no default picture (index -1), otherwise the normal-size file
       * path of the default index.
       */
      public String getHeadPicPath(String phoneNumber)
      {
            long userId = DataUtil.phoneNumberToLong(phoneNumber);
            byte defPicIndex = PhotoProvider.getIndexByFlag(userId, (byte)0);
            if(defPicIndex == -1)// 无默认头像
                  return "";
            else
                  return SndaTTService.userDetailsCenter.getUserHeadPicFilePath(phoneNumber,
                        defPicIndex);
      }

      /**
       * Removes at most one record from picsByUser, the first one matching the user and index; an
       * unknown user is ignored.
       */
      public void removePic(long userId, byte index)
      {
            if(picsByUser.containsKey(Long.valueOf(userId)))
            {
                  List picList = (List)picsByUser.get(Long.valueOf(userId));
                  if(picList != null)
                  {
                        MessageRecord pic;
                        for(Iterator iterator = picList.iterator(); iterator.hasNext(); )
                        {
                              pic = (MessageRecord)iterator.next();
                              if(pic != null && pic.count == index && pic.timestamp == userId)
                              {
                                    picList.remove(pic);
                                    break;
                              }
                        }

                  }
            }
      }

      public void onModifyPicEx(StatusReportPacket statusReport)
      {// 上传头像
            AppLogger.debug("UserPicDataCenter", "onModifyPicEx id = " + statusReport.reportId
                  + " result = " + statusReport.reportType + " index = " + statusReport.reportLevel
                  + " pictype = " + statusReport.reportValue + " token = " + statusReport.reportCode
                  + " SessionId = " + statusReport.reportFlag);
            // A session found in pendingSessions is the reply to setDefaultPhoto; every other
            // reply goes to UserDetailsCenter.
            if(pendingSessions.containsKey(Byte.valueOf(statusReport.reportFlag)))
            {
                  // 更新默认头像
                  onSetDefPicResult(statusReport);
            }
            else
            {
                  SndaTTService.userDetailsCenter.onModifyPicEx(statusReport);
            }

      }


      public void onUserInfoChange(SessionInfo userInfo)
      {
            AppLogger.debug("UserPicDataCenter", "onUserInfoChange");
            // Only levels 2 (default picture) and 12 (other picture) are handled; other levels are
            // ignored.
            switch(userInfo.sessionLevel)
            {
                  case 2:// 更改默认头像
                        onDefaultPicChange(userInfo);
                        break;
                  case 12:// 更改非默认头像
                        onUnDefaultPicChange(userInfo);
                        break;
                  default:
                        break;
            }

      }

      public void onDelHeadPic(StatusFlagsPacket statusReport)
      {// 删除头像
            AppLogger.debug("UserPicDataCenter", "onDelHeadPic");
            // On failure the notice carries the own id and the index from statusC, and nothing is
            // deleted.
            if(statusReport.statusA != 1)
            {
                  AppLogger.error("UserPicDataCenter", "onDelHeadPic !RESULT_SUCC");
                  MessageEntry messageInfo = new MessageEntry();
                  messageInfo.time = SndaTTService.msgCenter.getSelfId();
                  messageInfo.flag = statusReport.statusC;
                  DataCenter.notifyDataChange(48, 1, messageInfo);
                  return;
            }
            else
            {
                  // Deletes using the id in the reply (statusId) and the index in statusC.
                  deleteHeadPic(statusReport.statusId, statusReport.statusC);
                  return;
            }
      }

      /**
       * Handles default-picture tokens for several users, which requestDefaultPicToken asked for.
       * Each user whose token, default index or file differs is marked locally with the new
       * default and collected, and one details request covers all of them.
       */
      public void onGetDefaultPicToken(ItemListRecord itemList)
      {
            int size = 0;
            AppLogger.debug("UserPicDataCenter", "onGetDefaultPicToken Result = " + itemList.kind
                  + " id = " + itemList.timestamp + " pictype = " + itemList.flagA + " count = "
                  + itemList.count);
            // Uses the same gate as requestDefaultPicToken, so replies are ignored while the
            // setting is off.
            if(!UserDetailsCenter.isSettingNeedUpdate())
                  return;

            if(itemList.count == 0)
            {
                  AppLogger.debug("UserPicDataCenter", "onGetDefaultPicToken count = 0");
                  return;
            }

            if(itemList.kind != 1)
            {
                  AppLogger.error("UserPicDataCenter", "onGetDefaultPicToken !RESULT_SUCC");
                  DataCenter.notifyDataChange(47, 1, null);
                  return;
            }
            if(itemList.flagA != 1)
            {// 用户设置的默认头像类型
                  AppLogger.error("UserPicDataCenter", "onGetDefaultPicToken !default");
                  return;
            }

            ContactEntry[] tokenItems = itemList.items;
            Vector updateItems = new Vector();

            // Example: with three entries and only one stale, updateItems holds one token and the
            // request below carries one item.
            for(int i = 0; i < itemList.count; i++)
            {
                  if(tokenItems[i].entryValue != PhotoProvider.getToken(tokenItems[i].userId,
                        tokenItems[i].entryType, (byte)0)
                        || tokenItems[i].entryType != PhotoProvider.getIndexByFlag(
                              tokenItems[i].userId, (byte)0)
                        || !SndaTTService.userDetailsCenter.isUserPicExist(
                              String.valueOf(tokenItems[i].userId), tokenItems[i].entryType))
                  {
                        // 需要更新的图片信息
                        updateItems.add(tokenItems[i]);
                        // Any previous default of that user loses its flag before the new index is
                        // stored with flag 1.
                        byte oldIndex = PhotoProvider.getIndexByFlag(tokenItems[i].userId, (byte)0);
                        if(oldIndex != -1)
                        {
                              MessageRecord oldMessageInfo = PhotoProvider.getPhoto(
                                    tokenItems[i].userId, oldIndex, (byte)0);
                              if(oldMessageInfo != null)
                              {
                                    oldMessageInfo.flag = 0;
                                    PhotoProvider.addPhoto(TTApp.appContext, oldMessageInfo);
                              }
                        }
                        // The new record holds only the user, the index and the flag;
                        // onGetUserInfo later fills in the token and the URI.
                        MessageRecord newMessageInfo = new MessageRecord();
                        newMessageInfo.timestamp = tokenItems[i].userId;
                        newMessageInfo.count = tokenItems[i].entryType;
                        newMessageInfo.flag = 1;
                        PhotoProvider.addPhoto(TTApp.appContext, newMessageInfo);
                  }
            }

            // With every picture up to date, no request is sent and
            // UserDetailsCenter.clearUsingList(2) is called.
            if(updateItems.size() <= 0)
            {
                  AppLogger.debug("UserPicDataCenter", "getUserPicURL size <= 0");
                  SndaTTService.userDetailsCenter.clearUsingList(2);
                  return;
            }

            // The Vector is copied into an array in insertion order for the request.
            ContactEntry requestTokens[] = new ContactEntry[updateItems.size()];
            for(Iterator iterator = updateItems.iterator(); iterator.hasNext();)
            {
                  ContactEntry t = (ContactEntry)iterator.next();
                  requestTokens[size] = t;
                  AppLogger.debug("UserPicDataCenter", "TokenItem id = " + t.userId + " index = "
                        + t.entryType + " token = " + t.entryValue);
                  size++;
            }
            SndaTTService.msgCenter.sendGetUserInfoReq(2, requestTokens);
      }

      /**
       * Handles one user's full picture list. Local pictures missing from the list are deleted
       * first, then entries whose token differs or whose file is missing are requested; flags
       * holds the token and status the index.
       */
      public void onGetPicList(EntryListRecord entryList)
      {
            int size = 0;
            AppLogger.debug("UserPicDataCenter", "onGetPicList result = " + entryList.kind + " id = "
                  + entryList.timestamp + " SessionId = " + entryList.flag + " count = "
                  + entryList.count);
            if(entryList.kind != 1)
            {
                  AppLogger.error("UserPicDataCenter", "onGetPicList !RESULT_SUCC");
                  DataCenter.notifyDataChange(50, 1, null);
                  return;
            }

            // Runs before the comparison, so only pictures the server still lists are checked.
            deleteUnlistedPics(entryList.timestamp, entryList.count, entryList.entries);
            long userId = entryList.timestamp;
            PresenceEntry[] infoList = entryList.entries;
            Vector updateItems = new Vector();
            for(int i = 0; i < entryList.count; i++)
            {
                  if(infoList[i].flags != PhotoProvider.getToken(userId, infoList[i].status, (byte)0)
                        || !SndaTTService.userDetailsCenter.isUserPicExist(userId,
                              infoList[i].status))
                  {
                        ContactEntry tokenItem = new ContactEntry();
                        tokenItem.userId = userId;
                        tokenItem.entryValue = infoList[i].flags;
                        tokenItem.entryType = infoList[i].status;
                        updateItems.add(tokenItem);
                  }
            }

            // No request is sent when nothing is stale; no notice is sent either.
            if(updateItems.size() <= 0)
            {
                  AppLogger.debug("UserPicDataCenter", "onGetPicList size <= 0");
                  return;
            }

            ContactEntry requestTokens[] = new ContactEntry[updateItems.size()];
            for(Iterator it = updateItems.iterator(); it.hasNext();)
            {
                  ContactEntry t = (ContactEntry)it.next();
                  requestTokens[size] = t;
                  AppLogger.debug("UserPicDataCenter", "TokenItem id = " + t.userId + " index = "
                        + t.entryType + " token = " + t.entryValue);
                  size++;
            }
            SndaTTService.msgCenter.sendGetUserInfoReq(2, requestTokens);
      }

      public void onGetUserInfo(ItemDetailRecord itemDetail)
      {
            AppLogger.debug("UserPicDataCenter", "onGetUserInfo id = " + itemDetail.timestamp
                  + " result = " + itemDetail.kind + " type = " + itemDetail.flagA + " SessionId = "
                  + itemDetail.flagB + " count = " + itemDetail.count);
            // A failed reply is only logged; no change notice is sent.
            if(itemDetail.kind != 1)
            {
                  AppLogger.error("UserPicDataCenter", "onGetUserInfo !RESULT_SUCC");
            }
            else
            {
                  // Only type 2 carries picture details; other types are logged and dropped.
                  if(itemDetail.flagA != 2)
                  {
                        AppLogger.error("UserPicDataCenter", "onGetUserInfo eror type");
                        return;
                  }

                  RecordEntry userInfos[] = itemDetail.items;
                  int i = 0;
                  do
                  {
                        if(i >= itemDetail.count)
                              break;
                        // A picture is refreshed when its token (recordLevel) or its URI
                        // (recordText) differs from the stored one, so an unchanged entry causes
                        // no download.
                        if(userInfos[i].recordLevel != PhotoProvider.getToken(userInfos[i].recordId,
                              userInfos[i].recordType, (byte)0)
                              || !userInfos[i].recordText.equals(PhotoProvider.getPhotoUri(
                                    userInfos[i].recordId, userInfos[i].recordType, (byte)0)))
                        {
                              MessageRecord photoInfo = PhotoProvider.getPhoto(userInfos[i].recordId,
                                    userInfos[i].recordType, (byte)0);
                              // An unknown picture gets a new record, which is filled from the
                              // reply below.
                              if(photoInfo == null)
                                    photoInfo = new MessageRecord();
                              photoInfo.timestamp = userInfos[i].recordId;
                              photoInfo.status = userInfos[i].recordLevel;
                              photoInfo.count = userInfos[i].recordType;
                              photoInfo.content = userInfos[i].recordText;
                              PhotoProvider.addPhoto(TTApp.appContext, photoInfo);
                              // Tracking the record in picsByUser lets hasPic and hasHDPic see
                              // that this download was started.
                              addOrReplacePic(photoInfo);
                              String photoPath = SndaTTService.userDetailsCenter.getUserHeadPicFilePath(
                                    String.valueOf(userInfos[i].recordId), userInfos[i].recordType);
                              // Both cached sizes are deleted before the download starts, so the
                              // old image is not shown under the new token.
                              SystemUtils.deleteFile(photoPath);
                              String hdPhotoPath = SndaTTService.userDetailsCenter.getUserHDHeadPicFilePath(
                                    String.valueOf(userInfos[i].recordId), userInfos[i].recordType);
                              SystemUtils.deleteFile(hdPhotoPath);
                              SndaTTService.userDetailsCenter.downLoadUserHeadPic(String.valueOf(photoInfo.timestamp),
                                    photoInfo.content, (byte)photoInfo.count);
                        }
                        i++;
                  } while(true);
            }
      }

      /**
       * Passes the request on and always returns true; the reply arrives through onModifyPicEx.
       */
      public boolean modifyPicEx(byte index, byte label, int picType, String strHeadPicUrl)
      {
            AppLogger.debug("UserPicDataCenter", "ModifyPicEx byIndex = " + label + " nPicType = "
                  + picType + " strHeadPicUrl = " + strHeadPicUrl);
            SndaTTService.userPicNetCenter.sendModifyPicExReq(index, label, picType, strHeadPicUrl);
            return true;
      }

      public boolean requestPicList(long userId)
      {
            AppLogger.debug("UserPicDataCenter", "GetPicList userid = " + userId);
            SndaTTService.userPicNetCenter.sendGetPicListReq(userId);
            // Always returns true; the reply arrives through onGetPicList.
            return true;
      }


      public boolean requestDefaultPicToken(long userIds[])
      {
            AppLogger.debug("UserPicDataCenter", "sendGetDefaultPicToken size = " + userIds.length);
            // Zero ids are dropped first; false is returned when none remain or while the update
            // setting is off.
            userIds = nonZeroIds(userIds);
            if(userIds == null || userIds.length == 0)
                  return false;

            if(!UserDetailsCenter.isSettingNeedUpdate())
                  return false;

            SndaTTService.userPicNetCenter.sendGetDefaultPicTokenReq(userIds);
            return true;
      }

      /**
       * The HD counterpart of getHeadPicPathById: "" when the user has no default (index -1).
       */
      public String getHDHeadPicPath(long userId)
      {
            byte defPicIndex = PhotoProvider.getIndexByFlag(userId, (byte)0);
            if(defPicIndex == -1)
                  return "";
            else
                  return SndaTTService.userDetailsCenter.getUserHDHeadPicFilePath(String.valueOf(userId),
                        defPicIndex);
      }

      public void onDefaultPicChange(SessionInfo userInfo)
      {
            AppLogger.debug("UserPicDataCenter", "onDefaultPicChange");
            byte oldDefPicIndex = PhotoProvider.getIndexByFlag(userInfo.sessionId, (byte)0);
            // A different index goes through applyDefaultPicInfo to move the flag; the same index
            // may still carry a new token, so its details are requested.
            if(oldDefPicIndex != userInfo.sessionType)
            {
                  applyDefaultPicInfo(userInfo);
            }
            else
            {
                  requestUserPicInfo(userInfo);
                  return;
            }
      }

      /**
       * True only if picsByUser holds a record for this user and index, that is, a download that
       * onGetUserInfo started and removePic has not removed.
       */
      public boolean hasPic(long userId, byte index)
      {
            if(!picsByUser.containsKey(Long.valueOf(userId)))
            {
                  return false;
            }
            else
            {
                  List picList = (List)picsByUser.get(Long.valueOf(userId));
                  if(picList != null)
                  {
                        MessageRecord pic;
                        for(Iterator iterator = picList.iterator(); iterator.hasNext(); )
                        {
                              pic = (MessageRecord)iterator.next();
                              if(pic != null && pic.count == index && pic.timestamp == userId)
                                    return true;
                        }

                  }
                  return false;
            }
      }

      /**
       * Like getHeadPicPath, but takes the numeric id directly instead of converting a phone
       * number.
       */
      public String getHeadPicPathById(long userId)
      {
            byte defPicIndex = PhotoProvider.getIndexByFlag(userId, (byte)0);
            if(defPicIndex == -1)// 无默认头像
                  return "";
            else
                  return SndaTTService.userDetailsCenter.getUserHeadPicFilePath(String.valueOf(userId),
                        defPicIndex);
      }

      public void onUnDefaultPicChange(SessionInfo userInfo)
      {
            AppLogger.debug("UserPicDataCenter", "onUnDefaultPicChange");
            // A token of 0 means the picture was removed, so its record and files are deleted
            // locally.
            if(userInfo.sessionFlags == 0)
            {
                  deleteHeadPic(userInfo.sessionId, userInfo.sessionType);
                  return;
            }
            else
            {
                  // A non-zero token only records the user in pendingUnDefaultIds, and only when
                  // isPendingId is true, without duplicates.
                  if(isPendingId(Long.valueOf(userInfo.sessionId))
                        && !pendingUnDefaultIds.contains(Long.valueOf(userInfo.sessionId)))
                        pendingUnDefaultIds.add(Long.valueOf(userInfo.sessionId));
                  return;
            }
      }

      /**
       * Lists the user's stored pictures that have a file, each with its index, its normal-size
       * path and whether it is the default.
       */
      public Vector getPicInfos(long userId)
      {
            Vector picsOfUser = new Vector();
            byte indexes[] = PhotoProvider.getIndexes(userId, (byte)0);
            if(indexes != null)
            {
                  for(int i = 0; i < indexes.length; i++)
                  {
                        // Indexes whose file is missing are left out, so the result can be shorter
                        // than the stored index list.
                        boolean isExist = SndaTTService.userDetailsCenter.isUserPicExist(userId,
                              indexes[i]);
                        if(isExist)
                        {
                              ContactSummary picInfo = new ContactSummary();
                              picInfo.contactType = indexes[i];
                              byte defIndex = PhotoProvider.getIndexByFlag(userId, (byte)0);
                              if(defIndex == indexes[i])
                                    picInfo.enabled = true;
                              picInfo.displayName = SndaTTService.userDetailsCenter.getUserHeadPicFilePath(
                                    String.valueOf(userId), indexes[i]);
                              picsOfUser.add(picInfo);
                        }
                  }

                  // Sorted only when indexes exist; an empty Vector is returned when the user has
                  // no stored index.
                  Collections.sort(picsOfUser, new MessageComparator(this));
            }
            return picsOfUser;
      }

      /**
       * The pictures of getPicInfos as PhotoInfo, in its order: picId and photoId hold the index,
       * isAvatar marks the default picture.
       */
      public Vector getPhotos(long userId)
      {
            Vector photos = new Vector();
            Vector picInfos = getPicInfos(userId);
            for(int i = 0; i < picInfos.size(); i++)
            {
                  ContactSummary picInfo = (ContactSummary)picInfos.get(i);
                  PhotoInfo photo = new PhotoInfo();
                  photo.id = userId;
                  photo.picId = picInfo.contactType;
                  photo.photoId = picInfo.contactType;
                  photo.path = picInfo.displayName;
                  photo.isAvatar = picInfo.enabled;
                  photo.status = "";
                  photos.add(photo);
            }
            return photos;
      }

      /**
       * Asks the server to delete the own picture at this index; onDelHeadPic removes it locally.
       */
      public void deletePhoto(long index)
      {
            // A new session byte identifies this request in the server's reply.
            byte session = SndaTTService.userDetailsCenter.getSessionMaker().getSessionId();
            SndaTTService.userPicNetCenter.sendDelPicReq((byte)index, session);
      }

      /**
       * Asks the server to make the own picture at this index the default; the answer comes to
       * onModifyPicEx under the session kept in pendingSessions.
       */
      public void setDefaultPhoto(long index)
      {
            long userId = SndaTTService.msgCenter.getSelfId();
            MessageRecord pic = PhotoProvider.getPhoto(userId, (byte)index, (byte)0);
            // With no local record or URI, an empty URI is sent.
            String uri = (pic != null && pic.content != null) ? pic.content : "";
            byte session = SndaTTService.userDetailsCenter.getSessionMaker().getSessionId();
            // Registered before the request goes out, so that onModifyPicEx routes the reply to
            // onSetDefPicResult rather than to UserDetailsCenter.
            pendingSessions.put(Byte.valueOf(session), Byte.valueOf((byte)index));
            SndaTTService.userPicNetCenter.sendModifyPicExReq(session, (byte)index, 1, uri);
      }

      /**
       * True only when the default HD file exists and the default index is not tracked in
       * picsByUser, that is, no download for that picture was started by onGetUserInfo.
       */
      public boolean hasHDPic(long userId)
      {
            byte index = PhotoProvider.getIndexByFlag(userId, (byte)0);
            boolean isExist = SndaTTService.userDetailsCenter.isUserDefHDPicExist(userId);
            if(isExist)
            {
                  boolean isPicExist = hasPic(userId, index);
                  if(!isPicExist)
                  {
                        return true;
                  }
            }
            return false;
      }
}
