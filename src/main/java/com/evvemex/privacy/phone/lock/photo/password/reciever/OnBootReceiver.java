/*
 * Starts CheckAdminService one second after any broadcast reaches this receiver, unless
 * CheckAdminService.isRunning reports it is already running. The start is posted to the looper of
 * the thread that runs onReceive.
 */
package com.evvemex.privacy.phone.lock.photo.password.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.evvemex.privacy.phone.lock.photo.password.CheckAdminService;

public class OnBootReceiver extends BroadcastReceiver {
    private static final int PERIOD = 1 * 60000;
    @Override
    public void onReceive(final Context context, Intent intent) {

        // The catch covers only creating the Handler and posting the task. The Runnable runs a
        // second later, outside this try block.
        try {
            Handler handlerSvrIntent = new Handler();
            handlerSvrIntent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CheckAdminService.isRunning(context)) {
                        // From Android 8 (API 26), a background start must use
                        // startForegroundService, and the service must then call startForeground
                        // soon after. Older versions use plain startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(new Intent(context, CheckAdminService.class));
                        } else {
                            context.startService(new Intent(context, CheckAdminService.class));
                        }
                    }
                }
            }, 1000);

        }catch (Exception e){
            Log.e("CheckException","CheckException"+e.getMessage());
        }

    }
}
