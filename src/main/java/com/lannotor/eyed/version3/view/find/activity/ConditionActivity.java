/*
 * Edits the filter for matching other users: gender (all, male or female), a maximum distance and
 * an age range. Saved values are read from SharedPreferences to set the sliders, labels and the
 * sliding gender highlight. Slider callbacks keep the distance, minAge and maxAge strings and
 * their labels current. Tapping a gender area updates mCurrentSex and animates the highlight to
 * that slot. The toolbar's right action writes all three values back under the same keys, posts a
 * sticky TANTAN_SET_COMPLETE event and closes the screen.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaygoo.widget.RangeSeekBar;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;

import de.greenrobot.event.EventBus;

// 筛选条件页面
public class ConditionActivity extends BaseActivity implements View.OnClickListener {
    private MainCommonToolBar mToolbar;
    private LinearLayout mAllSex;
    private LinearLayout mMale;
    private LinearLayout mFemale;
    private TextView mSlideButton;
    /**
     * x positions of the three equal-width gender slots, computed in initSlide and used as
     * animation targets.
     */
    private float allLocation;
    private float maleLocation;
    private float femaleLocation;

    // 上次选择性别 男女全部
    public static final int SEX_ALL = 0;
    /**
     * These ints are stored as strings under "tantan_user_sex" and parsed back with
     * Integer.parseInt, so the stored text must be "0", "1" or "2".
     */
    public static final int MALE = 1;
    public static final int FEMALE = 2;
    /**
     * Starts at SEX_ALL, so the resetButtonStyle call in initView always clears the "all" area
     * before the saved value is loaded.
     */
    private int mCurrentSex = SEX_ALL;

    private RangeSeekBar mDistanceBar;
    private RangeSeekBar mAgeBar;
    private TextView mCureentDistance, mCureentAge;

    /**
     * Kept as strings because they are written to preferences as-is; age is saved as min_max, for
     * example "18_30".
     */
    private String minAge,maxAge,distance;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_condition);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
    }

    private void initView() {
        mToolbar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setRightTitle(getString(R.string.tantan_conditionactivity_complete));
        mAllSex = (LinearLayout) findViewById(R.id.all);
        mMale = (LinearLayout) findViewById(R.id.male);
        mFemale = (LinearLayout) findViewById(R.id.female);
        mDistanceBar = (RangeSeekBar) findViewById(R.id.distance);
        mAgeBar = (RangeSeekBar) findViewById(R.id.age);
        mCureentDistance = (TextView) findViewById(R.id.distances);
        mCureentAge = (TextView) findViewById(R.id.ages);
        mSlideButton = (TextView) findViewById(R.id.slide_bg);
        initSlide();

        /**
         * 默认选择值
         */
        String sex = (String) SharedPreferencesUtil.getInstance().get(ConditionActivity.this,"tantan_user_sex","0");
        // Defaults apply when nothing is saved yet: all genders, 50 km, ages 18 to 30.
        String distance = (String) SharedPreferencesUtil.getInstance().get(ConditionActivity.this,"tantan_user_distance","50");
        String age = (String) SharedPreferencesUtil.getInstance().get(ConditionActivity.this,"tantan_user_age","18_30");

        // The saved age must contain an underscore; split[0] is the minimum and split[1] the
        // maximum.
        String[] split = age.split("_");


        resetButtonStyle();
        mCurrentSex =Integer.parseInt(sex);
        // Each branch assigns the value it already has, so mCurrentSex keeps whatever was parsed.
        if (mCurrentSex == SEX_ALL)
            mCurrentSex = SEX_ALL;
        else if (mCurrentSex == MALE)
            mCurrentSex = MALE;
        else if (mCurrentSex == FEMALE)
            mCurrentSex = FEMALE;
        startTranslateAnim();

        // 1 and 100 are the ends of the distance slider: 100 shows as "100km+" and, for example,
        // 50 shows as "50km".
        if (Integer.parseInt(distance) == 1) {
            mCureentDistance.setText("1km");
        } else if (Integer.parseInt(distance) == 100) {
            mCureentDistance.setText("100km+");
        } else {
            mCureentDistance.setText(distance + "km");
        }
        mDistanceBar.setValue(Integer.parseInt(distance));
        this.distance = distance;

        // Equal ends at 18 or 50 show a single "18+" or "50+"; a maximum of 50 shows, for example,
        // "30-50+"; otherwise "18-30".
        if (Integer.parseInt(split[0]) == 18 && Integer.parseInt(split[1])  == 18) {
            mCureentAge.setText("18+");
        } else if (Integer.parseInt(split[0]) == 50 && Integer.parseInt(split[1])  == 50){
            mCureentAge.setText("50+");
        } else if (Integer.parseInt(split[1]) == 50){
            mCureentAge.setText(split[0] + "-50+");
        } else {
            mCureentAge.setText(split[0] + "-" + split[1]);
        }
        mAgeBar.setValue(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        minAge = "" + split[0];
        maxAge = "" + split[1];
    }

    /**
     * 初始化标签位置
     */
    private void initSlide() {
        ViewGroup.LayoutParams params = mSlideButton.getLayoutParams();
        // Splits the screen width, less 10 dp margins on both sides, into three slots; a 1080 px
        // screen at density 3 gives (1080 - 60) / 3 = 340 px, so the male slot is 340 px and the
        // female slot 680 px right of the first.
        int width = (ScreenUtil.getWidth(this) - DensityUtil.dp2px(this, 10) * 2) / 3;
        params.width = width;
        mSlideButton.setLayoutParams(params);
        allLocation = mSlideButton.getX();
        maleLocation = mSlideButton.getX() + width;
        femaleLocation = mSlideButton.getX() + width * 2;
    }

    private void setListener() {
        mToolbar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                // Saves the values last set by the sliders and taps; without any change these are
                // the values read in initView.
                SharedPreferencesUtil.getInstance().put(ConditionActivity.this,"tantan_user_sex",mCurrentSex + "");
                SharedPreferencesUtil.getInstance().put(ConditionActivity.this,"tantan_user_distance",distance);
                SharedPreferencesUtil.getInstance().put(ConditionActivity.this,"tantan_user_age",minAge + "_" + maxAge);
                // Posted as sticky so a subscriber that registers after this screen closes still
                // receives the event.
                EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.TANTAN_SET_COMPLETE));
                finish();
            }
        });
        mAllSex.setOnClickListener(this);
        mMale.setOnClickListener(this);
        mFemale.setOnClickListener(this);
        mDistanceBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The distance slider reports its value as leftValue; rightValue is not used here.
                if (leftValue == 1) {
                    mCureentDistance.setText("1km");
                } else if (leftValue == 100) {
                    mCureentDistance.setText("100km+");
                } else {
                    mCureentDistance.setText((int)leftValue + "km");
                }
                // The float is truncated to an int before storing, so distance stays a
                // whole-number string.
                distance = "" + (int)leftValue;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        mAgeBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Same labelling rules as in initView, applied live while the thumbs move.
                if (leftValue == 18 && rightValue == 18){
                    mCureentAge.setText("18+");
                } else if (leftValue == 50 && rightValue == 50){
                    mCureentAge.setText("50+");
                } else if (rightValue == 50){
                    mCureentAge.setText((int)leftValue + "-50+");
                } else {
                    mCureentAge.setText((int)leftValue + "-" + (int)rightValue);
                }
                minAge = "" + (int)leftValue;
                maxAge = "" + (int)rightValue;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                // Tapping the gender already chosen returns early, so the highlight is not
                // animated again.
                if (mCurrentSex == SEX_ALL)
                    return;
                mCurrentSex = SEX_ALL;
                startTranslateAnim();
                break;
            case R.id.male:
                if (mCurrentSex == MALE)
                    return;
                mCurrentSex = MALE;
                startTranslateAnim();
                break;
            case R.id.female:
                if (mCurrentSex == FEMALE)
                    return;
                mCurrentSex = FEMALE;
                startTranslateAnim();
                break;
        }
    }

    private void resetButtonStyle() {
        // Clears the background only on the area for the current mCurrentSex value.
        switch (mCurrentSex) {
            case SEX_ALL:
                mAllSex.setBackground(null);
                break;
            case MALE:
                mMale.setBackground(null);
                break;
            case FEMALE:
                mFemale.setBackground(null);
                break;
        }
    }

    private void startTranslateAnim() {
        float x = 0;
        if (mCurrentSex == SEX_ALL) {
            x = allLocation;
        } else if (mCurrentSex == MALE) {
            x = maleLocation;
        } else if (mCurrentSex == FEMALE) {
            x = femaleLocation;
        }
        // Animates translationX from the view's current x to the chosen slot's x over 500 ms.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mSlideButton, "translationX", mSlideButton.getX(), x);
        translationX.setDuration(500);
        translationX.start();
    }
}
