/*
 * Lists intruder photos grouped by day. Each onResume shows a blocking progress dialog and, one
 * second later, loadTask runs SetAdapter. Its onPreExecute resets hasIntruderPhotos,
 * doInBackground runs ShowIntruderInApp on a worker thread to fill shortedDateModels, and
 * onPostExecute binds IntruderDateAdapter or shows the empty-state image. The worker thread writes
 * those two fields and the UI thread reads them. The settings icon opens
 * MyIntruderSettingsActivity and the back icon closes the screen.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.privacy.phone.lock.photo.password.Model.IntruderPhotoModel;
import com.evvemex.privacy.phone.lock.photo.password.Model.ShortedDateIntruderPhotoModel;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.adapter.IntruderDateAdapter;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class IntruderImageActivity extends AppCompatActivity implements View.OnClickListener {

    private IntruderImageActivity activity;
    private RecyclerView rv_allImages;
    private ImageView iv_settings, iv_acty_back, iv_no_photo;
    ProgressDialog progressDialog;
    /**
     * Date groups built by ShowIntruderInApp. They are replaced only by a load that finds photos,
     * so they stay null until the first such load.
     */
    ArrayList<ShortedDateIntruderPhotoModel> shortedDateModels;

    private boolean hasIntruderPhotos = false;
    /**
     * The Handler is created during activity construction on the main thread, so posted tasks run
     * on the main looper.
     */
    public final Handler loadHandler = new Handler();
    /**
     * The same Runnable instance is posted each time, which lets onDestroy cancel a pending post
     * through removeCallbacks.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            Runtime.getRuntime().gc();
            System.gc();
            new SetAdapter().execute();
        }
    };

    /**
     * Runs on the worker thread. It keeps only saved records whose image path matches a file now
     * in the .Intruder folder, ignoring case. It then groups them by Share.ShortDateFormat date.
     * hasIntruderPhotos becomes true only if at least one record survives. A missing or empty
     * folder, or a missing or empty "IntruderModelList" pref, leaves it false.
     */
    private void ShowIntruderInApp() {
        // Absolute paths of the files in the folder, later compared against the saved image paths.
        ArrayList<String> checkFile = new ArrayList<>();
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Android/data/" + getPackageName() + "/" + ".Intruder");
        if (directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                checkFile.add(listFiles[i].getAbsolutePath());
            }
        }

        Log.e("CheckListFile", "CheckListFile" + checkFile.size());

        if (!checkFile.isEmpty()) {
            if (SharedPrefs.contain(getApplicationContext(), "IntruderModelList")) {
                if (!SharedPrefs.getString(getApplicationContext(), "IntruderModelList").isEmpty()) {
                    // The parsed list overwrites whatever the shared Share.intruderPhotosGet held
                    // before.
                    Share.intruderPhotosGet = new Gson().fromJson(SharedPrefs.getString(getApplicationContext(), "IntruderModelList"), new TypeToken<ArrayList<IntruderPhotoModel>>() {
                    }.getType());

                    ArrayList<IntruderPhotoModel> intruderPhotoModels = new ArrayList<>();

                    // A record is kept once for each file whose path equals its image path, so
                    // records whose file is gone drop out. For example, three saved records and a
                    // folder holding files for two of them give two kept records.
                    for (int i = 0; i < Share.intruderPhotosGet.size(); i++) {
                        for (int j = 0; j < checkFile.size(); j++) {
                            if (checkFile.get(j).equalsIgnoreCase(Share.intruderPhotosGet.get(i).getImage())) {
                                IntruderPhotoModel model = new IntruderPhotoModel();
                                model.setImageTime(Share.intruderPhotosGet.get(i).getImageTime());
                                model.setImage(Share.intruderPhotosGet.get(i).getImage());
                                intruderPhotoModels.add(model);
                            }
                        }
                    }

                    Log.e("1", "ShowIntruderInApp -> " + intruderPhotoModels.size());

                    if (!intruderPhotoModels.isEmpty()) {
                        ArrayList<String> dates = new ArrayList<>();
                        shortedDateModels = new ArrayList<>();

                        // Collects the distinct formatted dates in record order, scanning the
                        // whole list for each record.
                        for (int i = 0; i < intruderPhotoModels.size(); i++) {
                            String date = getDate(intruderPhotoModels.get(i).getImageTime(), Share.ShortDateFormat);
                            boolean isNew = true;
                            for (int j = 0; j < dates.size(); j++) {
                                if (date.equalsIgnoreCase(dates.get(j))) {
                                    isNew = false;
                                }
                            }
                            if (isNew) {
                                dates.add(date);
                            }
                        }

                        // Reverses the first-seen order, so dates seen as A, B, C are listed C, B,
                        // A.
                        Collections.reverse(dates);

                        // For each date, a fresh pass over all kept records copies those with a
                        // matching formatted date. Each record lands in exactly one group, and
                        // records keep their saved order within it.
                        for (int j = 0; j < dates.size(); j++) {
                            String datetxt = dates.get(j);
                            ShortedDateIntruderPhotoModel shortedDateModel = new ShortedDateIntruderPhotoModel();
                            shortedDateModel.setDate(datetxt);

                            ArrayList<IntruderPhotoModel> fileArrayList = new ArrayList<>();
                            for (int i = 0; i < intruderPhotoModels.size(); i++) {
                                String date = getDate(intruderPhotoModels.get(i).getImageTime(), Share.ShortDateFormat);
                                if (date.equalsIgnoreCase(datetxt)) {
                                    IntruderPhotoModel fileModel = new IntruderPhotoModel();
                                    fileModel.setImageTime(intruderPhotoModels.get(i).getImageTime());
                                    fileModel.setImage(intruderPhotoModels.get(i).getImage());
                                    fileArrayList.add(fileModel);
                                }
                            }
                            shortedDateModel.setDateIntruderPhotoModelArrayList(fileArrayList);
                            shortedDateModels.add(shortedDateModel);
                        }

                        hasIntruderPhotos = true;
                    }
                }
            }
        }

    }

    /**
     * Uses a new formatter for each call, with the default locale and default time zone. Two times
     * fall into the same group exactly when they format to the same string.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    private void initView() {
        rv_allImages = findViewById(R.id.rv_allImages);
        iv_settings = findViewById(R.id.iv_settings);
        iv_acty_back = findViewById(R.id.iv_acty_back);
        iv_no_photo = findViewById(R.id.iv_no_photo);
    }

    private void initViewAction() {
        // Both views stay hidden until a load finishes and picks one of them.
        iv_no_photo.setVisibility(View.GONE);
        rv_allImages.setVisibility(View.GONE);
    }

    private void initViewListener() {
        iv_settings.setOnClickListener(this);
        iv_acty_back.setOnClickListener(this);
    }

    public void onClick(View view) {
        // Ids other than these two are ignored.
        switch (view.getId()) {
            case R.id.iv_settings:
                startActivity(new Intent(activity, MyIntruderSettingsActivity.class));
                return;

            case R.id.iv_acty_back:
                onBackPressed();
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_image);
        activity = this;
        initView();
        initViewAction();
        initViewListener();
    }

    protected void onResume() {
        super.onResume();
        Runtime.getRuntime().gc();
        System.gc();

        // A fresh non-cancelable dialog on every resume blocks input until the load finishes; the
        // previous resume's dialog goes first, so a quick return leaves none behind.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity, R.style.AlertDialogTheme);
        progressDialog.setMessage("Loading Images...");
        progressDialog.setCancelable(false);

        if (progressDialog != null) {
            progressDialog.show();
        }

        // The load starts on the main thread 1000 ms after the dialog is shown.
        loadHandler.postDelayed(loadTask, 1000);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any posted notification with id 13389 while this screen is open.
        notificationManager.cancel(13389);

        SharedPrefs.savePref(activity, "LockEnable", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending load so SetAdapter is not started after the activity is destroyed.
        loadHandler.removeCallbacks(loadTask);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Three steps: reset the flag on the UI thread, scan storage and build groups on a worker
     * thread, then update the views on the UI thread.
     */
    private class SetAdapter extends AsyncTask<Void, Void, Void> {

        private SetAdapter() {
        }

        public Void doInBackground(Void... voids) {
            ShowIntruderInApp();
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Without this reset, a load that finds nothing would reuse the previous load's
                // true value and show stale groups.
                hasIntruderPhotos = false;
            } catch (Exception e) {
                e.getMessage();
            }
        }

        protected void onPostExecute(Void gvFiles) {
            super.onPostExecute(gvFiles);

            // Results are applied only while the dialog is still showing. The dialog itself is
            // dismissed 500 ms later.
            if (progressDialog.isShowing() && progressDialog != null) {
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        },
                        500);

                if (hasIntruderPhotos) {
                    iv_no_photo.setVisibility(View.GONE);
                    rv_allImages.setVisibility(View.VISIBLE);

                    // A new layout manager and adapter are attached on every load that finds
                    // photos, so the list always reflects the latest scan.
                    rv_allImages.setLayoutManager(new LinearLayoutManager(activity));
                    rv_allImages.setAdapter(new IntruderDateAdapter(activity, shortedDateModels));
                    rv_allImages.setNestedScrollingEnabled(true);
                    rv_allImages.setHasFixedSize(false);
                } else {
                    // Covers an empty or missing folder, an empty pref, or records with no
                    // matching file.
                    iv_no_photo.setVisibility(View.VISIBLE);
                    rv_allImages.setVisibility(View.GONE);
                }
            }
        }
    }
}
