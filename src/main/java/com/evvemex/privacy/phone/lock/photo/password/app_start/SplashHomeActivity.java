/*
 * Fetches an ad and app-center list from AD_SERVER_URL plus this package's name on a background
 * task. It parses the reply into the shared Share lists and shows the ads in a three-column grid;
 * the start button opens PermissionAccessActivity. onCreate finds the views, then either starts
 * GetAdData or shows the no-connection panel, wires the retry link and asks for storage
 * permission. The retry link opens Wi-Fi settings; on return, runnable polls every 2000 ms until
 * the device is online and then runs GetAdData. Every finished permission check downloads
 * full-size images for the parsed ads. Back shows the exit dialog instead of closing.
 */
package com.evvemex.privacy.phone.lock.photo.password.app_start;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.appcenter.adapter.SplashAdAdapter;
import com.example.appcenter.model.AdModel;
import com.example.appcenter.model.CategoryModel;
import com.example.appcenter.model.SubCatModel;
import com.example.appcenter.utils.AppHelper;
import com.example.appcenter.utils.DownloadFileFromURL;
import com.example.appcenter.utils.OnSingleClickListener;
import com.example.appcenter.utils.Permission;
import com.example.appcenter.utils.Share;
import com.example.appcenter.utils.SharedPrefs;
import com.example.appcenter.utils.WebserviceHelper;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.activity.PermissionAccessActivity;
import com.evvemex.privacy.phone.lock.photo.password.rateandfeedback.NewExitDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashHomeActivity extends Activity {

    /**
     * Links the Wi-Fi settings launch in initAction with the check in onActivityResult.
     */
    private static final int REQ_INTERNET = 101;
    // The ad server's list address; a run points it at a local server
    public static String AD_SERVER_URL = "http://adserver.example/artwork_apps/api/AdvertiseNewApplications/17/";
    public ProgressDialog dialog;
    private File[] allFiles;
    private Button start;
    private LinearLayout llAdview;
    private Context mContext;
    private LinearLayout llAdData;
    private RecyclerView rvLoadAds;
    private ProgressDialog pd;
    private LinearLayout llNoConnection;
    private TextView tvRetryStart;
    private ProgressBar progressBar;
    /**
     * readResponse fills list and offline_list with the same AdModel objects. offline_list drives
     * the image downloads; list is not read again in this class.
     */
    private ArrayList<AdModel> list = new ArrayList<>();
    private ArrayList<AdModel> offline_list = new ArrayList<>();
    private Handler handler = new Handler();
    private ConstraintLayout ivHalfLogo;
    /**
     * While offline, it reposts itself every 2000 ms and keeps the no-connection panel shown. Once
     * online, it shows the ad area and starts one GetAdData without reposting, so polling stops.
     * onDestroy removes any pending post.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!AppHelper.isOnline(mContext)) {
                handler.postDelayed(runnable, 2000);
                llAdData.setVisibility(View.GONE);
                llNoConnection.setVisibility(View.VISIBLE);
                ivHalfLogo.setVisibility(View.VISIBLE);
            } else {
                llAdData.setVisibility(View.VISIBLE);
                llNoConnection.setVisibility(View.GONE);
                ivHalfLogo.setVisibility(View.VISIBLE);
                new GetAdData().execute();
            }
        }
    };

    private void ExitDialog() {
        NewExitDialog.getInstance().openExitDialogWithNativeAd(this, "");
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity. The result comes back to
     * that activity's onActivityResult with req as the request code.
     */
    public static void InternetSetting(Context mContext, int req) {
        Intent in = new Intent(Settings.ACTION_WIFI_SETTINGS);
        ((Activity) mContext).startActivityForResult(in, req);
    }

    /**
     * For each parsed ad with a non-empty full_thumb_image, the file name is built from the
     * package name with dots turned into underscores plus ".jpg". For example, "com.a.b" becomes
     * "com_a_b.jpg" under AppHelper.getFullAdsOutputPath. One download task starts per ad, and an
     * empty offline_list starts none. An exception while building a task ends the loop, so later
     * ads get no download.
     */
    private void downlaoadOfflineAds() {
        try {
            for (int i = 0; i < offline_list.size(); i++) {
                String fullThumb = offline_list.get(i).getFull_thumb_image();
                if (!TextUtils.isEmpty(fullThumb)) {
                    String fileName = TextUtils.concat(offline_list.get(i).getPackage_name().replace(".", "_"), ".jpg").toString();
                    String download_outpath = AppHelper.getFullAdsOutputPath(mContext) + File.separator + fileName;
                    AsyncTask<String, String, Boolean> downloadTask = new DownloadFileFromURL(mContext, false, new DownloadFileFromURL.DownloadListener() {
                        @Override
                        public void onDownload(boolean isDowload) {
                            Log.i("doInBackground:", "onDownload: " + download_outpath);
                        }
                    });
                    // From API 11 a plain execute runs AsyncTasks one at a time; the thread-pool
                    // executor lets the downloads overlap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                fullThumb, download_outpath);
                    else
                        downloadTask.execute(fullThumb, download_outpath);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The retry text opens Wi-Fi settings with REQ_INTERNET; polling starts only when that screen
     * returns.
     */
    private void initAction() {
        tvRetryStart.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                InternetSetting(mContext, REQ_INTERNET);

            }
        });
    }

    /**
     * Offline at launch, no polling starts; only the retry path through onActivityResult posts
     * runnable.
     */
    private void initData() {
        if (AppHelper.isOnline(mContext)) {
            new GetAdData().execute();
        } else {
            Log.e("TAG", "else :");
            showNoInternet();
        }
    }

    /**
     * Asks Dexter for WRITE_EXTERNAL_STORAGE. onPermissionsChecked runs the downloads whether the
     * report grants or denies it, and a rationale request simply continues without extra UI. It is
     * called from onCreate, onPreExecute and onPostExecute, and each finished check starts
     * downloads for the offline_list of that moment.
     */
    private void requestReadWrite() {
        Dexter.withActivity((Activity) mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        downlaoadOfflineAds();

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();

                    }
                }).check();
    }

    /**
     * Also hides the progress bar, which the runnable's offline branch leaves as it is.
     */
    private void showNoInternet() {
        progressBar.setVisibility(View.GONE);
        llAdData.setVisibility(View.GONE);
        llNoConnection.setVisibility(View.VISIBLE);
        ivHalfLogo.setVisibility(View.VISIBLE);
    }

    public void initViews() {
        ivHalfLogo = findViewById(R.id.iv_half_logo);
        start = findViewById(R.id.start);
        llAdview = findViewById(R.id.ll_adview);
        llAdData = findViewById(R.id.ll_ad_data);
        rvLoadAds = findViewById(R.id.rv_load_ads);
        llNoConnection = findViewById(R.id.ll_no_connection);
        tvRetryStart = findViewById(R.id.tv_retry_start);
        progressBar = findViewById(R.id.progressBar);

        // The ad grid shows three items per row.
        GridLayoutManager mAdGrid = new GridLayoutManager(mContext, 3);
        rvLoadAds.setLayoutManager(mAdGrid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from Wi-Fi settings restarts polling; a delay of 0 runs runnable on the
        // next pass of the main loop rather than inline.
        if (requestCode == REQ_INTERNET) {
            handler.postDelayed(runnable, 0);

        }
    }

    @Override
    public void onBackPressed() {
        ExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending poll so it cannot touch views or start a fetch after destroy.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_home);
        mContext = this;
        initViews();
        initData();
        initAction();
        requestReadWrite();
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad call runs after PermissionAccessActivity is started. This activity is not
                // finished, so Back from there comes back here.
                startActivity(new Intent(mContext, PermissionAccessActivity.class));
                AppHelper.showFullScreenAd(mContext);

            }
        });
    }

    /**
     * Returns false for an empty or null reply, or when parsing throws, which also happens when
     * any expected key is missing. Otherwise it clears the shared lists first, so a parse that
     * throws midway leaves only what was added before the exception. A status other than "1" still
     * returns true, but with the lists empty and APD_FLAG false. With status "1", it reads data,
     * app_center, home, more_apps and native_add in that order.
     */
    public boolean readResponse(String res) {
        try {
            if (!res.equals("")) {
                Share.al_ad_data.clear();
                Share.al_app_center_home_data.clear();
                Share.al_app_center_data.clear();
                list.clear();
                offline_list.clear();
                try {
                    JSONObject json_main = new JSONObject(res);
                    String status = json_main.getString("status");
                    Boolean temp;
                    if (status.equals("1")) {
                        JSONArray arr_data = json_main.getJSONArray("data");
                        for (int i = 0; i < arr_data.length(); i++) {
                            JSONObject obj_data = arr_data.getJSONObject(i);

                            // Entries for this app's own package are skipped, so the grid never
                            // lists the running app.
                            if (!getApplicationContext().getPackageName().equals(obj_data.getString("package_name"))) {
                                AdModel p = new AdModel();
                                p.setApp_link(obj_data.getString("app_link"));
                                p.setThumb_image(obj_data.getString("thumb_image"));
                                p.setFull_thumb_image(obj_data.getString("full_thumb_image"));
                                p.setPackage_name(obj_data.getString("package_name"));
                                p.setName(obj_data.getString("name"));
                                list.add(p);
                                offline_list.add(p);
                                Share.al_ad_data.add(p);
                            }
                        }

                        // The app_center and home sections share one shape: categories, each
                        // holding a sub_category array of SubCatModel items, stored in separate
                        // Share lists.
                        JSONArray arr_app_center = json_main.getJSONArray("app_center");
                        for (int i = 0; i < arr_app_center.length(); i++) {
                            JSONObject obj_app_center = arr_app_center.getJSONObject(i);
                            CategoryModel p = new CategoryModel();
                            p.setId(obj_app_center.getString("id"));
                            p.setName(obj_app_center.getString("name"));
                            p.setIs_active(obj_app_center.getString("is_active"));

                            ArrayList<SubCatModel> temp_list = new ArrayList<>();
                            JSONArray arr_sub_category = obj_app_center.getJSONArray("sub_category");
                            for (int j = 0; j < arr_sub_category.length(); j++) {
                                JSONObject obj_sub_cate = arr_sub_category.getJSONObject(j);
                                SubCatModel p_sub = new SubCatModel();
                                p_sub.setId(obj_sub_cate.getString("id"));
                                p_sub.setApp_id(obj_sub_cate.getString("app_id"));
                                p_sub.setPosition(obj_sub_cate.getString("position"));
                                p_sub.setName(obj_sub_cate.getString("name"));
                                p_sub.setIcon(obj_sub_cate.getString("icon"));
                                p_sub.setStar(obj_sub_cate.getString("star"));
                                p_sub.setInstalled_range(obj_sub_cate.getString("installed_range"));
                                p_sub.setApp_link(obj_sub_cate.getString("app_link"));
                                p_sub.setBanner(obj_sub_cate.getString("banner"));
                                Log.i("BAnner", "onPostExecute: " + obj_sub_cate.getString("banner"));
                                Log.i("BAnner", "onPostExecute: " + obj_sub_cate.getString("icon"));
                                Log.i("BAnner", "onPostExecute: " + obj_sub_cate.getString("name"));
                                temp_list.add(p_sub);
                            }
                            p.setSub_category(temp_list);
                            Share.al_app_center_data.add(p);
                        }

                        JSONArray arr_home = json_main.getJSONArray("home");
                        for (int i = 0; i < arr_home.length(); i++) {
                            JSONObject obj_home = arr_home.getJSONObject(i);
                            CategoryModel p = new CategoryModel();
                            p.setId(obj_home.getString("id"));
                            p.setName(obj_home.getString("name"));
                            p.setIs_active(obj_home.getString("is_active"));

                            ArrayList<SubCatModel> temp_list = new ArrayList<>();
                            JSONArray arr_sub_category = obj_home.getJSONArray("sub_category");
                            for (int j = 0; j < arr_sub_category.length(); j++) {
                                JSONObject obj_sub_cate = arr_sub_category.getJSONObject(j);
                                SubCatModel p_sub = new SubCatModel();
                                p_sub.setId(obj_sub_cate.getString("id"));
                                p_sub.setApp_id(obj_sub_cate.getString("app_id"));
                                p_sub.setPosition(obj_sub_cate.getString("position"));
                                p_sub.setName(obj_sub_cate.getString("name"));
                                p_sub.setIcon(obj_sub_cate.getString("icon"));
                                p_sub.setStar(obj_sub_cate.getString("star"));
                                p_sub.setInstalled_range(obj_sub_cate.getString("installed_range"));
                                p_sub.setApp_link(obj_sub_cate.getString("app_link"));
                                p_sub.setBanner(obj_sub_cate.getString("banner"));
                                temp_list.add(p_sub);
                                Log.i("BAnner", "onPostExecute: " + obj_sub_cate.getString("banner"));
                                Log.i("BAnner", "onPostExecute: " + obj_sub_cate.getString("icon"));
                                Log.i("BAnner", "onPostExecute: " + obj_sub_cate.getString("name"));
                            }
                            p.setSub_category(temp_list);
                            Share.al_app_center_home_data.add(p);
                        }
                        // Only the first more_apps entry's sub_category is used. An empty
                        // more_apps array leaves Share.more_apps_data with its earlier contents,
                        // since it is replaced only inside this branch.
                        JSONArray arr_more_apps = json_main.getJSONArray("more_apps");
                        if (arr_more_apps.length() > 0) {
                            JSONObject obj_more_apps = arr_more_apps.getJSONObject(0);
                            ArrayList<SubCatModel> temp_list = new ArrayList<>();
                            JSONArray arr_sub_category = obj_more_apps.getJSONArray("sub_category");
                            for (int j = 0; j < arr_sub_category.length(); j++) {
                                JSONObject obj_sub_cate = arr_sub_category.getJSONObject(j);
                                SubCatModel p_sub = new SubCatModel();
                                p_sub.setId(obj_sub_cate.getString("id"));
                                p_sub.setApp_id(obj_sub_cate.getString("app_id"));
                                p_sub.setPosition(obj_sub_cate.getString("position"));
                                p_sub.setName(obj_sub_cate.getString("name"));
                                p_sub.setIcon(obj_sub_cate.getString("icon"));
                                p_sub.setStar(obj_sub_cate.getString("star"));
                                p_sub.setInstalled_range(obj_sub_cate.getString("installed_range"));
                                p_sub.setApp_link(obj_sub_cate.getString("app_link"));
                                p_sub.setBanner(obj_sub_cate.getString("banner"));
                                Log.i("BAnner", "onPostExecute: " + obj_sub_cate.getString("banner"));
                                Log.i("BAnner", "onPostExecute: " + obj_sub_cate.getString("icon"));
                                Log.i("BAnner", "onPostExecute: " + obj_sub_cate.getString("name"));
                                temp_list.add(p_sub);
                            }

                            Share.more_apps_data.clear();
                            Share.more_apps_data.addAll(temp_list);
                        }

                        JSONObject ntv_img_url = json_main.getJSONObject("native_add");
                        Log.e("TAG", "arr_nativ_add-----" + ntv_img_url.toString());
                        Share.ntv_img = ntv_img_url.getString("image");
                        Share.ntv_inglink = ntv_img_url.getString("playstore_link");
                        Log.e("TAG", "Image " + Share.ntv_img + " ---0--- " + Share.ntv_inglink);
                        temp = true;
                    } else {
                        temp = false;
                    }
                    // APD_FLAG ends up true only when the status is "1" and every section before
                    // this point parsed without throwing.
                    Share.APD_FLAG = temp;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * onPreExecute asks for permission and shows a modal progress dialog. doInBackground fetches,
     * stores and parses the reply off the main thread. onPostExecute dismisses the dialog and
     * fills the grid on the main thread.
     */
    private class GetAdData extends AsyncTask<String, Void, Boolean> {

        String response;

        @Override
        protected Boolean doInBackground(String... arg0) {
            String pkgName = getPackageName();
            Log.i("pkgName", "doInBackground: " + pkgName);
            try {
                final String url = AD_SERVER_URL + pkgName;
                // Package names cannot contain spaces, so this only changes spaces in
                // AD_SERVER_URL itself. For example, "a b/" becomes "a%20b/".
                String url_with_replace = url.replaceAll(" ", "%20");

                URL mUrl = new URL(url_with_replace);
                Log.i("URLLLLLL", "doInBackground: " + url_with_replace);
                response = WebserviceHelper.GET(mUrl);
                Log.i("response", "doInBackground: " + response);
                // The raw reply is stored under "Ad_data" before parsing, so even a reply that
                // fails to parse is kept.
                SharedPrefs.save(mContext, "Ad_data", response);
                return readResponse(response);
            } catch (Exception e) {
                // The exit dialog and finish run on the UI thread, where a dialog can be made.
                runOnUiThread(() -> {
                    onBackPressed();
                    finish();
                });
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                requestReadWrite();
                pd.dismiss();
                // A true result with no ads, such as a status other than "1", changes views only
                // when the device is offline by then; otherwise the current views stay as they
                // are.
                if (result) {
                    if (Share.al_ad_data.size() > 0) {
                        llAdData.setVisibility(View.VISIBLE);
                        llNoConnection.setVisibility(View.GONE);
                        ivHalfLogo.setVisibility(View.VISIBLE);
                        // The adapter gets its own copy, so a later readResponse clearing
                        // Share.al_ad_data does not empty the grid underneath it.
                        SplashAdAdapter adapter = new SplashAdAdapter(mContext, new ArrayList<>(Share.al_ad_data));
                        rvLoadAds.setAdapter(adapter);
                    } else {
                        if (!AppHelper.isOnline(mContext)) {
                            showNoInternet();
                        }
                    }
                    // Extra downloads start here only when Share.full_ad is empty and the storage
                    // permission is already granted.
                    if (Share.full_ad.size() == 0 && Permission.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        downlaoadOfflineAds();
                    }
                } else {
                    // A failed fetch or parse clears APD_FLAG, even if an earlier run had set it.
                    Share.APD_FLAG = false;
                }

            } catch (Exception e) {
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            requestReadWrite();
            // Each run creates a new dialog into pd, and onPostExecute dismisses that latest one;
            // it cannot be cancelled, so the user waits for the fetch to end.
            pd = new ProgressDialog(mContext);
            pd.setMessage("Please wait..");
            pd.setCancelable(false);
            pd.show();

        }
    }

}
