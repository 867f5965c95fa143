/*
 * Shows a list of license plates handed in by the calling activity and returns the index of the
 * plate the user taps. start puts the list and the currently chosen index into the Intent and
 * launches this screen for a result with REQUEST_CODE_NUMBER. initView reads both back and marks
 * that index as selected in the adapter. A tap sets RESULT_OK with the tapped position and closes
 * the screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.adapter.MonthCardNumberAdapter;
import com.lannotor.eyed.home.mine.entity.LicensePlate;

import java.util.ArrayList;

public class MonthCardSelectNumberActivity extends BaseActivity {

    private static final String TAG = "MonthCardSelectNumberActivity";

    private static final String INTENT_DATA = "intent_data";
    private static final String INDEX = "index";
    public static final int REQUEST_CODE_NUMBER = 101;

    /*recycler view */
    private RecyclerView mRecyclerView;
    private ArrayList<LicensePlate> mList;
    private MonthCardNumberAdapter mAdapter;
    private LinearLayoutManager mLlm;
    private int mPosition;


    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException. The
     * caller gets the choice in onActivityResult under request code 101.
     */
    public static void start(Context context, ArrayList<LicensePlate> list, int index) {
        Intent intent = new Intent(context, MonthCardSelectNumberActivity.class);
        intent.putParcelableArrayListExtra(INTENT_DATA, list);
        intent.putExtra(INDEX, index);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_NUMBER);
    }


    @Override
    protected void onCreateMethod(SharedPreferencesUtil instance, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_monthcar_selectnumber);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLlm = new LinearLayoutManager(this);
        mList = getIntent().getParcelableArrayListExtra(INTENT_DATA);
        // Defaults to 0 when the extra is absent, so the first plate is marked selected.
        mPosition = getIntent().getIntExtra(INDEX, 0);
        // A missing list extra falls back to an empty list, so the adapter never receives null and
        // shows no rows.
        if (mList == null) {
            mList = new ArrayList<>();
        }

        mAdapter = new MonthCardNumberAdapter(this, mList, new MonthCardNumberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // The result reuses the INDEX key of the input extra, so the caller reads the
                // chosen position back with "index".
                intent.putExtra(INDEX, position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mAdapter.setSelect(mPosition);
        mRecyclerView.setLayoutManager(mLlm);
        mRecyclerView.setAdapter(mAdapter);
    }

}
