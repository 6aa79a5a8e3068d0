/*
 * Derives a per-content key for the signed-in cloud account. The app id is resolved to its
 * ContentsAppInfo subtitle, the session id and the subtitle are hashed with SHA-256, and the
 * outcome is wrapped in a ResultKey carrying one of the LA_ codes. Callers must check mResultCode,
 * because mKey is null on every error.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Charsets;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class SetContentDataFunction extends BaseFunction {

    private static final String TAG = DebugLog.describeClass(SetContentDataFunction.class);

    public static final int LA_NO_ERROR = 0;
    public static final int LA_PARAMETER_ERROR = -1;
    public static final int LA_NO_CLOUD_ACCOUNT = -2;

    /**
     * mKey is non-null only when mResultCode is LA_NO_ERROR.
     */
    public static class ResultKey {

        public int mResultCode;
        public String mKey;

        public ResultKey (int result, String key) {
            mResultCode = result;
            mKey = key;
        }
    }

    static public ResultKey getKey(Context context, int appId) {
        ContentsAppInfo info = Utility.findContentsAppInfo(appId);
        // An unknown app id, or one with no subtitle, is reported as LA_PARAMETER_ERROR before any
        // session lookup.
        if ((info != null) && (info.getSubtitle() != null)) {
            return getKey(context, info.getSubtitle());
        }
        else {
            return new ResultKey(LA_PARAMETER_ERROR, null);
        }
    }

    /**
     * Key is the hash value of the session id followed by the subtitle
     */
    static public ResultKey getKey(Context context, String subTitle) {
        String sessionId = SettingManager.getInstance().getCloudAccountSetting(context).getSessionId();
        if(TextUtils.isEmpty(sessionId)) {
            DebugLog.logWarning(TAG, "getKey() not yet signed in ");
            return new ResultKey(LA_NO_CLOUD_ACCOUNT, null);
        }
        // The subtitle is appended directly, so session "abc" with subtitle "X" hashes "abcX". The
        // same pair always yields the same 64-character hex key, and a new session id changes
        // every key.
        sessionId += subTitle;
        Hasher hasher = Hashing.sha256().newHasher();
        hasher.putString(sessionId, Charsets.UTF_8);
        HashCode hashCode = hasher.hash();
        if(hashCode == null) {
            return new ResultKey(LA_PARAMETER_ERROR, null);
        }
        return new ResultKey(LA_NO_ERROR, hashCode.toString());
    }
}
