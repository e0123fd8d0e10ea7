/*
 * Walks the user through three permission steps in order: camera and storage, then device
 * administrator, then drawing over other apps. Once all three are held, it opens MainActivity.
 * Three ConstraintLayout panels share one screen; the In methods choose the visible panel and skip
 * ahead when a step's permission is already held, while onNext and onBack move by checking which
 * panel is visible. Grant results arrive in onRequestPermissionsResult, onActivityResult and
 * onResume, which swap a step's button and help text for its granted label and reveal the next
 * arrow. listPermissionsNeeded is filled before each runtime request and read back when its result
 * arrives.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.reciever.MyDeviceAdminReceiver;

import java.util.ArrayList;

public class PermissionAccessActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the same value as the literal 50 that onOverPermission and onActivityResult use as the
     * overlay request code.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 50;
    private Button btn_admin_permission;
    private Button btn_camera_permission;
    private Button btn_over_permission;
    /**
     * Set to this in onCreate before initViewAction runs, because the overlay checks and intents
     * in that call read it.
     */
    private PermissionAccessActivity activity;
    private ConstraintLayout cl_admin;
    private ConstraintLayout cl_camera_Permissions;
    private ConstraintLayout cl_over;
    /**
     * Names MyDeviceAdminReceiver for isAdminActive and for the ADD_DEVICE_ADMIN request; it is
     * built in initViewAction, so no admin check may run before that call.
     */
    private ComponentName demoDeviceAdmin;
    private DevicePolicyManager devicePolicyManager;
    private ImageView iv_next;
    private TextView txt_acty_name;
    private TextView txt_granted_1;
    private TextView txt_granted_2;
    private TextView txt_granted_3;
    private TextView txt_help_admin_Permissions;
    private TextView txt_help_camera_Permissions;
    private TextView txt_help_over_Permissions;

    /**
     * Filled only with the permissions still missing, in the order CAMERA, READ, WRITE, so index i
     * here matches index i of the grant results for the request made from it.
     */
    private ArrayList<String> listPermissionsNeeded = new ArrayList<>();
    /**
     * Request code for the runtime permission request; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    int permissionRequestCode = 10;

    /**
     * Force-deny flags are set only while handling a denied request, read by dontAskAgain, then
     * cleared again straight after the dialog is shown.
     */
    private boolean storageReadForceDeny = false;
    private boolean cameraForceDeny = false;
    private boolean storageWriteForceDeny = false;
    /**
     * Set in initViewAction when, in order, camera and storage, device admin and overlay are
     * already held; all three true sends startup straight to OverIn.
     */
    private boolean dot_2 = false;
    private boolean dot_3 = false;
    private boolean dot_4 = false;

    @SuppressLint({"SetTextI18n", "LongLogTag"})
    private void AdminIn() {
        Log.e("PermissionAccessActivity-1", "AdminIn -> " + this.devicePolicyManager.isAdminActive(this.demoDeviceAdmin));
        if (this.devicePolicyManager.isAdminActive(this.demoDeviceAdmin)) {
            OverIn();
            return;
        }

        this.txt_acty_name.setText("Admin Permission");
        this.iv_next.setVisibility(View.INVISIBLE);
        this.cl_admin.setVisibility(View.VISIBLE);

        // The outgoing panel gets slide_left_in and the incoming admin panel gets slide_right_in;
        // a zero offset starts both at once.
        Animation slide_left_in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_in);
        slide_left_in.setStartOffset(0);

        Animation slide_right_in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
        slide_right_in.setStartOffset(0);
        // Only a panel that is visible is hidden and animated, so coming from a fresh screen
        // animates just the admin panel.
        if (this.cl_camera_Permissions.getVisibility() == View.VISIBLE) {
            this.cl_camera_Permissions.setVisibility(View.GONE);
            this.cl_camera_Permissions.startAnimation(slide_left_in);
        }

        if (this.cl_over.getVisibility() == View.VISIBLE) {
            this.cl_over.setVisibility(View.GONE);
            this.cl_over.startAnimation(slide_left_in);
        }
        this.cl_admin.startAnimation(slide_right_in);
    }

    @SuppressLint("SetTextI18n")
    private void AdminOut() {
        // Acts only on API 23 and above while any of the three permissions is missing; otherwise
        // nothing changes and the current panel stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED)) {
            this.txt_acty_name.setText("Camera Permission");
            this.cl_camera_Permissions.setVisibility(View.VISIBLE);
            Animation slide_left_out = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_out);
            slide_left_out.setStartOffset(0);
            Animation slide_right_out = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_out);
            slide_right_out.setStartOffset(0);

            // Hides whichever other panel is showing so that only the camera panel stays visible
            // before its slide-out animation plays.
            if (this.cl_over.getVisibility() == View.VISIBLE) {
                this.cl_over.setVisibility(View.GONE);
                this.cl_over.startAnimation(slide_left_out);
            }

            if (this.cl_admin.getVisibility() == View.VISIBLE) {
                this.cl_admin.setVisibility(View.GONE);
                this.cl_admin.startAnimation(slide_left_out);
            }
            this.cl_camera_Permissions.startAnimation(slide_right_out);
        }
    }

    @SuppressLint("SetTextI18n")
    private void CameraIn() {
        // True below API 23 or when all three permissions are granted; then the camera step is
        // skipped and AdminIn decides the next panel.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED))) {
            AdminIn();
            return;
        }

        this.txt_acty_name.setText("Camera Permission");
        this.iv_next.setVisibility(View.INVISIBLE);
        this.cl_camera_Permissions.setVisibility(View.VISIBLE);
        // Both other panels are hidden outright, without animation, since this step only opens
        // from the initial screen where they are already gone.
        this.cl_admin.setVisibility(View.GONE);
        this.cl_over.setVisibility(View.GONE);

        Animation slide_left_in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_in);
        slide_left_in.setStartOffset(0);

        Animation slide_right_in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
        slide_right_in.setStartOffset(0);
        this.cl_camera_Permissions.startAnimation(slide_right_in);
    }

    @SuppressLint("SetTextI18n")
    private void OverIn() {
        Intent permissionIntent;
        // Below API 23 the overlay check is not made and that step counts as passed, so
        // MainActivity opens at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionIntent = new Intent(this.activity, MainActivity.class);
        } else if (Settings.canDrawOverlays(this.activity)) {
            permissionIntent = new Intent(this.activity, MainActivity.class);
        } else {
            this.txt_acty_name.setText("Overlay Permission");
            this.iv_next.setVisibility(View.INVISIBLE);
            this.cl_over.setVisibility(View.VISIBLE);
            Animation slide_left_in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_in);
            slide_left_in.setStartOffset(0);
            Animation slide_right_in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
            slide_right_in.setStartOffset(0);
            // Only the panel currently showing is hidden and slid out before the overlay panel
            // slides in.
            if (this.cl_camera_Permissions.getVisibility() == View.VISIBLE) {
                this.cl_camera_Permissions.setVisibility(View.GONE);
                this.cl_camera_Permissions.startAnimation(slide_left_in);
            }
            if (this.cl_admin.getVisibility() == View.VISIBLE) {
                this.cl_admin.setVisibility(View.GONE);
                this.cl_admin.startAnimation(slide_left_in);
            }
            this.cl_over.startAnimation(slide_right_in);
            // Returns so that the activity stays open on the overlay panel; reaching the code
            // below means the permission is held.
            return;
        }
        startActivity(permissionIntent);
        // Finishing removes this screen from the back stack, so Back in MainActivity does not
        // return to it.
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void OverOut() {
        if (!this.devicePolicyManager.isAdminActive(this.demoDeviceAdmin)) {
            this.txt_acty_name.setText("Admin Permission");
            this.cl_camera_Permissions.setVisibility(View.GONE);
            this.cl_admin.setVisibility(View.VISIBLE);
            this.cl_over.setVisibility(View.GONE);
            Animation slide_left_out = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_out);
            slide_left_out.setStartOffset(0);
            Animation slide_right_out = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_out);
            slide_right_out.setStartOffset(0);
            if (this.cl_over.getVisibility() == View.VISIBLE) {
                this.cl_over.setVisibility(View.GONE);
                this.cl_over.startAnimation(slide_left_out);
            }

            if (this.cl_camera_Permissions.getVisibility() == View.VISIBLE) {
                this.cl_camera_Permissions.setVisibility(View.GONE);
                this.cl_camera_Permissions.startAnimation(slide_left_out);
            }
            this.cl_admin.startAnimation(slide_right_out);
        }
        AdminOut();
    }

    @SuppressLint("LongLogTag")
    private boolean checkAndRequestCameraAndStoregPermissions() {
        this.listPermissionsNeeded.clear();
        int permissionCAMERA = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        int permissionSDCARD = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int permissionWSDCARD = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permissionCAMERA != 0) {
            this.listPermissionsNeeded.add("android.permission.CAMERA");
        }
        if (permissionSDCARD != 0) {
            this.listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (permissionWSDCARD != 0) {
            this.listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        Log.e("PermissionAccessActivity-2", "listPermissionsNeeded===>" + this.listPermissionsNeeded);
        if (!this.listPermissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Picks a message from the force-deny flags. All three set gives the both message; camera
     * without write gives the camera message; read alone gives the storage message; and write set
     * alone or with others gives the storage message. With no flag set, only the title shows.
     */
    private void dontAskAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permissions Required");
        if (this.storageWriteForceDeny && this.cameraForceDeny && this.storageReadForceDeny) {
            builder.setMessage("Required Both Permission");
        } else if (!this.storageWriteForceDeny) {
            if (this.cameraForceDeny) {
                builder.setMessage("Required Permission for Camera");
            } else if (this.storageReadForceDeny) {
                builder.setMessage("Required Permission for Storage");
            }
        } else {
            builder.setMessage("Required Permission for Storage");
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK opens this app's details page in system settings, the only place to grant a
                // permission the system will no longer ask for; onResume checks again when the
                // user returns.
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + PermissionAccessActivity.this.getPackageName()));
                // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of this
                // task and out of recents once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PermissionAccessActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void initView() {
        // Every view must be bound here before initViewAction, which reads all of them right away.
        this.cl_camera_Permissions = findViewById(R.id.cl_camera_Permissions);
        this.cl_admin = findViewById(R.id.cl_admin);
        this.cl_over = findViewById(R.id.cl_over);
        this.txt_acty_name = findViewById(R.id.txt_acty_name);
        this.btn_camera_permission = findViewById(R.id.btn_camera_permission);
        this.btn_admin_permission = findViewById(R.id.btn_admin_permission);
        this.btn_over_permission = findViewById(R.id.btn_over_permission);
        this.txt_granted_1 = findViewById(R.id.txt_granted_1);
        this.txt_granted_2 = findViewById(R.id.txt_granted_2);
        this.txt_granted_3 = findViewById(R.id.txt_granted_3);
        this.txt_help_camera_Permissions = findViewById(R.id.txt_help_camera_Permissions);
        this.txt_help_admin_Permissions = findViewById(R.id.txt_help_admin_Permissions);
        this.txt_help_over_Permissions = findViewById(R.id.txt_help_over_Permissions);
        this.iv_next = findViewById(R.id.iv_next);
    }

    @SuppressLint("SetTextI18n")
    private void initViewAction() {
        // Starts with every panel and granted label hidden and the next arrow hidden; one In
        // method then shows the first step.
        this.iv_next.setVisibility(View.INVISIBLE);
        this.cl_camera_Permissions.setVisibility(View.GONE);
        this.cl_admin.setVisibility(View.GONE);
        this.cl_over.setVisibility(View.GONE);
        this.txt_granted_1.setVisibility(View.GONE);
        this.txt_granted_2.setVisibility(View.GONE);
        this.txt_granted_3.setVisibility(View.GONE);
        // device_policy is the Context.DEVICE_POLICY_SERVICE name.
        this.devicePolicyManager = (DevicePolicyManager) getSystemService("device_policy");
        this.demoDeviceAdmin = new ComponentName(this, MyDeviceAdminReceiver.class);
        // Below API 23, permissions are granted at install and there is no overlay check, so both
        // flags are taken as true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.dot_2 = true;
            this.dot_4 = true;
        } else {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                this.dot_2 = true;
            }
            if (Settings.canDrawOverlays(this.activity)) {
                this.dot_4 = true;
            }
        }
        if (this.devicePolicyManager.isAdminActive(this.demoDeviceAdmin)) {
            this.dot_3 = true;
        }
        if (this.dot_2 && this.dot_3 && this.dot_4) {
            OverIn();
        } else {
            CameraIn();
        }
    }

    private void initViewListener() {
        this.iv_next.setOnClickListener(this);
        this.btn_camera_permission.setOnClickListener(this);
        this.btn_admin_permission.setOnClickListener(this);
        this.btn_over_permission.setOnClickListener(this);
    }

    /**
     * Does nothing when the admin is already active; otherwise it opens the system screen for
     * activating the admin with request code 47, and the outcome returns in onActivityResult.
     */
    private void onAdminPermission() {
        if (!this.devicePolicyManager.isAdminActive(this.demoDeviceAdmin)) {
            Intent adminIntent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
            adminIntent.putExtra("android.app.extra.DEVICE_ADMIN", this.demoDeviceAdmin);
            adminIntent.putExtra("android.app.extra.ADD_EXPLANATION", "Your boss told you to do this");
            startActivityForResult(adminIntent, 47);
        }
    }

    /**
     * Uses the visible panel to choose the reverse step; with the camera panel showing it does
     * nothing.
     */
    private void onBack() {
        if (this.cl_admin.getVisibility() == View.VISIBLE) {
            AdminOut();
        } else if (this.cl_over.getVisibility() == View.VISIBLE) {
            OverOut();
        }
    }

    private void onCameraPermission() {
        // Requests only the missing permissions; the array built from listPermissionsNeeded keeps
        // its order for reading the result.
        if (!checkAndRequestCameraAndStoregPermissions()) {
            ArrayList<String> arrayList = this.listPermissionsNeeded;
            ActivityCompat.requestPermissions(this.activity, arrayList.toArray(new String[arrayList.size()]), this.permissionRequestCode);
        }
    }

    /**
     * Moves forward by visible panel: camera leads to AdminIn, which may skip to the overlay step;
     * admin leads to OverIn; overlay opens MainActivity directly.
     */
    private void onNext() {
        if (this.cl_camera_Permissions.getVisibility() == View.VISIBLE) {
            AdminIn();
        } else if (this.cl_admin.getVisibility() == View.VISIBLE) {
            OverIn();
        } else if (this.cl_over.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(this.activity, MainActivity.class));
            finish();
        }
    }

    private void onOverPermission() {
        // Opens the overlay settings page for this package only on API 23 and above when the
        // permission is missing; code 50 routes the return to onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this.activity)) {
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 50);
        }
    }

    @Override
    @SuppressLint("LongLogTag")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 47 is the admin request from onAdminPermission and 50 the overlay request; other
        // codes and a non-OK admin result change nothing.
        if (requestCode != 47) {
            if (requestCode == 50 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The overlay page's result code is not read; the permission itself is checked
                // again after the page closes.
                if (Settings.canDrawOverlays(this.activity)) {
                    Log.e("PermissionAccessActivity-6", "onActivityResult -> You have permission");
                    this.iv_next.setVisibility(View.VISIBLE);
                    this.btn_over_permission.setVisibility(View.GONE);
                    this.txt_help_over_Permissions.setVisibility(View.GONE);
                    this.txt_granted_3.setVisibility(View.VISIBLE);
                    return;
                }
                Log.e("PermissionAccessActivity-5", "onActivityResult -> You don't have permission");
            }
        } else if (resultCode == RESULT_OK) {
            Log.e("PermissionAccessActivity-4", "onActivityResult -> Administration enabled!");
            // Admin granted: the next arrow appears and the admin button and help text give way to
            // the granted label.
            this.iv_next.setVisibility(View.VISIBLE);
            this.btn_admin_permission.setVisibility(View.GONE);
            this.txt_help_admin_Permissions.setVisibility(View.GONE);
            this.txt_granted_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // iv_back is handled here as well, though initViewListener registers this listener only on
        // the next arrow and the three permission buttons.
        switch (view.getId()) {
            case R.id.btn_admin_permission:
                onAdminPermission();
                return;

            case R.id.btn_camera_permission:
                onCameraPermission();
                return;

            case R.id.btn_over_permission:
                onOverPermission();
                return;

            case R.id.iv_back:
                onBack();
                return;

            case R.id.iv_next:
                onNext();
                return;

            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before initView binds views, and initViewAction needs
        // those views and the activity field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_access);
        this.activity = this;
        initView();
        initViewAction();
        initViewListener();
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.permissionRequestCode) {
            ArrayList<Boolean> permissionResultArray = new ArrayList<>();
            ArrayList<Boolean> permissionArrayRationale = new ArrayList<>();
            // Turns each grant code into a boolean in request order, so index i refers to
            // listPermissionsNeeded index i.
            for (int i : grantResults) {
                permissionResultArray.add(i == PackageManager.PERMISSION_GRANTED);
            }
            System.out.println("==========permissiopn--->>>>>>> " + permissionResultArray);
            Log.e("PermissionAccessActivity-3", "onRequestPermissionsResult -> " + permissionResultArray);
            // All requested permissions granted: this step is marked done and the next arrow is
            // shown.
            if (!permissionResultArray.contains(false)) {
                this.iv_next.setVisibility(View.VISIBLE);
                this.btn_camera_permission.setVisibility(View.GONE);
                this.txt_help_camera_Permissions.setVisibility(View.GONE);
                this.txt_granted_1.setVisibility(View.VISIBLE);
                return;
            }
            // Below API 23 this list stays empty, so no rationale can be found and flow passes to
            // the force-deny handling.
            for (int i = 0; i < this.listPermissionsNeeded.size(); i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionArrayRationale.add(shouldShowRequestPermissionRationale(this.listPermissionsNeeded.get(i)));
                }
            }
            // A true rationale means at least one permission may still be requested again, so a
            // toast is shown instead of sending the user to settings.
            if (permissionArrayRationale.contains(true)) {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // These reads need three entries in both lists. When fewer permissions were
                // requested the first get throws, and the catch handles it instead.
                System.out.println("=======" + permissionResultArray.get(2) + "....." + permissionArrayRationale.get(2));
                System.out.println("=======" + permissionResultArray.get(1) + "....." + permissionArrayRationale.get(1));
                System.out.println("=======" + permissionResultArray.get(0) + "....." + permissionArrayRationale.get(0));
                // A flag is set where the grant value and the rationale value match, for example
                // both false for a denied permission the system will no longer ask about.
                if (permissionResultArray.get(2) == permissionArrayRationale.get(2)) {
                    this.storageWriteForceDeny = true;
                }
                if (permissionResultArray.get(1) == permissionArrayRationale.get(1)) {
                    this.storageReadForceDeny = true;
                }
                if (permissionResultArray.get(0) == permissionArrayRationale.get(0)) {
                    this.cameraForceDeny = true;
                }
            } catch (Exception e) {
                // Marks only the first denied permission. For example, request [CAMERA, WRITE]
                // with results [true, false] gives index 1, which is WRITE, so
                // storageWriteForceDeny is set.
                switch (this.listPermissionsNeeded.get(permissionResultArray.indexOf(false))) {
                    case "android.permission.CAMERA":
                        this.cameraForceDeny = true;
                        break;
                    case "android.permission.READ_EXTERNAL_STORAGE":
                        this.storageReadForceDeny = true;
                        break;
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                        this.storageWriteForceDeny = true;
                        break;
                }
            }
            dontAskAgain();
            // Cleared after the dialog is built, so the next result starts from all flags false.
            this.cameraForceDeny = false;
            this.storageReadForceDeny = false;
            this.storageWriteForceDeny = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches permissions granted elsewhere, such as on the settings page opened from
        // dontAskAgain, but only while the camera panel is showing, on API 23 and above, and when
        // all three permissions are granted.
        if (this.cl_camera_Permissions.getVisibility() == View.VISIBLE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            this.iv_next.setVisibility(View.VISIBLE);
            this.btn_camera_permission.setVisibility(View.GONE);
            this.txt_help_camera_Permissions.setVisibility(View.GONE);
            this.txt_granted_1.setVisibility(View.VISIBLE);
        }
    }
}
