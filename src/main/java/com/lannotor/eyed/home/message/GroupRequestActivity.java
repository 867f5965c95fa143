package com.lannotor.eyed.home.message;

import android.app.Activity;
import android.os.Bundle;

import com.lannotor.eyed.R;

/**
 * A screen that shows only its layout, with no further logic.
 */
public class GroupRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_request);

    }
}
