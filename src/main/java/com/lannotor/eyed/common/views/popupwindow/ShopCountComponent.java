/*
 * Implements a quantity stepper with add and subtract areas around a count label. By default it
 * counts locally: add stops at mMaxCount with a toast, and subtract stops at 1. Calling
 * setAddAnSubtractListener switches it to cart mode. In that mode a tap changes the count at once,
 * blocks further taps until the listener's callback reports back, and undoes the change on
 * failure. Child views exist only after onFinishInflate, so the component must be inflated from
 * XML before setCurrentCount is used.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ToastUtil;

public class ShopCountComponent extends RelativeLayout implements View.OnClickListener {

	/**
	 * Stored in mTag to select cart mode; mTag starts at 0, which means local counting.
	 */
	public static final int CART_TAG = 1;

	private RelativeLayout mLayout_Add;
	private RelativeLayout mLayout_Subtract;
	private TextView mText_Add;
	private TextView mText_Subtract;
	private TextView mText_Count;

	private Context mContext;
	private AddAnSubtractListener mAddAnSubtractListener;

	private int mTag;
	/**
	 * The limit is 100000 until setMaxCount replaces it.
	 */
	private int mMaxCount = 100000;
	private int mCurrentCount = 0;

	/**
	 * Stays false while a cart request is pending; add and subtract share it, so only one request
	 * runs at a time.
	 */
	private boolean isOperationFinish = true;


	public interface AddAnSubtractCallBackListener{
		void operateSuccess();
		void operateFailed();
	}
	public interface AddAnSubtractListener{
		void addNum(AddAnSubtractCallBackListener listener);
		void subtractNum(AddAnSubtractCallBackListener listener);
	}

	public ShopCountComponent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.mContext = context;
		initCustomData(context, attrs, defStyleAttr);
	}

	public ShopCountComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShopCountComponent(Context context) {
		this(context, null);
		this.mContext = context;
	}

	public void setAddAnSubtractListener(AddAnSubtractListener addAnSubtractListener){
		mTag = CART_TAG;
		mAddAnSubtractListener = addAnSubtractListener;
	}

	private void initCustomData(Context context, AttributeSet attrs, int defStyleAttr) {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The layout is inflated into this RelativeLayout itself before its children are looked
		// up.
		LayoutInflater.from(getContext()).inflate(R.layout.shop_count_component, this, true);
		mText_Add = findViewById(R.id.text_add);
		mText_Subtract = findViewById(R.id.text_subtract);
		mText_Count = findViewById(R.id.text_count);
		mLayout_Add = findViewById(R.id.layout_add);
		mLayout_Subtract = findViewById(R.id.layout_subtract);

		// Only the layout areas receive clicks, so onClick sees the layout_add and layout_subtract
		// ids, not the inner text ids.
		mLayout_Subtract.setOnClickListener(this);
		mLayout_Add.setOnClickListener(this);
	}

	public void setMaxCount(int max) {
		this.mMaxCount = max;
	}

	public int getMaxCount(){
		return mMaxCount;
	}

	/**
	 * The value is not checked against mMaxCount here; in ShopBuyWindow, valid() rejects a count
	 * above the maximum or equal to 0.
	 */
	public void setCurrentCount(int count){
		this.mCurrentCount = count;
		mText_Count.setText(String.valueOf(mCurrentCount));
	}

	public int getCurrentCount() {
		return mCurrentCount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_add:
				if (mTag == CART_TAG)
					onAdd();
				else {
					if (mCurrentCount < mMaxCount) {
						mCurrentCount++;
						mText_Count.setText(String.valueOf(mCurrentCount));
					} else {
						ToastUtil.showShort(mContext, "已超出库存数");
					}
				}
				break;
			case R.id.layout_subtract:
				if (mTag == CART_TAG)
					onSubtract();
				else {
					// Subtracting below 1 is ignored without any message.
					if (mCurrentCount > 1) {
						mCurrentCount--;
						mText_Count.setText(String.valueOf(mCurrentCount));
					}
				}
				break;
		}
	}

	private void onAdd(){
		// If any condition fails, the tap is ignored silently: at the maximum, while a request is
		// pending, or with no listener. Local mode shows a toast at the limit instead.
		if (mCurrentCount < mMaxCount && isOperationFinish && mAddAnSubtractListener != null){
			mCurrentCount++;
			mText_Count.setText(String.valueOf(mCurrentCount));
			isOperationFinish = false;

			mAddAnSubtractListener.addNum(new AddAnSubtractCallBackListener() {
				@Override
				public void operateSuccess() {
					isOperationFinish = true;
				}

				@Override
				public void operateFailed() {
					isOperationFinish = true;
					// Because the pending flag blocks other taps, subtracting 1 restores the count
					// shown before the add.
					mCurrentCount -= 1;
					mText_Count.setText(String.valueOf(mCurrentCount));
				}
			});
		}
	}

	private void onSubtract(){
		if (mCurrentCount > 1 && isOperationFinish && mAddAnSubtractListener != null){
			mCurrentCount--;
			mText_Count.setText(String.valueOf(mCurrentCount));
			isOperationFinish = false;

			mAddAnSubtractListener.subtractNum(new AddAnSubtractCallBackListener() {
				@Override
				public void operateSuccess() {
					isOperationFinish = true;
				}

				@Override
				public void operateFailed() {
					isOperationFinish = true;
					// This mirrors the add rollback: adding 1 back restores the count from before
					// the subtract.
					mCurrentCount += 1;
					mText_Count.setText(String.valueOf(mCurrentCount));
				}
			});
		}
	}

}
