/*
 * Describes what to share: either one object id as a string or a list of ids, always with a share
 * type. The int constructors convert the id with String.valueOf and delegate, so 7 becomes "7".
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 分享内容：shareType 为分享来源（Guess、Room、Video、Expert、Awaken、Match 等），shareId 为对象 id；
 * Match 分享多条竞猜记录，id 放在 shareIds。
 */
public class ShareReq extends BaseParams {
    private String shareId;
    private String shareType;
    private List<Integer> shareIds;

    public ShareReq(String uid, String token, String shareId, String shareType) {
        this.uid = uid;
        this.token = token;
        this.shareId = shareId;
        this.shareType = shareType;
    }

    public ShareReq(String uid, String token, int shareId, String shareType) {
        this(uid, token, String.valueOf(shareId), shareType);
    }

    /**
     * Leaves uid and token unset here, unlike the four-argument forms.
     */
    public ShareReq(String shareId, String shareType) {
        this.shareId = shareId;
        this.shareType = shareType;
    }

    public ShareReq(int shareId, String shareType) {
        this(String.valueOf(shareId), shareType);
    }

    /**
     * Leaves shareId null; only shareIds is filled.
     */
    public ShareReq(String shareType, List<Integer> shareIds) {
        this.shareType = shareType;
        this.shareIds = shareIds;
    }
}
