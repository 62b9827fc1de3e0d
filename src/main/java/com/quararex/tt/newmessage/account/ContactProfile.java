/*
 * Describes one user's address-book profile: ids and timestamps, names, gender, birth date,
 * signature, avatar, and a map of third-party auth accounts keyed by ThirdAuthType. copyFrom
 * assigns every field from another profile, so String and HashMap references end up shared rather
 * than duplicated. The getters derive a display name, look up auth accounts or their nicknames,
 * and format the birth date.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.thirdauth.api.ThirdAuthAccount;
import com.quararex.tt.thirdauth.api.ThirdAuthType;

import java.util.HashMap;

/**
 * 通讯录联系人
 */
public class ContactProfile {

    /**
     * 用户ID
     */
    public long uid;
    
    /**
     * 创建通讯录条目时间
     */
    public long createTime;
    
    /**
     * 最后更新时间
     */
    public long updateTime;
    
    /**
     * 姓名
     */
    public String remark = "";
    
    /**
     * 性别
     */
    public byte gender;
    
    /**
     * These are the birth date parts; getBirthday treats 0 in any of them as unknown.
     */
    public int birthYear;
    public byte birthMonth;
    public byte birthDay;
    
    /**
     * 签名
     */
    public String signature = "";
    
    /**
     * 昵称
     */
    public String alias = "";

    /**
     * 名
     */
    public String givenName = "";
    
    /**
     * 姓
     */
    public String familyName = "";
    
    /**
     * 是否手机认证
     */
    public boolean verified;
    
    @Deprecated
    public long legacyTime;
    
    @Deprecated
    public boolean legacyFlag;
    
    /**
     *      头像图片
     */
    public String avatarUrl;
    
    /**
     * 第三方认证账号
     */
    public HashMap authMap;

    public ContactProfile() {
        
    }
    
    /**
     * Plain assignment, so this profile and other share one authMap afterwards; a null other
     * throws NullPointerException.
     */
    public void copyFrom(ContactProfile other) {
        this.uid        = other.uid;
        this.createTime = other.createTime;
        this.updateTime = other.updateTime;
        this.remark    =  other.remark;
        this.gender     = other.gender;
        this.birthYear  = other.birthYear;
        this.birthMonth  = other.birthMonth;
        this.birthDay  = other.birthDay;
        this.signature  = other.signature;
        this.alias      = other.alias;
        this.givenName  = other.givenName;
        this.familyName  = other.familyName;
        this.verified    = other.verified;
        this.legacyTime = other.legacyTime;
        this.legacyFlag = other.legacyFlag;
        this.avatarUrl = other.avatarUrl;
        this.authMap = other.authMap;
    }

    /**
     * 获取联系人显示名称
     * 
     * @return 联系人名/姓名/别名
     */
    public String getDisplayName() {
        // Uses givenName first, followed by a space and familyName when both are set, else alias,
        // else the empty string. For example, given "X" and family "Y" gives "X Y". remark plays
        // no part here.
        String name = "";
        if (givenName != null && !givenName.equals("")) {
            name += givenName;
            if (familyName != null && !familyName.equals("")) {
                name += " ";
                name += familyName;
            }
        } else if (alias != null && !alias.equals("")) {
            name += alias;
        }
        return name;
    }
    
    /**
     * 取得第三方账号认证
     * 
     * @param authType   第三方网站类型
     * @return          第三方认证账号
     */
    public ThirdAuthAccount getAuth(ThirdAuthType authType) {
        // Returns null when authMap is null or has no entry for authType; the stored value is cast
        // to ThirdAuthAccount.
        ThirdAuthAccount auth = null;
        if (authMap != null) {
            auth = (ThirdAuthAccount) authMap.get(authType);
        }
        return auth;
    }
    
    /**
     * 取得第三方账号昵称
     * 
     * @param authType   第三方网站类型
     * @return          第三方账号昵称,null表示无第三方认证
     */
    public String getAuthValue(ThirdAuthType authType) {
        // Does the same lookup as getAuth but reduced to thirdNick, so null means no map, no entry
        // or no nickname.
        String retVal = null;
        if (authMap != null) {
            ThirdAuthAccount auth = (ThirdAuthAccount) authMap.get(authType);
            if (auth != null) {
                retVal = auth.thirdNick;
            }
        }
        return retVal;
    }
    
    public String getBirthday() {
        // Any zero part gives "", so a partial date is never shown. For example, 1990, 3 and 7
        // give "1990-3-7", with no zero padding because the numbers are appended as is.
        if(birthYear == 0 || birthMonth == 0 || birthDay == 0) {
            return "";
        }
        else {
            return birthYear+"-"+birthMonth+"-"+birthDay;
        }
    }
}
