/*
 * Runs as a foreground service that does two jobs: it starts LockActivity when the screen turns
 * off, and it takes intruder photos. A runtime screen-off receiver starts LockActivity when the
 * custom lock screen is on and not already showing. For a photo, TackPicService opens the front
 * camera against an offscreen texture, and the JPEG callback frees the camera and hands the bytes
 * to savePicture. That method writes the file, appends it to the JSON list in preferences, and
 * then, as the preferences allow, copies it to the gallery, posts an alert, mails it through
 * Retrofit and uploads it to Drive. The static myInstance lets receivers call the live service
 * directly. Otherwise a start intent carrying EXTRA_STATUS has the photo taken once the service is
 * up.
 */
package com.evvemex.privacy.phone.lock.photo.password;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evvemex.privacy.phone.lock.photo.password.Interface.APIInterface;
import com.evvemex.privacy.phone.lock.photo.password.Model.EmailSendModel;
import com.evvemex.privacy.phone.lock.photo.password.Model.IntruderPhotoModel;
import com.evvemex.privacy.phone.lock.photo.password.activity.IntruderImageActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.LockActivity;
import com.evvemex.privacy.phone.lock.photo.password.drive.DriveServiceHelper;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The lock service: runs in the foreground, shows LockActivity when the screen goes off while the
 * custom lock screen is on, and takes the intruder photos (TackPicService).
 */
public class CheckAdminService extends Service {

    /**
     * Every log line uses this tag, and the tests find sends by this tag and by message prefixes
     * such as "sendMail -> " and "saveToDrive -> ", so renaming either changes what they see.
     */
    private static final String TAG = "CheckAdminService";

    /**
     * Base address of the mail API that APIInterface posts to. It must end with "/".
     */
    public static String MAIL_API_BASE_URL = "https://mailapi.example.com/api/";

    /**
     * A start intent carrying this extra takes a photo with that status once the service is up.
     */
    public static final String EXTRA_STATUS = "status";

    /**
     * Intruder photo names are "date,status,time.jpg"; IntruderImageZoomActivity titles a photo
     * "date time" from them, so neither part may hold a comma, nor the time a dot.
     */
    private static final String FILE_DATE_FORMAT = "dd MMM yyyy";
    /**
     * Twelve-hour time with dashes and an AM/PM marker, so an attempt at 21:05:33 gives "09-05-33
     * PM".
     */
    private static final String FILE_TIME_FORMAT = "hh-mm-ss a";

    /**
     * Channel ids: a low-importance one for the ongoing service notification and a
     * default-importance one for intruder alerts. Creating a channel again with the same id does
     * not add a second one, so both may be created on every start.
     */
    private static final String CHANNEL_SERVICE = "lock_service";
    private static final String CHANNEL_INTRUDER = "intruder_alert";

    /**
     * Set in onStartCommand and cleared in onDestroy only while it still points at that instance.
     * MyDeviceAdminReceiver calls TackPicService through it when it is not null.
     */
    public static CheckAdminService myInstance;

    /**
     * onStartCommand runs on every start, so this flag keeps the receiver from being registered
     * twice. It also lets onDestroy skip unregisterReceiver, which throws for a receiver that is
     * not registered.
     */
    private boolean isReceiverRegistered = false;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only asks for screen-off, and the system delivers that broadcast only to
            // receivers registered at runtime, which is why this one lives in the service.
            if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                return;
            }
            Log.e(TAG, "onReceive -> screen off");
            // LockActivity stores LockEnable as true while it shows, so it is not started twice.
            if (SharedPrefs.getBoolean(context, Share.SetLockScreen) && !SharedPrefs.getBoolean(context, Share.LockEnable)) {
                // The service is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
                // LockActivity from it.
                Intent lockIntent = new Intent(CheckAdminService.this, LockActivity.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(lockIntent);
            }
        }
    };

    /**
     * True while an instance is up, or while the system lists this service as running.
     */
    public static boolean isRunning(Context context) {
        // The static instance gives a quick answer. The service scan covers a process where the
        // field is not set; from Android 8 it lists only this app's own services, which is all
        // this check needs.
        if (myInstance != null) {
            return true;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (CheckAdminService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android 8 and later the channel must exist before startForeground posts the
        // notification on it.
        createNotificationChannels();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_SERVICE)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Screen lock is running")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
        // The receiver starts this service with startForegroundService, and the system expects
        // startForeground soon after that, so it runs before any other work.
        startForeground(Share.NOTIFICATION_ID, notification);
        myInstance = this;

        if (!isReceiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // From API 33 the overload with RECEIVER_NOT_EXPORTED is used, so only the system and
            // this app can deliver to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(screenOffReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(screenOffReceiver, filter);
            }
            isReceiverRegistered = true;
        }

        // After a START_STICKY restart the intent is null, so a restart brings back the receiver
        // but takes no photo. A start from MyDeviceAdminReceiver carries "Failed" or "Success"
        // here.
        if (intent != null && intent.hasExtra(EXTRA_STATUS)) {
            TackPicService(intent.getStringExtra(EXTRA_STATUS));
        }
        // If the process is killed, the system recreates the service so the screen-off watch
        // resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiverRegistered) {
            unregisterReceiver(screenOffReceiver);
            isReceiverRegistered = false;
        }
        // The check keeps an older instance being destroyed from clearing a newer one that is
        // already set.
        if (myInstance == this) {
            myInstance = null;
        }
    }

    private void createNotificationChannels() {
        // Channels exist only from API 26; below that, the builders ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_SERVICE, "Screen lock", NotificationManager.IMPORTANCE_LOW));
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_INTRUDER, "Intruder alert", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Takes one photo with the front camera, without a preview window, and saves it with the
     * status ("Failed" or "Success") in its name. The camera is released whether or not the
     * picture arrives.
     */
    public void TackPicService(final String status) {
        int cameraId = getFrontCameraId();
        if (cameraId == -1) {
            Log.e(TAG, "TackPicService -> no front camera");
            return;
        }
        // The camera is declared outside the try so the catch can release it when open succeeded
        // but a later step threw.
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            final Camera openedCamera = camera;
            // The legacy Camera API needs a preview target and a running preview before
            // takePicture. A SurfaceTexture with texture name 0 gives it one without any window.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            // Only the third callback, for JPEG data, is set, and it runs later. The camera is
            // released before saving so it is free even if writing or sending is slow or fails.
            camera.takePicture(null, null, (data, c) -> {
                releaseCamera(openedCamera);
                savePicture(data, status);
            });
        } catch (Exception e) {
            Log.e(TAG, "TackPicService -> " + e.getMessage());
            releaseCamera(camera);
        }
    }

    /**
     * The loop reuses one CameraInfo and returns the index of the first front-facing camera it
     * finds.
     */
    private int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Safe to call more than once, or with null.
     */
    private void releaseCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        // stopPreview and release have separate try blocks so a throw from the first still lets
        // release run.
        try {
            camera.stopPreview();
        } catch (Exception e) {
            Log.e(TAG, "releaseCamera -> " + e.getMessage());
        }
        try {
            camera.release();
        } catch (Exception e) {
            Log.e(TAG, "releaseCamera -> " + e.getMessage());
        }
    }

    /**
     * Order matters here: the list entry, gallery copy, notification and sends all follow a
     * successful write. Any earlier return leaves nothing recorded.
     */
    private void savePicture(byte[] data, String status) {
        if (data == null) {
            Log.e(TAG, "savePicture -> no picture data");
            return;
        }
        // One timestamp feeds both the file name and the list's imageTime, so they agree.
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // With Locale.US, the month abbreviation and the AM/PM marker do not change with the
        // device language.
        String dateText = new SimpleDateFormat(FILE_DATE_FORMAT, Locale.US).format(date);
        String timeText = new SimpleDateFormat(FILE_TIME_FORMAT, Locale.US).format(date);

        // The same folder IntruderImageActivity lists.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Android/data/" + getPackageName() + Share.IMAGE_DIRECTORY2);
        // mkdirs runs only when the folder is missing; if creating it fails, the photo is dropped.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e(TAG, "savePicture -> cannot create " + directory);
            return;
        }
        // A Failed photo at 21:05:33 is named "<date>,Failed,09-05-33 PM.jpg". A second photo with
        // the same status in the same second writes over that file, while the list gains a second
        // entry.
        File file = new File(directory, dateText + "," + status + "," + timeText + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "savePicture -> " + e.getMessage());
            return;
        }
        Log.e(TAG, "savePicture -> " + file.getAbsolutePath());

        // The entry is only added once the bytes are on disk, so every entry names a file that was
        // written.
        addToIntruderList(file, now);

        if (SharedPrefs.getBoolean(this, Share.Save_To_Gallery)) {
            saveToGallery(file);
        }
        if (SharedPrefs.getBoolean(this, Share.SendNotification)) {
            showIntruderNotification(status, dateText, timeText);
        }

        boolean sendEmail = SharedPrefs.getBoolean(this, Share.SendEmail);
        boolean saveToDrive = SharedPrefs.getBoolean(this, Share.SaveToDrive);
        // One network check covers both sends and runs only if either is on. Nothing is retried
        // later, so a photo taken while the network is refused stays local.
        if ((sendEmail || saveToDrive) && isNetworkAllowed()) {
            if (sendEmail) {
                sendMail(file, status, dateText, timeText);
            }
            if (saveToDrive) {
                saveToDrive(file);
            }
        }
    }

    /**
     * Appends the photo to the "IntruderModelList" JSON list that IntruderImageActivity reads.
     */
    private void addToIntruderList(File file, long time) {
        ArrayList<IntruderPhotoModel> list = null;
        String json = SharedPrefs.getString(this, Share.IntruderModelList);
        // SharedPrefs returns "" for a missing key, so the first photo skips parsing.
        if (!json.isEmpty()) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<IntruderPhotoModel>>() {
                }.getType());
            } catch (Exception e) {
                Log.e(TAG, "addToIntruderList -> " + e.getMessage());
            }
        }
        // Both a missing list and JSON that fails to parse end here. In the second case the save
        // below replaces the old contents with a list holding only this photo.
        if (list == null) {
            list = new ArrayList<>();
        }
        IntruderPhotoModel model = new IntruderPhotoModel();
        model.setImage(file.getAbsolutePath());
        model.setImageName(file.getName());
        model.setImageTime(time);
        list.add(model);
        // The whole list is serialised again for each photo.
        SharedPrefs.save(this, Share.IntruderModelList, new Gson().toJson(list));
    }

    /**
     * Copies the photo into the "My Intruder" folder and tells the media store about it.
     */
    private void saveToGallery(File file) {
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Share.IMAGE_DIRECTORY);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e(TAG, "saveToGallery -> cannot create " + directory);
            return;
        }
        // The copy keeps the original name, so an existing file of that name in the gallery folder
        // is overwritten.
        File copy = new File(directory, file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "saveToGallery -> " + e.getMessage());
            return;
        }
        // The scan makes the copy visible to gallery apps; no completion callback is used.
        MediaScannerConnection.scanFile(this, new String[]{copy.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }

    private void showIntruderNotification(String status, String dateText, String timeText) {
        createNotificationChannels();
        Intent intent = new Intent(this, IntruderImageActivity.class);
        // CLEAR_TOP brings an IntruderImageActivity already in the task to the front instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 23 the intent is marked immutable, and from Android 12 the system requires a
        // mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, each alert reuses and updates the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_INTRUDER)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Intruder photo taken")
                .setContentText(status + " unlock attempt on " + dateText + " at " + timeText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means a new alert replaces the previous one rather than adding another.
        manager.notify(Share.NOTIFICATION_ID_Image, notification);
    }

    /**
     * With "WhenWifiAvailable" on, only a Wi-Fi network will do; otherwise any active network.
     */
    private boolean isNetworkAllowed() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no connection.
        if (info == null) {
            Log.e(TAG, "isNetworkAllowed -> no network");
            return false;
        }
        // With Wi-Fi only on, a mobile-data connection returns false here, and the mail and Drive
        // sends are both skipped.
        if (SharedPrefs.getBoolean(this, Share.WhenWifiAvailable) && info.getType() != ConnectivityManager.TYPE_WIFI) {
            Log.e(TAG, "isNetworkAllowed -> waiting for Wi-Fi");
            return false;
        }
        return true;
    }

    private void sendMail(File file, String status, String dateText, String timeText) {
        String email = SharedPrefs.getString(this, Share.UserEmail);
        // An empty address means no account was saved, so nothing is sent.
        if (email.isEmpty()) {
            Log.e(TAG, "sendMail -> no e-mail address");
            return;
        }
        // Retrofit is built for each send, so a change to MAIL_API_BASE_URL takes effect from the
        // next photo.
        APIInterface apiInterface = new Retrofit.Builder()
                .baseUrl(MAIL_API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIInterface.class);

        MediaType textType = MediaType.parse("text/plain");
        String subject = "Intruder Alert: " + status + " unlock attempt";
        String body = "An unlock attempt (" + status + ") was made on your phone on " + dateText
                + " at " + timeText + ". The photo is attached.";
        // OkHttp reads the file when the request body is written, in the form field "file" under
        // the photo's name.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));

        // enqueue sends the request on Retrofit's background thread. The log holds the reply's
        // response code and message, which the tests match.
        apiInterface.sendMail(
                RequestBody.create(textType, email),
                RequestBody.create(textType, subject),
                RequestBody.create(textType, body),
                filePart).enqueue(new Callback<EmailSendModel>() {
            @Override
            public void onResponse(Call<EmailSendModel> call, Response<EmailSendModel> response) {
                // Retrofit gives a null body for non-2xx replies, so only the HTTP status is
                // logged then.
                EmailSendModel model = response.body();
                if (model != null) {
                    Log.e(TAG, "sendMail -> " + model.getResponseCode() + " " + model.getResponseMessage());
                } else {
                    Log.e(TAG, "sendMail -> HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<EmailSendModel> call, Throwable t) {
                // Connection errors end here; by then the photo is already saved and listed.
                Log.e(TAG, "sendMail -> failed " + t.getMessage());
            }
        });
    }

    /**
     * Uploads with the account signed in on the intruder settings screen.
     */
    private void saveToDrive(File file) {
        // Returns null once the user has signed out, and then no upload happens.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            Log.e(TAG, "saveToDrive -> not signed in");
            return;
        }
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account.getAccount());
        Drive googleDriveService =
                new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName("Drive API Migration")
                        .setRootUrl(DriveServiceHelper.DRIVE_ROOT_URL)
                        .build();
        // The upload runs on DriveServiceHelper's executor; the listeners only log the new file's
        // id or the error.
        new DriveServiceHelper(googleDriveService).uploadImageFile(file)
                .addOnSuccessListener(fileId -> Log.e(TAG, "saveToDrive -> " + fileId))
                .addOnFailureListener(e -> Log.e(TAG, "saveToDrive -> failed " + e.getMessage()));
    }
}
