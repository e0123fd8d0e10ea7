/*
 * Shows a three-column grid of images taken from the static list Share.lst_album_image, through
 * PhoneAlbumImagesAdapter, with the intent extra album_name as the toolbar title. onCreate first
 * stores the instance in the static field and decides whether the banner container is filled or
 * hidden. It then builds the toolbar and then the grid, and both read views from the layout set
 * just before. Every resume writes false under LockEnable, and leaving through back clears
 * Share.isFromHomeAgain before the activity finishes.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.adapter.PhoneAlbumImagesAdapter;
import com.evvemex.privacy.phone.lock.photo.password.utils.NativeAdvanceHelper2;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class AlbumImagesActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate and used as the context for ads and preferences;
     * nothing here resets it.
     */
    public static Activity activity;
    FrameLayout adContainer;

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.rcv_album_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Read by reference from shared static state, so the grid shows whatever a caller placed
        // there before starting this activity.
        ArrayList al_album_images = Share.lst_album_image;
        Log.e("dev", "initView -> al_album_images    --->  " + al_album_images);
        recyclerView.setAdapter(new PhoneAlbumImagesAdapter(this, al_album_images));
    }

    private void setToolbar() {
        // With no extras, getExtras() returns null and this line throws; the catch then skips the
        // title, the back listener and setSupportActionBar together.
        try {
            final String album_name = getIntent().getExtras().getString("album_name");

            Toolbar mToolbar = findViewById(R.id.tb_acty);
            mToolbar.setTitleTextColor(Color.WHITE);
            ((TextView) mToolbar.findViewById(R.id.txt_acty_name)).setText(album_name);
            ((ImageView) mToolbar.findViewById(R.id.iv_acty_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            setSupportActionBar(mToolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Share.isFromHomeAgain = false;
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumimages);
        activity = this;
        adContainer = findViewById(R.id.ad_view);
        // The banner loads only when Share.isNeedToAdShow returns true; otherwise the container is
        // set GONE so it takes no layout space.
        if (Share.isNeedToAdShow(activity)) {
            NativeAdvanceHelper2.loadAdBannerSize(activity, adContainer);
            Log.e("CheckLoad", "CheckLoad");
        } else {
            Log.e("CheckLoad", "CheckLoadFaile");
            adContainer.setVisibility(View.GONE);
        }
        setToolbar();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPrefs.savePref(activity, "LockEnable", false);
    }
}
