/*
 * Runs test commands delivered by intent. The IntentService worker thread hands each intent's
 * extras to a new TestCommand. Intents that are null or have no extras are logged and ignored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TestCommand;

public class TestCommandService extends IntentService {
    private static final String logTag = DebugLog.describeClass(TestCommandService.class);

    /**
     * コンストラクタ
     */
    public TestCommandService() {
        super("TestCommandService");
    }

    /* (非 Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null) {
            DebugLog.logErrorMessage(logTag, "onHandleIntent() intent is null.") ;
            return;
        }

        Bundle bundle =intent.getExtras();
        if(bundle == null) {
            DebugLog.logErrorMessage(logTag, "onHandleIntent() extras is null.") ;
            return;
        }

        // A fresh TestCommand is built for each intent, with this service as its context.
        TestCommand testCommand = new TestCommand(this) ;
        testCommand.runCommand(bundle) ;
    }
}
