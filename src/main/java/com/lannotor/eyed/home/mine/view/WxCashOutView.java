/*
 * A RelativeLayout that inflates its own layout and collects a licence plate through eight cells.
 * The cells are filled by an in-app KeyboardView rather than the system keyboard. The plate is
 * then confirmed in a dialog and passed to a DetermineClick callback. onFinishInflate builds it in
 * a fixed order: initView binds the views and hands the cell array to LicenseKeyboardUtil,
 * setListener attaches the touch, focus and text listeners, and initData prefills the first two
 * cells. After every edit, OtherUtils re-checks all cells to drive the confirm button and the
 * failure message, and mLastPlateNumber holds the plate last confirmed in the dialog.
 */
package com.lannotor.eyed.home.mine.view;

import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.mine.activity.WashUserGuideActivity;
import com.lannotor.eyed.home.mine.adapter.LicensePlateAdapter;
import com.lannotor.eyed.home.mine.entity.LicensePlate;
import com.lannotor.eyed.home.mine.utils.LicenseKeyboardUtil;
import com.lannotor.eyed.home.mine.utils.OtherUtils;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;

import java.util.ArrayList;

/**
 * Description:车牌号输入及绑定视图<br>
 */
public class WxCashOutView extends RelativeLayout implements View.OnClickListener {
    private TextView mTvBindHint;
    private Button mBtnOk;
    private TextView mTvCancel;
    private TextView  mTvBindFailMessage;
    private RecyclerView mRecyclerView;
    private Context mContext;
    /**
     * The eight plate cells, gathered into mEditArr in this order so that array index 0 to 7
     * matches the suffix 11 to 88. The keyboard utility and the touch listeners both address cells
     * by that index.
     */
    private EditText edit_addcarnumber_11;
    private EditText edit_addcarnumber_22;
    private EditText edit_addcarnumber_33;
    private EditText edit_addcarnumber_44;
    private EditText edit_addcarnumber_55;
    private EditText edit_addcarnumber_66;
    private EditText edit_addcarnumber_77;
    private EditText edit_addcarnumber_88;
    private KeyboardView mKeyboardView;
    private LicenseKeyboardUtil keyboardUtil;
    private LinearLayout mLayout_AddView;
    private LinearLayout mLayout_NewEnerge;
    private LinearLayout mLayout_root;
    private LinearLayout mLayout_View_Addlicense;
    private RelativeLayout mLayout_View_Bind;
    private RelativeLayout mLayout_CarRecyclerView;
    private View mView_Empty;
    private View mViewVertical;
    private EditText[] mEditArr;//所有的输入框
    private LinearLayout btn_and_keyboard_layout;
    /**
     * Both focus flags are read together: the divider mViewVertical stays hidden while either of
     * the first two cells has focus.
     */
    private boolean isEditOneFocus = false;//当前是否焦点在edit_addcarnumber_11
    private boolean isEditTwoFocus = false;//当前是否焦点在edit_addcarnumber_22
    private String[] mPlateData = new String[]{"粤", "B"};//固定的车牌前两位数据
    private RecycleViewDivider mRecycleViewDivider;
    private LinearLayoutManager mLlm;
    private DetermineClick mDetermineClick;
    private ArrayList<LicensePlate> mList;
    private LicensePlateAdapter mAdapter;
    private String mLastPlateNumber = null; //最后一次提交的车牌号（用于判断是否提交过相同的车牌）
    private CancelFocusDialog mDialog;
    /**
     * Chooses the dialog wording in showDialog: true gives the coupon-transfer text, false gives
     * the bind-plate string resource. It is set only through setFlag.
     */
    private boolean flag=false;
    private CheckBox agreeBtn;
    private TextView smallCatBtn;

    /**
     * Children are created only in onFinishInflate, which the framework runs after this view has
     * been inflated from XML. mContext is kept for inflating, reading strings and building the
     * dialog.
     */
    public WxCashOutView(Context context) {
        super(context, null);
        mContext = context;
    }

    public WxCashOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Order matters here. setListener dereferences the views that initView finds. initData comes
     * last, so its prefill text passes through the text watchers that were just attached.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(mContext).inflate(R.layout.layout_wxcashout, this);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mBtnOk = (Button) findViewById(R.id.btn_determine);
        mTvCancel = (TextView) findViewById(R.id.cancel_text);
        mTvBindHint = (TextView) findViewById(R.id.text_bindhint);
        mTvBindFailMessage = (TextView)findViewById(R.id.text_bindfail);
        mLayout_root = (LinearLayout) findViewById(R.id.layout_root);
        mLayout_AddView = (LinearLayout) findViewById(R.id.layout_addview);
        mLayout_View_Addlicense = (LinearLayout) findViewById(R.id.view_layout_addlicense);
        mLayout_View_Bind = (RelativeLayout) findViewById(R.id.view_layout_bind);
        mLayout_CarRecyclerView = (RelativeLayout) findViewById(R.id.layout_car_recyclerview);
        mView_Empty = findViewById(R.id.view_empty);
        btn_and_keyboard_layout = (LinearLayout) findViewById(R.id.ly_keyboard_view);
        mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        mViewVertical = findViewById(R.id.view_vertical);
        edit_addcarnumber_11 = (EditText) findViewById(R.id.edit_addcarnumber_11);
        // TYPE_NULL keeps the system soft keyboard from opening on each cell, so text arrives only
        // through the KeyboardView driven by LicenseKeyboardUtil.
        edit_addcarnumber_11.setInputType(InputType.TYPE_NULL);
        edit_addcarnumber_22 = (EditText) findViewById(R.id.edit_addcarnumber_22);
        edit_addcarnumber_22.setInputType(InputType.TYPE_NULL);
        edit_addcarnumber_33 = (EditText) findViewById(R.id.edit_addcarnumber_33);
        edit_addcarnumber_33.setInputType(InputType.TYPE_NULL);
        edit_addcarnumber_44 = (EditText) findViewById(R.id.edit_addcarnumber_44);
        edit_addcarnumber_44.setInputType(InputType.TYPE_NULL);
        edit_addcarnumber_55 = (EditText) findViewById(R.id.edit_addcarnumber_55);
        edit_addcarnumber_55.setInputType(InputType.TYPE_NULL);
        edit_addcarnumber_66 = (EditText) findViewById(R.id.edit_addcarnumber_66);
        edit_addcarnumber_66.setInputType(InputType.TYPE_NULL);
        edit_addcarnumber_77 = (EditText) findViewById(R.id.edit_addcarnumber_77);
        edit_addcarnumber_77.setInputType(InputType.TYPE_NULL);
        edit_addcarnumber_88 = (EditText) findViewById(R.id.edit_addcarnumber_88);
        edit_addcarnumber_88.setInputType(InputType.TYPE_NULL);
        mLayout_NewEnerge = (LinearLayout) findViewById(R.id.layout_newenergy);
        mEditArr = new EditText[]{edit_addcarnumber_11, edit_addcarnumber_22, edit_addcarnumber_33,
                edit_addcarnumber_44, edit_addcarnumber_55, edit_addcarnumber_66, edit_addcarnumber_77, edit_addcarnumber_88};
        // The utility gets the same array, so the index that MyOnTouchListener passes to
        // setCurrentEditText selects the matching cell.
        keyboardUtil = new LicenseKeyboardUtil(mContext, mEditArr, mKeyboardView);

        agreeBtn = (CheckBox) findViewById(R.id.agreeBtn);
        // The agreement checkbox and the guide link are both routed through this view's onClick
        // switch.
        agreeBtn.setOnClickListener(this);
        smallCatBtn = (TextView) findViewById(R.id.smallCatBtn);
        smallCatBtn.setOnClickListener(this);
    }

    /**
     * API:更新VIEW
     */
    public void updateAddView() {
        // The add area is hidden once the list holds three or more plates; for example a size of 2
        // leaves it visible and a size of 3 hides it. The hint switches to the fill-in prompt as
        // soon as one plate exists.
        mLayout_AddView.setVisibility(mList.size() >= 3 ? GONE : VISIBLE);
        mTvBindHint.setText(mList.size() >= 1 ?
                mContext.getString(R.string.widget_addlicenseplateview_fill_plate_please) :
                mContext.getString(R.string.widget_addlicenseplateview_not_plate));
    }

    /**
     * API:更新ADD VIEW by stopCar
     */
    public void updateAddViewByStopCar(boolean isWash) {
        // With three or more plates, a centred notice TextView is placed at index 0 of
        // mLayout_root. Insertion is skipped when the first child is already a TextView with that
        // exact text, so repeated calls do not stack notices. Below three, any TextView at index 0
        // is removed, which assumes the root's first child is otherwise not a TextView.
        mLayout_AddView.setVisibility(mList.size() >= 3 ? GONE : VISIBLE);
        if (mList.size() >= 3) {
            View view = mLayout_root.getChildAt(0);
            if (!(view instanceof TextView &&
                    (((TextView) view).getText().equals(isWash ?
                            mContext.getString(R.string.widget_addlicenseplateview_not_wash_info) :
                            mContext.getString(R.string.widget_addlicenseplateview_not_parking_info))))) {
                TextView textView = new TextView(mContext);
                textView.setText(isWash ? mContext.getString(R.string.widget_addlicenseplateview_not_wash_info) :
                        mContext.getString(R.string.widget_addlicenseplateview_not_parking_info));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16.0F);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.wallet_main_hint));
                // Adds 42dp of vertical padding above and below, converted to pixels for the
                // current screen density.
                textView.setPadding(0, ScreenUtil.dipConvertPx(mContext, 42), 0, ScreenUtil.dipConvertPx(mContext, 42));
                mLayout_root.addView(textView, 0);
            }
        } else {
            View view = mLayout_root.getChildAt(0);
            if (view instanceof TextView) {
                mLayout_root.removeView(view);
            }
        }
        // Nested ternary: a non-empty list reuses the wash or parking notice text, and an empty
        // list asks the user to bind and then wash or pay. isWash picks the variant in both
        // branches.
        mTvBindHint.setText(mList.size() > 0 ?
                isWash ? mContext.getString(R.string.widget_addlicenseplateview_not_wash_info) :
                        mContext.getString(R.string.widget_addlicenseplateview_not_parking_info) :
                isWash ? mContext.getString(R.string.widget_addlicenseplateview_bind_and_wash_please) :
                        mContext.getString(R.string.widget_addlicenseplateview_bind_and_pay_please));
    }

    /**
     * API:更新绑定车牌提示文字
     *
     * @param textTitle 标题
     */
    public void updateBindCarView(String textTitle) {
        mTvBindHint.setText(textTitle);
    }

    /**
     * 设置绑定时显示的错误信息
     *
     * @param message 错误信息
     */
    public void setBindFailMessage(String message) {
        // Once shown, the message is hidden again by the cell text watcher as soon as the plate
        // differs from the last confirmed one or becomes incomplete.
        mTvBindFailMessage.setVisibility(View.VISIBLE);
        mTvBindFailMessage.setText(message);
    }

    /**
     * API:清除输入框的车牌号数据
     */
    public void clearCarNumber() {
        // Starts at index 2 so the two prefilled prefix cells keep their values. Each setText
        // fires the watchers, which re-evaluate the button and the failure message.
        for (int i = 2; i < mEditArr.length; i++) {
            mEditArr[i].setText("");
        }
    }

    /**
     * With no last plate recorded, the watcher never shows the failure message, even if the same
     * plate is entered again.
     */
    public void clearLastCarNumber(){
        mLastPlateNumber = null;
    }
    /**
     * 设置监听器
     */
    private void setListener() {
        mBtnOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        for (int i = 0; i < mEditArr.length; i++) {
            // Each listener captures its cell's index so the keyboard writes into the touched
            // cell.
            mEditArr[i].setOnTouchListener(new MyOnTouchListener(i));//监听弹出键盘
            mEditArr[i].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // The first two cells switch between the selected drawable and no background
                    // and update the shared focus flags. All other cells switch between the
                    // selected and the normal cell drawable.
                    switch (view.getId()) {
                        case R.id.edit_addcarnumber_11:
                            if (b) /*此处得到是否有焦点*/ {
                                view.setBackgroundResource(R.drawable.icon_shape_for_carnumber_selected);
                            } else {
                                view.setBackground(null);
                            }
                            isEditOneFocus = b;
                            if (isEditTwoFocus || isEditOneFocus) {
                                mViewVertical.setVisibility(GONE);
                            } else {
                                mViewVertical.setVisibility(VISIBLE);
                            }
                            break;
                        case R.id.edit_addcarnumber_22:
                            if (b) /*此处得到是否有焦点*/ {
                                view.setBackgroundResource(R.drawable.icon_shape_for_carnumber_selected);
                            } else {
                                view.setBackground(null);
                            }
                            isEditTwoFocus = b;
                            if (isEditTwoFocus || isEditOneFocus) {
                                mViewVertical.setVisibility(GONE);
                            } else {
                                mViewVertical.setVisibility(VISIBLE);
                            }
                            break;
                        default:
                            view.setBackgroundResource(b ? R.drawable.icon_shape_for_carnumber_selected :
                                    R.drawable.icon_shape_for_carnumber);
                            break;
                    }
                }
            });
            mEditArr[i].addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The button is updated here only while the agreement box is ticked; otherwise
                    // it keeps the background last set by the checkbox click. Validity comes from
                    // OtherUtils.isCarnum over all eight cells.
                    if(agreeBtn.isChecked()) {
                        mBtnOk.setBackgroundResource(OtherUtils.isCarnum(mEditArr) ? R.drawable.red_circle_round_bg_normal :
                                R.drawable.wallet_invalite_button_bg);
                        mBtnOk.setClickable(OtherUtils.isCarnum(mEditArr));
                    }
                    // For a complete plate, the failure message shows only when the plate equals
                    // mLastPlateNumber. For example, retyping the exact plate last confirmed
                    // brings the message back, while changing any cell hides it. An incomplete
                    // plate always hides it.
                    if(OtherUtils.isCarnum(mEditArr)){
                       if(!TextUtils.isEmpty(mLastPlateNumber) && !mLastPlateNumber.equals(OtherUtils.getCarnumber(mEditArr))){
                           mTvBindFailMessage.setVisibility(GONE);
                       }else if(!TextUtils.isEmpty(mLastPlateNumber) && mLastPlateNumber.equals(OtherUtils.getCarnumber(mEditArr))){
                           mTvBindFailMessage.setVisibility(VISIBLE);
                       }else if(TextUtils.isEmpty(mLastPlateNumber)){
                           mTvBindFailMessage.setVisibility(GONE);
                       }
                    }else{
                        mTvBindFailMessage.setVisibility(GONE);
                    }
                }

            });
        }
        // A second watcher on the eighth cell alone hides the new-energy hint while that cell has
        // any character and shows it again when the cell is emptied.
        edit_addcarnumber_88.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                mLayout_NewEnerge.setVisibility(s.toString().length() > 0 ? GONE : VISIBLE);
            }
        });
    }

    private void initData() {
        // The prefix cells are set from the fixed mPlateData pair; clearCarNumber never touches
        // them.
        edit_addcarnumber_11.setText(mPlateData[0]);
        edit_addcarnumber_22.setText(mPlateData[1]);
    }

    /**
     * 确定按钮被点
     */
    public void setDetermineListener(DetermineClick determine) {
        mDetermineClick = determine;
    }

    @Override
    public void onClick(View view) {
        // Cancel hides only the keyboard panel. Confirm first requires the agreement box, then a
        // valid plate, then hides the panel and opens the confirmation dialog. A click on the
        // checkbox only swaps the button background between red and gray.
        switch (view.getId()) {
            case R.id.cancel_text:
                btn_and_keyboard_layout.setVisibility(GONE);
                break;
            case R.id.btn_determine:
                if(!agreeBtn.isChecked()) {
                    // The toast text is a hard-coded literal rather than a string resource, unlike
                    // the other messages in this view.
                    ToastUtil.showShort(mContext,"请先同意小猫洗车条款");
                    return;
                }
                if (OtherUtils.isCarnum(mEditArr)) {
                    btn_and_keyboard_layout.setVisibility(GONE);
                    showDialog(OtherUtils.getCarnumber(mEditArr));
                } else {
                    ToastUtil.showShort(mContext,
                            mContext.getString(R.string.widget_addlicenseplateview_fill_correct_plate));
                }
                break;
            case R.id.agreeBtn:
                mBtnOk.setBackgroundResource(agreeBtn.isChecked()?R.drawable.red_circle_round_bg_normal:R.drawable.gray_circle_round_bg_normal);
                break;
            case R.id.smallCatBtn:
                // Opens the usage-guide page in WashUserGuideActivity.
                WashUserGuideActivity.start(mContext,"http://docs.example/system/extension/useguide_washcar.html");
                break;
        }
    }

    private void showDialog(String license) {
        // The dialog is created once and reused. Content and both listeners are reassigned on
        // every call, so the confirm handler always captures the plate currently being confirmed
        // and the current flag wording.
        if (mDialog == null) mDialog = new CancelFocusDialog(mContext);
        if(flag) mDialog.setContent("确定转让优惠券给车牌号：" + license);
        else mDialog.setContent(mContext.getString(R.string.widget_addlicenseplateview_whether_bind_the_car) + license);
        mDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback runs before the plate is recorded as last submitted. A failure
                // reported back through setBindFailMessage stays visible until the user edits the
                // plate, because the watcher compares it with this recorded value.
                mDetermineClick.onDetermineClick(license);
                mLastPlateNumber = license;
                mDialog.dismiss();
            }
        });
        mDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * One instance per cell, holding that cell's index in mEditArr.
     */
    class MyOnTouchListener implements OnTouchListener {
        private int currentPostion;

        public MyOnTouchListener(int currentPostion) {
            this.currentPostion = currentPostion;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The keyboard panel and keyboard are opened only on the first touch while they are
            // hidden; later touches just retarget the keyboard.
            if (!keyboardUtil.isShow()) {
                btn_and_keyboard_layout.setVisibility(VISIBLE);
                keyboardUtil.showKeyboard();
            }
            keyboardUtil.setCurrentEditText(currentPostion);
            // Returning false lets the EditText still handle the touch, so it takes focus and the
            // focus listener restyles the cell.
            return false;
        }
    }

    /**
     * Receives the plate assembled by OtherUtils.getCarnumber, and only after the user confirms
     * the dialog.
     */
    public interface DetermineClick {
        /**
         * 第一步点击车牌提交
         */
        void onDetermineClick(String plate);
    }

    /**
     * showDialog reads the flag at the moment the dialog opens, so it must be set before the
     * confirm button is pressed.
     */
    public void setFlag(boolean flag) {
        this.flag =flag;
    }

    public interface OperateCarNumberListener {
        /**
         * 切换小额支付开关
         *
         * @param checked  开启小额支付
         * @param plate    相关车牌
         * @param callBack 切换的回调函数
         */
        void toggleSmallPay(boolean checked, String plate,
                            LicensePlateAdapter.ToggleCallBack callBack);

        /**
         * 解绑车牌
         *
         * @param plate 车牌
         */
        void onDeleteCarNumber(String plate);
    }
}
