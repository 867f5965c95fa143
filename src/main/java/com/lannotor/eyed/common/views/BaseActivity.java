/*
 * Turns the activity lifecycle into template hooks. onCreate hands the SharedPreferencesUtil
 * instance and the support fragment manager to the abstract onCreateMethod, and each other
 * callback forwards to an empty on...Method that a subclass may override. Clicks this activity
 * listens to go from onClick to OnClickView, whose default finishes on the back image.
 * onContentChanged runs each time a layout is set, so the back button is wired after
 * onCreateMethod sets the content.
 */
package com.lannotor.eyed.common.views;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The old base screen: subclasses set their layout in onCreateMethod and override the
 * on...Method lifecycle hooks and OnClickView. A layout with the base title bar gets its back
 * button wired to finish the screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Called right after super.onCreate. The title bar helpers below find nothing until a layout
     * has been set.
     */
    protected abstract void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateMethod(SharedPreferencesUtil.getInstance(), getSupportFragmentManager(), savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Layouts without the base title bar return null here and are left as they are.
        View back = findViewById(R.id.activity_base_titlebar_back_img);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    /** Title of the base title bar. */
    public void setContentTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.activity_base_titlebar_title);
        // A layout without the title text view makes this a no-op.
        if (tv != null) {
            tv.setText(title);
        }
    }

    /** Draws under a translucent status bar, padding the title bar of the given id down. */
    public void setImmersiveLayout(Activity activity, int titleBarId) {
        // The title bar is looked up on the passed activity, so that activity's content view must
        // already be set.
        ImmersedStatusbarUtil.initAfterSetContentView(activity, activity.findViewById(titleBarId));
    }

    /** Replaces the back button's default (finish) with the caller's listener. */
    public void setBackImgOnClickListener(View.OnClickListener listener) {
        View back = findViewById(R.id.activity_base_titlebar_back_img);
        if (back != null) {
            // This activity is then no longer the back button's listener, so OnClickView never
            // sees back clicks.
            back.setOnClickListener(listener);
        }
    }

    /** Asks for the permissions not yet granted; true when all are granted already. */
    public boolean checkAndApplyPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        // Each permission is checked on its own, so only the missing ones are requested, and the
        // answer arrives in onRequestPermissionsResult with requestCode. For example, with three
        // permissions of which one is granted, the other two are requested and false is returned.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // An empty permissions array also returns true, with no request made.
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        return false;
    }

    @Override
    public void onClick(View v) {
        OnClickView(v);
    }

    /**
     * An override that does not call super loses the back button's finish.
     */
    public void OnClickView(View v) {
        if (v.getId() == R.id.activity_base_titlebar_back_img) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartMethod();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onRestartMethod();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeMethod();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseMethod();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopMethod();
    }

    @Override
    protected void onDestroy() {
        // This hook runs before super.onDestroy, while the activity is still intact; the other
        // hooks run after their super call.
        onDestroyMethod();
        super.onDestroy();
    }

    protected void onStartMethod() {
    }

    protected void onRestartMethod() {
    }

    protected void onResumeMethod() {
    }

    protected void onPauseMethod() {
    }

    protected void onStopMethod() {
    }

    protected void onDestroyMethod() {
    }
}
