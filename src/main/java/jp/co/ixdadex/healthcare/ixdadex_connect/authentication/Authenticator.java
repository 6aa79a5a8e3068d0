/*
 * Checks whether another installed app may cooperate with this one and reports the outcome as an
 * integer result code. activate hashes the caller's APK signing certificates with SHA-1 into
 * colon-separated hex. It then looks up the configured cooperating-app entry whose install URL
 * equals the package name and compares launch URL, optional support URL and fingerprint in that
 * order, so the first mismatch decides the code. checkShareSetting reads the same configuration
 * from ConfigManager, then falls back to the share flags kept by SettingManager. Both methods
 * return 0 on success and 2 when the context or package name is null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.authentication;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ShareSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class Authenticator {
    private static final String logTag = DebugLog.describeClass(Authenticator.class);

    /**
     * Synchronized on the class, so concurrent activations run one at a time. Result codes: 500
     * when the package is not installed or has no configured entry, 7 when no configuration is
     * loaded, 501 for a launch URL mismatch, 502 for a support URL mismatch and 503 for a
     * fingerprint mismatch.
     */
    public static synchronized int activate(final Context context, final String packageName, final String launchUrl, final Uri supportUri) {
        DebugLog.logInfo(Authenticator.logTag, "activate() packageName = " + packageName);
        if (context != null && packageName != null) {
            CooperateAppInfo cooperateAppInfo = null;
            String targetSig = null;
            try {
                // GET_SIGNING_CERTIFICATES makes the package manager fill signingInfo, and
                // getApkContentsSigners returns the certificates that signed the APK contents.
                final Signature[] signers = context.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                        .getApkContentsSigners();
                MessageDigest digest = null;
                // the fingerprint of the last signer is the one compared below
                for (final Signature signature : signers) {
                    try {
                        // A fresh SHA-1 instance is made for each signer; if creation throws,
                        // digest keeps its previous value, which is null on the first pass, so
                        // that signer is skipped.
                        digest = MessageDigest.getInstance("SHA-1");
                    } catch (NoSuchAlgorithmException ex) {
                        ex.printStackTrace();
                        DebugLog.logErrorMessage(Authenticator.logTag, "activate() NoSuchAlgorithmException. = " + ex.getMessage());
                    }
                    if (digest != null) {
                        targetSig = toFingerprintHex(digest.digest(signature.toByteArray()));
                        DebugLog.logVerboseLogcat(Authenticator.logTag, "activate() packageName = " + packageName);
                        DebugLog.logVerboseLogcat(Authenticator.logTag, "activate() targetSig = " + targetSig);
                    }
                }
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
                DebugLog.logErrorMessage(Authenticator.logTag, "activate() NameNotFoundException. return ResultCode = 500");
                return 500;
            }
            final CooperateAppConfig cooperateAppConfig = ConfigManager.getInstance().getCooperateAppConfig();
            if (cooperateAppConfig == null) {
                DebugLog.logInfo(Authenticator.logTag, "activate() return ResultCode = 7");
                return 7;
            }
            // Linear scan: the first entry whose install URL equals the package name wins, so
            // later entries with the same install URL are never consulted.
            for (int i = 0; i < cooperateAppConfig.getInstalledApps().size(); i++) {
                final CooperateAppInfo appInfo = (CooperateAppInfo) cooperateAppConfig.getInstalledApps().get(i);
                if (appInfo.getInstallUrl().equals(packageName)) {
                    cooperateAppInfo = appInfo;
                    break;
                }
            }
            if (cooperateAppInfo == null) {
                DebugLog.logInfo(Authenticator.logTag, "activate() return ResultCode = 500");
                return 500;
            }
            if (!cooperateAppInfo.getLaunchUrl().equals(launchUrl)) {
                DebugLog.logInfo(Authenticator.logTag, "activate() return ResultCode = 501");
                return 501;
            }
            // A null supportUri skips this check; otherwise the URI's string form must equal the
            // configured support URL exactly.
            if (supportUri != null && !cooperateAppInfo.getSupportUrl().equals(supportUri.toString())) {
                DebugLog.logInfo(Authenticator.logTag, "activate() return ResultCode = 502");
                return 502;
            }
            // Exact, case-sensitive comparison, so the configured fingerprint must be stored in
            // the same uppercase, colon-separated form that toFingerprintHex produces.
            if (!targetSig.equals(cooperateAppInfo.getFingerPrint())) {
                DebugLog.logInfo(Authenticator.logTag, "activate() return ResultCode = 503");
                DebugLog.logVerboseLogcat(Authenticator.logTag, "activate() cooperateAppInfo.getFingerPrint() = " + cooperateAppInfo.getFingerPrint());
                return 503;
            }
            DebugLog.logInfo(Authenticator.logTag, "activate() return ResultCode = 0");
            return 0;
        }
        DebugLog.logInfo(Authenticator.logTag, "activate() return ResultCode = 2");
        return 2;
    }

    /**
     * Not synchronized, unlike activate. Returns 0 when the package may share data, 504 when it
     * may not, and 2 on a null argument.
     */
    public static int checkShareSetting(final Context context, final String packageName) {
        if (context != null && packageName != null) {
            final CooperateAppConfig cooperateAppConfig = ConfigManager.getInstance().getCooperateAppConfig();
            // A missing configuration is treated as an empty list, so the loop is skipped and only
            // the share settings decide.
            for (final CooperateAppInfo cooperateAppInfo : cooperateAppConfig == null ? new ArrayList<CooperateAppInfo>() : (ArrayList<CooperateAppInfo>) cooperateAppConfig.getInstalledApps()) {
                // A configured entry for this package with minimum version 2 or 102 is accepted
                // without consulting the share settings.
                if (cooperateAppInfo.getInstallUrl().equals(packageName) && (cooperateAppInfo.getMinVersion() == 2 || cooperateAppInfo.getMinVersion() == 102)) {
                    DebugLog.logInfo(Authenticator.logTag, "checkShareSetting() return ResultCode = 0");
                    return 0;
                }
            }
            final ShareSetting shareSetting = SettingManager.getInstance().getShareSetting(context);
            final HashMap extraMap = shareSetting.getExtraMap();
            final HashMap sharedMap = shareSetting.getSharedMap();
            boolean b;
            // The extra map takes precedence: if it holds the package, the shared map is not
            // consulted even when the extra flag is false. A package found in neither map counts
            // as not shared.
            if (extraMap.containsKey(packageName)) {
                b = (boolean)extraMap.get(packageName);
            }
            else if (sharedMap.containsKey(packageName)) {
                b = (boolean)sharedMap.get(packageName);
            }
            else {
                b = false;
            }
            if (b) {
                DebugLog.logInfo(Authenticator.logTag, "checkShareSetting() return ResultCode = 0");
                return 0;
            }
            DebugLog.logInfo(Authenticator.logTag, "checkShareSetting() return ResultCode = 504");
            return 504;
        }
        DebugLog.logInfo(Authenticator.logTag, "checkShareSetting() return ResultCode = 2");
        return 2;
    }

    /**
     * Capacity is three characters per byte minus the trailing separator, e.g. a 20-byte SHA-1
     * digest gives 20 * 3 - 1 = 59 characters.
     */
    private static String toFingerprintHex(final byte[] array) {
        final StringBuilder sb = new StringBuilder(array.length * 3 - 1);
        int i = 0;
        while (i < array.length) {
            // Locale.US keeps the hex digits ASCII on any device locale. %02X formats a negative
            // byte by adding 256, so -1 prints as "FF".
            sb.append(String.format(Locale.US, "%02X", array[i]));
            if (++i < array.length) {
                sb.append(':');
            }
        }
        return sb.toString();
    }
}
