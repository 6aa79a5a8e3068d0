/*
 * Sends the ecgRecordingGuidanceShowFlag broadcast once, five seconds after each start intent.
 * onHandleIntent only schedules a one-shot Timer task and returns; the broadcast is sent later on
 * that Timer's own thread.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.IntentService;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * A service that broadcasts the ECG recording guidance show flag after a delay.
 */
public class EcgRecordingGuidanceTimerService extends IntentService
{
    /**
     * Latest scheduled timer, shared between onHandleIntent and the task it schedules.
     */
    private Timer timer;
    static final String serviceName = "EcgRecordingGuidanceTimerService";

    public EcgRecordingGuidanceTimerService()
    {
        super(serviceName);
    }

    /**
     * Main processing of the service.
     *
     * @param intent Intent received by the service.
     */
    @Override
    protected void onHandleIntent( Intent intent )
    {
        try
        {
            final Timer ownTimer = new Timer();
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    Intent ecgIntent = new Intent();
                    ecgIntent.setAction("ecgRecordingGuidanceShowFlag");
                    getBaseContext().sendBroadcast(ecgIntent);
                    // The task is one-shot, so cancelling here ends the Timer's thread once the
                    // broadcast is sent.
                    ownTimer.cancel();
                    // A newer intent may have replaced the field already, and that timer must stay
                    // referenced.
                    if (timer == ownTimer)
                    {
                        timer = null;
                    }
                }
            };

            timer = ownTimer;
            // Delay in milliseconds: 5000 ms is 5 seconds.
            final long timings = 5000;
            timer.schedule(timerTask, timings);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.logErrorMessage(serviceName, "onHandleIntent() BackgroundTimer run failed");
        }
    }
}
