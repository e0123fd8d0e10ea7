package com.evvemex.privacy.phone.lock.photo.password.reciever;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. It does not act on notifications; once the user enables it
 * under notification access, the app is listed there, which MainActivity checks before it starts
 * the lock service on the phones that need it.
 */
public class MyNotificationListenerService extends NotificationListenerService {
}
