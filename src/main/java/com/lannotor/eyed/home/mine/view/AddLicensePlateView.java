/*
 * Shows a form for binding a licence plate, where eight single-character boxes are filled by an
 * on-screen KeyboardView through LicenseKeyboardUtil, and a list of plates already bound.
 * Inflation in onFinishInflate runs initView, setListener and initData in that order. Each text
 * change revalidates the whole plate with OtherUtils, updates the confirm button and shows the
 * bind-failure line again if the confirmed plate is re-entered. The confirm button opens a
 * CancelFocusDialog, and accepting it reports the plate through DetermineClick. The host must call
 * initLoveCar before either updateDataBy method, since the list and adapter are only created
 * there.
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
import com.lannotor.eyed.common.utils.DensityUtil;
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

public class AddLicensePlateView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout mLayout_root; //根布局
    private LinearLayout mLayout_AddView; //添加车牌按钮
    private Button mBtnOk;
    private RelativeLayout mLayout_View_Bind;
    private LinearLayout mLayout_View_Addlicense;
    private RelativeLayout mLayout_CarRecyclerView;
    private View mView_Empty;
    private LinearLayout mLayout_NewEnerge; //绿牌标识，按输入框内容显示和隐藏
    private LinearLayout btn_and_keyboard_layout;
    private KeyboardView mKeyboardView;
    private TextView mTvCancel; //取消
    private EditText edit_addcarnumber_11;
    private EditText edit_addcarnumber_22;
    private EditText edit_addcarnumber_33;
    private EditText edit_addcarnumber_44;
    private EditText edit_addcarnumber_55;
    private EditText edit_addcarnumber_66;
    private EditText edit_addcarnumber_77;
    private EditText edit_addcarnumber_88;
    private View mViewVertical;
    /**
     * Focus state of the first two boxes is tracked so the vertical divider stays hidden while
     * either of them has focus, whichever box gains or loses focus first.
     */
    private boolean isEditOneFocus = false;//添加车牌号一编辑框是否焦点状态
    private boolean isEditTwoFocus = false;//添加车牌号二编辑框是否焦点状态
    private CheckBox agreeBtn; //同意洗车免责条款，可取消选择
    private TextView smallCatBtn; //使用说明
    private LicenseKeyboardUtil keyboardUtil;//键盘工具类
    /**
     * The array order is the plate order: index 0 and 1 hold the prefilled prefix, and index 7 is
     * the eighth box whose content toggles the green-plate label.
     */
    private EditText[] textViewArr;
    private TextView mTvBindHint;
    private TextView mTvBindFailMessage; // 绑定失败信息
    // 已绑车牌列表，以及与已绑车牌列表对应的适配器
    private RecyclerView mRecyclerView;
    private LicensePlateAdapter mAdapter;
    private ArrayList<LicensePlate> mList;
    private LinearLayoutManager mLlm;
    private DetermineClick mDetermineClick;
    private Context mContext;
    private RecycleViewDivider mRecycleViewDivider;
    private CancelFocusDialog mDialog;
    /**
     * The two prefix characters written into boxes 0 and 1 by initData; clearCarNumber leaves them
     * in place.
     */
    private String[] plate = {"粤", "B"};
    /**
     * The plate last accepted in the dialog, or null; afterTextChanged compares the typed plate
     * with it to decide whether the bind-failure line is shown.
     */
    private String lastCarNumber = null;

    /**
     * Chooses the dialog wording in showDialog: true gives the coupon-transfer text, false gives
     * the bind-plate text.
     */
    private boolean flag = false;

    public AddLicensePlateView(Context context) {
        super(context, null);
        mContext = context;
    }

    public AddLicensePlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be inflated before initView looks up ids. Because initData runs after
        // setListener, writing the two prefix characters already goes through the text watchers
        // and sets the button and failure-line state.
        LayoutInflater.from(mContext).inflate(R.layout.layout_addlicense, this);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mBtnOk = (Button) findViewById(R.id.btn_determine);
        mTvCancel = (TextView) findViewById(R.id.cancel_text);
        mTvBindHint = (TextView) findViewById(R.id.text_bindhint);
        mTvBindFailMessage = (TextView) findViewById(R.id.text_bindfail);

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
        // TYPE_NULL keeps the system soft keyboard from opening, so all input comes from the
        // KeyboardView driven by keyboardUtil.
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

        textViewArr = new EditText[]{edit_addcarnumber_11, edit_addcarnumber_22, edit_addcarnumber_33, edit_addcarnumber_44, edit_addcarnumber_55, edit_addcarnumber_66, edit_addcarnumber_77, edit_addcarnumber_88};
        keyboardUtil = new LicenseKeyboardUtil(mContext, textViewArr, mKeyboardView);
        agreeBtn = (CheckBox) findViewById(R.id.agreeBtn);
        agreeBtn.setOnClickListener(this);
        smallCatBtn = (TextView) findViewById(R.id.smallCatBtn);
        smallCatBtn.setOnClickListener(this);
    }

    /**
     * 初始化爱车列表
     */
    public void initLoveCar(final OperateCarNumberListener operateCarNumberListener) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLlm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLlm);
        mRecyclerView.removeItemDecoration(mRecycleViewDivider);
        mRecycleViewDivider = new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, DensityUtil.dp2px(mContext, 10), getResources().getColor(R.color.white));
        mRecyclerView.addItemDecoration(mRecycleViewDivider);
        mList = new ArrayList<>();
        mAdapter = new LicensePlateAdapter(mContext, mList, operateCarNumberListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 更新车牌列表数据
     */
    public void updateDataByLoveCar(ArrayList<LicensePlate> list) {
        // The list is refilled in place because the adapter holds this same ArrayList instance.
        // The argument must not be null, since size() is called on it.
        mList.clear();
        if (list.size() > 0) {
            mList.addAll(list);
        }
        updateAddView();
        mAdapter.notifyDataSetChanged();
    }

    public void updateAddView() {
        // Three bound plates is the limit for the add entry: with 2 plates it stays visible, and
        // with 3 or more it is hidden.
        mLayout_AddView.setVisibility(mList.size() >= 3 ? View.GONE : View.VISIBLE);
        // With at least one plate the hint asks for a plate to be filled in; with none it uses the
        // no-plate text.
        mTvBindHint.setText(mList.size() >= 1 ? mContext.getString(R.string.widget_addlicenseplateview_fill_plate_please) : mContext.getString(R.string.widget_addlicenseplateview_not_plate));
    }

    /**
     * 更新车牌列表数据
     */
    public void updateDataByStopCar(ArrayList<LicensePlate> list, boolean isWash) {
        mList.clear();
        if (list.size() > 0) {
            mList.addAll(list);
        }
        updateAddViewByStopCar(isWash);
        mAdapter.notifyDataSetChanged();
    }

    public void updateAddViewByStopCar(boolean isWash) {
        mLayout_AddView.setVisibility(mList.size() >= 3 ? View.GONE : View.VISIBLE);
        // At 3 or more plates a centred notice TextView with 42dp vertical padding is inserted as
        // the first child of the root layout.
        if (mList.size() >= 3) {
            View view = mLayout_root.getChildAt(0);
            // The notice is added only if the first child is not already a TextView with the same
            // text, so repeated refreshes do not insert duplicates.
            if (!(view instanceof TextView && ((TextView) view).getText().equals(isWash ? mContext.getString(R.string.widget_addlicenseplateview_not_wash_info) : mContext.getString(R.string.widget_addlicenseplateview_not_parking_info
                    )))) {
                TextView mTextView = new TextView(mContext);
                mTextView.setText(isWash ? mContext.getString(R.string.widget_addlicenseplateview_not_wash_info) : mContext.getString(R.string.widget_addlicenseplateview_not_parking_info));
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setTextSize(16);
                mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.wallet_main_hint));
                mTextView.setPadding(0, ScreenUtil.dipConvertPx(mContext, 42), 0, ScreenUtil.dipConvertPx(mContext, 42));
                mLayout_root.addView(mTextView, 0);
            }
        } else {
            // Below the limit, child 0 of the root is removed whenever it is a TextView, which
            // takes away the notice inserted above.
            View view = mLayout_root.getChildAt(0);
            if (view instanceof TextView) {
                mLayout_root.removeView(view);
            }
        }
        // The hint has four outcomes, chosen first by whether any plate exists and then by isWash;
        // for example, 0 plates with isWash true gives the bind-and-wash prompt.
        mTvBindHint.setText(mList.size() > 0 ? isWash ? mContext.getString(R.string.widget_addlicenseplateview_not_wash_info) : mContext.getString(R.string.widget_addlicenseplateview_not_parking_info)
                : isWash ? mContext.getString(R.string.widget_addlicenseplateview_bind_and_wash_please) : mContext.getString(R.string.widget_addlicenseplateview_bind_and_pay_please));
    }

    public void updateBindCarView(String text) {
        mTvBindHint.setText(text);
    }

    /**
     * 设置绑定的错误信息
     */
    public void setBindFailMessage(String message) {
        mTvBindFailMessage.setVisibility(VISIBLE);
        mTvBindFailMessage.setText(message);
    }

    /**
     * 清空车牌号输入框（保留前两位）
     */
    public void clearCarNumber(){
        // Starts at 2, so only the typed characters are erased and the two prefix boxes keep their
        // values.
        for (int i = 2; i < textViewArr.length; i++) {
            textViewArr[i].setText("");
        }
    }

    public void clearLastCarNumber(){
        lastCarNumber = null;
    }


    private void setListener() {
        mBtnOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        for (int i = 0; i < textViewArr.length; i++) {
            // Each touch listener carries the index of its box, so keyboardUtil learns which
            // position the next key press writes to.
            textViewArr[i].setOnTouchListener(new MyOnTouchListener(i));
            textViewArr[i].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Boxes 1 and 2 switch between the selected shape and no background, while
                    // boxes 3 to 8 switch between the selected and normal shapes.
                    switch (view.getId()) {
                        case R.id.edit_addcarnumber_11:
                            if (hasFocus) {
                                view.setBackgroundResource(R.drawable.icon_shape_for_carnumber_selected);
                            } else {
                                view.setBackground(null);
                            }
                            isEditOneFocus = hasFocus;
                            // The divider reappears only once neither of the first two boxes has
                            // focus, which is why both flags are kept.
                            if (isEditTwoFocus || isEditOneFocus){
                                mViewVertical.setVisibility(GONE);
                            } else {
                                mViewVertical.setVisibility(VISIBLE);
                            }
                            break;
                        case R.id.edit_addcarnumber_22:
                            if (hasFocus) {
                                view.setBackgroundResource(R.drawable.icon_shape_for_carnumber_selected);
                            } else {
                                view.setBackground(null);
                            }
                            isEditTwoFocus = hasFocus;
                            if (isEditTwoFocus || isEditOneFocus){
                                mViewVertical.setVisibility(GONE);
                            } else {
                                mViewVertical.setVisibility(VISIBLE);
                            }
                            break;
                        default:
                            view.setBackgroundResource(hasFocus ? R.drawable.icon_shape_for_carnumber_selected : R.drawable.icon_shape_for_carnumber);
                            break;
                    }
                }
            });
            textViewArr[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The button is restyled and made clickable here only while the terms box is
                    // checked; otherwise this step leaves the button as it is.
                    if(agreeBtn.isChecked()) {
                        mBtnOk.setBackgroundResource(OtherUtils.isCarnum(textViewArr) ? R.drawable.red_circle_round_bg_normal
                                : R.drawable.wallet_invalite_button_bg);
                        mBtnOk.setClickable(OtherUtils.isCarnum(textViewArr));
                    }

                    //如果输入完整车牌号，判断输入的车牌号和上一次的车牌号是否一致
                    if (OtherUtils.isCarnum(textViewArr)) {
                        if (!TextUtils.isEmpty(lastCarNumber) && !lastCarNumber.equals(OtherUtils.getCarnumber(textViewArr))){
                            mTvBindFailMessage.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(lastCarNumber) && lastCarNumber.equals(OtherUtils.getCarnumber(textViewArr))) {
                            mTvBindFailMessage.setVisibility(View.VISIBLE);
                        } else if (TextUtils.isEmpty(lastCarNumber)){
                            mTvBindFailMessage.setVisibility(View.GONE);
                        }
                    } else {
                        mTvBindFailMessage.setVisibility(View.GONE);
                    }


                }
            });
        }
        edit_addcarnumber_88.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The green-plate label is visible only while the eighth box is empty, because an
                // eighth character turns the plate into a new-energy plate.
                mLayout_NewEnerge.setVisibility(editable.toString().length() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initData() {
        edit_addcarnumber_11.setText(plate[0]);
        edit_addcarnumber_22.setText(plate[1]);
    }

    public void setDetermineListener(DetermineClick determineClick) {
        this.mDetermineClick = determineClick;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_determine:
                // Checking the terms box is required before anything else, so an unchecked box
                // stops here even when the plate is complete.
                if (!agreeBtn.isChecked()){
                    ToastUtil.showShort(mContext, "请先同意小猫洗车条款");
                    return;
                }
                if (OtherUtils.isCarnum(textViewArr)) {
                    // The keyboard panel is hidden before the dialog opens; touching a box shows
                    // it again through MyOnTouchListener.
                    btn_and_keyboard_layout.setVisibility(View.GONE);
                    showDialog(OtherUtils.getCarnumber(textViewArr));
                } else {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.widget_addlicenseplateview_fill_correct_plate));
                }
                break;
            case R.id.cancel_text:
                btn_and_keyboard_layout.setVisibility(View.GONE);
                break;
            case R.id.agreeBtn:
                // This changes only the background; whether the button can be clicked is still the
                // value last set by the text watcher.
                mBtnOk.setBackgroundResource(agreeBtn.isChecked() ? R.drawable.red_circle_round_bg_normal : R.drawable.gray_circle_round_bg_normal);
                break;
            case R.id.smallCatBtn:
                WashUserGuideActivity.start(mContext, "http://static.example/system/extension/useguide_washcar.html");
                break;
        }
    }

    private void showDialog(final String lisencePlate) {
        // One dialog instance is created lazily and reused, and each call replaces its content and
        // listeners.
        if (mDialog == null) {
            mDialog = new CancelFocusDialog(mContext);
        }
        if (flag) {
            mDialog.setContent("确定转让优惠券给车牌号：" + lisencePlate);
        } else {
            mDialog.setContent(mContext.getString(R.string.widget_addlicenseplateview_whether_bind_the_car) + lisencePlate);
        }
        // Replacing the listeners on every call makes the confirm button report the plate from
        // this call. setDetermineListener must have been called first, because mDetermineClick is
        // used without a null check.
        mDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mDetermineClick.onDetermineClick(lisencePlate);
                // The plate is recorded only after the callback, so a later failure message from
                // the host can be tied to this plate by afterTextChanged.
                lastCarNumber = lisencePlate;
                mDialog.dismiss();
            }
        });
        mDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    class MyOnTouchListener implements OnTouchListener {
        private int currentPostion;

        public MyOnTouchListener(int currentPostion) {
            super();
            this.currentPostion = currentPostion;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The panel and keyboard are shown only when hidden, but the target box is updated on
            // every touch.
            if (!keyboardUtil.isShow()) {
                btn_and_keyboard_layout.setVisibility(View.VISIBLE);
                keyboardUtil.showKeyboard();
            }
            keyboardUtil.setCurrentEditText(currentPostion);
            // Returning false lets the EditText handle the touch too, so it still takes focus and
            // the focus listener restyles it.
            return false;
        }

    }

    /**
     * Receives the plate text once the user accepts the confirmation dialog.
     */
    public interface DetermineClick {
        void onDetermineClick(String lisencePlate);
    }


    /**
     * Handed to LicensePlateAdapter in initLoveCar for the delete and small-payment actions on
     * listed plates.
     */
    public interface OperateCarNumberListener {
        void onDeleteCarNumber(String carNumber);
        void toggleSmallPay(boolean smallpay,String carNumber, LicensePlateAdapter.ToggleCallBack toggleCallBack);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
