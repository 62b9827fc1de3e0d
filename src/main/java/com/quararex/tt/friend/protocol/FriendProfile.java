/*
 * Decodes a variable-length profile: a uin and a field count, then that many tagged fields, each a
 * tag byte followed by a payload whose shape the tag chooses. Only fields whose tags appear are
 * written; all others keep their previous values, which for a new instance means defaults and
 * null.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketStrings;
import java.nio.ByteBuffer;

// 好友简要信息记录 (可变长度记录, 开头固定 {long uin, int fieldCount} + 变长字段)

public class FriendProfile {
	public long uin;                 // 好友UIN
	
	public byte sex;                 // 性别
	public byte province;            // 省份
	public byte city;                // 城市
	public byte country;             // 国家
	
	public byte bloodType;           // 血型
	public byte constellation;       // 星座
	public byte relation;            // 情感状态
	public long lastLogin;          // 最后登录时间
	public long updateTime;    // 时间 (可变长度记录内包含)
	
	public byte job;                 // 职业
	public byte education;           // 学历
	/**
	 * Boxed, so it stays null until a tag 1 field is decoded.
	 */
	public Short level;            // 等级 (Short 包装类)
	public byte levelType;           // 等级类型
	
	public byte extraTag;            // 额外标签
	/**
	 * True only when the int read after updateTime is exactly 1.
	 */
	public boolean hasExtra;         // 与 updateTime 同一字段内读取
	
	public String mobile;            // 手机号码
	public String nickname;               // 昵称
	public String remark;               // 备注名
	public String birthday;          // 生日日期
	
	public String hometown;          // 家乡
	public String school;            // 学校
	public String levelName;            // 等级名称
	public String company;           // 公司
	
	public String extraText;         // 额外文本
	public String hobby;             // 兴趣爱好
	public String email;             // 邮箱
	public String website;              // 个人网站
	
	public String signature;            // 个性签名

	public void decode(ByteBuffer buf) {

		uin = buf.getLong();
		// The count of tagged fields that follow, not a byte length; zero or less reads nothing
		// more.
		int fieldCount = buf.getInt();

		// 可变长度记录: 根据字段计数动态解析字段
        if (fieldCount > 0) {
            for (int i = 0; i < fieldCount; i++) {
                // The tag is a signed byte, so any tag above 127 arrives negative and takes the
                // default branch.
                int fieldType = buf.get();
                // Tags can arrive in any order; a repeated tag overwrites the earlier value.
                switch (fieldType) {
                    // String tags read one short string each, through
                    // PacketStrings.readShortString.
                    case 3:
                        nickname = PacketStrings.readShortString(buf);
                        break;
                    case 9:
                        signature = PacketStrings.readShortString(buf);
                        break;
                    case 8:
                        remark = PacketStrings.readShortString(buf);
                        break;
                    case 4:
                        // Single-byte tags: 4, 5, 6, 7, 15, 16, 17, 19, 21 and 30.
                        sex = buf.get();
                        break;
                    case 10:
                        birthday = PacketStrings.readShortString(buf);
                        break;
                    case 5:
                        province = buf.get();
                        break;
                    case 6:
                        city = buf.get();
                        break;
                    case 13:
                        hometown = PacketStrings.readShortString(buf);
                        break;
                    case 7:
                        country = buf.get();
                        break;
                    case 14:
                        school = PacketStrings.readShortString(buf);
                        break;
                    case 17:
                        job = buf.get();
                        break;
                    case 18:
                        company = PacketStrings.readShortString(buf);
                        break;
                    case 19:
                        education = buf.get();
                        break;
                    case 20:
                        hobby = PacketStrings.readShortString(buf);
                        break;
                    case 21:
                        relation = buf.get();
                        break;
                    case 15:
                        constellation = buf.get();
                        break;
                    case 22:
                        // Tag 22 carries an 8-byte long.
                        lastLogin = buf.getLong();
                        break;
                    case 16:
                        bloodType = buf.get();
                        break;
                    case 24:
                        mobile = PacketStrings.readShortString(buf);
                        break;
                    case 23:
                        email = PacketStrings.readShortString(buf);
                        break;
                    case 25:
                        website = PacketStrings.readShortString(buf);
                        break;
                    case 1:
                        // Tag 1 has three parts in this order: a type byte, a 2-byte level, then
                        // the level name.
                        levelType = buf.get();
                        level = buf.getShort();
                        levelName = PacketStrings.readShortString(buf);
                        break;
                    case 28:
                        extraText = PacketStrings.readShortString(buf);
                        break;
                    case 27:
                        // Tag 27 reads a long and then an int, 12 bytes in all, which sets
                        // hasExtra.
                        updateTime = buf.getLong();
                        hasExtra = ((0 | buf.getInt()) == 1);
                        break;
                    case 30:
                        extraTag = buf.get();
                        break;
                    // These tags and unknown ones read no payload, so the next byte is taken as
                    // the next tag.
                    case 0:
                    case 2:
                    case 11:
                    case 12:
                    default:
                        break;
                }
            }
        }
	}
}
