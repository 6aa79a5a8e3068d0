/*
 * Downloads definition files from the management server on a shared thread pool, one task per URL,
 * and reports each outcome to a listener. getConfigFile2 validates the URL-to-folder map, checks
 * the network, records each URL in pendingDownloads and listenerMap, and submits a task. Its
 * return value only says whether the tasks were queued. Each task downloads with retries, removes
 * its listener, and calls onResult only if that listener was still present. cancelAll interrupts
 * the tasks held in futures, reports code 1 to their listeners and clears both maps, so any task
 * that starts after that returns without downloading.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.communication.manageserver;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.communication.http.Connection;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ManageServerApi {
    private static final String logTag = DebugLog.makeTag(ManageServerApi.class);

    private static ManageServerApi instance = null;

    private ExecutorService executor = null;

    private Context context;

    /**
     * Maps each download URL to the listener that still owes a result. Removing an entry is
     * atomic, so only one of a task and cancelAll gets the listener back and reports that URL.
     */
    private ConcurrentHashMap listenerMap = new ConcurrentHashMap();
    /**
     * Maps each URL to its save folder. Tasks read it, and cancelAll empties it, which tasks treat
     * as the cancel signal. A later call with the same URL overwrites the folder.
     */
    private ConcurrentHashMap pendingDownloads = new ConcurrentHashMap();
    /**
     * Maps each URL to the Future of its task. Every access synchronizes on the map itself,
     * because HashMap is not thread-safe.
     */
    private HashMap futures;

    private ManageServerApi(Context context) {
        DebugLog.info(logTag, "ManageServerApi() start");
        // Keeps only the application context, so the singleton holds no reference to the caller's
        // Activity or Service.
        this.context = context.getApplicationContext();
        // Up to twenty downloads run at once. When Utility.isHuawei() is true the pool has one
        // thread and downloads run one after another.
        int threadNum = 20;
        if(Utility.isHuawei()){
            threadNum = 1;
        }
        this.executor = Executors.newFixedThreadPool(threadNum);
        futures = new HashMap();
    }

    /**
     * Returns 0 when the network check is turned off in the settings or a network is available,
     * and 602 otherwise.
     */
    private int checkNetworkState2() {
        int resultCode;
        if (!SettingManager.getInstance().getSettingInfo(this.context).isNetworkCheckEnabled()) {
            resultCode = 0;
            DebugLog.debug(logTag, "checkNetworkState(1) resultCode = " + resultCode);
            return resultCode;
        }
        if (Utility.isNetworkAvailable(this.context)) {
            resultCode = 0;
        } else {
            resultCode = 602;
        }
        DebugLog.debug(logTag, "checkNetworkState(2) resultCode = " + resultCode);
        return resultCode;
    }

    /**
     * Synchronized so two threads can't build two instances. The context is used only on the first
     * call and ignored afterward.
     */
    public synchronized static ManageServerApi getInstance(Context context) {
        if (instance == null) {
            instance = new ManageServerApi(context);
            DebugLog.info(logTag, "new create ManageServerApi Instance");
        }
        return instance;
    }

    public void cancelAll() {
        // When canceling the process
        Iterator iterator = listenerMap.entrySet().iterator();
        // Walks listenerMap, so only URLs whose result is still owed are cancelled. The
        // ConcurrentHashMap iterator tolerates removals made in this loop and by running tasks.
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String fileUrl = (String)entry.getKey();

            // Cancel file download in progress
            Future future;
            synchronized (futures) {
                future = (Future) this.futures.get(fileUrl);
            }
            // A URL without a stored future is skipped here. Its listener, if any, is discarded by
            // the clear below without a callback.
            if(future == null){
                continue;
            }
            // Interrupts a running download, or keeps a queued task from ever running.
            future.cancel(true);

            // Notify callback of processing result
            ManageServerApiListener listener = (ManageServerApiListener) this.listenerMap.remove(fileUrl);
            if (null == listener) {
                DebugLog.error(logTag, "cancelGetConfigFile() manageServerApiListener is null");
                continue;
            }
            // Result code 1 with null detail is what each cancelled URL reports.
            ResultInfo resultInfo = new ResultInfo(1, null);
            listener.onResult(resultInfo, fileUrl);
            DebugLog.info(logTag, "cancelGetConfigFile() resultCode=" + resultInfo.getResultCode() + ",detailInfo=" + resultInfo.getDetailInfo() + ",fileUrl=" + fileUrl);
        }
        // Clearing pendingDownloads makes tasks that start later return at their isEmpty check.
        // This also drops the pending entries of every other call, since the map is shared.
        this.pendingDownloads.clear();
        this.listenerMap.clear();

        DebugLog.info(logTag, "cancelGetConfigFile() Cancel the definition file acquisition process");
    }

    // Get Definition File
    public int getConfigFile2(HashMap downloadMap, final String headerKey, final String headerValue, final ManageServerApiListener listener) {
        DebugLog.info(logTag, "getConfigFile() downloadMap=" + downloadMap, ",listener=" + listener);
        int resultCode = 0;
        // Rejects with code 2 a null or empty map, header key or header value, a null listener, or
        // a null or empty URL key. Nothing is queued in that case.
        if (downloadMap == null || downloadMap.isEmpty() ||
            headerKey == null || headerKey.isEmpty() ||
            headerValue == null || headerValue.isEmpty() ||
            listener == null ||
            downloadMap.containsKey(null) || downloadMap.containsKey("")) {
            DebugLog.debug(logTag, "getConfigFile() Parameter Error");
            DebugLog.warn(logTag, "getConfigFile() return resultCode = 2");
            return 2;
        }

        // Check if savedPath is null or empty
        for (Map.Entry<String, String> item : ((HashMap<String, String>) downloadMap).entrySet()) {
            String mapKey = item.getKey();
            String mapValue = item.getValue();
            if (mapValue == null || mapValue.isEmpty()) {
                DebugLog.debug(logTag, "getConfigFile() Parameter Error: " + mapKey + "'s savedPath is null or empty");
                DebugLog.warn(logTag, "getConfigFile() return resultCode = 2");
                return 2;
            }
        }

        if (downloadMap.size() == 1) {
            // This loop only logs the single URL.
            Iterator<String> iterator = downloadMap.keySet().iterator();
            while (iterator.hasNext()) {
                String fileUrl = iterator.next();
                DebugLog.debug(logTag, "getConfigFile() fileUrl =  " + fileUrl);
            }
            // toArray()[0] is the map's only key, since size is 1 here.
            String value = String.valueOf(downloadMap.keySet().toArray()[0]);
            if (value.contains("/info")) {
                // A single "/info" download skips the network check
            } else {
                resultCode = checkNetworkState2();
            }
        } else {
            resultCode = checkNetworkState2();
        }

        // A non-zero code, 602 from checkNetworkState2, returns before any state changes, so no
        // listener call follows.
        if (resultCode != 0) {
            DebugLog.warn(logTag, "getConfigFile() Network Error. return resultCode = " + resultCode);

            Iterator<String> iterator = downloadMap.keySet().iterator();
            while (iterator.hasNext()) {
                String fileUrl = iterator.next();
                DebugLog.debug(logTag, "getConfigFile() fileUrl =  " + fileUrl);
            }
            return resultCode;
        }

        // Registered before any task is submitted, so every task finds its save folder.
        pendingDownloads.putAll(downloadMap);
        // The URL count of this call only, captured for the progress broadcast in the tasks.
        final int size = downloadMap.size();

        for (final String downloadUrl : (Set<String>) downloadMap.keySet()) {
            this.listenerMap.put(downloadUrl, listener);
            final Future future;
            // Submit and put happen under the futures lock, and the task's own removal takes the
            // same lock. A fast task therefore can't remove its entry before that entry is added.
            synchronized (futures) {
            future = this.executor.submit(new Runnable() {

                @Override
                public void run() {

                    // If the process is canceled
                    if (pendingDownloads.isEmpty()) {
                        DebugLog.info(logTag, "getConfigFile() already cancel");
                        return;
                    }

                    String tempFileUrl = downloadUrl;
                    String[] fields = tempFileUrl.split("/");
                    String fileName = fields[fields.length - 1];
                    String savedPath = (String) pendingDownloads.get(tempFileUrl);
                    savedPath = savedPath + "/" + fileName;
                    ResultInfo resultInfo = Connection.downloadFile(tempFileUrl, savedPath, headerKey, headerValue);
                    DebugLog.info(logTag, "getConfigFile() download files remaining = " + pendingDownloads.size());

                    // Retry until success, at most ten times
                    int requestCount = 0;
                    // Success is result code 0 with detail "200". The first download is checked at
                    // count 0, and each failed check downloads again, so there are at most eleven
                    // downloads. For example, fail then succeed: the check at 0 fails, the second
                    // download is checked at 1 and breaks with requestCount 1. If every check
                    // fails, the loop ends at 10 and the last download is checked only below.
                    for( ; requestCount < 10; requestCount++ ) {
                        DebugLog.debug(logTag, "getConfigFile() resultCode=" + resultInfo.getResultCode(), ",detailInfo=" + resultInfo.getDetailInfo(), ",tempFileUrl=" + tempFileUrl);
                        if ((resultInfo.getResultCode() == 0) && (resultInfo.getDetailInfo().equals(String.valueOf(200)))) {
                            // complete(Status code 200)
                            break;
                        } else {
                            // Re-acquisition
                            resultInfo = Connection.downloadFile(tempFileUrl, savedPath, headerKey, headerValue);
                        }
                    }


                    // A one-file call broadcasts no progress. With several files, each finished
                    // task broadcasts the step with the total size and -1, whatever its result.
                    if (size == 1) {
                        Set<String> keySet = pendingDownloads.keySet();
                        Object[] objectKey = keySet.toArray();
                        String value = String.valueOf(objectKey[0]);

                        if (value.contains("/updateInfo_") || value.contains("/info")) {

                        }else {
                            // nothing
                        }
                     } else {
                        MainController.getInstance2(IxdadexConnectApplication.getContext()).broadcastDescFileProgress(ConfigManager.DESCFILE_DOWNLOADSTATUS.ProgressStateUpdateFileProcessStep, size, -1);
                    }

                    ManageServerApiListener manageServerApiListener = (ManageServerApiListener) listenerMap.remove(tempFileUrl);
                    // If listener exists(If cancel process is not executed)
                    if (manageServerApiListener != null) {
                        pendingDownloads.remove(tempFileUrl);
                        // Notify callback of processing result
                        // When retries run out, the result code is overwritten with 311 for the
                        // products URL only. Other URLs keep the last download's code.
                        if (10 <= requestCount && !((resultInfo.getResultCode() == 0) && String.valueOf(200).equals(resultInfo.getDetailInfo()))) {
                            // Retries exhausted for the products URL: report result code 311
                            if (tempFileUrl.equals(context.getString(R.string.s_square_products_url))) {
                                resultInfo.setResultCode(311);
                            }
                        }
                        manageServerApiListener.onResult(resultInfo, tempFileUrl);

                        DebugLog.info(logTag, "getConfigFile() resultCode=" + resultInfo.getResultCode(), ",detailInfo=" + resultInfo.getDetailInfo(), ",tempFileUrl=" + tempFileUrl);
                    }
                    // Drops the entry after reporting, so cancelAll no longer finds this URL.
                    synchronized (futures) {
                        futures.remove(downloadUrl);
                    }
                }
            });
            this.futures.put(downloadUrl, future);
            }
        }

        DebugLog.info(logTag, "getConfigFile() return resultCode = 0");
        // 0 only means the tasks were queued. Each URL's outcome arrives later through onResult,
        // on a pool thread.
        return 0;
    }


}
