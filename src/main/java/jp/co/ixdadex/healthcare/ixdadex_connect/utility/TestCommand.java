/*
 * Runs one developer test command, chosen by the "cmd" string in a Bundle. The commands can copy
 * the app's databases, preference files and config file to or from a subdirectory of the external
 * files directory, delete that subdirectory, log in, run a cloud sync, record a panel count, open
 * a URL, or kill the process. runCommand registers this object with MainController while the
 * command runs, so the sign-in and sync callbacks can store their result in lastResult and release
 * responseLatch, which the login and sync handlers wait on with a timeout. When a command returns,
 * the outcome goes to a file named "complete" in the external files directory. The static flags
 * bitmask and vitalDataCount carry state for other code to read.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApi;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.EventListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;

/**
 * テスト用コマンド クラス。
 *
 */
public class TestCommand implements EventListener {
    /**
     * Static, so the static helpers writeToFile and completeUrlScheme2 can log without an
     * instance.
     */
    private static final String logTag = DebugLog.describeClass(TestCommand.class);

    /** コマンド引数 キー */
    private final String commandKey = "cmd";
    /** データ ディレクトリ 名 */
    private final String dirKey = "dir";
    /** 実行オプション 設定用 キー */
    private final String optionKey = "opt";
    /** ログインID キー */
    private final String idKey = "id";
    /** パスワード キー */
    private final String pwKey = "pw";
    /** 呼び出し先 URL */
    private final String urlKey = "url";
    /** コマンド -データ エクスポート */
    private final String exportCommand = "export";
    /** コマンド - データ インポート */
    private final String importCommand = "import";
    /** コマンド - データ クリア */
    private final String clearCommand = "clear";
    /** コマンド - プロセス 強制終了 */
    private final String killCommand = "kill";
    /** コマンド - ログイン */
    private final String loginCommand = "login";
    /** コマンド - 同期 */
    private final String syncCommand = "sync";
    /** コマンド - バイタルデータ */
    private final String getVitalCommand = "get_vital";
    /** コマンド - URL SCHEME 呼び出し */
    private final String urlSchemeCommand = "url_scheme";
    /** 実行オプション -すべて */
    private final String fullOption = "full";
    /** 完了 結果 ファイル名 */
    private final String completeAction = "complete";

    /** エクスポートするデータベースファイルのリスト */
    private final String[] databaseFiles = {
            "OGSC_VITAL.db",
            "OGSC_INFO.db",
            "OGSC_CONFIG.db"
    };

    /** エクスポートする設定ファイルのリスト */
    private final String[] settingFiles = {
            "user_setting.xml",
            "app_setting.xml",
            "panel_setting.xml",
            "contents_setting.xml",
            "share_setting.xml",
            "app_manage_setting.xml",
            "cloud_setting.xml",
            "graph_setting.xml",
            "key_serialDate_ActivityTracker.xml",
            "setting_values.xml"
    };

    /** エクスポートするコンフィグファイルのリスト */
    private final String[] configFiles = {
        "config"
    };

    /** コールバック 結果 */
    private ResultInfo lastResult;
    /** コンテキスト */
    private Context context;
    /** コールバック待ち */
    private CountDownLatch responseLatch;

    /** test mode flags */
    public static int flags = 0;
    /** バイタルデータ数 */
    public static int vitalDataCount = 0;

    /**
     * コンストラクタ。
     */
    public TestCommand(Context context) {
        // Kept for the whole life of the object; each handler uses it for file paths, controller
        // singletons and starting activities.
        this.context = context;
    }

    /**
     * モード フラグ 追加
     *
     * @param flag モード フラグ
     */
    public static void addFlags(int flag) {
        // Sets bits and leaves the others as they are; for example, flags 0x0001 plus
        // addFlags(0x0002) gives 0x0003.
        flags |= flag;
    }

    /**
     * モード フラグ 取得
     *
     * @param flag モード フラグ
     * @return true:有効、false:無効
     */
    public static boolean hasFlag(int flag) {
        // True only when every bit of the mask is set: with flags 0x0001, hasFlag(0x0003) is false
        // because 0x0001 & 0x0003 = 0x0001, which is not 0x0003. hasFlag(0) is always true.
        return ((flags & flag) == flag);
    }

    /**
     * モード フラグ 削除
     *
     * @param flag モード フラグ
     */
    public static void removeFlags(int flag) {
        // Clears only the given bits; for example, flags 0x0003 with removeFlags(0x0002) leaves
        // 0x0001.
        flags &= ~flag;
    }

    /**
     * コマンド実行
     *
     * @param args コマンド引数
     * @return 実施結果
     */
    public ResultInfo runCommand(Bundle args) {
        // EventListener 登録
        MainController mainCtrl = MainController.getInstance(context);
        // Registration happens before dispatch so that the sign-in and sync completion callbacks
        // reach this instance while loginUser or syncCloudData waits on the latch. The listener is
        // removed again after the result file is written.
        mainCtrl.registerEventListener(this);

        // Set by every branch below, so the logging step after the dispatch always has a result
        // and a prefix.
        ResultInfo res;
        String msgTag;
        // コマンドを判定
        String command = args.getString(commandKey);
        // The constant goes on the left, so a Bundle with no "cmd" key (command is null) matches
        // no branch and reaches the invalid-command branch with the text "[null]".
        if (exportCommand.equals(command)) {
            res = exportData(context, args);
            msgTag = "<CMD_EXPORT> ";
        }
        else if (importCommand.equals(command)) {
            res = importData(context, args);
            msgTag = "<CMD_IMPORT> ";
        }
        else if (clearCommand.equals(command)) {
            res = clearExternalFiles(context, args);
            msgTag = "<CMD_CLEAR> ";
        }
        else if (loginCommand.equals(command)) {
            res = loginUser(context, args);
            msgTag = "<CMD_LOGIN> ";
        }
        else if (syncCommand.equals(command)) {
            res = syncCloudData(context, args);
            msgTag = "<CMD_SYNC> ";
        }
        else if (killCommand.equals(command)) {
            // killProcess ends the process, so this branch normally never returns: nothing is
            // logged and no "complete" file is written.
            res = killProcess(context, args);
            msgTag = "<CMD_KILL> ";
        }
        else if (getVitalCommand.equals(command)) {
            res = countVitalData(context, args);
            msgTag = "<CMD_GET_VITAL> ";
        }
        else if (urlSchemeCommand.equals(command)) {
            res = openUrlScheme(context, args);
            msgTag = "<CMD_URL_SCHEME> ";
        }
        else {
            // Result code 2 marks bad arguments here and in the handlers that check dir, id, pw
            // and url.
            res = new ResultInfo(2,
                    "invalid command. ["+command+"]");
            // An empty prefix, so the error file holds only the invalid-command message.
            msgTag = "";
        }

        // ログを出力
        if (res.getResultCode() == 0) {
            // On success writeToFile gets null, so it only creates "complete" if the file is
            // missing and writes no text. A caller can poll for the file's existence.
            DebugLog.logVerboseLogcat(logTag, msgTag+"done.");
            sendCompleteResult(context, null);
        } else {
            // On failure the same prefixed message goes to the error log and into "complete", for
            // example "<CMD_LOGIN> id is empty.".
            DebugLog.logErrorMessage(logTag, msgTag+res.getDetailInfo());
            sendCompleteResult(context, msgTag + res.getDetailInfo());
        }

        // EventListener 解除
        MainController.getInstance(context).unregisterEventListener(this);
        // Returned after the listener is removed, so any callback that arrives later no longer
        // reaches this object.
        return res;
    }

    /**
     * 完了 結果 送信
     *
     * @param context コンテキスト
     * @param args 引数、null:正常結果として設定
     */
    private void sendCompleteResult(Context context, String args) {
        // ファイルに書き込む
        writeToFile(context, completeAction, args);
    }

    /**
     * URL SCHEME 完了 結果 送信
     *
     * @param context コンテキスト
     * @param intent 呼び出し元 インテント、null:結果なし
     */
    public static void completeUrlScheme2(Context context, Intent intent) {
        // Stays null when there is no intent, no data URI or no "result" query parameter.
        // writeToFile then only creates the file.
        String result = null;
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri){
                result = uri.getQueryParameter("result");
            }
        }
        DebugLog.logVerboseLogcat(logTag, "completeUrlScheme() result = [" + result + "]");
        // Written to a separate file from "complete", so a URL-scheme result never overwrites the
        // outcome of the command that opened the URL.
        writeToFile(context, "complete_url_scheme", result);
        // Clears bit 0x0002, which openUrlScheme sets before it starts the activity, so hasFlag(2)
        // is true only while a URL scheme is pending.
        removeFlags(2);
    }

    /**
     * ファイル ディレクトリ コピー。
     *
     * @param src コピー元 ファイル
     * @param dest コピー先 ファイル
     * @throws IOException ファイル操作例外
     *
     */
    private void copyFile(File src, File dest) throws IOException {
        // Copies recursively. A directory is created with mkdir, which makes one level only, so
        // dest's parent must already exist. Each child is then copied under the same name.
        if (src.isDirectory()) {
            // ディレクトリ コピー
            if (!dest.exists()) {
                dest.mkdir();
            }
            // list() can return null on an I/O error; in that case nothing is copied for this
            // directory.
            String[] fileList = src.list();
            if (fileList != null) {
                for (String file : fileList) {
                    File srcFile = new File(src, file);
                    File destFile = new File(dest, file);
                    copyFile(srcFile, destFile);
                }
            }
        } else {
            // ファイル コピー
            if (src.getName().equals("Thumbs.db") == false) {
                InputStream in = new FileInputStream(src);
                try {
                    // Opened after the input stream, inside the outer try, so the input is still
                    // closed if the output cannot be opened. FileOutputStream truncates an
                    // existing dest file.
                    OutputStream out = new FileOutputStream(dest);
                    try {
                        byte[] buffer = new byte[1024];

                        int length;
                        // read returns -1 at end of file, so the loop writes only the bytes read
                        // on each pass and then stops.
                        while ((length = in.read(buffer)) > 0){
                            out.write(buffer, 0, length);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        }
    }

    /**
     * ファイル ディレクトリ 削除。
     *
     * @param file 削除対象 ファイル
     *
     */
    private void deleteRecursively(File file) {
        // Null and missing paths are ignored, so callers can pass a path that may not exist.
        if (null == file){
            return;
        }
        if (!file.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            if (listFile != null) {
                for (int index = 0; index < listFile.length; index++) {
                    deleteRecursively(listFile[index]);
                }
            }
        }
        // The result is only logged; a failed delete is not reported to the caller.
        boolean fileResult = file.delete();
        DebugLog.logVerboseLogcat(logTag,
                "deleteDirectory() file.delete is "+fileResult);
    }

    /**
     * 外部ストレージアクセス用ファイル取得
     *
     * @param context コンテキスト
     * @param fileName ファイル名
     * @param dirName サブディレクトリ名、null:サブディレクトリなし
     * @return ファイル
     */
    private static File getExternalFile(Context context, String fileName, String dirName) {
        // 外部ストレージ ディレクトリ
        File dir = context.getExternalFilesDir(dirName);

        // ファイル オブジェクトを生成する
        File file = new File(dir, fileName);
        // The directory comes from getExternalFilesDir, which differs by dirName; a null dirName
        // gives the root external files directory.
        return file;
    }

    /**
     * サブディレクトリが外部ストレージ ディレクトリ内にあるか判定
     *
     * @param context コンテキスト
     * @param dirName サブディレクトリ名、null:サブディレクトリなし
     * @return true:ディレクトリ内、false:ディレクトリ外
     */
    private static boolean isInExternalFilesDir(Context context, String dirName) {
        // A null dirName means the root external files directory itself, which is accepted.
        if (dirName == null) {
            return true;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            // When the base directory cannot be obtained, the check passes without comparing
            // paths.
            return true;
        }
        try {
            // Canonical paths resolve ".." and symbolic links. For example, base /x/files with
            // dirName "../a" resolves to /x/a, which fails the prefix test below.
            String basePath = base.getCanonicalPath();
            String dirPath = new File(base, dirName).getCanonicalPath();
            // The separator is appended so that a sibling such as /x/files2 does not pass as
            // inside /x/files.
            return dirPath.equals(basePath) || dirPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    /**
     * ファイル 書き込み処理
     *
     * @param context コンテキスト
     * @param fileName ファイル 名
     * @param outputString 書き込む 文字列
     */
    public static void writeToFile(Context context, String fileName, String outputString) {
        // ファイルを作成して入出力する
        File file = getExternalFile(context, fileName, null);
        // The file is always at the root of the external files directory, whatever dirName the
        // command used.
        try {
            // 書き込み処理
            if (!file.exists()) {
                // Created even when there is no text, so the file's existence alone signals that a
                // step finished.
                boolean fileResult = file.createNewFile();
                DebugLog.logErrorMessage(logTag, "writeToSDFile() file.createNewFile is "+fileResult);
            }

            // 情報を書き込む
            if (!TextUtils.isEmpty(outputString)) {
                PrintWriter writer
                    = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                writer.println(outputString);
                writer.close();
            }
        }
        catch (Exception e) {
            // Every exception is logged and swallowed, so callers never see a write failure.
            DebugLog.logErrorMessage(logTag, "writeToSDFile() " + e.getMessage());
        }
    }

    /**
     * データ エクスポート
     *
     * @param context コンテキスト
     * @param args 引数
     * @return 実行結果
     */
    private ResultInfo exportData(Context context, Bundle args) {
        // オプションを判定
        String option = args.getString(optionKey, "");

        // データ ディレクトリを指定
        String dirName = args.getString(dirKey);
        // The directory is checked before anything is copied, so a rejected dir leaves no partial
        // export.
        if (!isInExternalFilesDir(context, dirName)) {
            return new ResultInfo(2, "invalid dir. [" + dirName + "]");
        }

        // データベース ファイルをコピー
        for (String fileName : databaseFiles) {
            // Source files that do not exist are skipped and do not count as failures.
            File file = context.getDatabasePath(fileName);
            if (file.exists()) {
                File dest = getExternalFile(context, fileName, dirName);
                try {
                    copyFile(file, dest);
                }
                catch (Exception e) {
                    // Returns 702 at the first failure; files copied before it stay in the target
                    // directory.
                    return new ResultInfo(702,
                            "copy failed. ["+fileName+"]");
                }
            }
        }

        // 設定ファイル コピー
        String basePath = context.getFilesDir().getParentFile().getPath();
        // The app data directory is the parent of getFilesDir(), and preference XML files sit in
        // its shared_prefs folder.
        String settingPath = basePath+"/shared_prefs";
        for (String fileName : settingFiles) {
            File file = new File(settingPath, fileName);
            if (file.exists()) {
                File dest = getExternalFile(context, fileName, dirName);
                try {
                    copyFile(file, dest);
                }
                catch (Exception e) {
                    return new ResultInfo(702,
                            "copy failed. ["+fileName+"]");
                }
            }
        }

        // コンフィギュレーション ファイル コピー
        if (fullOption.equals(option)) {
            // The config file is exported only when opt is exactly "full"; the default "" skips
            // this step.
            basePath = context.getFilesDir().getParentFile().getPath();
            settingPath = basePath+"/files";
            for (String fileName : configFiles) {
                File file = new File(settingPath, fileName);
                if (file.exists()) {
                    File dest = getExternalFile(context, fileName, dirName);
                    try {
                        copyFile(file, dest);
                    }
                    catch (Exception e) {
                        return new ResultInfo(702,
                                "copy failed. [" + fileName + "]");
                    }
                }
            }
        }

        // Code 0 with no detail means success to runCommand.
        return new ResultInfo(0, null);
    }

    /**
     * バイタルデータ数取得
     *
     * @param context コンテキスト
     * @param args 引数
     * @return 実行結果
     */
    private ResultInfo countVitalData(Context context, Bundle args) {
        // Returns success even when the list is null; in that case neither the flag nor the count
        // changes from earlier values.
        ArrayList<?> panelInfoList = DataUtil.getPanelInfoList();
        if (panelInfoList != null) {
            // Bit 0x0001 tells readers of vitalDataCount that a count has been recorded.
            addFlags(0x0001);
            vitalDataCount = panelInfoList.size();
        }

        return new ResultInfo(0, null);
    }

    /**
     * データ インポート
     *
     * @param context コンテキスト
     * @param args 引数
     * @return 実行結果
     */
    private ResultInfo importData(Context context, Bundle args) {
        // データ ディレクトリを指定
        String dirName = args.getString(dirKey);
        // Same directory check as exportData, made before the app's files are changed.
        if (!isInExternalFilesDir(context, dirName)) {
            return new ResultInfo(2, "invalid dir. [" + dirName + "]");
        }

        // データベース ファイルをコピー
        for (String fileName : databaseFiles) {
            File src = getExternalFile(context, fileName, dirName);
            // Import mirrors the export: a source that exists overwrites the app database, and a
            // missing source deletes the app's database, so the app ends up with the saved set.
            if (src.exists()) {
                File dest = context.getDatabasePath(fileName);
                try {
                    copyFile(src, dest);
                }
                catch (Exception e) {
                    return new ResultInfo(702,
                            "copy failed. ["+fileName+"]");
                }
            }
            else {
                // データベース ファイル 削除
                context.deleteDatabase(fileName);
            }
        }

        // 設定ファイル コピー
        String basePath = context.getFilesDir().getParentFile().getPath();
        String settingPath = basePath+"/shared_prefs";
        for (String fileName : settingFiles) {
            File src = getExternalFile(context, fileName, dirName);
            // The destination is under shared_prefs of the app data directory, the same place
            // exportData reads from.
            File dest = new File(settingPath, fileName);
            // When the saved copy is missing, the app's own preference file is deleted instead.
            if (src.exists()) {
                try {
                    copyFile(src, dest);
                }
                catch (Exception e) {
                    return new ResultInfo(702,
                            "copy failed. ["+fileName+"]");
                }
            }
            else {
                // ファイル削除
                boolean fileResult = dest.delete();
                // As in deleteRecursively, a failed delete is only logged.
                DebugLog.logVerboseLogcat(logTag,
                        "cmdImport() file.delete is "+fileResult);
            }
        }

        // コンフィギュレーション ファイル コピー
        basePath = context.getFilesDir().getParentFile().getPath();
        // Unlike exportData, the config file is always imported here, whatever opt says.
        settingPath = basePath+"/files";
        for (String fileName : configFiles) {
            File src = getExternalFile(context, fileName, dirName);
            File dest = new File(settingPath, fileName);
            if (src.exists()) {
                try {
                    copyFile(src, dest);
                } catch (Exception e) {
                    return new ResultInfo(702,
                            "copy failed. [" + fileName + "]");
                }
            }
            else {
                // deleteRecursively handles both a single file and a directory at this path.
                deleteRecursively(dest);
            }
        }

        // Success is returned only after all three file groups have been processed.
        return new ResultInfo(0, null);
    }

    /**
     * データ クリア
     *
     * @param context コンテキスト
     * @param args 引数
     * @return 実行結果
     */
    private ResultInfo clearExternalFiles(Context context, Bundle args) {
        // データ ディレクトリを指定
        String dirName = args.getString(dirKey);
        // Checked first, so a dir that resolves outside the external files directory deletes
        // nothing.
        if (!isInExternalFilesDir(context, dirName)) {
            return new ResultInfo(2, "invalid dir. [" + dirName + "]");
        }
        File dir = context.getExternalFilesDir(dirName);
        // With no dir argument the whole external files directory is deleted, including any
        // earlier "complete" file. runCommand then recreates that file when it reports the result.
        deleteRecursively(dir);

        return new ResultInfo(0, null);
    }

    /**
     * プロセス 終了
     *
     * @param context コンテキスト
     * @param args 引数
     * @return 実行結果
     */
    @SuppressWarnings("unused")
    private ResultInfo killProcess(Context context, Bundle args) {
        // 強制終了
        android.os.Process.killProcess(android.os.Process.myPid());

        // Reached only if killProcess returns without ending the process.
        return new ResultInfo(0, null);
    }

    /**
     * ログイン
     *
     * @param context コンテキスト
     * @param args 引数
     * @return 実行結果
     */
    private ResultInfo loginUser(Context context, Bundle args) {
        // ユーザー情報を取得
        String loginID = args.getString(idKey);
        // Checked before any network request; an empty or missing id gives code 2.
        if ( TextUtils.isEmpty(loginID)) {
            return new ResultInfo(2,
                    "id is empty.");
        }
        String password = args.getString(pwKey);
        if ( TextUtils.isEmpty(password)) {
            return new ResultInfo(2,
                    "pw is empty.");
        }

        // ログイン要求
        MainController mainCtrl = MainController.getInstance(context);
        int retCode;
        // Cleared so a result left from an earlier request cannot be taken as this one's answer.
        lastResult = null;
        try {
            // Created before the request is sent, so a callback that arrives before await still
            // counts the latch down.
            responseLatch = new CountDownLatch(1);
            retCode = mainCtrl.signInCloudWithLoginName(loginID, password);
            // A non-zero code means the request was not accepted, so there is nothing to wait for;
            // the finally block still clears the latch.
            if (retCode != 0) {
                // エラー
                return new ResultInfo(299,
                        "login request failed. [id:"+loginID+" pw:***]");
            }

            // コールバック待ち
            responseLatch.await(1, TimeUnit.MINUTES);
        }
        catch (InterruptedException e) {}
        finally {
            // Once cleared, completeSignInCloudWithLoginName ignores late callbacks because it
            // finds a null latch.
            responseLatch = null;
        }
        // Null means no callback arrived within one minute, or the wait was interrupted before one
        // came; both are reported as a timeout.
        ResultInfo res = lastResult;
        if (res == null) {
            // タイムアウト エラー
            return new ResultInfo(299,
                    "login timeout. [id:"+loginID+" pw:***]");
        }
        else if (res.getResultCode() != 0) {
            // The callback's code and detail are copied into a new result for runCommand to
            // report.
            return new ResultInfo(res.getResultCode(), res.getDetailInfo());
        }

        res = new ResultInfo(0, null);

        // This step is skipped when the sync-necessity state is already 3, the value syncCloudData
        // sets after its first sync.
        if (SettingManager.getInstance().getCloudSettings(context).getSyncNecessityState() != 3) {
            // ToU 情報を登録
            ConfigManager configMgr = ConfigManager.getInstance();
            // Without a regional config the agreement entry is skipped, but the state is still set
            // to 2.
            RegionalConfig regionalConfig = configMgr.getRegionalConfig();
            if (regionalConfig != null) {
                VitalDataManager dataCtrl = VitalDataManager.getInstance(context);
                // The agreement entry uses the device name from the regional config.
                dataCtrl.updateAgreement("Cloud_ToU", regionalConfig.getDeviceName());
            }

            // 同期必要状態を 2 に設定
            SettingManager settingMgr = SettingManager.getInstance();
            settingMgr.setSyncNecessityState(context, 2);
        }
        return res;
    }

    /**
     * 同期 実施
     *
     * @param context コンテキスト
     * @param args 引数
     * @return 実行結果
     */
    private ResultInfo syncCloudData(Context context, Bundle args) {
        ResultInfo res;

        // CloudServer ステータス チェック
        CloudServerApi cloudSvr = CloudServerApi.getInstance(context);
        // Logs in with the same id and pw arguments only when no cloud user exists, so a sync can
        // run without a separate login command.
        if (!cloudSvr.hasCloudUser()) {
            // CloudServer にログインしていないので、ログイン処理実行
            res = loginUser(context, args);
            if (res.getResultCode() != 0) {
                // ログイン エラー
                return res;
            }
        }

        // 同期 実行
        SettingManager settingMgr = SettingManager.getInstance();
        // The first sync runs only while the state is not 3. Setting 3 afterwards means later sync
        // commands skip straight to the regular sync.
        if (settingMgr.getCloudSettings(context).getSyncNecessityState() != 3) {
            // 同期(FIRST)を先に実行
            lastResult = null;
            try {
                responseLatch = new CountDownLatch(1);
                // Each request gets a new ID from the controller.
                int requestID = CloudServerApiController.nextRequestId();
                // This uses the same latch pattern as loginUser, but waits up to 30 minutes.
                int retCode = MainController.getInstance(context).syncCloudFirst(requestID);
                if (retCode != 0) {
                    // エラー
                    return new ResultInfo(299,
                            "sync(first) request failed.");
                }

                // コールバック待ち
                responseLatch.await(30, TimeUnit.MINUTES);
            }
            catch (InterruptedException e) {}
            finally {
                responseLatch = null;
            }
            // Null after the wait means a timeout or an interrupted wait; the state is not set to
            // 3 in that case.
            res = lastResult;
            if (res == null) {
                // タイムアウト エラー
                return new ResultInfo(299, "sync(first) timeout.");
            }
            else if (res.getResultCode() != 0) {
                return new ResultInfo(res.getResultCode(), res.getDetailInfo());
            }

            // 同期必要状態を 3 に設定
            settingMgr.setSyncNecessityState(context, 3);
        }

        // 同期 処理を実行
        lastResult = null;
        try {
            // The regular sync always runs, whether or not a first sync ran before it.
            responseLatch = new CountDownLatch(1);
            int requestID = CloudServerApiController.nextRequestId();
            int retCode = MainController.getInstance(context).syncCloudData(requestID);
            if (retCode != 0) {
                // エラー
                return new ResultInfo(299,
                        "sync request failed.");
            }

            // コールバック待ち
            responseLatch.await(30, TimeUnit.MINUTES);
        }
        catch (InterruptedException e) {}
        finally {
            responseLatch = null;
        }
        // Both a timeout and an error code from the callback end the command with that result.
        res = lastResult;
        if (res == null) {
            // タイムアウト エラー
            return new ResultInfo(299, "sync timeout.");
        }
        else if (res.getResultCode() != 0) {
            return new ResultInfo(res.getResultCode(), res.getDetailInfo());
        }

        return new ResultInfo(0, null);
    }

    /**
     * call URL SCHEME
     *
     * @param context コンテキスト
     * @param args 引数
     * @return 実行結果
     */
    private ResultInfo openUrlScheme(Context context, Bundle args) {
        String url = args.getString(urlKey);
        // An empty or missing url gives code 2, and no flag is set.
        if ( TextUtils.isEmpty(url) ) {
            return new ResultInfo(2, "url is empty.");
        }

        DebugLog.logVerboseLogcat(logTag, "cmdUrlScheme() url = [" + url + "]");

        // Bit 0x0002 is set before the activity starts and stays set until completeUrlScheme2
        // clears it.
        addFlags(0x0002);

        // インテント URL SCHEME 呼び出し
        Uri uri = Uri.parse( url );
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the context may not be an Activity, and Android requires a new task to
        // start an activity from outside one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returns as soon as the activity is started; the real result comes later through
        // completeUrlScheme2.
        context.startActivity(i);

        // 結果は FLAG で代替
        return new ResultInfo(0, null);
    }

    /**
     * This and the other empty overrides meet the EventListener interface. Only the sign-in,
     * first-sync and sync completion callbacks near the end act on a result.
     */
    @Override
    public void updatePanelInfo() {
    }

    @Override
    public void notifyProgress(ConfigManager.DESCFILE_DOWNLOADSTATUS configDownloadStatus, int i, int i2) {
    }

    @Override
    public void notifyEquipmentScan(ResultInfo resultInfo, String s, int i) {
    }

    @Override
    public void notifyEquipmentUserSelection(int i, String s, ArrayList arrayList, Bundle bundle) {
    }

    @Override
    public void notifyEquipmentConnectState(int i, String s, int i2, int i3, ErrorDetail errorDetail, int i4) {
    }

    @Override
    public void notifyCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS cloudSyncStatus, int i, int i2) {
    }

    @Override
    public void notifyEquipmentScanForEasyPairing(ResultInfo resultInfo, String s, int i, int i2, Boolean aBoolean, int i3) {
    }

    @Override
    public void completeThermometerTransfer(ResultInfo resultInfo, int i) {
    }

    @Override
    public void completeCheckSyncCloudData(ResultInfo resultInfo, boolean b) {
    }

    @Override
    public void completeSyncCloudUserInfo(ResultInfo resultInfo) {
    }

    @Override
    public void completeSyncCloudDataFg(ResultInfo resultInfo, int i) {
    }

    @Override
    public void completeCloudDeleteAccount(ResultInfo resultInfo) {
    }

    @Override
    public void completeEquipmentRegistration(ResultInfo resultInfo, int i, String s, int i2) {
    }

    @Override
    public void completeEquipmentDataTransfer(ResultInfo resultInfo, int i, String s, boolean b) {
    }

    @Override
    public void completeEquipmentSettingUpdate(ResultInfo resultInfo, int i, String s, int i2) {
    }

    @Override
    public void completeLocalEquipmentSettingUpdate(ResultInfo resultInfo, int i, String s, int i2) {
    }

    @Override
    public void completeRsendVerifyEmail(ResultInfo resultInfo) {
    }

    @Override
    public void completeEquipmentRemove(ResultInfo resultInfo, int i, String s, int i2) {
    }

    @Override
    public void completeResetCloudPasswordWithPhoneNo(ResultInfo resultInfo) {
    }

    @Override
    public void completeResetCloudPasswordWithEmailAddress(ResultInfo resultInfo) {
    }

    @Override
    public void completeAuthenticationCloudSecretQuestion(ResultInfo resultInfo) {
    }

    @Override
    public void completeCreateAccountWithPhoneNo(ResultInfo resultInfo) {
    }

    @Override
    public void completeCreateAccountWithEmailAddress(ResultInfo resultInfo) {
    }

    @Override
    public void completeRsendVerifyPhoneNo(ResultInfo resultInfo) {
    }

    @Override
    public void completeUpdateCloudSecretQuestion(ResultInfo resultInfo) {
    }

    @Override
    public void completeUpdateCloudPhoneNo(ResultInfo resultInfo) {
    }

    @Override
    public void completeUpdateCloudEmailAddress(ResultInfo resultInfo) {
    }

    @Override
    public void completeUpdateCloudLoginName(ResultInfo resultInfo) {
    }

    @Override
    public void completeDeleteVitalData(ResultInfo resultInfo) {
    }

    @Override
    public void completeVerifyPhoneNo(ResultInfo resultInfo) {
    }

    @Override
    public void completeCheckEmailVerificationState(ResultInfo resultInfo, boolean b) {
    }

    @Override
    public void completeGetEquipmentSetting(ResultInfo resultInfo, ArrayList arrayList) {
    }

    @Override
    public void completeGetVitalData(ResultInfo resultInfo, DataModel dataModel) {
    }

    @Override
    public void completeGetVitalData(ResultInfo resultInfo, Cursor cursor) {
    }

    @Override
    public void completeUpdateConfigData(SparseArray sparseArray) {
    }

    @Override
    public void completeGetCorrectVitalData(ResultInfo resultInfo, Cursor cursor) {
    }

    @Override
    public void completeInitialize(ResultInfo resultInfo) {
    }

    @Override
    public void completeGetVitalDataTimeDiv(ResultInfo resultInfo, Cursor cursor) {
    }

    @Override
    public void completeDownloadEcgWaveFile(ResultInfo resultInfo, int i) {
    }

    @Override
    public void completeGetVitalDataForWebView(ResultInfo resultInfo, ArrayList arrayList) {
    }

    @Override
    public void completeSignInCloudWithToken(ResultInfo resultInfo, OgscCloudUser ogscCloudUser) {
    }

    @Override
    public void completeSignInCloudWithLoginName(ResultInfo resultInfo, OgscCloudUser ogscCloudUser) {
        // コールバック待ち解除
        CountDownLatch latch = responseLatch;
        if (latch != null) {
            // Stored before countDown, so the waiting thread sees this result once await returns.
            lastResult = resultInfo;
            latch.countDown();
        }
    }

    /**
     * Releases the wait in the first-sync step of syncCloudData, the same way the sign-in callback
     * does.
     */
    @Override
    public void completeSyncCloudFirst(ResultInfo resultInfo, int i) {
        // コールバック待ち解除
        CountDownLatch latch = responseLatch;
        if (latch != null) {
            lastResult = resultInfo;
            latch.countDown();
        }
    }

    /**
     * Releases the wait in the regular sync step of syncCloudData. With no latch, the result is
     * dropped.
     */
    @Override
    public void completeSyncCloudData(ResultInfo resultInfo, int i) {
        // コールバック待ち解除
        CountDownLatch latch = responseLatch;
        if (latch != null) {
            lastResult = resultInfo;
            latch.countDown();
        }
    }

    @Override
    public void completeUpdateConfigData(SparseArray sparseArray, int i, String s) {
    }

}
