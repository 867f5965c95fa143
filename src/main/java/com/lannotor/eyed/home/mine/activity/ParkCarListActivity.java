/*
 * Picker screen that lists a passed-in set of SortEntity parking items and returns the tapped one
 * to the caller. start launches it for a result with REQUEST_CODE_PARKING, putting the list and
 * the current parking name in extras. initView reads them back, and an item tap puts the chosen
 * entity in the result under RESPONSE_DATA, then finishes.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.adapter.ParkCarListActivityAdapter;
import com.lannotor.eyed.home.mine.entity.SortEntity;

import java.util.ArrayList;

public class ParkCarListActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ParkCarListActivityAdapter mAdapter;
    private String mParkingName;
    private ArrayList<SortEntity> sortEntitys;

    /**
     * Extra key under which the caller reads the chosen entity from the returned intent.
     */
    public static final String RESPONSE_DATA = "sortEntity";
    /**
     * start writes the literal "parkingname" instead of this constant, so the two must stay equal;
     * the "sortEntitys" key is likewise a literal in both places.
     */
    private static final String PARKINGNAME = "parkingname";

    public static final int REQUEST_CODE_PARKING = 100;

    /**
     * context must be an Activity, because the cast throws ClassCastException for any other
     * context, such as an application context.
     */
    public static void start(Context context, ArrayList<SortEntity> sortEntities, String parkingname) {
        Intent starter = new Intent(context, ParkCarListActivity.class);
        starter.putParcelableArrayListExtra("sortEntitys", sortEntities);
        starter.putExtra("parkingname", parkingname);
        ((Activity) context).startActivityForResult(starter, REQUEST_CODE_PARKING);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_list);
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);
        sortEntitys = getIntent().getParcelableArrayListExtra("sortEntitys");
        mParkingName = getIntent().getStringExtra(PARKINGNAME);
        // A missing extra falls back to an empty list, so the adapter and the click handler never
        // see null.
        if (sortEntitys == null) {
            sortEntitys = new ArrayList<SortEntity>();
        }
        mAdapter = new ParkCarListActivityAdapter(this, sortEntitys, new ParkCarListActivityAdapter.OnItemCLickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                // position indexes the same list the adapter shows; the Parcelable cast selects
                // the Parcelable overload of putExtra.
                intent.putExtra(RESPONSE_DATA, (Parcelable) sortEntitys.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // This is null when the caller passed no parking name.
        mAdapter.setParkingName(mParkingName);
        mRecyclerView.setAdapter(mAdapter);
    }
}
