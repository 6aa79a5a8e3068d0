package jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg;

import android.content.Context;
import android.content.ContextWrapper;

import com.evdabex.api.EvdaBexKitLite;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Context wrapper that is passed as the context to EvdaBexKitLite.initialize; the app label is
 * read from the wrapped context.
 */
public class EcgConnectHelper extends ContextWrapper
{

    private static final String TAG = DebugLog.describeClass(EcgConnectHelper.class);
    private Context context;

    public EcgConnectHelper(Context context)
    {
        super(context);
        this.context = context;
    }

    public void initEvdaBex()
    {
        // Any exception is only logged, so callers get no signal that initialization failed.
        try
        {
            int labelRes = context.getApplicationInfo().labelRes;
            EvdaBexKitLite.initialize(this, "YOUR_EVDABEX_API_KEY", context.getString(labelRes), false);
        }
        catch (Exception e)
        {
            DebugLog.logErrorMessage(TAG, "EvdaBexKitLite Initialize Failure.");
        }
    }
}
