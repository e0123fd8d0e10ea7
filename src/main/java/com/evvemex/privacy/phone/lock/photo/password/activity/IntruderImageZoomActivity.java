/*
 * Shows one intruder photo full screen. The path arrives in the "ImagePath" intent extra, the
 * title is built from parts of the file name, and Glide loads the image into the view. The back
 * icon closes the screen. Each resume loads ads when Share.isNeedToAdShow allows it and sets
 * "LockEnable" to false.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

import java.io.File;

public class IntruderImageZoomActivity extends AppCompatActivity implements View.OnClickListener {

    private IntruderImageZoomActivity activity;
    private ImageView iv_acty_back;
    private ImageView iv_intruder_image;
    private TextView txt_acty_name;

    private void initView() {
        iv_acty_back = findViewById(R.id.iv_acty_back);
        iv_intruder_image = findViewById(R.id.iv_intruder_image);
        txt_acty_name = findViewById(R.id.txt_acty_name);
    }

    private void initViewAction() {
        String ImagePath = getIntent().getStringExtra("ImagePath");

        File file = new File(ImagePath);
        String name = file.getName();

        Log.e("zoom-1", "initViewAction -> " + file.getName());
        // The name needs at least three comma-separated parts. The title is the first part plus
        // the third part up to its first dot. For example, "a,b,c.jpg" splits into "a", "b",
        // "c.jpg", and the title becomes "a c".
        String[] split = name.split(",");

        String[] split_name = split[2].split("\\.");

        txt_acty_name.setText(split[0] + " " + split_name[0]);


        // Glide decodes the file from the path string off the main thread and fills the view once
        // it is ready.
        Glide.with(activity)
                .load(ImagePath)
                .into(iv_intruder_image);
    }

    private void initViewListener() {
        iv_acty_back.setOnClickListener(this);
    }

    public void onClick(View view) {
        // Only the back icon is handled; other clicks return at once.
        if (view.getId() != R.id.iv_acty_back) {
            return;
        }
        onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_image_zoom);
        activity = this;
        initView();
        initViewAction();
        initViewListener();
    }

    protected void onResume() {
        super.onResume();


        if (Share.isNeedToAdShow(activity)) {
            Share.LoadAds(activity);
            Share.loadGiftAd(activity);
        }

        SharedPrefs.savePref(activity, "LockEnable", false);
    }
}
