package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Class B2bGroupData.
 */
public class B2bGroupData {

    /** TAG */
    private static final String TAG = DebugLog.describeClass(B2bGroupData.class);

    /**
     * Plain holder with no validation: the strings are null until set, and the numbers are 0.
     */
    private int groupId;
    private String imageUrl;
    private String nickname;
    private int type;
    private String name;
    /**
     * Stored exactly as given; no unit or time zone conversion happens here.
     */
    private long timestamp;
    private int count;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int value) {
        groupId = value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String value) {
        imageUrl = value;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String value) {
        nickname = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

}
