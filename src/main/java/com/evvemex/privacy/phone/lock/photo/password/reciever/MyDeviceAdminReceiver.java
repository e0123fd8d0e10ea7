package com.evvemex.privacy.phone.lock.photo.password.reciever;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evvemex.privacy.phone.lock.photo.password.CheckAdminService;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

/**
 * Takes an intruder photo on a failed system unlock, and on a successful one too unless the
 * detection behaviour is "only failed attempts". With nothing stored, every attempt counts, as in
 * the settings screen.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        Log.e("MyDeviceAdminReceiver", "onPasswordFailed -> ");
        takePicture(context, "Failed");
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        Log.e("MyDeviceAdminReceiver", "onPasswordSucceeded -> ");
        if (!SharedPrefs.getBoolean(context, "OnlyFailedAttempts")) {
            takePicture(context, "Success");
        }
    }

    /**
     * Uses the running service, or starts it with the status so that it takes the photo once up.
     */
    private void takePicture(Context context, String status) {
        if (CheckAdminService.myInstance != null) {
            CheckAdminService.myInstance.TackPicService(status);
        } else {
            try {
                Intent service = new Intent(context, CheckAdminService.class);
                service.putExtra(CheckAdminService.EXTRA_STATUS, status);
                ContextCompat.startForegroundService(context, service);
            } catch (Exception e) {
                Log.e("MyDeviceAdminReceiver", "takePicture -> " + e.getMessage());
            }
        }
    }
}
