/*
 * Holds the share kind constants and the two Serializable records that SharePublicActivity's
 * launch methods fill and send as an Intent extra.
 */
package com.quararex.tt.newmessage.uipublic;

import java.io.Serializable;

public class ShareStruct {
    /**
     * Compared with ExplorerBaseActivity.mShareType in ShareMenuClickListener; DEFAULT matches
     * neither share branch there.
     */
    public interface ShareType {
        public static final int DEFAULT = 0;
        public static final int PUBLIC = 1;
        public static final int URL = 2;
    }

    public static class SharePublicStruct implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mTitle;
        public String mContent;
        public String mLoadUrl;
        public String mPicUrl;
        public String mPicLocal;
        public long mPid;
        public long mMsgId;
        public long mSubMsgId;
        /**
         * mType holds one of SharePublicActivity's TYPE_SHARE_PUBLIC constants; only
         * launchPublicToMsg sets mToImid and mThreadType.
         */
        public int mType;
        public long mToImid;
        public int mThreadType;
    }

    public static class ShareUrlStruct implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * content url 内容链接
         */
        public String content_url;
        /**
         * picture url 内容缩略图
         */
        public String pic_url;
        /**
         * description 内容描述
         */
        public String description;
        /**
         * application id
         */
        public int appid;
        /**
         * mType holds a TYPE_SHARE_URL constant; only launchUrlToMsg sets the two target fields
         * below.
         */
        public int mType;
        public long mToImid;
        public int mThreadType;
    }
}
