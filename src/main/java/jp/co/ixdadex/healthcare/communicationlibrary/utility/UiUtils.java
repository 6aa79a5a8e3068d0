/*
 * Asks the user to turn Bluetooth on by posting a Runnable to the main looper that starts the
 * system enable-Bluetooth activity. The call returns at once, before the activity starts.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public abstract class UiUtils {

    public static void requestBluetoothEnable(Context context){
        UtilLogger.logUtilNoTag("UiUtils", DebugLog.eLogKind.S);

        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    Context context = null;
                    // Stores the context and returns this, so the Runnable can be built and passed
                    // to post in one expression.
                    public Runnable prepare(Context context) {
                        UtilLogger.logUtilNoTag("UiUtils", DebugLog.eLogKind.S, context);
                        this.context = context;
                        UtilLogger.logUtilNoTag("UiUtils", DebugLog.eLogKind.E);
                        return this;
                    }
                    @Override
                    public void run() {
                        UtilLogger.logUtilNoTag("UiUtils", DebugLog.eLogKind.S);
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity,
                        // such as an application or service context.
                        enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(enableIntent);
                        UtilLogger.logUtilNoTag("UiUtils", DebugLog.eLogKind.E);
                    }
                }
                .prepare(context));

        UtilLogger.logUtilNoTag("UiUtils", DebugLog.eLogKind.E);
    }
}
