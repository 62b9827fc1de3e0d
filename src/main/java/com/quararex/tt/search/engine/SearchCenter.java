/*
 * Owns the per-account search index and the background thread that updates and queries it. open
 * builds a SearchIndex for a user, and once the index reports creation, four init tasks are queued
 * in order on the search thread. Update methods turn chat, friend and group changes into index
 * inserts and deletes, doing nothing when no index is open. startSearch reads matching rows from a
 * cursor, turns each into user, group or result-group entries, sorts the lists and posts them to
 * the main looper for the callback.
 */
package com.quararex.tt.search.engine;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.data.MemberData;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.search.db.IndexCreateCallback;
import com.quararex.tt.search.db.SearchIndex;
import com.quararex.tt.search.query.init.ChatInitTask;
import com.quararex.tt.search.query.init.FriendInitTask;
import com.quararex.tt.search.query.init.GroupInfoInitTask;
import com.quararex.tt.search.query.init.GroupMemberInitTask;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SearchCenter implements IndexCreateCallback {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SearchCenter instance;
    private SearchIndex database;
    private MessageThread searchThread;
    private Handler mainHandler;

    private SearchCenter() {
        // SearchMessageHandler is assigned to a MessageThread field, so it is a subclass, and the
        // MessageThread constructor starts its thread.
        searchThread = new SearchMessageHandler("SearchCenter");
        // Results are posted through this main-looper handler so callbacks run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static SearchCenter getInstance() {
        if (instance == null) {
            synchronized (SearchCenter.class) {
                if (instance == null) {
                    instance = new SearchCenter();
                }
            }
        }

        return instance;
    }

    public void open(Context context, long userId) {
        // Closes any index left from a previous account first, so only one index is open at a
        // time.
        release();
        database = new SearchIndex(context, userId, this);
    }

    @Override
    public void onIndexCreated() {
        // Posted runnables run one after another on the single search looper, so these four tasks
        // execute in this order and never overlap queued search or update messages.
        searchThread.postTask(new ChatInitTask());
        searchThread.postTask(new FriendInitTask());
        searchThread.postTask(new GroupInfoInitTask());
        searchThread.postTask(new GroupMemberInitTask());
    }

    public void addChat(com.quararex.tt.chat.module.ChatMessage item) {
        // Reads the index through the singleton; before open or after release the chat is dropped.
        SearchCenter manager = SearchCenter.getInstance();
        SearchIndex database = manager.getDatabase();
        if (database != null && item != null) {
            ArrayList<com.quararex.tt.chat.module.ChatMessage> items = new ArrayList<>();
            items.add(item);
            database.insertChats(items);
        }
    }

    public void removeChat(com.quararex.tt.chat.module.ChatMessage chatItem) {
        SearchCenter manager = SearchCenter.getInstance();
        SearchIndex database = manager.getDatabase();
        if (database != null && chatItem != null) {
            database.deleteChatIndexByRow(chatItem.getThreadId(), chatItem.getLocalId());
        }
    }

    public void removeUser(long userId) {
        SearchCenter manager = SearchCenter.getInstance();
        SearchIndex database = manager.getDatabase();
        if (database != null) {
            database.deleteChatIndex(userId);
        }
    }

    public void updateUsers(ChatMessage[] users) {
        // A null or empty array does nothing, not even a group refresh.
        if (users != null && users.length != 0) {
            ArrayList<ChatMessage> chatUsers = new ArrayList<ChatMessage>();
            for (ChatMessage chatUser : users) {
                // Only the friend insert uses this filtered list; updateGroupsForUsers still scans
                // the full array, so groups are refreshed even for users filtered out here.
                if (chatUser != null && chatUser.localId != 10000) {
                    boolean isValid = chatUser.state == 1 || chatUser.state == 3;
                    if (isValid) {
                        chatUsers.add(chatUser);
                    }
                }
            }

            if (chatUsers.size() != 0) {
                SearchCenter manager = SearchCenter.getInstance();
                SearchIndex database = manager.getDatabase();
                if (database != null) {
                    database.insertFriends(chatUsers);
                }
            }
            updateGroupsForUsers(users);
        }
    }

    public void updateGroup(long groupId) {
        SearchCenter manager = SearchCenter.getInstance();
        SearchIndex database = manager.getDatabase();
        GroupData group = GroupDataProvider.getGroupData(groupId);
        // Group info is refreshed whenever the group is known, but member rows are inserted only
        // for a non-empty member list, wrapped in a one-entry map keyed by groupId.
        if (database != null && group != null) {
            database.refreshGroupInfo(group);
            ArrayList<MemberData> memberList = GroupDataProvider.getMemberInfoList(groupId);
            if (memberList != null && memberList.size() != 0) {
                HashMap<Long, ArrayList<MemberData>> map = new HashMap<>();
                map.put(groupId, memberList);
                database.insertGroupMembers(map);
            }
        }
    }

    public void removeGroup(long groupId) {
        SearchCenter manager = SearchCenter.getInstance();
        SearchIndex database = manager.getDatabase();
        if (database != null) {
            database.deleteGroupIndex(groupId);
        }
    }

    public void removeUserRecord(long userId) {
        SearchCenter manager = SearchCenter.getInstance();
        SearchIndex database = manager.getDatabase();
        if (database != null) {
            database.deleteFriendIndex(userId);
        }
    }

    /**
     * Runs synchronously on the calling thread and posts four lists whenever a callback is given;
     * with no open index they are empty. strKey must be non-null and is lowercased first because
     * the matchers lower the field text, not the key.
     */
    public void startSearch(String strKey, final int[] searchTypes, final SearchCallback callback) {
        AppLogger.debug("SearchCenter", "startSearch:" + strKey);
        strKey = strKey.toLowerCase();
        final ArrayList<UserSearchResult> userResults = new ArrayList<>();
        final ArrayList<GroupSearchResult> chatResults = new ArrayList<>();
        final ArrayList<SearchResultGroup> groupResults = new ArrayList<>();
        final ArrayList<SearchResultGroup> contactResults = new ArrayList<>();
        if (database != null) {
            // Each row carries item kind, thread id, local id, target id, message id and matched
            // text; for kinds 1 and 2 the thread id column holds the match type code.
            Cursor cursor = database.searchIndex(strKey, searchTypes);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int itemType = cursor.getInt(0);
                        long threadId = cursor.getLong(1);
                        long localId = cursor.getLong(2);
                        long targetId = cursor.getLong(3);
                        long messageId = cursor.getLong(4);
                        String match = cursor.getString(5);
                        // column 0 holds the kind of index row that matched
                        switch (itemType) {
                        case 1:
                            addUserMatch(strKey, (int) threadId, targetId, userResults);
                            break;
                        case 2:
                            addGroupNameMatch(strKey, threadId, targetId, match, chatResults);
                            break;
                        case 3:
                            addGroupMemberMatch(strKey, targetId, match, chatResults);
                            break;
                        case 4:
                            // Kinds 4 and 5 share one builder: 0 marks a user target and 1 a group
                            // target, and they land in separate lists.
                            addResultGroupMatch(strKey, 0, threadId, localId, targetId, messageId, match, contactResults);
                            break;
                        case 5:
                            addResultGroupMatch(strKey, 1, threadId, localId, targetId, messageId, match, groupResults);
                            break;
                        default:
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        // Lists are sorted before posting; a comparator failure is swallowed and leaves that list
        // in found order.
        sortUserResults(userResults);
        sortResultGroups(contactResults);
        sortResultGroups(groupResults);
        sortGroupResults(chatResults);
        AppLogger.debug("SearchCenter", "finishSearch:" + strKey);
        if (callback != null) {
            mainHandler.post(new SearchResultNotifier(this, callback, userResults, chatResults, groupResults, contactResults));
        }
    }

    private void addUserMatch(String strKey, int matchType, long targetId, ArrayList<UserSearchResult> userResults) {
        UserSearchResult result = new UserSearchResult(targetId);
        // contains compares by user id, so only the first row that matches for a user is kept.
        if (!userResults.contains(result) && result.matchWithType(matchType, strKey)) {
            userResults.add(result);
        }
    }

    private void addResultGroupMatch(String strKey, int type, long chatId, long threadId, long targetId, long messageId, String match,
                                     ArrayList<SearchResultGroup> contactResults) {
        // Entries are keyed by type, chatId and targetId; the row's thread id becomes chatId, its
        // local id the match id and its message id the match time.
        SearchResultGroup result = new SearchResultGroup(type, chatId, targetId);
        SearchMatch searchMatch = new SearchMatch(threadId, match, messageId);
        searchMatch.findMatch(strKey);
        int index = contactResults.indexOf(result);
        // The name is resolved only for the first row of a key; later rows just append their match
        // to the existing entry.
        if (index == -1) {
            result.resolveName();
            result.addMatch(searchMatch);
            contactResults.add(result);
        } else {
            result = contactResults.get(index);
            if (result != null) {
                result.addMatch(searchMatch);
            }
        }
    }

    private void addGroupNameMatch(String strKey, long type, long targetId, String match, ArrayList<GroupSearchResult> chatResults) {
        GroupSearchResult result = new GroupSearchResult(targetId);
        // The match text is passed as the remark that codes 34 and 35 test for a prefix.
        if (!chatResults.contains(result) && result.matchWithType((int) type, strKey, match)) {
            chatResults.add(result);
        }
    }

    private void addGroupMemberMatch(String strKey, long targetId, String match, ArrayList<GroupSearchResult> chatResults) {
        GroupSearchResult result = new GroupSearchResult(targetId);
        // A group already listed from a name hit is skipped here, so its members stay null.
        if (!chatResults.contains(result) && !TextUtils.isEmpty(match)) {
            match = match.toLowerCase();
            // Type 0 falls to the default branch of matchByType, so this call only resolves the
            // group name and its result is ignored.
            result.matchWithType(0, strKey, match);
            result.members = new ArrayList<>();
            // members are separated by three zero-width spaces, a member's fields by one
            String[] userStrings = match.split("\u200b\u200b\u200b");
            if (userStrings != null && userStrings.length > 0) {
                for (String userString : userStrings) {
                    // The segment was lowercased above and the key in startSearch, so this check
                    // ignores case.
                    if (!TextUtils.isEmpty(userString) && userString.contains(strKey)) {
                        String[] userInfos = userString.split("\u200b");
                        if (userInfos != null && userInfos.length > 0) {
                            long userId = 0;
                            try {
                                // A non-numeric first field leaves userId at 0, which skips the
                                // segment.
                                userId = Long.valueOf(userInfos[0]);
                            } catch (NumberFormatException e) {
                            }
                            if (userId != 0) {
                                UserSearchResult userResult = new UserSearchResult(userId);
                                if (!result.members.contains(userResult)) {
                                    // The member must also pass matchWithAll against its stored
                                    // user info, not just the segment text.
                                    if (userResult.matchWithAll(strKey)) {
                                        result.members.add(userResult);
                                    }
                                    // At most five members are kept per group.
                                    if (result.members.size() >= 5) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A group is reported only when at least one member passed.
            if (result.members.size() != 0) {
                chatResults.add(result);
            }
        }
    }

    private void updateGroupsForUsers(ChatMessage[] users) {
        AppLogger.debug("SearchCenter", "updateUserInGroup");
        // A set, so a group holding several updated users, say A and B both in group 7, gets one
        // updateGroup(7).
        HashSet<Long> refreshGroups = new HashSet<Long>();
        HashMap<Long, ArrayList<MemberData>> groupMembers = GroupDataProvider.getMemberInfoMap();
        for (ChatMessage user : users) {
            if (user != null) {
                long uid = user.localId;
                for (Map.Entry<Long, ArrayList<MemberData>> entry : groupMembers.entrySet()) {
                    long groupId = entry.getKey();
                    ArrayList<MemberData> members = entry.getValue();
                    if (members != null && members.size() != 0) {
                        for (MemberData member : members) {
                            if (member != null && member.getMemberId() == uid) {
                                refreshGroups.add(groupId);
                                break;
                            }
                        }
                    }
                }
            }
        }

        for (Long groupId : refreshGroups) {
            updateGroup(groupId);
        }

        AppLogger.debug("SearchCenter", "end updateUserInGroup size = " + refreshGroups.size());
    }

    private void sortUserResults(ArrayList<UserSearchResult> list) {
        if (list != null && list.size() != 0) {
            try {
                Collections.sort(list, new ItemNameComparator());
            } catch (Exception e) {
            }
        }
    }

    private void sortResultGroups(ArrayList<SearchResultGroup> list) {
        if (list != null && list.size() != 0) {
            try {
                Collections.sort(list, new FriendComparator());
            } catch (Exception e) {
            }
            for (SearchResultGroup group : list) {
                if (group != null) {
                    ArrayList<SearchMatch> matches = group.matches;
                    if (matches != null && matches.size() != 0) {
                        try {
                            Collections.sort(matches, new GroupInfoComparator());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    private void sortGroupResults(ArrayList<GroupSearchResult> list) {
        if (list != null && list.size() != 0) {
            try {
                Collections.sort(list, new MemberComparator());
            } catch (Exception e) {
            }
        }
    }

    public SearchIndex getDatabase() {
        return database;
    }

    public MessageThread getSearchThread() {
        return searchThread;
    }

    /**
     * Later calls do nothing once the index is null; the search thread keeps running and is reused
     * by the next open.
     */
    public void release() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
