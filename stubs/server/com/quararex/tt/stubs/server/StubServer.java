/*
 * Replacement, on this machine, for the IM server behind the native network client, as the README
 * names it. It speaks what the client stand-in (StubChannel) speaks:
 * frames of a 4-byte big-endian length and the packet; a frame of length 0 is a keep-alive and is
 * answered with one. Packets are laid out as the app's encoders write them: the 40-byte
 * PacketHeader, then the body, in network byte order.
 * - login (8592, ProfileUpdateRequest): the connection is bound to the header's user id, and
 *   8593 is answered in the layout that the app's MessageRecord.readFrom reads (type 1: logged
 *   in); packets kept for the account while it was away are then delivered.
 * - a login (8592) whose device info names another device than an earlier session of the same
 *   account on another connection (one that named its device) ends that session: it gets 8255
 *   (SessionCtrlNtf: the account, 20, the login's type, the new device's maker and model) and is
 *   no longer the account's.
 * - single-chat message (8243, NestedBlock: a long, then the MsgDetail): the server gives it a
 *   message id, answers the sender with 8244 (SessionStats: result 1, sent, the request's transaction
 *   id, the message id, the sender, the time) and delivers to the signed-in receiver (the MsgDetail's seq)
 *   8283 (MsgDetailRsp: the request's MsgDetail with the message id, the sender and the time set).
 * - remark or favourite (8222, ItemListPacket: user, transaction id, friend, items): answered with
 *   8223 (StatusRecord: the user, result 1, the transaction id, the friend); its items are kept.
 * - reports (0x2020 -> 8225), the remarks and favourites kept (8220 -> 8221) and the third-party
 *   bindings of the account (0xE605 -> 58886): see UserRecords.
 * - follow or block (8208, RelayReq: transaction id, user, friend, type, source): the relation is
 *   kept by the type's low byte (1 the follows, 4 the blacklist, 16 the public accounts; a follow
 *   leaves the blacklist, a block the follows) and 8209 answers with the request's sub-command
 *   (NoticeRsp: result 1, the friend's relation set to the type's low byte); a removal (8210,
 *   SimpleReq: transaction id, user, friend, type) drops it from that list and 8211 answers with
 *   the request's sub-command (MsgHeader: result 1, the transaction id, the user, the friend, the
 *   type, the relation left, 0).
 * - registration (8198, GroupNoticeReq: transaction id, type, account, version, channel, account
 *   token): the token must be a session of that account signed by the account service (the
 *   stand-in WoaPlugin signs with the setting tt.account.secret); the account gets its IM id
 *   (kept for the account) and 8199 answers (MsgRecord: transaction id, 1 new or 3 known, the IM
 *   id, a login token, 1); a bad token is answered with result 2.
 * HTTP side (when started with an HTTP port; the app's HTTP hosts are pointed at it by the setting
 * tt.http.host=127.0.0.1:port, which ServerUrls.at applies):
 * - POST /checksession.php {"sid": session}: a signed session is answered with result 0, its
 *   sndaId and mobile, and the session as the account token (pcode, token), rcode 0; any other
 *   with result and rcode 1.
 * - GET /api/clientapi/getfilterinfo/<version>: the keyword list of the file that the setting
 *   tt.maskwords names (one word a line; its version is the file's time in seconds): result 1
 *   with its version and the address of
 *   /api/clientapi/filterfile, which serves the file, when the client's version differs; else
 *   result 0.
 * - follow (0xC12 UpdateFriendListRequest with ids and data: uin, type, count, data length, the
 *   ids, the data; data[0] is the operation, 1 follow, 4 unfollow): the relation of the sender
 *   to each id is kept (follows) and 4131 answers each id (AddFriendRsp: the operation, result 0,
 *   the id; sub-command 32). A request without data (a user-info query) is not answered.
 * - user info (the same request with sub-command 48: ids and the asked field tags): 3091
 *   (FriendDetailListResponse, sub-command 48) with the profiles kept by putProfile of the asked
 *   ids (nickname, tag 3, and sex, tag 4, where asked, and tag 30, 1, for a public account:
 *   putPublicAccount or addPublic; tag 27, the Weibo id and verified flag, for an account that
 *   bound Weibo; tag 28, the number that registration kept for the account; the other asked tags
 *   that the account's profile updates kept); ids without a profile are left out.
 * - blacklist (the same request with two data bytes, data[1] 4: the blacklist): the sender's
 *   blacklist gains (1) or loses (4) each id, and 4135 answers each id (BlackRsp: the operation,
 *   result 0, the id).
 * - nearby: a location report (4192, FriendNearbyRequest: type, user, latitude, longitude,
 *   gender; type 1 keeps the sender's position, type 3 clears it) and a query (4193,
 *   FriendLocationUpdate: transaction id, latitude, longitude, gender, page, page size, ...),
 *   answered with 4194 (FriendLocationResponse: the transaction id, the total, the page twice, the
 *   count, then per account: the account as user and IM id, its position, altitude, status,
 *   distance and time 0) listing the other accounts whose position is kept, a page at a time.
 * - web token (16544, SessionCloseReq: session, account, service type): 16545 (SessionAck) with a
 *   new token for the account and type; the feed API takes any type-1 token given to the account.
 * - the feed API (/api), its picture upload (/index.php) and pictures (/pic/): see FeedApi.
 * - GET /msg/gethistory?mpid=..&u=..: the public account's history page (publicHistory).
 * - GET /userhelp/... and /lic/...: plain pages of the help site, the help and the user agreement (helpPage).
 * - GET /user/mobileinvite?uid=..&token=..: the free-credit page of the account with its type-1 token (freeCreditPage).
 * - the call credit pages in the same way, a plain stand-in of billing that answers unpaid (/user/paymobile, the credit,
 *   and /user/paymobilestep, its recharge: the account with its credit 0; /user/paymobilenoreg: a number not
 *   registered); the code by a voice call (/ttmobile/api/insertRegfailCheck): see AppServiceApi.
 * - public accounts' votes, recommended accounts and articles (/mp/getinfo, /mp/vote, /mp/getrecomm,
 *   /msg/getmsginfo, /msg/showmsg): see PublicAccountWeb.
 * - the update check and its package (/updown/) and the feedback (/ttmobile/api/addUserSuggest):
 *   see AppServiceApi.
 * - GET /api/applist: the recommend list, {"apps":[{name, info, package, version, url}]} of the apps
 *   added with addRecommendApp, each url the app's page /applist/<package> on this host.
 * - /appcfg/: the configured apps of the friend-apps tab, their details, icons, pictures, files,
 *   pages and opening statistics, and /app/andsdk, the game center page: see AppConfigApi (appConfig).
 * HTTPS side (startHttps; the setting tt.https.host points the app's HTTPS hosts at it): the
 * third-party sign-in and phone binding service, /login/accountlogin, /reg/accountreg,
 * /bind/bindaccount, /bind/unbindaccount (thirdUnbind) and /bind/bindmobile; and Weibo's API (/2/; its pictures on the HTTP side,
 * /weibo/pic/): see WeiboApi.
 * - GET /msgpic?file1=..&file2=..: a chat picture kept by putChatPicture (as its sender's upload
 *   left it), with the set-cookie "status=1" that the app's download checks; 404 for any other.
 * - groups (requests with sub-command 55; manager answers go with sub-command 54, message ones with
 *   55, as the app's DecodePacket routes them): create (8320, GroupMembersPacket: transaction id,
 *   creator, count, ids, name) makes a group of the sender and the ids and answers 8321
 *   (GroupInfoReply: the transaction id, result 1, the creator, the new group id, the member
 *   count, the name); members (8322, GroupMemberOperateRequest: transaction id, sender, type 1
 *   add or 2 remove, group id, count, ids, text) changes the group's members when the sender is
 *   one of them and answers 8323 (GroupDetailResponse: the transaction id, result 1 or 0, the
 *   sender, the type, the group, then each id with result 1) and tells each other member,
 *   before or after the change, of each id with 8324 (GroupNameRecord: the transaction id, the
 *   type, the sender, the group, the id, the request's text, 0, an empty text); leaving (8329,
 *   GroupTimeRequest: transaction id, user, group) drops the sender from the group and answers
 *   8326 (GroupRecordTriple: the transaction id, the sender, the group, result 1, or 0 when it
 *   was not a member), then tells the sender's connections with 8328 (GroupLegacyRecord: the
 *   receiver, the group, the one who left, as GroupModule.onQuitGroupNty reads it) and each
 *   remaining member with 8324 (type 2 removed, the one who left as sender and id); a member's
 *   new group name (8452, see setGroupInfo) is kept, answered with 8453 and told to the others
 *   with 8471; a group message (8465,
 *   GroupMessageSync: token, sender, group id, flags, MsgDetail) from a member gets a message id
 *   and is delivered as 8466 (GroupStateResponse: the group, 1, the MsgDetail with the message id,
 *   the sender, the group and the time set) to every other member, or for an absent one kept in its
 *   group offline store; the sender gets 8461 (GroupStatusResponse: result 1, or 0 when it is not a member and
 *   nothing is delivered, the transaction id, the group, the message id, the sender, the time).
 * - an invitation reaches its invitee as a single-chat message of type 17, sub-type 1, from the inviter, its
 *   text the JSON that the app's ChatGroupInfo reads (groupid, fromid, toid, member, groupname);
 *   the invitee's reply (8325, GroupInviteRequest: transaction id, the inviter, 3 accept or 4
 *   refuse, the group, the invitee, text) is answered with 8330 (GroupVerifyRecord: the
 *   transaction id, result 1, or 3 when the group is gone, the inviter is no member of it or the
 *   invitee already is, the reply's type, the inviter, the group, 0); an accepting invitee is
 *   added to the group and each earlier member is told with 8324 (type 1 add, the inviter as
 *   sender, the group, the invitee).
 * - group lists and details, answered from the groups kept (their version counts the changes
 *   to any group): the list version (8489, GroupControlPacket) with 8481 (GroupStatusReply: the
 *   transaction id, 1, the sender, the version); a page of the sender's group ids (8327,
 *   GroupSettingPacket: transaction id, user, type, page from 1, page size) with 8451
 *   (GroupIdsReply: the transaction id, 1, the sender, the page, the number of the sender's
 *   groups, the count, the ids); group details (8454, GroupMemberUpdatePacket: transaction id,
 *   user, count, group ids) with 8331 (GroupListReply: the transaction id, 1, the sender, then
 *   each asked group that has the sender as a member with its name, creator and member count as
 *   items 1, 8 and 9; result 0 when none has); a page of a group's members (8450,
 *   GroupInfoRequest: transaction id, user, group, limit, page from 1, page size) with 8455
 *   (GroupMemberListResponse: the transaction id, 1, or 0 and no members when the sender is no
 *   member, the sender, the group, the page, the member count, then each member's id as item 4,
 *   nickname (putProfile, else empty) as 5 and role as 7, 2 for the creator, else 1).
 * - chat picture addresses (3102, RecordRequest: service type, version, user, flag, session):
 *   for type 1 (upload) and 2 (existence check) 3103 answers (MessageInfo: the user, result 1, the
 *   type, flag 0, the session, the address of /uploadmsgpic or /checkmsgpic on this host).
 * - GET /checkmsgpic?uid=..&file1=..&file2=..: {"result":1} when a picture is kept under those
 *   ids, else {"result":0}.
 * - POST /uploadmsgpic, the picture as body, the cookie "uid=..&token=..&len=..&worktype=48&type=..":
 *   a body of len bytes is kept under the ids that the app derives from it (the fingerprint of
 *   PictureSender: MD5 of the whole body and its length, four 4 KB samples and the length above
 *   16 KB; file1 and file2 the halves of its hex) and answered "result=1"; any other "result=0".
 * - a single-chat picture message (type 5) whose text is "file1=..&file2=.." reaches its receiver
 *   with the picture's address as text: /msgpic?file1=..&file2=..&filetype=(the upload's type)&index=0.
 * - single-chat history: every single-chat message (its MsgDetail as delivered) is kept by its
 *   message id; one for an absent receiver goes to that account's offline store alone, until
 *   the account fetches its content.
 * - offline list (0x4082, SyncStatusReq: the account, os type, message type, start, count): 8287
 *   (OffListDataRsp: result 1, the account, the message type, the number of ids, end flag 1 on the
 *   last page, the page index from 1, the page count, the page's ids, 32 a page) with the ids in
 *   the account's offline store; an empty store is answered with one page of index 0 and no ids.
 * - offline content (8246, LongListRequest: the account, count, ids): 8245 (OffMsgResponse:
 *   result 1, the account, the packet index from 1, the packet count, then up to 2 MsgDetails a
 *   packet) with the asked ids found in the account's offline store, which are taken out of it;
 *   when none is found, one packet of index 0 and no items.
 * - roaming content (8286, IdListRequest: transaction id, the account, count, ids): 16515
 *   (SearchResult: result 1, the transaction id, the account, end flag 1, count, the MsgDetails)
 *   with the asked messages of the history that the account sent or received; result 0 and no
 *   items when none is such.
 * - group offline store: a group message for an absent member goes to that member's
 *   group offline store (group to the message ids, each MsgDetail as delivered), until the member's
 *   offline receipt; asked with sub-command 55, answered with 54:
 *   count (8482, GroupAckRequest: transaction id, the member) -> 8483 (GroupMemberPageResponse:
 *   the transaction id, 1, the member, the number of groups, count, then per group its id, the
 *   number of its messages as role and level 0); ids (8484, GroupUinListRequest: transaction id,
 *   the member, count, groups) -> 8485 (GroupAdminListResponse: the transaction id, 1, the member,
 *   1 on the last page, count, then per message the group, the message id as join time, role 0 and
 *   level 0; 32 a page); content (8487, GroupMemberIdList: transaction id, the member, the group,
 *   count, ids) -> 8488 (GroupMemberDetailList: the transaction id, 1, the member, the group, the
 *   count twice, the MsgDetails of the asked messages of the group, for a member of it); receipt (8486,
 *   GroupIdListRequest: the member, count, groups) empties those groups of the member's store.
 * - receipt (0x4084, ExtendedSetReq: transaction id, message id, from, to, type, flag, count):
 *   relayed as 8247 (SyncRange: the same fields in the same order) to the account "to" and to the
 *   sender's other connections (a read receipt, type 3, marks there the messages from "to" read).
 * - list versions (8203, TimedRequest: transaction id, the account, type 1 the friend list, 2 the
 *   public list): 8204 with the request's sub-command (UserStatus: the transaction id, result 1,
 *   the account, the type, the list's version, the number of its ids, 0); a list's version is 1
 *   and the number of changes made to it (the app keeps 0 for a list it never loaded).
 * - list pages (8212, GetFriendIdListReq: transaction id, the account, the page from 1, the page
 *   size, the list type, 1 the follows, 4 the blacklist, 16 the public accounts that addPublic
 *   gave the account, the sort): 8213 with the request's sub-command (ListResponse: result 1, the
 *   transaction id, the account, the total, the page, the list type, the count, then per id the
 *   id, the flags (for a public account bit 0: its messages received, see 0x2024), three 0 bytes
 *   and the list type as the relation); an unknown list type is answered with result 0 and no ids.
 * - a public account's messages received or not (0x2024, UserOpReq: transaction id, the user, the
 *   account, the operation, the flag): bit 0 of the flag is kept for the sender, and 8229 answers
 *   with the request's sub-command (UserOpRsp: result 1, then the request's fields).
 * - QR login (8579, TextPacketReq: transaction id, user, source id, session, token, token
 *   reference): 8580 (GroupState: the transaction id, the sender, result 1 when a PC client shows
 *   that code, given by qrCode, which the login uses up, else 2; error 0, the source id, the session).
 * - Weibo binding (0xC0E, SendFriendMessageRequest whose first item is type 27: the user, its
 *   transaction byte, the count, the Weibo id and verified flag): 3087 with the request's
 *   sub-command (FriendOptionRecord: the user, 1, the transaction byte); a non-zero Weibo id is
 *   kept as the account's binding, which the user info gives others (tag 27), and 0 (the unbind)
 *   drops it.
 * - profile update (0xC0E, SendFriendMessageRequest with any other items: the user, its
 *   transaction byte, the count, the items): 3087 with the request's sub-command (FriendOptionRecord:
 *   the user, 1, the transaction byte); the nickname (3) and sex (4) become the account's profile
 *   and each other item is kept by its type, all of which the user info then gives others.
 * - calls (CallRelay): invite 0x7801, ring 0x7802, answer 0x7803, established 0x7804 and end
 *   0x7805 are relayed between the caller's and the invitee's connections.
 * - the paid VoIP service (VoipGateway): its status (POST /vosapi), callback calls (POST
 *   /user/callback) and VoIP invites (0x7801, type 1), answered as for no credit unless markVoipPaid.
 * - contact sync (ContactSync): 0x7810 with the client's contacts is answered with 2818, which
 *   tells which of their numbers are accounts and which of those are signed in.
 *   The online list (2816) gives those signed in, and 2817 tells when one signs in or out;
 *   0xC12 with sub-command 0 is no follow: 3091 gives the accounts behind the asked numbers.
 * - make-friends accounts (MakeFriendAccounts): the registration (0x1001 -> 4098), its user info
 *   (0xC0E with sub-command 32 -> 3087, 0xC12 with sub-command 32 -> 3091), login (0x1003 -> 4100)
 *   and picture upload (3074 -> 3075, POST /mfpic, 3096 -> 3097, its delete 3094 -> 3095) of a signed-in account, and the
 *   reading of the pictures (3092 -> 3093, 3098 -> 3099, 3082 -> 3083, GET /mfpic).
 * - make-friends chat (MakeFriendChat): messages (0x1050, relayed as 4176, the sender's receipt
 *   4177), receipts (0x1051, relayed) and reports (0x100A -> 4107).
 * - head pictures (ProfilePictures): the own picture's upload address (3102 with service type 0 ->
 *   3103), its upload (POST /headpic) and setting (3096 -> 3097), and their reading by others
 *   (3092 -> 3093, 3082 -> 3083, GET /headpic); the feed's covers in the same way (3096 flag 8,
 *   3092 type 8, 3082 type 29).
 * - the own card (sub-command 0): its signature (3078 -> 3079, see cardSign) and its picture
 *   (ProfilePictures: 3074 -> 3075, POST /headpic, 3096 -> 3097, its delete 3094 -> 3095), kept for the signed-in account;
 *   their reading by the contacts side, by number: the signature's version and text (3076 -> 3077, 3082 with type
 *   1 -> 3083, see cardSigns) and the pictures (ProfilePictures: 3092 with type 1 -> 3093, 3098 -> 3099, 3082 with
 *   type 2 -> 3083, GET /headpic).
 * - matchmaking (Matchmaking): the shake match of two accounts (0x102C -> 4142), the props
 *   catalogue (4169 -> 4170, 0x1047 -> 4168), the account's props (0x1044 -> 4165), their use
 *   (0x1040 -> 4161) and its cancel (0x1042 -> 4163).
 * - the message server (StreamRelay): the message channel's sign-in (token 0x201A -> 8219, connect
 *   8241 -> 8242) and voice streams (packets 0x2041 -> 8251, the end told to the receiver with
 *   16517, fetches 0x203D -> 8254).
 * - group streams (GroupStreamRelay): a group voice message's audio or a long text's body (packets
 *   8460 -> 8477, relayed to the members with 8462, the end told with 8490, fetches 8463 -> 8464).
 * The last packet of each command that the server received is kept (lastReceived).
 * Run: java -cp target/test-classes com.quararex.tt.stubs.server.StubServer [port] [httpPort]
 * (defaults 5106 and 5180).
 */
package com.quararex.tt.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

	static final int HEADER = 40;
	static final int CMD_LOGIN_REQ = 8592;
	static final int CMD_LOGIN_RSP = 8593;
	static final int CMD_SESSION_CTRL_NTY = 8255;
	static final int CMD_REG_REQ = 8198;
	static final int CMD_REG_RSP = 8199;
	static final int CMD_SEND_MSG_REQ = 8243;
	static final int CMD_SEND_MSG_RSP = 8244;
	static final int CMD_MSG_INCOMING_NTY = 8283;
	static final int CMD_FRIEND_UPDATE_REQ = 0xC12;
	static final int CMD_USER_INFO_RSP = 3091;
	static final int CMD_FOCUS_RSP = 4131;
	static final int CMD_BLACK_RSP = 4135;
	static final int CMD_NEARBY_REPORT = 4192;
	static final int CMD_NEARBY_REQ = 4193;
	static final int CMD_NEARBY_RSP = 4194;
	static final int CMD_THIRD_TOKEN_REQ = 16544;
	static final int CMD_THIRD_TOKEN_RSP = 16545;
	static final int CMD_SET_REMARK_REQ = 8222;
	static final int CMD_ADD_FRIEND_REQ = 8208;
	static final int CMD_ADD_FRIEND_RSP = 8209;
	static final int CMD_DEL_FRIEND_REQ = 8210, CMD_DEL_FRIEND_RSP = 8211;
	static final int CMD_GROUP_SET_REQ = 8452, CMD_GROUP_SET_RSP = 8453, CMD_GROUP_SET_NTY = 8471;
	static final int CMD_SET_REMARK_RSP = 8223;
	static final int CMD_GROUP_CREATE_REQ = 8320;
	static final int CMD_GROUP_CREATE_RSP = 8321;
	static final int CMD_GROUP_MEMBER_REQ = 8322;
	static final int CMD_GROUP_MEMBER_RSP = 8323;
	static final int CMD_GROUP_MEMBER_NTY = 8324;
	static final int CMD_GROUP_QUIT_RSP = 8326;
	static final int CMD_GROUP_QUIT_NTY = 8328;
	static final int CMD_GROUP_QUIT_REQ = 8329;
	static final int CMD_GROUP_INVITE_REPLY = 8325;
	static final int CMD_GROUP_INVITE_REPLY_RSP = 8330;
	static final int CMD_GROUP_MSG_REQ = 8465;
	static final int CMD_GROUP_MSG_RSP = 8461;
	static final int CMD_GROUP_MSG_NTY = 8466;
	static final int SUB_GROUP_MANAGER = 54, SUB_GROUP_MSG = 55;
	static final int CMD_GROUP_VERSION_REQ = 8489;
	static final int CMD_GROUP_VERSION_RSP = 8481;
	static final int CMD_GROUP_IDS_REQ = 8327;
	static final int CMD_GROUP_IDS_RSP = 8451;
	static final int CMD_GROUP_INFO_REQ = 8454;
	static final int CMD_GROUP_INFO_RSP = 8331;
	static final int CMD_GROUP_MEMBERS_REQ = 8450;
	static final int CMD_GROUP_MEMBERS_RSP = 8455;
	static final int CMD_WEB_URL_REQ = 3102;
	static final int CMD_WEB_URL_RSP = 3103;
	static final int CMD_OFF_LIST_REQ = 0x4082, CMD_OFF_LIST_RSP = 8287;
	static final int CMD_OFF_CONTENT_REQ = 8246, CMD_OFF_CONTENT_RSP = 8245;
	static final int CMD_ROAM_CONTENT_REQ = 8286, CMD_ROAM_CONTENT_RSP = 16515;
	static final int CMD_RECEIPT_REQ = 0x4084, CMD_RECEIPT_NTY = 8247;
	static final int CMD_GROUP_OFF_COUNT_REQ = 8482, CMD_GROUP_OFF_COUNT_RSP = 8483;
	static final int CMD_GROUP_OFF_IDS_REQ = 8484, CMD_GROUP_OFF_IDS_RSP = 8485;
	static final int CMD_GROUP_OFF_RECEIPT = 8486;
	static final int CMD_GROUP_OFF_CONTENT_REQ = 8487, CMD_GROUP_OFF_CONTENT_RSP = 8488;
	static final int CMD_QR_LOGIN_REQ = 8579, CMD_QR_LOGIN_RSP = 8580;
	static final int CMD_SET_USER_INFO_REQ = 0xC0E, CMD_SET_USER_INFO_RSP = 3087;
	static final int CMD_CARD_SIGN_REQ = 3078, CMD_CARD_SIGN_RSP = 3079;
	static final int CMD_SIGN_TOKEN_REQ = 3076, CMD_SIGN_INFO_REQ = 3082;
	static final int CMD_LIST_VER_REQ = 8203, CMD_LIST_VER_RSP = 8204, CMD_LIST_PAGE_REQ = 8212, CMD_LIST_PAGE_RSP = 8213;
	static final int CMD_PUBLIC_RECEIVE_REQ = 0x2024, CMD_PUBLIC_RECEIVE_RSP = 8229;
	/** MsgDetail offsets: msgId, userId, time (sender), seq (receiver), timestamp; 74 fixed bytes. */
	static final int MSG_ID = 0, MSG_USER = 8, MSG_FROM = 20, MSG_TO = 28, MSG_TIME = 44, MSG_FIXED = 74;

	private final ServerSocket server;
	private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	private final Map<Long, List<byte[]>> kept = new HashMap<Long, List<byte[]>>();
	private volatile boolean running = true;
	private long lastMsgId;
	private final Map<String, Long> imids = new HashMap<String, Long>();
	private final Map<Integer, byte[]> received = new HashMap<Integer, byte[]>();
	private final Map<Long, Set<Long>> follows = new HashMap<Long, Set<Long>>();
	private final Map<Long, Set<Long>> blacks = new HashMap<Long, Set<Long>>();
	/** The positions kept by location reports: account to latitude and longitude. */
	private final Map<Long, double[]> positions = new LinkedHashMap<Long, double[]>();
	/** The profiles of the accounts that the server knows: account to nickname and sex. */
	private final Map<Long, Object[]> profiles = new HashMap<Long, Object[]>();
	/** The Weibo bindings (0xC0E, item 27): account to its Weibo id and verified flag. */
	private final Map<Long, long[]> weiboBindings = new HashMap<Long, long[]>();
	/** The items of the accounts' profile updates (0xC0E) other than nickname and sex: account to type to item. */
	private final Map<Long, Map<Byte, byte[]>> profileItems = new HashMap<Long, Map<Byte, byte[]>>();
	/** The number of signatures set on own cards (3078), each one's version. */
	private short cardSignVersion;
	/** The version of each account's card signature (3078). */
	private final Map<Long, Short> cardSignVersions = new HashMap<Long, Short>();
	private HttpServer http;
	private HttpServer https;
	private File trustStore;
	/** The web tokens given out by 16544, by account and then by token, with its service type (1: the feed). */
	private final Map<Long, Map<Long, Integer>> tokens = new HashMap<Long, Map<Long, Integer>>();
	private final FeedApi feed = new FeedApi(this);
	private final WeiboApi weibo = new WeiboApi(this);
	/** The login codes that PC clients show (qrCode): session id to source id, token and token reference. */
	private final Map<Long, String> qrCodes = new HashMap<Long, String>();
	private final CallRelay calls = new CallRelay(this);
	private final VoipGateway voip = new VoipGateway(this);
	private final ContactSync contacts = new ContactSync(this);
	private final MakeFriendAccounts makeFriends = new MakeFriendAccounts(this);
	private final Matchmaking matchmaking = new Matchmaking(this);
	private final MakeFriendChat makeFriendChat = new MakeFriendChat(this);
	private final ProfilePictures pictures = new ProfilePictures(this);
	private final StreamRelay streams = new StreamRelay(this);
	private final UserRecords records = new UserRecords(this);
	private final GroupStreamRelay groupStreams = new GroupStreamRelay(this, streams);
	private final AppServiceApi appService = new AppServiceApi();
	private final PublicAccountWeb publicWeb = new PublicAccountWeb(this);
	private final AppConfigApi appConfig = new AppConfigApi();
	private final List<Map<String, Object>> recommendApps = new CopyOnWriteArrayList<Map<String, Object>>();
	private final Map<String, byte[]> chatPictures = new HashMap<String, byte[]>();
	/** The groups made by create requests: group id to its members. */
	private final Map<Long, Set<Long>> groups = new LinkedHashMap<Long, Set<Long>>();
	/** The creator and the name of each group. */
	private final Map<Long, Object[]> groupInfo = new HashMap<Long, Object[]>();
	/** Counts the changes to the groups, the version that the group list requests see. */
	private long groupsVersion = 1;
	private final Map<String, String> chatPictureTypes = new HashMap<String, String>();
	/** Single-chat history: message id to its MsgDetail as delivered. */
	private final Map<Long, byte[]> history = new LinkedHashMap<Long, byte[]>();
	/** The offline store: account to the ids of the messages kept for it while it was away. */
	private final Map<Long, List<Long>> offline = new HashMap<Long, List<Long>>();
	/** The group offline store: member to group to the ids of its messages kept for the member. */
	private final Map<Long, Map<Long, List<Long>>> groupOffline = new HashMap<Long, Map<Long, List<Long>>>();
	private final Map<Long, byte[]> groupHistory = new HashMap<Long, byte[]>();
	/** The public accounts that each account has, as addPublic gave them. */
	private final Map<Long, Set<Long>> publics = new HashMap<Long, Set<Long>>();
	/** The public accounts whose messages each account receives (0x2024 with bit 0 of its flag set). */
	private final Map<Long, Set<Long>> receiving = new HashMap<Long, Set<Long>>();
	/** The ids that are public accounts (putPublicAccount, addPublic). */
	private final Set<Long> publicAccounts = java.util.Collections.synchronizedSet(new LinkedHashSet<Long>());
	/** The versions of the lists: the map of the list (follows, blacks, publics) to account to its number of changes. */
	private final Map<Map<Long, Set<Long>>, Map<Long, Long>> versions = new java.util.IdentityHashMap<Map<Long, Set<Long>>, Map<Long, Long>>();

	/** The IM server and, when httpPort is not negative, the HTTP side (0: any free port). */
	public StubServer(int port, int httpPort) throws IOException {
		this(port);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
		http.createContext("/api/clientapi/getfilterinfo/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				filterInfo(ex);
			}
		});
		http.createContext("/api/clientapi/filterfile", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				File f = maskWords();
				if (f == null) {
					reply(ex, 404, new byte[0], "text/plain");
				} else {
					reply(ex, 200, Files.readAllBytes(f.toPath()), "text/plain; charset=utf-8");
				}
			}
		});
		http.createContext("/checksession.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				checkSession(ex);
			}
		});
		http.createContext("/api", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				feed.api(ex);
			}
		});
		http.createContext("/index.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				feed.upload(ex);
			}
		});
		http.createContext("/pic/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				feed.picture(ex);
			}
		});
		http.createContext("/api/applist", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				List<Object> apps = new ArrayList<Object>();
				for (Map<String, Object> a : recommendApps) {
					Map<String, Object> app = new HashMap<String, Object>(a);
					app.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/applist/" + a.get("package"));
					apps.add(app);
				}
				Map<String, Object> list = new HashMap<String, Object>();
				list.put("apps", apps);
				reply(ex, 200, Json.write(list).getBytes("UTF-8"), "application/json; charset=utf-8");
			}
		});
		HttpHandler services = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				appService.handle(ex);
			}
		};
		http.createContext("/updown/", services);
		http.createContext("/ttmobile/api/addUserSuggest", services);
		http.createContext("/ttmobile/api/insertRegfailCheck", services);
		http.createContext("/msgpic", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String q = ex.getRequestURI().getQuery();
				Matcher m = Pattern.compile("file1=(\\d+)&file2=(\\d+)").matcher(q == null ? "" : q);
				byte[] picture;
				synchronized (chatPictures) {
					picture = m.find() ? chatPictures.get(m.group(1) + "/" + m.group(2)) : null;
				}
				if (picture == null) {
					reply(ex, 404, new byte[0], "text/plain");
				} else {
					ex.getResponseHeaders().set("Set-Cookie", "status=1");
					reply(ex, 200, picture, "image/jpeg");
				}
			}
		});
		http.createContext("/checkmsgpic", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String q = ex.getRequestURI().getQuery();
				Matcher m = Pattern.compile("file1=(\\d+)&file2=(\\d+)").matcher(q == null ? "" : q);
				boolean kept;
				synchronized (chatPictures) {
					kept = m.find() && chatPictures.containsKey(m.group(1) + "/" + m.group(2));
				}
				reply(ex, 200, ("{\"result\":" + (kept ? 1 : 0) + "}").getBytes("UTF-8"), "application/json");
			}
		});
		http.createContext("/weibo/pic/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				weibo.picture(ex);
			}
		});
		http.createContext("/uploadmsgpic", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				uploadChatPicture(ex);
			}
		});
		http.createContext("/mfpic", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				makeFriends.upload(ex);
			}
		});
		http.createContext("/headpic", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				pictures.serve(ex);
			}
		});
		http.createContext("/appcfg/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				appConfig.handle(ex);
			}
		});
		http.createContext("/app/andsdk", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				appConfig.gameCenter(ex);
			}
		});
		http.createContext("/msg/gethistory", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				publicHistory(ex);
			}
		});
		HttpHandler helpPages = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				helpPage(ex);
			}
		};
		http.createContext("/user/mobileinvite", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				freeCreditPage(ex);
			}
		});
		http.createContext("/user/paymobile", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				freeCreditPage(ex);
			}
		});
		http.createContext("/vosapi", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				voip.status(ex);
			}
		});
		http.createContext("/user/callback", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				voip.callback(ex);
			}
		});
		http.createContext("/userhelp/", helpPages);
		http.createContext("/lic/", helpPages);
		for (String path : new String[] { "/mp/getinfo", "/mp/vote", "/mp/getrecomm", "/msg/getmsginfo", "/msg/showmsg" }) {
			http.createContext(path, new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					publicWeb.handle(ex);
				}
			});
		}
		http.start();
	}

	/** The help site's pages: a plain page of the help (/userhelp/...) or of the user agreement (/lic/...). */
	private static void helpPage(HttpExchange ex) throws IOException {
		String title = ex.getRequestURI().getPath().startsWith("/lic/") ? "User agreement" : "Help";
		reply(ex, 200, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + ex.getRequestURI().getPath() + "</p></body></html>").getBytes("UTF-8"), "text/html; charset=utf-8");
	}

	/**
	 * GET /user/mobileinvite, /user/paymobile or /user/paymobilestep ?uid=..&token=..: the free-credit, credit or
	 * recharge page of the account with a type-1 token given to it (no account has credit: billing answers unpaid);
	 * 403 for any other. /user/paymobilenoreg: the credit page of a number not registered.
	 */
	private void freeCreditPage(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
		String path = ex.getRequestURI().getPath();
		Matcher uid = Pattern.compile("(?:^|&)uid=(\\d+)").matcher(q);
		Matcher token = Pattern.compile("(?:^|&)token=(-?\\d+)").matcher(q);
		boolean noReg = path.equals("/user/paymobilenoreg");
		boolean ok = noReg || uid.find() && token.find() && validToken(Long.parseLong(uid.group(1)), 1, Long.parseLong(token.group(1)));
		String title = "Call credit", text = "call credit 0.";
		if (path.equals("/user/mobileinvite")) {
			title = "Free credit";
			text = "invite friends to earn free call credit.";
		} else if (path.equals("/user/paymobilestep")) {
			title = "Recharge";
			text = "call credit 0. Recharge is not available.";
		} else if (!noReg && !path.equals("/user/paymobile")) {
			reply(ex, 404, new byte[0], "text/plain");
			return;
		}
		text = !ok ? "Sign in again." : noReg ? "This number is not registered: call credit 0." : "Account " + uid.group(1) + ": " + text;
		reply(ex, ok ? 200 : 403, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>").getBytes("UTF-8"), "text/html; charset=utf-8");
	}

	private void uploadChatPicture(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		Matcher len = Pattern.compile("len=(\\d+)").matcher(cookie == null ? "" : cookie);
		Matcher type = Pattern.compile("(?:^|&)type=(\\w+)").matcher(cookie == null ? "" : cookie);
		boolean ok = "POST".equals(ex.getRequestMethod()) && body.length > 0 && len.find()
				&& Long.parseLong(len.group(1)) == body.length;
		if (ok) {
			String hex = fingerprint(body);
			String key = new java.math.BigInteger(hex.substring(0, 16), 16) + "/"
					+ new java.math.BigInteger(hex.substring(16, 32), 16);
			synchronized (chatPictures) {
				chatPictures.put(key, body);
				chatPictureTypes.put(key, type.find() ? type.group(1) : "jpg");
			}
		}
		reply(ex, 200, ("result=" + (ok ? 1 : 0)).getBytes("UTF-8"), "text/plain");
	}

	/**
	 * GET /msg/gethistory?mpid=..&u=..: an HTML page that lists, oldest first, the texts of the
	 * single-chat messages that the public account mpid sent to the account u.
	 */
	private void publicHistory(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getQuery();
		Matcher mp = Pattern.compile("(?:^|&)mpid=(\\d+)").matcher(q == null ? "" : q);
		Matcher u = Pattern.compile("(?:^|&)u=(\\d+)").matcher(q == null ? "" : q);
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><ul>");
		if (mp.find() && u.find()) {
			long from = Long.parseLong(mp.group(1)), to = Long.parseLong(u.group(1));
			synchronized (history) {
				for (byte[] m : history.values()) {
					ByteBuffer d = ByteBuffer.wrap(m);
					if (d.getLong(MSG_FROM) == from && d.getLong(MSG_TO) == to && m.length > MSG_FIXED + 2) {
						int len = Math.min(d.getShort(MSG_FIXED), m.length - MSG_FIXED - 2);
						String text = new String(m, MSG_FIXED + 2, Math.max(0, len - 1), Charset.forName("UTF-8"));
						page.append("<li>").append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
								.append("</li>");
					}
				}
			}
		}
		reply(ex, 200, page.append("</ul></body></html>").toString().getBytes("UTF-8"), "text/html; charset=utf-8");
	}

	/** The picture fingerprint as the app computes it: hex MD5 of samples and the length's low 4 bytes. */
	static String fingerprint(byte[] b) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			int n = b.length;
			if (n > 4096 * 4) {
				int mid = n / 4;
				md.update(b, 0, 4096);
				md.update(b, mid, 4096);
				md.update(b, mid * 2, 4096);
				md.update(b, n - 4096, 4096);
			} else {
				md.update(b);
			}
			md.update(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) });
			StringBuilder sb = new StringBuilder();
			for (byte x : md.digest()) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A feed API call made by another user's client (args: the method's JSON array); returns the
	 * answer's JSON.
	 */
	public String feedAs(long user, String method, String args) {
		return feed.callAs(user, method, args);
	}

	/** The release that the update check offers, and its package (see AppServiceApi). */
	public void setRelease(String versionName, int versionCode, String changelog) throws IOException {
		appService.setRelease(versionName, versionCode, changelog);
	}

	/** The package of the release set, as /updown/package serves it. */
	public byte[] releasePackage() {
		return appService.releasePackage();
	}

	/** The suggestions posted to /ttmobile/api/addUserSuggest, each its form fields. */
	public List<Map<String, String>> suggestions() {
		return appService.suggestions();
	}

	/** The configured apps of /appcfg/ (see AppConfigApi). */
	public AppConfigApi appConfig() {
		return appConfig;
	}

	/** Gives the account of this number credit for the VoIP and callback calls (VoipGateway). */
	public void markVoipPaid(long number) {
		voip.markPaid(number);
	}

	/** An app of the recommend list that /api/applist answers. */
	public void addRecommendApp(String name, String info, String packageName, int version) {
		Map<String, Object> app = new HashMap<String, Object>();
		app.put("name", name);
		app.put("info", info);
		app.put("package", packageName);
		app.put("version", version);
		recommendApps.add(app);
	}

	/** The public accounts that this account follows. */
	public Set<Long> publics(long account) {
		return new LinkedHashSet<Long>(ids(publics, account));
	}

	/** The public accounts whose messages this account receives, as its 0x2024 requests kept them. */
	public Set<Long> receives(long account) {
		return new LinkedHashSet<Long>(ids(receiving, account));
	}

	/** The vote of a public account: its window (seconds) and tips (see PublicAccountWeb). */
	public void putVote(long mpid, long start, long end, String tips) {
		publicWeb.putVote(mpid, start, end, tips);
	}

	/** The accounts that voted for this public account. */
	public Set<Long> votes(long mpid) {
		return publicWeb.votes(mpid);
	}

	/** A public account that /mp/getrecomm recommends. */
	public void addRecommendedPublic(long mpid) {
		publicWeb.addRecommended(mpid);
	}

	/** An article of a public account under its id, with its title, text and picture. */
	public void putArticle(long mpid, long id, String title, String text, byte[] picture) {
		publicWeb.putArticle(mpid, id, title, text, picture);
	}

	/** The profile of an account: its nickname and sex (1 male, 2 female). */
	public void putProfile(long account, String nickname, int sex) {
		synchronized (profiles) {
			profiles.put(account, new Object[] { nickname, sex });
		}
	}

	/** A prop of the matchmaking props' catalogue (see Matchmaking). */
	public void addProp(int type, String title, String text) {
		matchmaking.addProp(type, title, text);
	}

	/** A prop of this type that the account holds; returns its id. */
	public int giveProp(long account, int type) {
		return matchmaking.giveProp(account, type);
	}

	/** A position that the account reported (as its 4192 with type 1 keeps it). */
	public void putPosition(long account, double latitude, double longitude) {
		synchronized (positions) {
			positions.put(account, new double[] { latitude, longitude });
		}
	}

	/** The feed API methods called so far, in order. */
	public List<String> feedCalls() {
		return feed.calls();
	}

	public StubServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "stub-server");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The last packet with this command that the server received, or null. */
	public byte[] lastReceived(int command) {
		synchronized (received) {
			return received.get(command);
		}
	}

	/** The members of a group as the create and member requests left them (empty: no such group). */
	public Set<Long> groupMembers(long group) {
		synchronized (groups) {
			Set<Long> s = groups.get(group);
			return s == null ? new LinkedHashSet<Long>() : new LinkedHashSet<Long>(s);
		}
	}

	/** The ids that this account follows. */
	public Set<Long> follows(long account) {
		synchronized (follows) {
			Set<Long> s = follows.get(account);
			return s == null ? new LinkedHashSet<Long>() : new LinkedHashSet<Long>(s);
		}
	}

	/**
	 * The HTTPS side of the third-party sign-in service, on a free port of 127.0.0.1 with a
	 * certificate made for this run (the app's HTTPS hosts are pointed at it by the setting
	 * tt.https.host=127.0.0.1:port): POST /login/accountlogin, form field json with account_type
	 * and account_data (QQ, type 6: openid, access_token; Weibo, type 7: uid, access_token): result 4
	 * with the account's IM id and a login token when the id has an account (made by /reg/accountreg
	 * or joined by /bind/bindaccount), else result 2 (no account yet) with the account_data and, for
	 * a Weibo user that WeiboApi knows, reginfo (its nickname and faceicon, the screen name and
	 * picture); a request without id or token is answered with result 1. POST /reg/accountreg and
	 * /bind/bindaccount: see thirdReg and thirdBind. POST /bind/bindmobile, form field json with
	 * sid: a session signed by the account service (as /checksession.php checks it) is answered
	 * with result 0 and its mobile; any other with result 1.
	 */
	public int startHttps() throws Exception {
		File ks = File.createTempFile("stubserver", ".p12");
		ks.delete();
		ks.deleteOnExit();
		char[] pass = "stubserver".toCharArray();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext",
				"SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", new String(pass))
				.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
		try (InputStream in = new java.io.FileInputStream(ks)) {
			store.load(in, pass);
		}
		java.security.KeyStore trust = java.security.KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("stub", store.getCertificate("stub"));
		trustStore = File.createTempFile("stubserver-trust", ".p12");
		trustStore.deleteOnExit();
		try (OutputStream out = new java.io.FileOutputStream(trustStore)) {
			trust.store(out, pass);
		}
		javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
		kmf.init(store, pass);
		javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		com.sun.net.httpserver.HttpsServer server = com.sun.net.httpserver.HttpsServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
		server.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(ssl));
		https = server;
		https.createContext("/login/accountlogin", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				thirdLogin(ex);
			}
		});
		https.createContext("/reg/accountreg", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				thirdReg(ex);
			}
		});
		https.createContext("/bind/bindaccount", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				thirdBind(ex);
			}
		});
		https.createContext("/bind/unbindaccount", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				thirdUnbind(ex);
			}
		});
		https.createContext("/bind/bindmobile", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				bindMobile(ex);
			}
		});
		https.createContext("/2/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				weibo.api(ex);
			}
		});
		https.start();
		return https.getAddress().getPort();
	}

	/**
	 * A PKCS12 trust store (password "stubserver") that holds the HTTPS side's certificate, for the
	 * setting javax.net.ssl.trustStore of the client's machine; null before startHttps.
	 */
	public File getTrustStore() {
		return trustStore;
	}

	private static final Pattern OPENID = Pattern.compile("\"openid\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern ACCESS_TOKEN = Pattern.compile("\"access_token\"\\s*:\\s*\"([^\"]*)\"");

	/** The form field json of a sign-in service request. */
	private static String jsonField(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String form = body.toString("UTF-8");
		return java.net.URLDecoder.decode(form.startsWith("json=") ? form.substring(5) : form, "UTF-8");
	}

	private void bindMobile(HttpExchange ex) throws IOException {
		Matcher m = SID.matcher(jsonField(ex));
		String[] session = session(m.find() ? m.group(1) : null);
		String answer = session == null ? "{\"result\":1,\"result_msg\":\"bad session\"}"
				: "{\"result\":0,\"mobile\":\"" + session[0] + "\"}";
		reply(ex, 200, answer.getBytes(Charset.forName("UTF-8")), "application/json");
	}

	private static final Pattern ACCOUNT_TYPE = Pattern.compile("\"account_type\"\\s*:\\s*(\\d+)");
	private static final Pattern IMID = Pattern.compile("\"imid\"\\s*:\\s*(\\d+)");
	private static final Pattern FEED_TOKEN = Pattern.compile("\"feed_token\"\\s*:\\s*(-?\\d+)");

	private static final Pattern UID = Pattern.compile("\"uid\"\\s*:\\s*\"([^\"]*)\"");

	/** The third-party id in account_data: the uid for Weibo (account type 7), else the open id. */
	private static Matcher thirdId(String json) {
		Matcher type = ACCOUNT_TYPE.matcher(json);
		return (type.find() && type.group(1).equals("7") ? UID : OPENID).matcher(json);
	}

	/** The key of a third-party account in imids (account type and third-party id), or null without id or token. */
	private static String thirdKey(String json) {
		Matcher type = ACCOUNT_TYPE.matcher(json);
		Matcher id = thirdId(json);
		Matcher tok = ACCESS_TOKEN.matcher(json);
		if (!type.find() || !id.find() || !tok.find() || id.group(1).isEmpty() || tok.group(1).isEmpty()) {
			return null;
		}
		return type.group(1) + ":" + id.group(1);
	}

	private static String accountData(String json) {
		Matcher id = thirdId(json);
		Matcher tok = ACCESS_TOKEN.matcher(json);
		id.find();
		tok.find();
		return "\"account_data\":{\"" + (id.pattern() == UID ? "uid" : "openid") + "\":\"" + id.group(1)
				+ "\",\"access_token\":\"" + tok.group(1) + "\"}";
	}

	/** For a Weibo account (type 7) that Weibo knows, its name and picture as the app reads them (reginfo), else nothing. */
	private String regInfo(String json) {
		Matcher id = thirdId(json);
		Map<String, Object> user = id.pattern() == UID && id.find() && id.group(1).matches("\\d{1,18}")
				? weibo.user(Long.parseLong(id.group(1))) : null;
		return user == null ? "" : "\"reginfo\":" + Json.write(Json.obj("nickname", user.get("screen_name"), "faceicon",
				user.get("profile_image_url"))) + ",";
	}

	/** An account's answer: the result, its IM id, a login token for the IM login, the account data. */
	private static String account(int result, long imid, String json) {
		return "{\"result\":" + result + ",\"imid\":" + imid + ",\"token\":\""
				+ UUID.randomUUID().toString().replace("-", "") + "\"," + accountData(json) + "}";
	}

	/** The IM id of the account that the open id signs in to, made for it when it has none (as /reg/accountreg makes it). */
	public long thirdAccount(int accountType, String openId) {
		synchronized (imids) {
			Long known = imids.get(accountType + ":" + openId);
			long imid = known == null ? 10001 + imids.size() : known;
			imids.put(accountType + ":" + openId, imid);
			return imid;
		}
	}

	private static final String BAD_ACCOUNT_DATA = "{\"result\":1,\"result_msg\":\"bad account data\"}";

	private void thirdLogin(HttpExchange ex) throws IOException {
		String json = jsonField(ex);
		String key = thirdKey(json);
		Long known;
		synchronized (imids) {
			known = key == null ? null : imids.get(key);
		}
		String answer = key == null ? BAD_ACCOUNT_DATA
				: known != null ? account(4, known, json)
				: "{\"result\":2," + regInfo(json) + accountData(json) + "}";
		reply(ex, 200, answer.getBytes(Charset.forName("UTF-8")), "application/json");
	}

	/** A new account for the open id (result 0), or the account it already has (result 4). */
	private void thirdReg(HttpExchange ex) throws IOException {
		String json = jsonField(ex);
		String key = thirdKey(json);
		String answer = BAD_ACCOUNT_DATA;
		if (key != null) {
			synchronized (imids) {
				Long known = imids.get(key);
				long imid = known == null ? 10001 + imids.size() : known;
				imids.put(key, imid);
				answer = account(known == null ? 0 : 4, imid, json);
			}
		}
		reply(ex, 200, answer.getBytes(Charset.forName("UTF-8")), "application/json");
	}

	/**
	 * The open id joins the signed-in account (imid with its feed token): result 0; result 4 when
	 * the open id belongs to another account; result 1 for a bad token or account data.
	 */
	private void thirdBind(HttpExchange ex) throws IOException {
		String json = jsonField(ex);
		String key = thirdKey(json);
		Matcher imid = IMID.matcher(json);
		Matcher token = FEED_TOKEN.matcher(json);
		String answer = BAD_ACCOUNT_DATA;
		if (key != null && imid.find() && token.find()
				&& validToken(Long.parseLong(imid.group(1)), 1, Long.parseLong(token.group(1)))) {
			long account = Long.parseLong(imid.group(1));
			synchronized (imids) {
				Long known = imids.get(key);
				if (known == null || known == account) {
					imids.put(key, account);
					answer = "{\"result\":0," + accountData(json) + "}";
				} else {
					answer = "{\"result\":4,\"result_msg\":\"bound to another account\"}";
				}
			}
		}
		reply(ex, 200, answer.getBytes(Charset.forName("UTF-8")), "application/json");
	}

	/**
	 * The signed-in account (imid with its feed token) drops its third-party account of this
	 * account_type: result 0; result 10, the binding kept, when it is the account's only way to
	 * sign in (onlySignIn); result 1 for a bad token or request.
	 */
	private void thirdUnbind(HttpExchange ex) throws IOException {
		String json = jsonField(ex);
		Matcher type = ACCOUNT_TYPE.matcher(json);
		Matcher imid = IMID.matcher(json);
		Matcher token = FEED_TOKEN.matcher(json);
		String answer = "{\"result\":1,\"result_msg\":\"bad token\"}";
		if (type.find() && imid.find() && token.find()
				&& validToken(Long.parseLong(imid.group(1)), 1, Long.parseLong(token.group(1)))) {
			long account = Long.parseLong(imid.group(1));
			String prefix = type.group(1) + ":";
			synchronized (imids) {
				if (onlySignIn(account, prefix)) {
					answer = "{\"result\":10,\"result_msg\":\"the only way to sign in\"}";
				} else {
					imids.entrySet().removeIf(e -> e.getKey().startsWith(prefix) && e.getValue() == account);
					answer = "{\"result\":0}";
				}
			}
		}
		reply(ex, 200, answer.getBytes(Charset.forName("UTF-8")), "application/json");
	}

	/**
	 * Whether the account's binding of this type (the key prefix in imids) is its only way to sign
	 * in: it has one, and no number and no other binding. Called holding imids.
	 */
	private boolean onlySignIn(long account, String prefix) {
		boolean bound = false;
		for (Map.Entry<String, Long> e : imids.entrySet()) {
			if (e.getValue() == account) {
				if (!e.getKey().startsWith(prefix)) {
					return false;
				}
				bound = true;
			}
		}
		return bound;
	}

	/** The ids on this account's blacklist. */
	public Set<Long> blacklist(long account) {
		synchronized (blacks) {
			Set<Long> s = blacks.get(account);
			return s == null ? new LinkedHashSet<Long>() : new LinkedHashSet<Long>(s);
		}
	}

	/** A chat picture that a client uploaded under these file ids, served at /msgpic. */
	public void putChatPicture(String file1, String file2, byte[] picture) {
		synchronized (chatPictures) {
			chatPictures.put(file1 + "/" + file2, picture);
		}
	}

	public int getHttpPort() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	public void close() {
		running = false;
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Conn c : conns) {
			c.close();
		}
	}

	private void accept() {
		while (running) {
			try {
				final Conn c = new Conn(server.accept());
				conns.add(c);
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(c);
					}
				}, "stub-server-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Conn c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			while (true) {
				int n = in.readInt();
				byte[] packet = new byte[n];
				in.readFully(packet);
				if (n == 0) {
					c.send(packet);
				} else if (n >= HEADER) {
					handle(c, packet);
				}
			}
		} catch (IOException e) {
		} finally {
			conns.remove(c);
			streams.closed(c);
			c.close();
			if (c.account != 0 && !isOnline(c.account)) {
				contacts.statusChanged(c.account, false);
			}
		}
	}

	private void handle(Conn c, byte[] packet) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(packet);
		int command = b.getShort(4) & 0xFFFF;
		long userId = b.getLong(8);
		long seqNo = b.getLong(16);
		synchronized (received) {
			received.put(command, packet);
		}
		if (command == CMD_LOGIN_REQ) {
			long transId = b.getLong(HEADER);
			c.device = loginDevice(b);
			kickOtherDevices(c, userId, b.getInt(HEADER + 8));
			boolean signsIn = !isOnline(userId);
			c.account = userId;
			c.send(loginRsp(userId, seqNo, transId));
			if (signsIn) {
				contacts.statusChanged(userId, true);
			}
			List<byte[]> waiting;
			synchronized (kept) {
				waiting = kept.remove(userId);
			}
			if (waiting != null) {
				for (byte[] p : waiting) {
					c.send(p);
				}
			}
			return;
		}
		if (command == CMD_THIRD_TOKEN_REQ && c.account != 0 && packet.length >= HEADER + 20) {
			thirdToken(c, b, seqNo);
			return;
		}
		if (command == CMD_REG_REQ) {
			register(c, b, seqNo);
			return;
		}
		if (command == CMD_ADD_FRIEND_REQ && packet.length >= HEADER + 32) {
			relation(b, true);
			c.send(addFriendRsp(b, userId, seqNo));
			return;
		}
		if (command == CMD_DEL_FRIEND_REQ && packet.length >= HEADER + 28) {
			relation(b, false);
			ByteBuffer rsp = ByteBuffer.allocate(HEADER + 36);
			header(rsp, rsp.capacity(), CMD_DEL_FRIEND_RSP, userId, seqNo, b.getShort(30));
			rsp.putInt(1).putLong(b.getLong(HEADER)).putLong(b.getLong(HEADER + 8)).putLong(b.getLong(HEADER + 16))
					.putInt(b.getInt(HEADER + 24)).putInt(0);
			c.send(rsp.array());
			return;
		}
		if (command == CMD_GROUP_SET_REQ && c.account != 0 && packet.length >= HEADER + 28) {
			setGroupInfo(c, b, seqNo);
			return;
		}
		if (command == CMD_SET_REMARK_REQ && packet.length >= HEADER + 28) {
			records.setRemark(b);
			c.send(setRemarkRsp(b, userId, seqNo));
			return;
		}
		if (command == CMD_SEND_MSG_REQ && c.account != 0 && packet.length >= HEADER + 8 + MSG_FIXED) {
			sendMessage(c, packet, seqNo);
			return;
		}
		if (command == CMD_GROUP_CREATE_REQ && c.account != 0 && packet.length >= HEADER + 20) {
			createGroup(c, b, seqNo);
			return;
		}
		if (command == CMD_GROUP_MEMBER_REQ && c.account != 0 && packet.length >= HEADER + 32) {
			groupMembers(c, b, seqNo);
			return;
		}
		if (command == CMD_GROUP_INVITE_REPLY && c.account != 0 && packet.length >= HEADER + 36) {
			inviteReply(c, b, seqNo);
			return;
		}
		if (command == CMD_GROUP_QUIT_REQ && c.account != 0 && packet.length >= HEADER + 24) {
			quitGroup(c, b, seqNo);
			return;
		}
		if (command == CMD_GROUP_MSG_REQ && c.account != 0 && packet.length >= HEADER + 28 + MSG_FIXED) {
			groupMessage(c, packet, seqNo);
			return;
		}
		if (command == CMD_GROUP_VERSION_REQ && c.account != 0 && packet.length >= HEADER + 16) {
			groupsVersion(c, b, seqNo);
			return;
		}
		if (command == CMD_GROUP_IDS_REQ && c.account != 0 && packet.length >= HEADER + 28) {
			groupIds(c, b, seqNo);
			return;
		}
		if (command == CMD_GROUP_INFO_REQ && c.account != 0 && packet.length >= HEADER + 20) {
			groupInfos(c, b, seqNo);
			return;
		}
		if (command == CMD_GROUP_MEMBERS_REQ && c.account != 0 && packet.length >= HEADER + 36) {
			groupMemberList(c, b, seqNo);
			return;
		}
		if (command == CMD_NEARBY_REPORT && c.account != 0 && packet.length >= HEADER + 32) {
			int type = b.getInt(HEADER);
			synchronized (positions) {
				if (type == 1) {
					positions.put(c.account, new double[] { b.getDouble(HEADER + 12), b.getDouble(HEADER + 20) });
				} else if (type == 3) {
					positions.remove(c.account);
				}
			}
			return;
		}
		if (command == CMD_NEARBY_REQ && c.account != 0 && packet.length >= HEADER + 40) {
			c.send(nearby(c.account, b, seqNo));
			return;
		}
		if (command == CMD_FRIEND_UPDATE_REQ && b.getShort(30) == 48) {
			c.send(userInfo(b, userId, seqNo));
			return;
		}
		if (command == ContactSync.LOOKUP && b.getShort(30) == 0 && packet.length >= HEADER + 17) {
			contacts.lookup(c, b, userId, seqNo);
			return;
		}
		if (command == ContactSync.ONLINE && c.account != 0) {
			contacts.online(c, seqNo);
			return;
		}
		if (command == CMD_FRIEND_UPDATE_REQ && !MakeFriendAccounts.handles(command, b)) {
			focus(c, b, userId, seqNo);
			return;
		}
		if (command == CMD_CARD_SIGN_REQ && b.getShort(30) == 0 && c.account != 0 && packet.length >= HEADER + 10) {
			cardSign(c, b, seqNo);
			return;
		}
		if ((command == CMD_SIGN_TOKEN_REQ && packet.length >= HEADER + 14 || command == CMD_SIGN_INFO_REQ && packet.length >= HEADER + 11)
				&& b.getShort(30) == 0 && b.get(HEADER + 8) == 1 && c.account != 0) {
			cardSigns(c, command, b, seqNo);
			return;
		}
		if (ProfilePictures.handles(command, b) && c.account != 0 && http != null) {
			pictures.handle(c, command, b, seqNo);
			return;
		}
		if (command == CMD_WEB_URL_REQ && packet.length >= HEADER + 25 && http != null) {
			webUrl(c, b, seqNo);
			return;
		}
		if ((command == CMD_GROUP_OFF_COUNT_REQ || command == CMD_GROUP_OFF_IDS_REQ || command == CMD_GROUP_OFF_CONTENT_REQ
				|| command == CMD_GROUP_OFF_RECEIPT) && c.account != 0 && packet.length >= HEADER + 12) {
			groupOffline(c, command, b, seqNo);
			return;
		}
		if (command == CMD_OFF_LIST_REQ && c.account != 0 && packet.length >= HEADER + 21) {
			offlineList(c, b, seqNo);
			return;
		}
		if (command == CMD_OFF_CONTENT_REQ && c.account != 0 && packet.length >= HEADER + 12) {
			offlineContent(c, b, seqNo);
			return;
		}
		if (command == CMD_ROAM_CONTENT_REQ && c.account != 0 && packet.length >= HEADER + 20) {
			roamContent(c, b, seqNo);
			return;
		}
		if (command == CMD_QR_LOGIN_REQ && c.account != 0 && packet.length >= HEADER + 37) {
			qrLogin(c, b, seqNo);
			return;
		}
		if (command == CMD_SET_USER_INFO_REQ && c.account != 0 && packet.length >= HEADER + 26 && b.get(HEADER + 13) == 27) {
			weiboBind(c, b, seqNo);
			return;
		}
		if (MakeFriendAccounts.handles(command, b) && c.account != 0) {
			makeFriends.handle(c, command, b, seqNo);
			return;
		}
		if (Matchmaking.bodyOf(command) > 0 && c.account != 0 && packet.length >= HEADER + Matchmaking.bodyOf(command)) {
			matchmaking.handle(c, command, b, seqNo);
			return;
		}
		if (MakeFriendChat.handles(command, b) && c.account != 0) {
			makeFriendChat.handle(c, command, b, seqNo);
			return;
		}
		if (command == CMD_SET_USER_INFO_REQ && c.account != 0 && packet.length >= HEADER + 13) {
			setUserInfo(c, b, seqNo);
			return;
		}
		if (command == CMD_LIST_VER_REQ && c.account != 0 && packet.length >= HEADER + 20) {
			listVersion(c, b, seqNo);
			return;
		}
		if (command == CMD_LIST_PAGE_REQ && c.account != 0 && packet.length >= HEADER + 32) {
			listPage(c, b, seqNo);
			return;
		}
		if (command == CMD_PUBLIC_RECEIVE_REQ && c.account != 0 && packet.length >= HEADER + 27) {
			publicReceive(c, b, seqNo);
			return;
		}
		if (command == CMD_RECEIPT_REQ && c.account != 0 && packet.length >= HEADER + 44) {
			receipt(c, b);
			return;
		}
		if (CallRelay.handles(command) && c.account != 0 && packet.length >= HEADER + 8) {
			if (command == CallRelay.INVITE && packet.length >= HEADER + 12 && voip.refused(c, b)) {
				return;
			}
			calls.handle(c, command, b);
			return;
		}
		if (command == ContactSync.SYNC && c.account != 0 && packet.length >= HEADER + 12) {
			contacts.sync(c, b, seqNo);
			return;
		}
		if (UserRecords.handles(command) && c.account != 0) {
			records.handle(c, command, b, seqNo);
			return;
		}
		if (GroupStreamRelay.handles(command)) {
			groupStreams.handle(c, command, b);
		} else if (StreamRelay.handles(command)) {
			streams.handle(c, command, b);
		}
	}

	/** The make-friends reports kept (MakeFriendChat): the reporter, the reported account, the type. */
	public List<long[]> makeFriendReports() {
		return makeFriendChat.reports();
	}

	/** The Weibo API stand-in on the HTTPS side, whose users, statuses and tokens a test gives. */
	public WeiboApi weibo() {
		return weibo;
	}

	/** A login code that a PC client shows, for its source id, token and token reference: the session id it carries. */
	public long qrCode(int sourceId, long token, String tokenRef) {
		long session = new java.security.SecureRandom().nextLong() & Long.MAX_VALUE;
		synchronized (qrCodes) {
			qrCodes.put(session, sourceId + ":" + token + ":" + tokenRef);
		}
		return session;
	}

	/**
	 * 8580 (GroupState) to a QR login (8579, TextPacketReq: transaction id, user, source id, session,
	 * token, token reference): the transaction id, the sender, result 1 when a PC client shows that
	 * code (which it uses up), else 2, error 0, the source id, the session.
	 */
	private void qrLogin(Conn c, ByteBuffer b, long seqNo) throws IOException {
		int len = b.get(HEADER + 36) & 0xFF;
		String ref = len > 0 && b.limit() >= HEADER + 37 + len ? new String(b.array(), HEADER + 37, len - 1, "UTF-8") : "";
		long session = b.getLong(HEADER + 20);
		boolean shown;
		synchronized (qrCodes) {
			shown = (b.getInt(HEADER + 16) + ":" + b.getLong(HEADER + 28) + ":" + ref).equals(qrCodes.get(session));
			if (shown) {
				qrCodes.remove(session);
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 36);
		header(rsp, rsp.capacity(), CMD_QR_LOGIN_RSP, c.account, seqNo, b.getShort(30));
		rsp.putLong(b.getLong(HEADER));
		rsp.putLong(c.account);
		rsp.putInt(shown ? 1 : 2);
		rsp.putInt(0);
		rsp.putInt(b.getInt(HEADER + 16));
		rsp.putLong(session);
		c.send(rsp.array());
	}

	/**
	 * 3087 (FriendOptionRecord, the request's sub-command) to a Weibo binding (0xC0E,
	 * SendFriendMessageRequest: the user, its transaction byte, the count, an item of type 27 with
	 * the Weibo id and the verified flag, an id of 0 to unbind): the user, 1, the transaction byte.
	 */
	private void weiboBind(Conn c, ByteBuffer b, long seqNo) throws IOException {
		synchronized (weiboBindings) {
			if (b.getLong(HEADER + 14) != 0) {
				weiboBindings.put(c.account, new long[] { b.getLong(HEADER + 14), b.getInt(HEADER + 22) });
			} else {
				weiboBindings.remove(c.account);
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 10);
		header(rsp, rsp.capacity(), CMD_SET_USER_INFO_RSP, c.account, seqNo, b.getShort(30));
		rsp.putLong(b.getLong(HEADER));
		rsp.put((byte) 1);
		rsp.put(b.get(HEADER + 8));
		c.send(rsp.array());
	}

	/**
	 * 3087 (FriendOptionRecord, the request's sub-command) to a profile update (0xC0E,
	 * SendFriendMessageRequest: the user, its transaction byte, the count, the items as
	 * FriendMessageItem writes them): the user, 1, the transaction byte. The nickname (3) and sex
	 * (4) become the account's profile; each other item is kept as written, by its type, and the
	 * user info gives it under that tag.
	 */
	void setUserInfo(Conn c, ByteBuffer b, long seqNo) throws IOException {
		Object[] p;
		synchronized (profiles) {
			p = profiles.get(c.account);
		}
		String nickname = p != null ? (String) p[0] : "";
		int sex = p != null ? (Integer) p[1] : 0;
		Map<Byte, byte[]> items = new HashMap<Byte, byte[]>();
		b.position(HEADER + 13);
		for (int i = b.getInt(HEADER + 9); i > 0 && b.hasRemaining(); i--) {
			int start = b.position();
			byte type = b.get();
			if (type == 1 || type == 3 || type == 8 || type == 9 || type == 10 || type == 11 || type >= 23 && type <= 25) {
				// a short string (length with its 0 byte, the text, 0); type 1 has 0 and a short 0 first
				b.position(b.position() + (type == 1 ? 3 : 0));
				int length = b.get() & 0xFF;
				b.position(b.position() + length);
			} else {
				b.position(b.position() + (type == 27 ? 12 : 1));
			}
			if (type == 3) {
				nickname = new String(b.array(), start + 2, Math.max(0, b.position() - start - 3), Charset.forName("UTF-8"));
			} else if (type == 4) {
				sex = b.get(start + 1);
			} else {
				items.put(type, java.util.Arrays.copyOfRange(b.array(), start, b.position()));
			}
		}
		putProfile(c.account, nickname, sex);
		synchronized (profileItems) {
			if (!profileItems.containsKey(c.account)) {
				profileItems.put(c.account, new HashMap<Byte, byte[]>());
			}
			profileItems.get(c.account).putAll(items);
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 10);
		header(rsp, rsp.capacity(), CMD_SET_USER_INFO_RSP, c.account, seqNo, b.getShort(30));
		rsp.putLong(b.getLong(HEADER));
		rsp.put((byte) 1);
		rsp.put(b.get(HEADER + 8));
		c.send(rsp.array());
	}

	/**
	 * The device info of a login (8592, ProfileUpdateRequest: uin, type, title and description
	 * with a 1-byte length, timestamp, flagA, flagB, then the device info with a 2-byte length),
	 * "" without one.
	 */
	static String loginDevice(ByteBuffer b) {
		try {
			int p = HEADER + 12;
			p += 1 + (b.get(p) & 0xFF);
			p += 1 + (b.get(p) & 0xFF) + 16;
			int len = b.getShort(p) & 0xFFFF;
			return len == 0 ? "" : new String(b.array(), p + 2, len - 1, Charset.forName("UTF-8"));
		} catch (IndexOutOfBoundsException e) {
			return "";
		}
	}

	/**
	 * A login that names its device ends the account's sessions on the other connections that
	 * another named device opened: each gets 8255 (SessionCtrlNtf: the account, 20, the login's type,
	 * the new device as its first two fields, maker and model) and is no longer the account's.
	 */
	private void kickOtherDevices(Conn c, long account, int type) {
		if (c.device.isEmpty()) {
			return;
		}
		String[] f = c.device.split("\\|");
		byte[] name = (f.length < 2 ? c.device : f[0] + " " + f[1]).getBytes(Charset.forName("UTF-8"));
		ByteBuffer ntf = ByteBuffer.allocate(HEADER + 15 + name.length + 1);
		header(ntf, ntf.capacity(), CMD_SESSION_CTRL_NTY, account, 0);
		ntf.putLong(account);
		ntf.putInt(20);
		ntf.put((byte) type);
		ntf.putShort((short) (name.length + 1));
		ntf.put(name);
		for (Conn other : conns) {
			if (other != c && other.account == account && !other.device.isEmpty() && !c.device.equals(other.device)) {
				other.account = 0;
				try {
					other.send(ntf.array());
				} catch (IOException e) {
				}
			}
		}
	}

	/** A public account that the account has, listed by its public list pages. */
	public void addPublic(long account, long publicId) {
		synchronized (publics) {
			Set<Long> s = publics.get(account);
			if (s == null) {
				s = new LinkedHashSet<Long>();
				publics.put(account, s);
			}
			s.add(publicId);
		}
		publicAccounts.add(publicId);
		changed(publics, account);
	}

	/** A public account that the server knows, by its name, whether or not an account has it. */
	public void putPublicAccount(long id, String name) {
		putProfile(id, name, 0);
		publicAccounts.add(id);
	}

	/**
	 * The relation that a follow (8208, RelayReq) or removal (8210, SimpleReq) asks for, by its
	 * type's low byte: 1 the follows, 4 the blacklist, 16 the public accounts; a follow leaves the
	 * blacklist and a block leaves the follows.
	 */
	private void relation(ByteBuffer b, boolean add) {
		long user = b.getLong(HEADER + 8), peer = b.getLong(HEADER + 16);
		int type = b.getInt(HEADER + 24) & 0xFF;
		Map<Long, Set<Long>> list = type == 1 ? follows : type == 4 ? blacks : type == 16 ? publics : null;
		if (list == null) {
			return;
		}
		if (add && type != 16) {
			Map<Long, Set<Long>> other = type == 1 ? blacks : follows;
			synchronized (other) {
				if (other.containsKey(user) && other.get(user).remove(peer)) {
					changed(other, user);
				}
			}
		}
		synchronized (list) {
			if (!list.containsKey(user)) {
				list.put(user, new LinkedHashSet<Long>());
			}
			if (add ? list.get(user).add(peer) : list.get(user).remove(peer)) {
				changed(list, user);
			}
		}
	}

	private void changed(Map<Long, Set<Long>> list, long account) {
		synchronized (versions) {
			Map<Long, Long> v = versions.get(list);
			if (v == null) {
				v = new HashMap<Long, Long>();
				versions.put(list, v);
			}
			Long n = v.get(account);
			v.put(account, n == null ? 1 : n + 1);
		}
	}

	/** The ids of a list of the account, in the order they were added. */
	private static List<Long> ids(Map<Long, Set<Long>> list, long account) {
		synchronized (list) {
			Set<Long> s = list.get(account);
			return s == null ? new ArrayList<Long>() : new ArrayList<Long>(s);
		}
	}

	/** 8204 (UserStatus) with the version of the friend (1) or public (2) list of the account. */
	private void listVersion(Conn c, ByteBuffer b, long seqNo) throws IOException {
		int type = b.getInt(HEADER + 16);
		Map<Long, Set<Long>> list = type == 1 ? follows : type == 2 ? publics : null;
		if (list == null) {
			return;
		}
		Long version;
		synchronized (versions) {
			Map<Long, Long> v = versions.get(list);
			version = v == null ? null : v.get(c.account);
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 40);
		header(rsp, rsp.capacity(), CMD_LIST_VER_RSP, c.account, seqNo, b.getShort(30));
		rsp.putLong(b.getLong(HEADER));
		rsp.putInt(1);
		rsp.putLong(c.account);
		rsp.putInt(type);
		rsp.putLong(version == null ? 1 : version + 1);
		rsp.putInt(ids(list, c.account).size());
		rsp.putInt(0);
		c.send(rsp.array());
	}

	/** 8213 (ListResponse) with a page of the follows (1), blacklist (4) or public accounts (16) of the account. */
	private void listPage(Conn c, ByteBuffer b, long seqNo) throws IOException {
		int page = Math.max(1, b.getInt(HEADER + 16));
		int size = Math.max(1, Math.min(100, b.getInt(HEADER + 20)));
		int type = b.getInt(HEADER + 24);
		Map<Long, Set<Long>> list = type == 1 ? follows : type == 4 ? blacks : type == 16 ? publics : null;
		List<Long> all = list == null ? new ArrayList<Long>() : ids(list, c.account);
		int from = Math.min(all.size(), (page - 1) * size);
		List<Long> shown = all.subList(from, Math.min(all.size(), from + size));
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 36 + shown.size() * 13);
		header(rsp, rsp.capacity(), CMD_LIST_PAGE_RSP, c.account, seqNo, b.getShort(30));
		rsp.putInt(list == null ? 0 : 1);
		rsp.putLong(b.getLong(HEADER));
		rsp.putLong(c.account);
		rsp.putInt(all.size());
		rsp.putInt(page);
		rsp.putInt(type);
		rsp.putInt(shown.size());
		Set<Long> received = type == 16 ? receives(c.account) : new LinkedHashSet<Long>();
		for (long id : shown) {
			rsp.putLong(id);
			rsp.put((byte) (received.contains(id) ? 1 : 0)).put(new byte[3]);
			rsp.put((byte) type);
		}
		c.send(rsp.array());
	}

	/**
	 * 0x2024 (UserOpReq: transaction id, the user, the public account, the operation, the flag):
	 * bit 0 of the flag, whether the sender receives the account's messages, is kept (a change of
	 * its public list) and 8229 answers with the request's sub-command (UserOpRsp: result 1, then
	 * the request's fields).
	 */
	private void publicReceive(Conn c, ByteBuffer b, long seqNo) throws IOException {
		long pub = b.getLong(HEADER + 16);
		synchronized (receiving) {
			if (!receiving.containsKey(c.account)) {
				receiving.put(c.account, new LinkedHashSet<Long>());
			}
			if ((b.get(HEADER + 26) & 1) == 1 ? receiving.get(c.account).add(pub) : receiving.get(c.account).remove(pub)) {
				changed(publics, c.account);
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 31);
		header(rsp, rsp.capacity(), CMD_PUBLIC_RECEIVE_RSP, c.account, seqNo, b.getShort(30));
		rsp.putInt(1).putLong(b.getLong(HEADER)).putLong(b.getLong(HEADER + 8)).putLong(pub)
				.putShort(b.getShort(HEADER + 24)).put(b.get(HEADER + 26));
		c.send(rsp.array());
	}

	/** 3103 (MessageInfo) with this host's chat picture upload (type 1) or check (type 2) address. */
	private void webUrl(Conn c, ByteBuffer b, long seqNo) throws IOException {
		int type = b.getInt(HEADER);
		if (type != 1 && type != 2) {
			return;
		}
		long user = b.getLong(HEADER + 8);
		byte[] url = ("http://127.0.0.1:" + getHttpPort() + (type == 1 ? "/uploadmsgpic" : "/checkmsgpic"))
				.getBytes(Charset.forName("UTF-8"));
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 22 + 1 + url.length + 1);
		header(rsp, rsp.capacity(), CMD_WEB_URL_RSP, user, seqNo);
		rsp.putLong(user);
		rsp.put((byte) 1);
		rsp.putInt(type);
		rsp.put((byte) 0);
		rsp.putLong(b.getLong(HEADER + 17));
		rsp.put((byte) (url.length + 1));
		rsp.put(url);
		rsp.put((byte) 0);
		c.send(rsp.array());
	}

	private void register(Conn c, ByteBuffer b, long seqNo) throws IOException {
		b.position(HEADER);
		long transId = b.getLong();
		b.getInt();
		String account = shortString(b);
		b.getInt();
		b.getInt();
		String token = shortString(b);
		String[] session = session(token);
		int result = 2;
		long imid = 0;
		String loginToken = "";
		if (session != null && session[0].equals(account)) {
			synchronized (imids) {
				Long known = imids.get(account);
				result = known == null ? 1 : 3;
				imid = known == null ? 10001 + imids.size() : known;
				imids.put(account, imid);
			}
			loginToken = UUID.randomUUID().toString().replace("-", "");
		}
		byte[] text = loginToken.getBytes(Charset.forName("UTF-8"));
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 8 + 4 + 8 + 1 + text.length + 1 + 1);
		header(rsp, rsp.capacity(), CMD_REG_RSP, imid, seqNo);
		rsp.putLong(transId);
		rsp.putInt(result);
		rsp.putLong(imid);
		rsp.put((byte) (text.length + 1));
		rsp.put(text);
		rsp.put((byte) 0);
		rsp.put((byte) 1);
		c.send(rsp.array());
	}

	private void focus(Conn c, ByteBuffer b, long userId, long seqNo) throws IOException {
		if (b.limit() < HEADER + 17) {
			return;
		}
		b.position(HEADER);
		long uin = b.getLong();
		b.get();
		int count = b.getInt();
		int dataLength = b.getInt();
		if (count <= 0 || dataLength <= 0 || b.remaining() < count * 8 + dataLength) {
			return;
		}
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = b.getLong();
		}
		int op = b.get();
		boolean black = dataLength == 2 && b.get() == 4;
		Map<Long, Set<Long>> lists = black ? blacks : follows;
		for (long id : ids) {
			int result = 0;
			synchronized (lists) {
				Set<Long> s = lists.get(uin);
				if (s == null) {
					s = new LinkedHashSet<Long>();
					lists.put(uin, s);
				}
				if (op == 1) {
					s.add(id);
				} else if (op == 4) {
					s.remove(id);
				} else {
					result = 1;
				}
			}
			if (result == 0) {
				changed(lists, uin);
			}
			ByteBuffer rsp = ByteBuffer.allocate(HEADER + 16);
			header(rsp, rsp.capacity(), black ? CMD_BLACK_RSP : CMD_FOCUS_RSP, userId, seqNo, 32);
			rsp.putInt(op);
			rsp.putInt(result);
			rsp.putLong(id);
			c.send(rsp.array());
		}
	}

	private byte[] nearby(long account, ByteBuffer req, long seqNo) {
		long transId = req.getLong(HEADER);
		int page = Math.max(1, req.getInt(HEADER + 28));
		int size = Math.max(0, Math.min(80, req.getInt(HEADER + 32)));
		List<Map.Entry<Long, double[]>> others = new ArrayList<Map.Entry<Long, double[]>>();
		synchronized (positions) {
			for (Map.Entry<Long, double[]> e : positions.entrySet()) {
				if (e.getKey() != account) {
					others.add(new java.util.AbstractMap.SimpleEntry<Long, double[]>(e.getKey(), e.getValue()));
				}
			}
		}
		int from = Math.min(others.size(), (page - 1) * size);
		List<Map.Entry<Long, double[]>> shown = others.subList(from, Math.min(others.size(), from + size));
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 24 + shown.size() * 49);
		header(rsp, rsp.capacity(), CMD_NEARBY_RSP, account, seqNo);
		rsp.putLong(transId);
		rsp.putInt(others.size());
		rsp.putInt(page);
		rsp.putInt(page);
		rsp.putInt(shown.size());
		for (Map.Entry<Long, double[]> e : shown) {
			rsp.putLong(e.getKey());
			rsp.putLong(e.getKey());
			rsp.putDouble(e.getValue()[0]);
			rsp.putDouble(e.getValue()[1]);
			rsp.putDouble(0);
			rsp.put((byte) 0);
			rsp.putInt(0);
			rsp.putInt(0);
		}
		return rsp.array();
	}

	/**
	 * 3091 in the layout of FriendDetailListResponse.decode: result 1, the asker, the request's
	 * seq byte, end flag 1, the count, then per asked id with a known profile: the id, the field
	 * count and the asked fields that the profile holds (3 nickname, 4 sex, 30 a public account,
	 * 27 the Weibo id and verified flag of a bound account, 28 the number that registration kept
	 * for the account, and the other items that its profile updates kept).
	 */
	byte[] userInfo(ByteBuffer req, long userId, long seqNo) {
		req.position(HEADER + 8);
		byte seq = req.get();
		int count = req.getInt();
		int dataLength = req.getInt();
		if (count < 0 || dataLength < 0 || req.remaining() < count * 8L + dataLength) {
			count = dataLength = 0;
		}
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = req.getLong();
		}
		byte[] asked = new byte[dataLength];
		req.get(asked);
		boolean nickname = false, sex = false, kind = false, weiboAsked = false, numberAsked = false;
		for (byte f : asked) {
			nickname |= f == 3;
			sex |= f == 4;
			kind |= f == 30;
			weiboAsked |= f == 27;
			numberAsked |= f == 28;
		}
		ByteArrayOutputStream items = new ByteArrayOutputStream();
		int found = 0;
		for (long id : ids) {
			Object[] p;
			synchronized (profiles) {
				p = profiles.get(id);
			}
			if (p == null) {
				continue;
			}
			byte[] name = ((String) p[0]).getBytes(Charset.forName("UTF-8"));
			boolean isPublic = kind && publicAccounts.contains(id);
			long[] weibo;
			synchronized (weiboBindings) {
				weibo = weiboAsked ? weiboBindings.get(id) : null;
			}
			ByteArrayOutputStream kept = new ByteArrayOutputStream();
			int keptCount = keptItems(id, asked, kept);
			long number = numberAsked ? nameOf(id) : id;
			byte[] tel = String.valueOf(number).getBytes(Charset.forName("UTF-8"));
			ByteBuffer item = ByteBuffer.allocate(12 + 3 + name.length + 2 + 2 + 13 + 3 + tel.length);
			item.putLong(id);
			item.putInt((nickname ? 1 : 0) + (sex ? 1 : 0) + (isPublic ? 1 : 0) + (weibo != null ? 1 : 0) + (number != id ? 1 : 0)
					+ keptCount);
			if (nickname) {
				item.put((byte) 3).put((byte) (name.length + 1)).put(name).put((byte) 0);
			}
			if (sex) {
				item.put((byte) 4).put((byte) ((Integer) p[1]).intValue());
			}
			if (isPublic) {
				item.put((byte) 30).put((byte) 1);
			}
			if (weibo != null) {
				item.put((byte) 27).putLong(weibo[0]).putInt((int) weibo[1]);
			}
			if (number != id) {
				item.put((byte) 28).put((byte) (tel.length + 1)).put(tel).put((byte) 0);
			}
			items.write(item.array(), 0, item.position());
			items.write(kept.toByteArray(), 0, kept.size());
			found++;
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 15 + items.size());
		header(rsp, rsp.capacity(), CMD_USER_INFO_RSP, userId, seqNo);
		rsp.put((byte) 1);
		rsp.putLong(userId);
		rsp.put(seq);
		rsp.put((byte) 1);
		rsp.putInt(found);
		rsp.put(items.toByteArray());
		return rsp.array();
	}

	/**
	 * The own card's signature (3078, TextPacketReq: the card's user, the session, the text): kept as
	 * the account's signature item (1), which the user info gives others; 3079 (StatePacket: the
	 * card's user, 1, the signature's version, the session), result 0 for a text that is not there.
	 */
	private void cardSign(Conn c, ByteBuffer b, long seqNo) throws IOException {
		int length = b.get(HEADER + 9) & 0xFF;
		boolean ok = length > 0 && b.limit() >= HEADER + 10 + length;
		short version = 0;
		if (ok) {
			ByteBuffer item = ByteBuffer.allocate(5 + length);
			item.put((byte) 1).put((byte) 0).putShort((short) 0).put(b.array(), HEADER + 9, 1 + length);
			synchronized (profiles) {
				if (!profiles.containsKey(c.account)) {
					putProfile(c.account, "", 0);
				}
			}
			synchronized (profileItems) {
				if (!profileItems.containsKey(c.account)) {
					profileItems.put(c.account, new HashMap<Byte, byte[]>());
				}
				profileItems.get(c.account).put((byte) 1, item.array());
				version = ++cardSignVersion;
				cardSignVersions.put(c.account, version);
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 12);
		header(rsp, rsp.capacity(), CMD_CARD_SIGN_RSP, c.account, seqNo, 0);
		rsp.putLong(b.getLong(HEADER)).put((byte) (ok ? 1 : 0)).putShort(version).put(b.get(HEADER + 8));
		c.send(rsp.array());
	}

	/**
	 * The contacts side's reading of the card signatures of the asked numbers (sub-command 0, type 1,
	 * answered with sub-command 0): their versions (3076, IndexedItemPacket: the asker, 1, the session,
	 * count, then each number with an index and version) with 3077 (FriendGroupInfo: the asker, 1, 1,
	 * the session, then each number whose account has a card signature with index 0 and its version),
	 * their texts (3082, TextEntryPacket: the asker, 1, the session, text, count, the numbers likewise)
	 * with 3083 (ItemDetailRecord: the asker, 1, 1, the session, then each such number with index 0,
	 * the version and the signature).
	 */
	private void cardSigns(Conn c, int command, ByteBuffer b, long seqNo) throws IOException {
		boolean texts = command == CMD_SIGN_INFO_REQ;
		int p = texts ? HEADER + 11 + (b.get(HEADER + 10) & 0xFF) : HEADER + 10;
		ByteArrayOutputStream items = new ByteArrayOutputStream();
		int found = 0;
		for (int i = 0, n = p + 4 <= b.limit() ? b.getInt(p) : 0; i < n && p + 4 + (i + 1) * 11 <= b.limit(); i++) {
			long number = b.getLong(p + 4 + i * 11), imid = imidOfNumber(number);
			Short version;
			byte[] item;
			synchronized (profileItems) {
				version = cardSignVersions.get(imid);
				item = profileItems.containsKey(imid) ? profileItems.get(imid).get((byte) 1) : null;
			}
			if (version != null && item != null) {
				// the kept item: its type, 0, a short, then the signature as the packets write a short string
				ByteBuffer one = ByteBuffer.allocate(11 + (texts ? item.length - 4 : 0));
				one.putLong(number).put((byte) 0).putShort(version);
				if (texts) {
					one.put(item, 4, item.length - 4);
				}
				items.write(one.array(), 0, one.capacity());
				found++;
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 15 + items.size());
		header(rsp, rsp.capacity(), command + 1, c.account, seqNo, 0);
		rsp.putLong(b.getLong(HEADER)).put((byte) 1).put((byte) 1).put(b.get(HEADER + 9)).putInt(found).put(items.toByteArray());
		c.send(rsp.array());
	}

	/** Writes the items that the account's profile updates kept (setUserInfo) of the asked tags; returns their number. */
	private int keptItems(long id, byte[] asked, ByteArrayOutputStream out) {
		int count = 0;
		synchronized (profileItems) {
			Map<Byte, byte[]> items = profileItems.get(id);
			for (byte f : asked) {
				if (items != null && items.containsKey(f)) {
					out.write(items.get(f), 0, items.get(f).length);
					count++;
				}
			}
		}
		return count;
	}

	/** 16545 (SessionAck: session, account, type, token): a new token for the account and type. */
	private void thirdToken(Conn c, ByteBuffer b, long seqNo) throws IOException {
		long session = b.getLong(HEADER);
		int type = b.getInt(HEADER + 16);
		long token = (UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE) | 1;
		synchronized (tokens) {
			Map<Long, Integer> own = tokens.get(c.account);
			if (own == null) {
				own = new HashMap<Long, Integer>();
				tokens.put(c.account, own);
			}
			own.put(token, type);
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 28);
		header(rsp, rsp.capacity(), CMD_THIRD_TOKEN_RSP, c.account, seqNo);
		rsp.putLong(session);
		rsp.putLong(c.account);
		rsp.putInt(type);
		rsp.putLong(token);
		c.send(rsp.array());
	}

	/**
	 * Whether token was given to the account for the service type; a later one does not void it,
	 * so a client that asked twice may use either answer.
	 */
	boolean validToken(long account, int type, long token) {
		synchronized (tokens) {
			Map<Long, Integer> own = tokens.get(account);
			Integer t = own == null ? null : own.get(token);
			return t != null && t.intValue() == type;
		}
	}

	/** A short string as PacketStrings writes it: a length byte (bytes and terminator), bytes, 0. */
	static String shortString(ByteBuffer b) {
		int len = b.get() & 0xFF;
		if (len == 0) {
			return "";
		}
		byte[] bytes = new byte[len];
		b.get(bytes);
		return new String(bytes, 0, len - 1, Charset.forName("UTF-8"));
	}

	/** The mobile and sndaId of a session signed by the account service, or null. */
	static String[] session(String id) {
		if (id == null) {
			return null;
		}
		int cut = id.lastIndexOf(':');
		String[] parts = id.split(":");
		if (cut < 0 || parts.length != 4 || !sign(id.substring(0, cut)).equals(parts[3])) {
			return null;
		}
		return new String[] { parts[0], parts[1] };
	}

	static String sign(String s) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(System.getProperty("tt.account.secret", "tt-standin").getBytes("UTF-8"),
					"HmacSHA256"));
			StringBuilder sb = new StringBuilder();
			for (byte x : mac.doFinal(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static final Pattern SID = Pattern.compile("\"sid\"\\s*:\\s*\"([^\"]*)\"");

	private void checkSession(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Matcher m = SID.matcher(body.toString("UTF-8"));
		String sid = m.find() ? m.group(1) : null;
		String[] session = session(sid);
		String json = session == null
				? "{\"result\":1,\"pcode\":\"\",\"token\":\"\",\"rcode\":1}"
				: "{\"result\":0,\"sndaId\":" + Long.parseLong(session[1]) + ",\"pfx\":\"\",\"mobile\":\""
						+ session[0] + "\",\"pcode\":\"" + sid + "\",\"token\":\"" + sid + "\",\"rcode\":0}";
		reply(ex, 200, json.getBytes(Charset.forName("UTF-8")), "application/json");
	}

	static File maskWords() {
		String path = System.getProperty("tt.maskwords");
		File f = path == null ? null : new File(path);
		return f != null && f.isFile() ? f : null;
	}

	private void filterInfo(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String version = path.substring(path.lastIndexOf('/') + 1);
		File f = maskWords();
		String current = f == null ? null : String.valueOf(f.lastModified() / 1000);
		String json = f == null || version.equals(current) ? "{\"result\":0}"
				: "{\"result\":1,\"ver\":" + current + ",\"fileurl\":\"http://" + ex.getRequestHeaders().getFirst("Host")
						+ "/api/clientapi/filterfile\"}";
		reply(ex, 200, json.getBytes(Charset.forName("UTF-8")), "application/json");
	}

	private static void reply(HttpExchange ex, int code, byte[] out, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private void sendMessage(Conn c, byte[] packet, long seqNo) throws IOException {
		ByteBuffer req = ByteBuffer.wrap(packet, HEADER + 8, packet.length - HEADER - 8).slice();
		long transId = req.getLong(MSG_ID);
		long to = req.getLong(MSG_TO);
		long msgId;
		synchronized (this) {
			msgId = ++lastMsgId;
		}
		long now = System.currentTimeMillis() / 1000;

		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 4 + 8 * 4);
		header(rsp, rsp.capacity(), CMD_SEND_MSG_RSP, c.account, seqNo);
		rsp.putInt(1);
		rsp.putLong(transId);
		rsp.putLong(msgId);
		rsp.putLong(c.account);
		rsp.putLong(now);
		c.send(rsp.array());

		ByteBuffer body = pictureAddress(req);
		ByteBuffer nty = ByteBuffer.allocate(HEADER + body.remaining());
		header(nty, nty.capacity(), CMD_MSG_INCOMING_NTY, to, 0);
		nty.put(body);
		nty.putLong(HEADER + MSG_ID, msgId);
		nty.putLong(HEADER + MSG_USER, msgId);
		nty.putLong(HEADER + MSG_FROM, c.account);
		nty.putLong(HEADER + MSG_TIME, now);
		synchronized (history) {
			history.put(msgId, java.util.Arrays.copyOfRange(nty.array(), HEADER, nty.capacity()));
			if (!online(to)) {
				List<Long> l = offline.get(to);
				if (l == null) {
					l = new ArrayList<Long>();
					offline.put(to, l);
				}
				l.add(msgId);
			}
		}
		sendTo(to, nty.array());
	}

	private boolean online(long account) {
		for (Conn o : conns) {
			if (o.account == account) {
				return true;
			}
		}
		return false;
	}

	/** 8287 pages (OffListDataRsp.read) of the ids in the account's offline store. */
	private void offlineList(Conn c, ByteBuffer b, long seqNo) throws IOException {
		int type = b.getInt(HEADER + 9);
		List<Long> ids;
		synchronized (history) {
			ids = offline.containsKey(c.account) ? new ArrayList<Long>(offline.get(c.account)) : new ArrayList<Long>();
		}
		int pages = (ids.size() + 31) / 32;
		for (int page = 1; page <= Math.max(1, pages); page++) {
			List<Long> part = ids.subList(Math.min(ids.size(), (page - 1) * 32), Math.min(ids.size(), page * 32));
			ByteBuffer rsp = ByteBuffer.allocate(HEADER + 30 + 8 * part.size());
			header(rsp, rsp.capacity(), CMD_OFF_LIST_RSP, c.account, seqNo);
			rsp.putInt(1);
			rsp.putLong(c.account);
			rsp.put((byte) type);
			rsp.putInt(ids.size());
			rsp.put((byte) (page >= pages ? 1 : 0));
			rsp.putInt(pages == 0 ? 0 : page);
			rsp.putInt(pages);
			rsp.putInt(part.size());
			for (long id : part) {
				rsp.putLong(id);
			}
			c.send(rsp.array());
		}
	}

	/** 8245 packets (OffMsgResponse.readFrom) of the asked messages of the offline store, 2 a packet. */
	private void offlineContent(Conn c, ByteBuffer b, long seqNo) throws IOException {
		b.position(HEADER + 8);
		int count = b.getInt();
		if (count < 0 || b.remaining() < count * 8) {
			return;
		}
		List<byte[]> found = new ArrayList<byte[]>();
		synchronized (history) {
			List<Long> mine = offline.get(c.account);
			for (int i = 0; i < count; i++) {
				Long id = b.getLong();
				if (mine != null && mine.remove(id)) {
					found.add(history.get(id));
				}
			}
		}
		int packets = (found.size() + 1) / 2;
		for (int p = 1; p <= Math.max(1, packets); p++) {
			List<byte[]> part = found.subList(Math.min(found.size(), (p - 1) * 2), Math.min(found.size(), p * 2));
			int len = 0;
			for (byte[] m : part) {
				len += m.length;
			}
			ByteBuffer rsp = ByteBuffer.allocate(HEADER + 24 + len);
			header(rsp, rsp.capacity(), CMD_OFF_CONTENT_RSP, c.account, seqNo);
			rsp.putInt(1);
			rsp.putLong(c.account);
			rsp.putInt(packets == 0 ? 0 : p);
			rsp.putInt(packets);
			rsp.putInt(part.size());
			for (byte[] m : part) {
				rsp.put(m);
			}
			c.send(rsp.array());
		}
	}

	/** 16515 (SearchResult.readFrom) with the asked messages that the account sent or received. */
	private void roamContent(Conn c, ByteBuffer b, long seqNo) throws IOException {
		b.position(HEADER);
		long transId = b.getLong();
		b.getLong();
		int count = b.getInt();
		if (count < 0 || b.remaining() < count * 8) {
			return;
		}
		List<byte[]> found = new ArrayList<byte[]>();
		int len = 0;
		synchronized (history) {
			for (int i = 0; i < count; i++) {
				byte[] m = history.get(b.getLong());
				if (m != null) {
					ByteBuffer d = ByteBuffer.wrap(m);
					if (d.getLong(MSG_FROM) == c.account || d.getLong(MSG_TO) == c.account) {
						found.add(m);
						len += m.length;
					}
				}
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 28 + len);
		header(rsp, rsp.capacity(), CMD_ROAM_CONTENT_RSP, c.account, seqNo);
		rsp.putInt(found.isEmpty() ? 0 : 1);
		rsp.putLong(transId);
		rsp.putLong(c.account);
		rsp.putInt(1);
		rsp.putInt(found.size());
		for (byte[] m : found) {
			rsp.put(m);
		}
		c.send(rsp.array());
	}

	/**
	 * 8247 (SyncRange.read), the request's body unchanged, to the receipt's "to" account and to the
	 * other connections of its sender, whose clients mark the peer's messages read up to the id.
	 */
	private void receipt(Conn c, ByteBuffer b) throws IOException {
		long to = b.getLong(HEADER + 24);
		ByteBuffer nty = ByteBuffer.allocate(HEADER + 44);
		header(nty, nty.capacity(), CMD_RECEIPT_NTY, to, 0);
		nty.put(b.array(), HEADER, 44);
		deliver(to, nty.array());
		for (Conn o : conns) {
			if (o != c && o.account == c.account) {
				o.send(nty.array());
			}
		}
	}

	private void createGroup(Conn c, ByteBuffer b, long seqNo) throws IOException {
		b.position(HEADER);
		long transId = b.getLong();
		b.getLong();
		int count = b.getInt();
		if (count < 0 || b.remaining() < count * 8 + 2) {
			return;
		}
		Set<Long> members = new LinkedHashSet<Long>();
		members.add(c.account);
		for (int i = 0; i < count; i++) {
			members.add(b.getLong());
		}
		byte[] name = new byte[Math.max(0, b.getShort())];
		b.get(name);
		long group;
		synchronized (groups) {
			group = 30001 + groups.size();
			groups.put(group, members);
			groupInfo.put(group, new Object[] { c.account,
					new String(name, 0, name.length > 0 && name[name.length - 1] == 0 ? name.length - 1 : name.length,
							Charset.forName("UTF-8")) });
			groupsVersion++;
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 32 + 2 + name.length);
		header(rsp, rsp.capacity(), CMD_GROUP_CREATE_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
		rsp.putLong(transId);
		rsp.putInt(1);
		rsp.putLong(c.account);
		rsp.putLong(group);
		rsp.putInt(members.size());
		rsp.putShort((short) name.length);
		rsp.put(name);
		c.send(rsp.array());
	}

	private void groupMembers(Conn c, ByteBuffer b, long seqNo) throws IOException {
		b.position(HEADER);
		long transId = b.getLong();
		b.getLong();
		int type = b.getInt();
		long group = b.getLong();
		int count = b.getInt();
		if (count < 0 || b.remaining() < count * 8) {
			return;
		}
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = b.getLong();
		}
		byte[] text = new byte[b.remaining() >= 2 ? Math.max(0, Math.min(b.getShort(), b.remaining())) : 0];
		b.get(text);
		boolean done = false;
		Set<Long> told = new LinkedHashSet<Long>();
		synchronized (groups) {
			Set<Long> members = groups.get(group);
			if (members != null && members.contains(c.account) && (type == 1 || type == 2)) {
				told.addAll(members);
				for (long id : ids) {
					if (type == 1) {
						members.add(id);
					} else {
						members.remove(id);
					}
				}
				told.addAll(members);
				done = true;
				groupsVersion++;
			}
		}
		told.remove(c.account);
		for (long to : told) {
			for (long id : ids) {
				ByteBuffer nty = ByteBuffer.allocate(HEADER + 36 + 2 + text.length + 4 + 2);
				header(nty, nty.capacity(), CMD_GROUP_MEMBER_NTY, to, 0, SUB_GROUP_MANAGER);
				nty.putLong(transId);
				nty.putInt(type);
				nty.putLong(c.account);
				nty.putLong(group);
				nty.putLong(id);
				nty.putShort((short) text.length);
				nty.put(text);
				nty.putInt(0);
				nty.putShort((short) 0);
				deliver(to, nty.array());
			}
		}
		int shown = done ? count : 0;
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 36 + shown * 12 + 4 + 2);
		header(rsp, rsp.capacity(), CMD_GROUP_MEMBER_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
		rsp.putLong(transId);
		rsp.putInt(done ? 1 : 0);
		rsp.putLong(c.account);
		rsp.putInt(type);
		rsp.putLong(group);
		rsp.putInt(shown);
		for (int i = 0; i < shown; i++) {
			rsp.putLong(ids[i]);
			rsp.putInt(1);
		}
		rsp.putInt(0);
		rsp.putShort((short) 0);
		c.send(rsp.array());
	}

	private void inviteReply(Conn c, ByteBuffer b, long seqNo) throws IOException {
		long transId = b.getLong(HEADER);
		long invitor = b.getLong(HEADER + 8);
		int type = b.getInt(HEADER + 16);
		long group = b.getLong(HEADER + 20);
		int result = 3;
		Set<Long> others = new LinkedHashSet<Long>();
		synchronized (groups) {
			Set<Long> members = groups.get(group);
			if (members != null && members.contains(invitor) && !members.contains(c.account)
					&& (type == 3 || type == 4)) {
				result = 1;
				if (type == 3) {
					others.addAll(members);
					members.add(c.account);
					groupsVersion++;
				}
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 40);
		header(rsp, rsp.capacity(), CMD_GROUP_INVITE_REPLY_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
		rsp.putLong(transId);
		rsp.putInt(result);
		rsp.putInt(type);
		rsp.putLong(invitor);
		rsp.putLong(group);
		rsp.putLong(0);
		c.send(rsp.array());
		for (long to : others) {
			ByteBuffer nty = ByteBuffer.allocate(HEADER + 36 + 2 + 4 + 2);
			header(nty, nty.capacity(), CMD_GROUP_MEMBER_NTY, to, 0, SUB_GROUP_MANAGER);
			nty.putLong(transId);
			nty.putInt(1);
			nty.putLong(invitor);
			nty.putLong(group);
			nty.putLong(c.account);
			nty.putShort((short) 0);
			nty.putInt(0);
			nty.putShort((short) 0);
			deliver(to, nty.array());
		}
	}

	private void quitGroup(Conn c, ByteBuffer b, long seqNo) throws IOException {
		long transId = b.getLong(HEADER);
		long group = b.getLong(HEADER + 16);
		Set<Long> others = null;
		synchronized (groups) {
			Set<Long> members = groups.get(group);
			if (members != null && members.remove(c.account)) {
				others = new LinkedHashSet<Long>(members);
				groupsVersion++;
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 28);
		header(rsp, rsp.capacity(), CMD_GROUP_QUIT_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
		rsp.putLong(transId);
		rsp.putLong(c.account);
		rsp.putLong(group);
		rsp.putInt(others == null ? 0 : 1);
		c.send(rsp.array());
		if (others == null) {
			return;
		}
		ByteBuffer quit = ByteBuffer.allocate(HEADER + 24);
		header(quit, quit.capacity(), CMD_GROUP_QUIT_NTY, c.account, 0, SUB_GROUP_MANAGER);
		quit.putLong(c.account).putLong(group).putLong(c.account);
		deliver(c.account, quit.array());
		for (long to : others) {
			ByteBuffer nty = ByteBuffer.allocate(HEADER + 36 + 2 + 4 + 2);
			header(nty, nty.capacity(), CMD_GROUP_MEMBER_NTY, to, 0, SUB_GROUP_MANAGER);
			nty.putLong(transId).putInt(2).putLong(c.account).putLong(group).putLong(c.account);
			nty.putShort((short) 0).putInt(0).putShort((short) 0);
			deliver(to, nty.array());
		}
	}

	/**
	 * Group settings (8452, GroupOwnerTransferRequest: transaction id, user, then the group and its
	 * changed items): a member's new name (item 1) is kept; 8453 answers (GroupMemberSnapshot: the
	 * transaction id, 1, or 0 when the sender is no member or no name is given, the sender, the
	 * group) and each other member gets 8471 (GroupOwnerResponse: the receiver, the group, 1 item,
	 * the name).
	 */
	private void setGroupInfo(Conn c, ByteBuffer b, long seqNo) throws IOException {
		b.position(HEADER + 16);
		long group = b.getLong();
		int count = b.getInt();
		String name = null;
		for (int i = 0; i < count && b.remaining() >= 4; i++) {
			int type = b.getInt();
			if (type == 1 || type == 5) {
				String text = shortString(b);
				name = type == 1 ? text : name;
			} else {
				b.position(b.position() + (type == 7 ? 1 : type == 9 ? 4 : type == 4 || type == 8 || type == 10 ? 8 : 0));
			}
		}
		Set<Long> others = null;
		synchronized (groups) {
			Set<Long> members = groups.get(group);
			if (members != null && members.contains(c.account) && name != null && !name.isEmpty()) {
				groupInfo.get(group)[1] = name;
				groupsVersion++;
				others = new LinkedHashSet<Long>(members);
				others.remove(c.account);
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 28);
		header(rsp, rsp.capacity(), CMD_GROUP_SET_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
		rsp.putLong(b.getLong(HEADER)).putInt(others == null ? 0 : 1).putLong(c.account).putLong(group);
		c.send(rsp.array());
		byte[] text = name == null ? new byte[0] : name.getBytes(Charset.forName("UTF-8"));
		for (long to : others == null ? new LinkedHashSet<Long>() : others) {
			ByteBuffer nty = ByteBuffer.allocate(HEADER + 26 + text.length);
			header(nty, nty.capacity(), CMD_GROUP_SET_NTY, to, 0, SUB_GROUP_MANAGER);
			nty.putLong(to).putLong(group).putInt(1).putInt(1);
			nty.put((byte) (text.length + 1)).put(text).put((byte) 0);
			deliver(to, nty.array());
		}
	}

	/** 8481 (GroupStatusReply): the transaction id, 1, the sender, the groups' version, 0, 0. */
	private void groupsVersion(Conn c, ByteBuffer b, long seqNo) throws IOException {
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 36);
		header(rsp, rsp.capacity(), CMD_GROUP_VERSION_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
		rsp.putLong(b.getLong(HEADER));
		rsp.putInt(1);
		rsp.putLong(c.account);
		synchronized (groups) {
			rsp.putLong(groupsVersion);
		}
		rsp.putInt(0);
		rsp.putInt(0);
		c.send(rsp.array());
	}

	/** The groups that have this account as a member. */
	private List<Long> groupsOf(long account) {
		List<Long> ids = new ArrayList<Long>();
		synchronized (groups) {
			for (Map.Entry<Long, Set<Long>> e : groups.entrySet()) {
				if (e.getValue().contains(account)) {
					ids.add(e.getKey());
				}
			}
		}
		return ids;
	}

	/**
	 * 8451 (GroupIdsReply): the transaction id, 1, the sender, the page, the number of the sender's
	 * groups, then the ids of the asked page (1-based, of the asked size).
	 */
	private void groupIds(Conn c, ByteBuffer b, long seqNo) throws IOException {
		int page = b.getInt(HEADER + 20), size = b.getInt(HEADER + 24);
		List<Long> ids = groupsOf(c.account);
		int from = Math.min(ids.size(), Math.max(0, (page - 1) * size));
		List<Long> shown = ids.subList(from, Math.min(ids.size(), from + Math.max(0, size)));
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 32 + shown.size() * 8);
		header(rsp, rsp.capacity(), CMD_GROUP_IDS_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
		rsp.putLong(b.getLong(HEADER));
		rsp.putInt(1);
		rsp.putLong(c.account);
		rsp.putInt(page);
		rsp.putInt(ids.size());
		rsp.putInt(shown.size());
		for (long id : shown) {
			rsp.putLong(id);
		}
		c.send(rsp.array());
	}

	/**
	 * 8331 (GroupListReply): the transaction id, 1, the sender, then for each asked group that has
	 * the sender as a member its id and three items, the name (1), the creator (8) and the member
	 * count (9); result 0 and no groups when none of the asked has.
	 */
	private void groupInfos(Conn c, ByteBuffer b, long seqNo) throws IOException {
		b.position(HEADER);
		long transId = b.getLong();
		b.getLong();
		int count = b.getInt();
		ByteArrayOutputStream items = new ByteArrayOutputStream();
		int shown = 0;
		for (int i = 0; i < count && b.remaining() >= 8; i++) {
			long group = b.getLong();
			synchronized (groups) {
				Set<Long> members = groups.get(group);
				if (members == null || !members.contains(c.account)) {
					continue;
				}
				byte[] name = ((String) groupInfo.get(group)[1]).getBytes(Charset.forName("UTF-8"));
				ByteBuffer item = ByteBuffer.allocate(12 + 4 + 2 + name.length + 12 + 8);
				item.putLong(group);
				item.putInt(3);
				item.putInt(1);
				item.put((byte) (name.length + 1));
				item.put(name);
				item.put((byte) 0);
				item.putInt(8);
				item.putLong((Long) groupInfo.get(group)[0]);
				item.putInt(9);
				item.putInt(members.size());
				items.write(item.array());
				shown++;
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 24 + items.size());
		header(rsp, rsp.capacity(), CMD_GROUP_INFO_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
		rsp.putLong(transId);
		rsp.putInt(shown > 0 ? 1 : 0);
		rsp.putLong(c.account);
		rsp.putInt(shown);
		rsp.put(items.toByteArray());
		c.send(rsp.array());
	}

	/**
	 * 8455 (GroupMemberListResponse): the transaction id, 1 (or 0 and no members when the sender
	 * is no member of the group), the sender, the group, the asked page (1-based), the member count,
	 * then the page's members (the asked page size), each its id and three items: the id (4), the
	 * nickname kept by putProfile or empty (5) and the role (7: 2 the creator, else 1).
	 */
	private void groupMemberList(Conn c, ByteBuffer b, long seqNo) throws IOException {
		long group = b.getLong(HEADER + 16);
		int page = b.getInt(HEADER + 28), size = b.getInt(HEADER + 32);
		List<Long> ids = new ArrayList<Long>();
		long creator = 0;
		synchronized (groups) {
			Set<Long> members = groups.get(group);
			if (members != null && members.contains(c.account)) {
				ids.addAll(members);
				creator = (Long) groupInfo.get(group)[0];
			}
		}
		int from = Math.min(ids.size(), Math.max(0, (page - 1) * size));
		List<Long> shown = ids.subList(from, Math.min(ids.size(), from + Math.max(0, size)));
		ByteArrayOutputStream items = new ByteArrayOutputStream();
		for (long id : shown) {
			Object[] profile;
			synchronized (profiles) {
				profile = profiles.get(id);
			}
			byte[] nick = (profile == null ? "" : (String) profile[0]).getBytes(Charset.forName("UTF-8"));
			ByteBuffer item = ByteBuffer.allocate(12 + 12 + 4 + 2 + nick.length + 5);
			item.putLong(id);
			item.putInt(3);
			item.putInt(4);
			item.putLong(id);
			item.putInt(5);
			item.put((byte) (nick.length + 1));
			item.put(nick);
			item.put((byte) 0);
			item.putInt(7);
			item.put((byte) (id == creator ? 2 : 1));
			items.write(item.array());
		}
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 40 + items.size());
		header(rsp, rsp.capacity(), CMD_GROUP_MEMBERS_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
		rsp.putLong(b.getLong(HEADER));
		rsp.putInt(ids.isEmpty() ? 0 : 1);
		rsp.putLong(c.account);
		rsp.putLong(group);
		rsp.putInt(page);
		rsp.putInt(ids.size());
		rsp.putInt(shown.size());
		rsp.put(items.toByteArray());
		c.send(rsp.array());
	}

	private void groupMessage(Conn c, byte[] packet, long seqNo) throws IOException {
		long group = ByteBuffer.wrap(packet).getLong(HEADER + 16);
		ByteBuffer req = ByteBuffer.wrap(packet, HEADER + 28, packet.length - HEADER - 28).slice();
		long transId = req.getLong(MSG_ID);
		Set<Long> members;
		synchronized (groups) {
			Set<Long> s = groups.get(group);
			members = s == null || !s.contains(c.account) ? null : new LinkedHashSet<Long>(s);
		}
		long msgId = 0;
		if (members != null) {
			synchronized (this) {
				msgId = ++lastMsgId;
			}
		}
		long now = System.currentTimeMillis() / 1000;

		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 4 + 8 * 5);
		header(rsp, rsp.capacity(), CMD_GROUP_MSG_RSP, c.account, seqNo, SUB_GROUP_MSG);
		rsp.putInt(members == null ? 0 : 1);
		rsp.putLong(transId);
		rsp.putLong(group);
		rsp.putLong(msgId);
		rsp.putLong(c.account);
		rsp.putLong(now);
		c.send(rsp.array());
		if (members == null) {
			return;
		}
		for (long to : members) {
			if (to == c.account) {
				continue;
			}
			ByteBuffer nty = ByteBuffer.allocate(HEADER + 12 + req.remaining());
			header(nty, nty.capacity(), CMD_GROUP_MSG_NTY, to, 0, SUB_GROUP_MSG);
			nty.putLong(group);
			nty.putInt(1);
			nty.put(req.duplicate());
			int at = HEADER + 12;
			nty.putLong(at + MSG_ID, msgId);
			nty.putLong(at + MSG_USER, msgId);
			nty.putLong(at + MSG_FROM, c.account);
			nty.putLong(at + MSG_TO, group);
			nty.putLong(at + MSG_TIME, now);
			synchronized (groupOffline) {
				groupHistory.put(msgId, java.util.Arrays.copyOfRange(nty.array(), at, nty.capacity()));
				if (!online(to)) {
					Map<Long, List<Long>> mine = groupOffline.get(to);
					if (mine == null) {
						mine = new LinkedHashMap<Long, List<Long>>();
						groupOffline.put(to, mine);
					}
					if (!mine.containsKey(group)) {
						mine.put(group, new ArrayList<Long>());
					}
					mine.get(group).add(msgId);
				}
			}
			sendTo(to, nty.array());
		}
	}

	/** The type of a group message as it was delivered, or 0 for an unknown id. */
	short groupMessageType(long msgId) {
		synchronized (groupOffline) {
			byte[] m = groupHistory.get(msgId);
			return m == null ? 0 : ByteBuffer.wrap(m).getShort(16);
		}
	}

	/** The group offline requests (8482, 8484, 8487, 8486) of the signed-in member c. */
	private void groupOffline(Conn c, int command, ByteBuffer b, long seqNo) throws IOException {
		b.position(HEADER);
		long transId = b.getLong();
		Map<Long, List<Long>> mine;
		synchronized (groupOffline) {
			mine = groupOffline.get(c.account);
			mine = mine == null ? new LinkedHashMap<Long, List<Long>>() : new LinkedHashMap<Long, List<Long>>(mine);
		}
		if (command == CMD_GROUP_OFF_RECEIPT) {
			int count = b.getInt();
			synchronized (groupOffline) {
				for (int i = 0; i < count && b.remaining() >= 8 && groupOffline.containsKey(c.account); i++) {
					groupOffline.get(c.account).remove(b.getLong());
				}
			}
			return;
		}
		b.getLong();
		if (command == CMD_GROUP_OFF_COUNT_REQ) {
			ByteBuffer rsp = ByteBuffer.allocate(HEADER + 28 + 16 * mine.size());
			header(rsp, rsp.capacity(), CMD_GROUP_OFF_COUNT_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
			rsp.putLong(transId).putInt(1).putLong(c.account).putInt(mine.size()).putInt(mine.size());
			for (Map.Entry<Long, List<Long>> e : mine.entrySet()) {
				rsp.putLong(e.getKey()).putInt(e.getValue().size()).putInt(0);
			}
			c.send(rsp.array());
		} else if (command == CMD_GROUP_OFF_IDS_REQ) {
			int count = b.getInt();
			List<long[]> entries = new ArrayList<long[]>();
			for (int i = 0; i < count && b.remaining() >= 8; i++) {
				long group = b.getLong();
				List<Long> ids = mine.get(group);
				if (ids != null) {
					for (long id : ids) {
						entries.add(new long[] { group, id });
					}
				}
			}
			int pages = Math.max(1, (entries.size() + 31) / 32);
			for (int p = 0; p < pages; p++) {
				List<long[]> part = entries.subList(p * 32, Math.min(entries.size(), p * 32 + 32));
				ByteBuffer rsp = ByteBuffer.allocate(HEADER + 25 + 22 * part.size());
				header(rsp, rsp.capacity(), CMD_GROUP_OFF_IDS_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
				rsp.putLong(transId).putInt(1).putLong(c.account).put((byte) (p == pages - 1 ? 1 : 0)).putInt(part.size());
				for (long[] e : part) {
					rsp.putLong(e[0]).putLong(e[1]).putInt(0).putShort((short) 0);
				}
				c.send(rsp.array());
			}
		} else {
			long group = b.getLong();
			int count = b.getInt();
			List<byte[]> found = new ArrayList<byte[]>();
			int len = 0;
			boolean member;
			synchronized (groups) {
				member = groups.containsKey(group) && groups.get(group).contains(c.account);
			}
			for (int i = 0; i < count && b.remaining() >= 8 && member; i++) {
				byte[] m;
				synchronized (groupOffline) {
					m = groupHistory.get(b.getLong());
				}
				if (m != null && ByteBuffer.wrap(m).getLong(MSG_TO) == group) {
					found.add(m);
					len += m.length;
				}
			}
			ByteBuffer rsp = ByteBuffer.allocate(HEADER + 36 + len);
			header(rsp, rsp.capacity(), CMD_GROUP_OFF_CONTENT_RSP, c.account, seqNo, SUB_GROUP_MANAGER);
			rsp.putLong(transId).putInt(1).putLong(c.account).putLong(group).putInt(found.size()).putInt(found.size());
			for (byte[] m : found) {
				rsp.put(m);
			}
			c.send(rsp.array());
		}
	}

	/** A MsgDetail, its picture ids (type 5 "file1=..&file2=..") turned into the picture's address. */
	private ByteBuffer pictureAddress(ByteBuffer msg) {
		if (http == null || msg.getShort(16) != 5 || msg.getShort(18) == 1 || msg.remaining() < MSG_FIXED + 2) {
			return msg.duplicate();
		}
		ByteBuffer t = msg.duplicate();
		t.position(MSG_FIXED);
		int len = t.getShort();
		if (len <= 0 || t.remaining() < len) {
			return msg.duplicate();
		}
		byte[] bytes = new byte[len - 1];
		t.get(bytes);
		Matcher m = Pattern.compile("^file1=(\\d+)&file2=(\\d+)$").matcher(new String(bytes, Charset.forName("UTF-8")));
		if (!m.find()) {
			return msg.duplicate();
		}
		String type;
		synchronized (chatPictures) {
			type = chatPictureTypes.get(m.group(1) + "/" + m.group(2));
		}
		byte[] url = ("http://127.0.0.1:" + getHttpPort() + "/msgpic?" + m.group() + "&filetype="
				+ (type == null ? "jpg" : type) + "&index=0").getBytes(Charset.forName("UTF-8"));
		ByteBuffer out = ByteBuffer.allocate(MSG_FIXED + 2 + url.length + 1);
		ByteBuffer fixed = msg.duplicate();
		fixed.limit(MSG_FIXED);
		out.put(fixed);
		out.putShort((short) (url.length + 1));
		out.put(url);
		out.put((byte) 0);
		out.flip();
		return out;
	}

	/** The IM id that registration kept for this number, 0 for none. */
	long imidOfNumber(long number) {
		synchronized (imids) {
			Long imid = imids.get(String.valueOf(number));
			return imid == null ? 0 : imid;
		}
	}

	/** The third-party accounts (type and id) that the sign-in service's /reg/ or /bind/ joined to this IM id. */
	List<String[]> thirdIdsOf(long imid) {
		List<String[]> bound = new ArrayList<String[]>();
		synchronized (imids) {
			for (Map.Entry<String, Long> e : imids.entrySet()) {
				if (e.getValue() == imid && e.getKey().matches("[67]:.+")) {
					bound.add(e.getKey().split(":", 2));
				}
			}
		}
		return bound;
	}

	/** The reports that accounts made of other users (0x2020): the reporter, the reported user, the report type. */
	public List<long[]> reports() {
		return records.reports();
	}

	/** The number that registration kept for this IM id, or the IM id when it has none. */
	long nameOf(long imid) {
		synchronized (imids) {
			for (Map.Entry<String, Long> e : imids.entrySet()) {
				if (e.getValue() == imid && e.getKey().matches("\\d+")) {
					return Long.parseLong(e.getKey());
				}
			}
		}
		return imid;
	}

	boolean isOnline(long account) {
		for (Conn o : conns) {
			if (o.account == account) {
				return true;
			}
		}
		return false;
	}

	/** The packet to each connection of the account; nothing is kept for an absent one. */
	void sendTo(long account, byte[] packet) throws IOException {
		for (Conn o : conns) {
			if (o.account == account) {
				o.send(packet);
			}
		}
	}

	void deliver(long to, byte[] packet) throws IOException {
		boolean sent = false;
		for (Conn o : conns) {
			if (o.account == to) {
				o.send(packet);
				sent = true;
			}
		}
		if (!sent) {
			synchronized (kept) {
				List<byte[]> l = kept.get(to);
				if (l == null) {
					l = new ArrayList<byte[]>();
					kept.put(to, l);
				}
				l.add(packet);
			}
		}
	}

	/**
	 * 8223 in the layout of StatusRecord.readFrom: the request's user, result 1 (saved), its
	 * transaction id and the friend whose remark or favourite it set.
	 */
	static byte[] setRemarkRsp(ByteBuffer req, long userId, long seqNo) {
		ByteBuffer b = ByteBuffer.allocate(HEADER + 28);
		header(b, b.capacity(), CMD_SET_REMARK_RSP, userId, seqNo);
		b.putLong(req.getLong(HEADER));
		b.putInt(1);
		b.putLong(req.getLong(HEADER + 8));
		b.putLong(req.getLong(HEADER + 16));
		return b.array();
	}

	/**
	 * 8209 in the layout of NoticeRsp.read, with the request's sub-command (56: a public account):
	 * result 1, the request's transaction id, user and type, then the friend's relation (RoutingInfo:
	 * the friend, flags, status, port, and as level the relation asked for, the low byte of the
	 * type: 1 followed, 4 blocked, 16 a public account followed) and an empty text.
	 */
	static byte[] addFriendRsp(ByteBuffer req, long userId, long seqNo) {
		int type = req.getInt(HEADER + 24);
		ByteBuffer b = ByteBuffer.allocate(HEADER + 4 + 8 + 8 + 4 + 13 + 1);
		header(b, b.capacity(), CMD_ADD_FRIEND_RSP, userId, seqNo, req.getShort(30));
		b.putInt(1);
		b.putLong(req.getLong(HEADER));
		b.putLong(req.getLong(HEADER + 8));
		b.putInt(type);
		b.putLong(req.getLong(HEADER + 16));
		b.put((byte) 0);
		b.put((byte) 0);
		b.putShort((short) 0);
		b.put((byte) (type & 0xFF));
		b.put((byte) 0);
		return b.array();
	}

	/** 8593 in the layout of MessageRecord.readFrom. */
	static byte[] loginRsp(long account, long seqNo, long transId) {
		byte[] text = "".getBytes(Charset.forName("UTF-8"));
		int size = HEADER + 8 + 4 + 8 + 4 + 8 + 8 + (1 + text.length + 1) + 4;
		ByteBuffer b = ByteBuffer.allocate(size);
		header(b, size, CMD_LOGIN_RSP, account, seqNo);
		b.putLong(transId);
		b.putInt(1);
		b.putLong(System.currentTimeMillis() / 1000);
		b.putInt(0);
		b.putLong(account);
		b.putLong(account);
		b.put((byte) (text.length + 1));
		b.put(text);
		b.put((byte) 0);
		b.putInt(0);
		return b.array();
	}

	static void header(ByteBuffer b, int size, int command, long userId, long seqNo) {
		header(b, size, command, userId, seqNo, 48);
	}

	static void header(ByteBuffer b, int size, int command, long userId, long seqNo, int subCommand) {
		b.putInt(size);
		b.putShort((short) command);
		b.putShort((short) 1);
		b.putLong(userId);
		b.putLong(seqNo);
		b.putInt(0);
		b.putShort((short) 0);
		b.putShort((short) subCommand);
		b.putInt(0);
		b.putInt(0);
	}

	static final class Conn {
		final Socket socket;
		final DataOutputStream out;
		volatile long account;
		volatile String device = "";

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		synchronized void send(byte[] packet) throws IOException {
			out.writeInt(packet.length);
			out.write(packet);
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5106;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 5180;
		StubServer s = new StubServer(port, httpPort);
		System.out.println("stub server on 127.0.0.1:" + s.getPort() + ", http " + s.getHttpPort());
		Thread.currentThread().join();
	}
}
