/*
 * Shows a vertical list of number-style previews through RecyclerAdapterNumber, fed from
 * Share.Number and Share.numberStyle with the sample text 0123456789. onCreate stores the static
 * instance, finds the views, builds the adapter and then attaches the back listener; each step
 * depends on the one before. Each resume loads ads when Share.isNeedToAdShow allows it and writes
 * false under LockEnable.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.adapter.RecyclerAdapterNumber;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

@SuppressLint("StaticFieldLeak")
public class FontStyleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate and never cleared here; it serves as the context for the adapter and for
     * preferences.
     */
    public static FontStyleActivity activity;
    private ImageView iv_acty_back;
    private RecyclerView rc_number;

    private void initView() {
        rc_number = findViewById(R.id.rc_number);
        iv_acty_back = findViewById(R.id.iv_acty_back);
    }

    private void initViewAction() {
        rc_number.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        RecyclerAdapterNumber adapter;
        // The last adapter argument is the int stored under pos, defaulting to 0, whenever a
        // position key exists; without that key it is always 0.
        if (SharedPrefs.contain(activity, "position")) {
            adapter = new RecyclerAdapterNumber(activity, Share.Number, Share.numberStyle, "0123456789", 1, SharedPrefs.getInt(activity, "pos", 0));
        } else {
            adapter = new RecyclerAdapterNumber(activity, Share.Number, Share.numberStyle, "0123456789", 1, 0);

        }
        rc_number.setAdapter(adapter);
    }

    private void initViewListener() {
        iv_acty_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_acty_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_style);
        activity = this;
        initView();
        initViewAction();
        initViewListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Share.isNeedToAdShow(activity)) {
            Share.LoadAds(activity);
            Share.loadGiftAd(activity);
        }
        SharedPrefs.savePref(activity, "LockEnable", false);
    }
}
