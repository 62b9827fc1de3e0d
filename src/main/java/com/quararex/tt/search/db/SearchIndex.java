/*
 * Maintains the search index on top of IndexDataBase: one full-text row per searchable string,
 * plus a metadata row with the same docid recording type, subtype, row_id, aux_id and timestamp.
 * Writers reuse the statements precompiled in the constructor. insertIndexEntry must run the
 * content insert directly before the meta insert, because the meta row takes its docid from
 * last_insert_rowid(). Type codes written here are 1 for friends, 2 for group names, 3 for group
 * member lists, 4 for single chats and 5 for other chats. Each bulk insert or delete runs in one
 * transaction that is rolled back on any exception.
 */
package com.quararex.tt.search.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.PinyinResult;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.MemberData;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SearchIndex {
    private SQLiteDatabase database; /** SQLite数据库对象 */
    private SQLiteOpenHelper dbHelper; /** SQLite数据库帮助对象 */
    private SQLiteStatement insertContentStatement; /** INSERT索引数据表SQLiteStatement对象 */
    private SQLiteStatement insertMetaStatement; /** INSERT索引辅助表SQLiteStatement对象 */
    private SQLiteStatement deleteContentStatement; /** DELETE索引数据表SQLiteStatement对象 */
    private SQLiteStatement deleteMetaStatement; /** DELETE索引辅助表SQLiteStatement对象 */

    /**
     * 构造函数 -- 初始化数据库及SQL语句
     */
    public SearchIndex(Context ctx, long mineId, IndexCreateCallback callback) {
        // On first creation the helper's onCreate, and so the callback, runs inside
        // getWritableDatabase below, before any statement of this object is compiled.
        dbHelper = new IndexDataBase(ctx, mineId, callback);

        try {
            database = dbHelper.getWritableDatabase();
            insertContentStatement = database
                    .compileStatement("INSERT INTO IndexContent (content) VALUES (?);");
            // last_insert_rowid() ties the meta docid to the content row inserted just before on
            // this connection, so the two rows share one docid.
            insertMetaStatement = database
                    .compileStatement("INSERT INTO IndexMeta (docid, type, subtype, row_id, aux_id, timestamp) VALUES (last_insert_rowid(), ?, ?, ?, ?, ?);");
            deleteContentStatement = database
                    .compileStatement("DELETE FROM IndexContent WHERE docid=?;");
            deleteMetaStatement = database
                    .compileStatement("DELETE FROM IndexMeta WHERE docid=?;");
        } catch (SQLiteException e) {
            // On failure the error is only logged; database and any statements not yet compiled
            // stay null.
            AppLogger.error("IndexContentDB", "init Error " + e.getMessage());
        }
    }

    /**
     * Returns null for an empty name. Otherwise it returns the name followed directly by its
     * pinyin initials and its full pinyin, with no separator: a name N with initials "zs" and
     * pinyin "zhangsan" gives N + "zszhangsan". Each pinyin part is skipped when it is empty, and
     * both are skipped when toPinyinResult returns null.
     */
    private String buildSearchText(String name) {
        String indexText = null;
        if (!TextUtils.isEmpty(name)) {
            indexText = name;
            PinyinResult pRet = DataUtil.toPinyinResult(name);
            if (pRet != null) {
                if (!TextUtils.isEmpty(pRet.initials)) {
                          indexText += "" + pRet.initials;
                }
                if (!TextUtils.isEmpty(pRet.pinyin)) {
                          indexText += "" + pRet.pinyin;
                }
            }
        }
        return indexText;
    }

    /**
     * INSERT索引数据和索引辅助数据记录
     */
    private void insertIndexEntry(String strKey, int iType, long iSubType,
            long nRowId, long nAuxId, long nTimeStamp) {
        // The content row must be inserted first: insertMetaStatement reads its docid from
        // last_insert_rowid(), so any other insert in between would link the meta row to the wrong
        // content row.
        insertContentStatement.bindString(1, strKey);
        insertContentStatement.execute();

        insertMetaStatement.bindLong(1, iType);
        insertMetaStatement.bindLong(2, iSubType);
        insertMetaStatement.bindLong(3, nRowId);
        insertMetaStatement.bindLong(4, nAuxId);
        insertMetaStatement.bindLong(5, nTimeStamp);
        insertMetaStatement.execute();
    }

    /**
     * Escapes LIKE wildcards, brackets, ampersands and parentheses with '/' and doubles single
     * quotes. '/' itself is doubled first so that slashes added by the later steps are not doubled
     * again; for example "a_b%" becomes "a/_b/%" and "it's" becomes "it''s".
     */
    private String escapeLike(String intxt) {
        String outtxt = intxt;

        outtxt = outtxt.replace("/", "//");
        outtxt = outtxt.replace("'", "''");
        outtxt = outtxt.replace("[", "/[");
        outtxt = outtxt.replace("]", "/]");
        outtxt = outtxt.replace("%", "/%");
        outtxt = outtxt.replace("&", "/&");
        outtxt = outtxt.replace("_", "/_");
        outtxt = outtxt.replace("(", "/(");
        outtxt = outtxt.replace(")", "/)");

        return outtxt;
    }

    /**
     * Objective -- 查询索引数据
     */
    public Cursor searchIndex(String strKey, int[] searchTypes) {
        Cursor ret = null;
        String strContent;
        String searchClauses[];

        strKey = escapeLike(strKey);

        String selectionArg;
        // A key that DataUtil does not classify as alphabetic matches anywhere in the content: key
        // k gives the single pattern "%k%".
        if (!DataUtil.isAlphabetic(strKey))
        {
            selectionArg = "(content LIKE ? ESCAPE '/') ";

            searchClauses = new String[1];
            searchClauses[0] = "%" + strKey + "%";
            strContent = selectionArg;
        } else {
            // An alphabetic key matches at the start of the content or right after a space, comma
            // or period. Key "li" gives the patterns "li%", "% li%", "li%", "%,li%" and "%.li%".
            String s = "((content LIKE ?) OR (content LIKE ?) OR (content LIKE ?) OR (content LIKE ?) OR (content LIKE ?)) ";

            searchClauses = new String[5];
            searchClauses[0] = strKey + "%"; //开头匹配
            searchClauses[1] = "% " + strKey + "%"; //空格匹配
            searchClauses[2] = "" + strKey + "%";
            searchClauses[3] = "%," + strKey + "%"; //逗号匹配
            searchClauses[4] = "%." + strKey + "%"; //句号匹配
            strContent = s;
        }

        // Only rows whose meta type is in searchTypes are returned; SqlUtils.buildInList formats
        // the list, so {1, 2} becomes "type IN (1,2)".
        String strMeta = "type IN " + SqlUtils.buildInList(searchTypes);
        // Column order is fixed as type, subtype, row_id, aux_id, timestamp, content, and the join
        // on docid pairs each text row with its metadata.
        String strSQL = "SELECT type, subtype, row_id, aux_id, timestamp, content FROM IndexContent, IndexMeta WHERE "
            + strContent + "AND IndexContent.docid = IndexMeta.docid AND "
            + strMeta + ";";

        // 记录日志并且忽略索引查询结果
        try {
            // A query error yields null rather than an exception, so callers must handle a null
            // cursor as well as close a non-null one.
            ret = database.rawQuery(strSQL, searchClauses);
        } catch (Exception e) {
            ret = null;
            AppLogger.error("IndexContentDB", "searchIndex Exception " + e.getMessage());
        }

        return ret;
    }

    /**
     * 根据索引数据类型值和外键值 获取Docid列表
     *
     * @return ArrayList<Long>
     */
    public ArrayList getDocidsByTypeAndAux(int iType, long id)
    {
    	// Never returns null: on a query error the list is empty or partial and the error is only
    	// logged. Elements are boxed Long docids, in the form deleteByDocids expects.
    	ArrayList docIdList = new ArrayList();
        Cursor docIdCursor = null;
        try {
            docIdCursor = database.rawQuery("SELECT docid FROM IndexMeta WHERE type = ? and aux_id = ?",
                            new String[] {String.valueOf(iType), String.valueOf(id)});

            if (docIdCursor != null && docIdCursor.moveToFirst()) {
                do {
                    docIdList.add(docIdCursor.getLong(0));
                } while (docIdCursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.error("IndexContentDB", "getDocidList Exception " + e.getMessage());
        } finally {
            if (docIdCursor != null) {
                docIdCursor.close();
            }
        }
        return docIdList;
    }


    /**
     * Chat rows store the thread id in subtype (see insertChats), so this collects every type 4
     * and type 5 docid of one thread. It has the same non-null, error-logging result as
     * getDocidsByTypeAndAux.
     */
    public ArrayList getChatDocids(long id) {
    	ArrayList docIdList = new ArrayList();
        Cursor docIdCursor = null;
        try {
            docIdCursor = database.rawQuery("SELECT docid FROM IndexMeta WHERE type in (4,5) and subtype = ?",
                            new String[]{id+""});

            if (docIdCursor != null && docIdCursor.moveToFirst()) {
                do {
                    docIdList.add(docIdCursor.getLong(0));
                } while (docIdCursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.error("IndexContentDB", "getChatDocidList Exception " + e.getMessage());
        } finally {
            if (docIdCursor != null) {
                docIdCursor.close();
            }
        }
        return docIdList;
	}

    /**
     * Narrows getChatDocids to one message: row_id holds the chat item's local id, as written by
     * insertChats.
     */
    public ArrayList getChatDocidsByRow(long id, long row_id) {
    	ArrayList docIdList = new ArrayList();
        Cursor docIdCursor = null;
        try {
            docIdCursor = database.rawQuery("SELECT docid FROM IndexMeta WHERE type in (4,5) and subtype = ? and row_id=?",
                            new String[]{id+"",row_id+""});

            if (docIdCursor != null && docIdCursor.moveToFirst()) {
                do {
                    docIdList.add(docIdCursor.getLong(0));
                } while (docIdCursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.error("IndexContentDB", "getChatDocidList Exception " + e.getMessage());
        } finally {
            if (docIdCursor != null) {
                docIdCursor.close();
            }
        }
        return docIdList;
	}

	/**
     * Objective -- 关闭数据库
     */
    public void close() {
        // Both references are nulled so a second close does nothing; the other methods expect an
        // open database, so nothing else may be called after close.
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Replaces a group's entries. deleteGroupIndex drops its type 2 and type 3 rows, then
     * insertGroups writes back only the type 2 name rows. The two steps run in separate
     * transactions.
     */
    public void refreshGroupInfo(GroupData groupData) {
        // 移除旧的检索数据
        deleteGroupIndex(groupData.getGroupId());
        // 插入新的检索数据
        ArrayList groupList = new ArrayList();
        groupList.add(groupData);
        insertGroups(groupList);
    }

    /**
     * Each element must be a Long docid. The content row and the meta row for each docid are
     * deleted inside one transaction, so an exception part-way through rolls back the whole batch.
     * Null or empty input returns without opening a transaction.
     */
    public void deleteByDocids(ArrayList arrayList) {
        if (arrayList == null || arrayList.size() <= 0)
            return;
        database.beginTransaction();
        try {
            for (Iterator iterator = arrayList.iterator(); iterator.hasNext();) {
                long lDeleteDocId = ((Long)iterator.next()).longValue();

                deleteContentStatement.bindLong(1, lDeleteDocId);
                deleteContentStatement.execute();

                deleteMetaStatement.bindLong(1, lDeleteDocId);
                deleteMetaStatement.execute();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error("IndexContentDB", "deleteAllByDocidList Exception " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes one type 3 row per group, with aux_id set to the group id, holding all members'
     * search text concatenated. Keys must be Long group ids and values ArrayLists of MemberData. A
     * group with no members, or only null members, writes nothing.
     */
    public void insertGroupMembers(HashMap memberDataHashMap) {
        if (memberDataHashMap == null || memberDataHashMap.size() == 0)
            return;
        
        database.beginTransaction();
        try {
            Iterator iterator = memberDataHashMap.entrySet().iterator();
            // Loops until the iterator is exhausted, and only then marks the transaction
            // successful, so an exception on any group discards every group's rows.
            do {
                if (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String strGroupMembers = "";
                    long nGroupId = ((Long)entry.getKey()).longValue();
                    ArrayList memberList = (ArrayList)entry.getValue();
                    if (memberList != null && memberList.size() != 0) {
                        for (Iterator itMem = memberList.iterator(); itMem.hasNext();) {
                        	MemberData memberData = (MemberData)itMem.next();
                            if (memberData != null) {
                            	long nMemberId = memberData.getMemberId();
                                // Member details are looked up one at a time by member id.
                                ChatMessage userInfo = UserInfoInterface.getUserInfo(nMemberId);
                                // For each member the text is the id, then buildSearchText of
                                // displayName, summary and previewText, then uin when previewText
                                // is non-empty and uin is non-zero. For example, member 42 with
                                // only a display name N gives "42" + buildSearchText(N).
                                strGroupMembers += String.valueOf(nMemberId);
                                String strName = buildSearchText(userInfo.displayName);
                                if (!TextUtils.isEmpty(strName))
                                	strGroupMembers += "" + strName;
                                strName = buildSearchText(userInfo.summary);
                                if (!TextUtils.isEmpty(strName))
                                	strGroupMembers += "" + strName;
                                strName = userInfo.previewText;
                                strName = buildSearchText(strName);
                                if (!TextUtils.isEmpty(strName))
                                	strGroupMembers += "" + strName;
                                strName = userInfo.previewText;
                                if (!TextUtils.isEmpty(strName) && userInfo.uin != 0L)
                                	strGroupMembers += "" + userInfo.uin;
                                // Three zero-width spaces (U+200B) end each member's segment, so
                                // neighbouring members' text stays apart without adding visible
                                // characters.
                                strGroupMembers += "\u200b" + "\u200b" + "\u200b";
                            }
                        }
                    }
                    // An empty member list leaves the string empty, so no row is written for that
                    // group.
                    if (!TextUtils.isEmpty(strGroupMembers)) {
                        insertIndexEntry(strGroupMembers,
                        		3,
                        		0L, 0L, nGroupId, 0L);
                    }
                } else {
                    database.setTransactionSuccessful();
                    break;
                }
            } while (true);
        } catch (Exception e) {
            AppLogger.error("IndexContentDB", "insertGroupInfo Exception " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 删除与聊天相关的索引记录
     */
	public void deleteChatIndex(long nThreadId) {
		// Removes every index row of one chat thread; nothing happens when the thread has no rows.
		ArrayList arrayList = getChatDocids(nThreadId);
		if (arrayList != null && arrayList.size() > 0)
			deleteByDocids(arrayList);
	}

    public void deleteChatIndexByRow(long nThreadId, long row_id) {
        // Removes the rows of a single message, matched by thread id and local id.
        ArrayList arrayList = getChatDocidsByRow(nThreadId, row_id);
        if (arrayList != null && arrayList.size() > 0)
            deleteByDocids(arrayList);
    }

	/**
	 * Items must be com.quararex.tt.chat.module.ChatMessage; null items and content that is blank
	 * after trimming are skipped. Existing rows are not removed first, so inserting the same item
	 * again adds another row.
	 */
	public void insertChats(ArrayList chatList) {
        if (chatList == null || chatList.size() == 0)
            return;

        database.beginTransaction();
        try {
            for (Iterator it = chatList.iterator(); it.hasNext();) {
                com.quararex.tt.chat.module.ChatMessage chatItem = (com.quararex.tt.chat.module.ChatMessage)it.next();
                if (chatItem != null) {
                    String strContent = chatItem.getContent();
                    if (strContent != null && !TextUtils.isEmpty(strContent.trim())) {
                        // Type 4 is used for single chats and 5 otherwise. Subtype gets the thread
                        // id, row_id the local id, aux_id the unique key and timestamp the message
                        // time; the chat lookups and deletes above rely on these positions.
                        int nType = 4;
                        if (!chatItem.isSingleChat())
	                        nType = 5;

                        insertIndexEntry(chatItem.getContent(), nType,
                                chatItem.getThreadId(), chatItem.getLocalId(),
                                chatItem.getUniqueKey(), chatItem.getTime());
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error("IndexContentDB", "insertChat Exception " + e.getMessage());
        } finally {
            database.endTransaction();
        }
	}

	/**
	 * Objective -- 删除群组（群名称、群成员）检索数据
	 * @param nGroupId 群Id
	 */
	public void deleteGroupIndex(long nGroupId) {
        // getDocidsByTypeAndAux never returns null, so addAll always has a list to append to, and
        // the result holds the group's type 2 name rows and its type 3 member row.
        ArrayList arrayList = getDocidsByTypeAndAux(2, nGroupId);
        arrayList.addAll(getDocidsByTypeAndAux(3, nGroupId));
        if (arrayList != null && arrayList.size() > 0)
            deleteByDocids(arrayList);
	}

	/**
	 * Objective -- 插入群组（群名称）检索数据
	 */
    public void insertGroups(ArrayList groupDataArrayList) {
        // Groups with an empty name are skipped. Each named group gets up to three type 2 rows
        // with aux_id set to the group id: the name (subtype 33), its initials (34) and its full
        // pinyin (35). The initials and pinyin rows are written only when non-empty.
        if (groupDataArrayList == null || groupDataArrayList.size() == 0)
            return;
        database.beginTransaction();
        try {
            for (Iterator it = groupDataArrayList.iterator(); it.hasNext();) {
                GroupData groupData = (GroupData)it.next();
                if (groupData != null) {
                	String strGroupName = groupData.getName();
                	if (!TextUtils.isEmpty(strGroupName)) {
                		insertIndexEntry(strGroupName,
                				2,
                				33L, 0L,
                				groupData.getGroupId(), 0L);
                            // When toPinyinResult returns null, the group keeps only its subtype
                            // 33 row.
                            PinyinResult pRet = DataUtil.toPinyinResult(strGroupName);
                            if (pRet != null) {
                                if (!TextUtils.isEmpty(pRet.initials)) {
                                    insertIndexEntry(pRet.initials, 2,
                                            34L, 0L,
                                            groupData.getGroupId(), 0L);
                                }
                                if (!TextUtils.isEmpty(pRet.pinyin)) {
                                    insertIndexEntry(pRet.pinyin, 2,
                                            35L, 0L,
                                            groupData.getGroupId(), 0L);
                                }
                            }
                		}
                	}
                }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error("IndexContentDB", "insertGroupInfo Exception " + e.getMessage());
        } finally {
            database.endTransaction();
        }
	}

	/**
	 * Objective -- 删除好友检索数据
	 * @param nFriendId 好友Id
	 */
	public void deleteFriendIndex(long nFriendId) {
        // Collects every type 1 row of the friend, whatever its subtype.
        ArrayList arrayList = getDocidsByTypeAndAux(1, nFriendId);
        if (arrayList != null && arrayList.size() > 0)
            deleteByDocids(arrayList);
	}

	/**
	 * Objective -- 插入好友检索数据
	 */
    public void insertFriends(ArrayList friendInfoArrayList) {
        // Items must be com.quararex.tt.newmessage.account.ChatMessage user records. Each friend's
        // old type 1 rows are deleted and rewritten in the same transaction, so a failure leaves
        // the previous rows in place.
        if (friendInfoArrayList == null || friendInfoArrayList.size() == 0)
            return;

        database.beginTransaction();

        try {
            for (Iterator it = friendInfoArrayList.iterator(); it.hasNext();) {
                ChatMessage msgInfo = (ChatMessage)it.next();
                // Records whose localId is 10000 are skipped and never indexed.
                if (msgInfo != null && msgInfo.localId != 10000L) {
                    long id = msgInfo.localId;
                    // 更新该好友旧的检索数据
                    Cursor docIdCursor = database.rawQuery("SELECT docid FROM IndexMeta WHERE type =1 and aux_id = ?",
                                    new String[] {String.valueOf(id)});
                    if (docIdCursor != null) {
                        if (docIdCursor.moveToFirst()) {
                            do {
                            	deleteContentStatement.bindLong(1, docIdCursor.getLong(0));
                            	deleteContentStatement.execute();
                            	deleteMetaStatement.bindLong(1, docIdCursor.getLong(0));
                            	deleteMetaStatement.execute();
                            } while (docIdCursor.moveToNext());
                        }
                        docIdCursor.close();
                    }
                    // 插入好友LocalId检索数据
                    insertIndexEntry(String.valueOf(id), 1, 1L, 0L, id, 0L);
                    // 插入好友DisplayName、Summary检索数据
                    String displayName;
                    // Pass 0 indexes displayName with subtypes 2, 3 and 4 (text, initials, full
                    // pinyin); pass 1 indexes summary with subtypes 5, 6 and 7. Empty values are
                    // skipped.
                    for (int i = 0; i < 2; i++) {
                        if (i == 0)
                            displayName = msgInfo.displayName;
                        else
                            displayName = msgInfo.summary;
                        if (TextUtils.isEmpty(displayName))
                            continue;
                        displayName.replace(" ", "");
                        int iSubType = i == 0 ? 2 : 5;
                        insertIndexEntry(displayName, 1, iSubType, 0L, id, 0L);
                        PinyinResult pRet = DataUtil.toPinyinResult(displayName);
                        if (pRet != null) {
                            if (!TextUtils.isEmpty(pRet.initials)) {
                            	int iSubFriendInitialName = 3;
                                if (i == 1)
                                	iSubFriendInitialName = 6;
                                insertIndexEntry(pRet.initials, 1,
                                	iSubFriendInitialName, 0L, id, 0L);
                            }
                            if (!TextUtils.isEmpty(pRet.pinyin)) {
                            	int iSubFriendWholeName = 4;
                                if (i == 1)
                                    iSubFriendWholeName = 7;
                                insertIndexEntry(pRet.pinyin, 1,
                                    iSubFriendWholeName, 0L, id, 0L);
                            }
                        }
                    }

                    // 插入好友PreviewText/uin检索数据
                    displayName = msgInfo.previewText;
                    // A non-empty previewText adds the uin as text (subtype 11) and adds
                    // previewText with its initials and pinyin (subtypes 8, 9 and 10). When
                    // previewText is empty, the uin is not indexed either.
                    if (!TextUtils.isEmpty(displayName)) {
                        displayName.replace(" ", "");
                        insertIndexEntry(String.valueOf(msgInfo.uin), 1,
                        		11L, 0L, id, 0L);
                        insertIndexEntry(displayName, 1,
                        		8L, 0L,
                        		id, 0L);
                        PinyinResult pRet = DataUtil.toPinyinResult(displayName);
                        if (pRet != null) {
                            if (!TextUtils.isEmpty(pRet.initials)) {
                                insertIndexEntry(pRet.initials, 1,
                                	9L,
                                	0L, id, 0L);
                            }
                            if (!TextUtils.isEmpty(pRet.pinyin)) {
                                insertIndexEntry(pRet.pinyin, 1,
                                	10L,
                                	0L, id, 0L);
                            }
                        }
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error("IndexContentDB", "insertFriendInfo Exception " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }
}
