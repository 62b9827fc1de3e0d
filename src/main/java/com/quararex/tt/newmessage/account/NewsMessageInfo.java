/*
 * Builds news-message records from contact-shaped data. buildNewsList walks each ContactInfo3 in
 * the vector and each NamedEntry in its getPhones list, making one NewsMessageInfo per entry.
 * Fields of ContactInfo3 and NamedEntry carry the news data; for example, the sort key becomes
 * picUrl and photoId becomes time. Entries whose looked-up user has type 1 or 3 are dropped.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 后台消息 模型
 */
public class NewsMessageInfo {
    public long  contentId;      //新闻内容ID
    public String content;
    public long  msgId;           //消息ID
    public int  accountId;       // 所属公众帐号ID
    public String  author;
    public long  time;
    public String picUrl;       //图片url
    public String title;            //标题
    public short contentType;   //内容类型
    public short type;              //消息类型
    public String summary;

    public static ArrayList buildNewsList(Vector contacts) {
        ArrayList data = new ArrayList();
        // A null vector gives an empty list, never null.
        if(contacts != null) {
            for (ContactInfo3 con : (Vector<ContactInfo3>) contacts) {
                if(con != null && con.getPhones() != null) {
                    for (NamedEntry entry : (ArrayList<NamedEntry>)con.getPhones()) {
                        // contactId does not change inside this loop, so a contact with id 0 or
                        // less yields no entries at all.
                        if(con.contactId>0) {
                            int accountId = con.contactId;
                            NewsMessageInfo info = new NewsMessageInfo();

                            info.contentId = DataUtil.phoneNumberToLong(entry.label);
                            // The entry label, converted by DataUtil.phoneNumberToLong, is mapped
                            // to an IM id. A result of 0 means none; the type check is then
                            // skipped and msgId stays 0.
                            long publicMsgId = UserInfoInterface.getUserImidByAccount(info.contentId);
                            if(publicMsgId != 0L) {
                                int stype = UserInfoInterface.getUserType(publicMsgId);
                                // user types 1 and 3 are skipped
                                if(stype == 1 || stype == 3) {
                                    continue;
                                }
                            }
                            info.msgId = publicMsgId;
                            info.accountId = accountId;
                            info.author = con.displayName;
                            info.time = con.photoId;
                            info.picUrl = con.getSortKey();
                            info.title = con.searchKey;
                            info.type = con.getSourceType();
                            info.contentType = entry.code;
                            info.content = entry.label;
                            info.summary = con.getIndexLetter();
                            data.add(info);
                        }
                    }
                }
            }
        }
        return data;
    }
}
