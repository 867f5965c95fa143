/*
 * Shows a QR code built from a string passed in the intent, with a picture, a name and a caption
 * under it, laid out in one of three ways chosen by an integer type. One launcher appends the
 * stored login phone to the code and passes a gender. The other passes the type. initView reads
 * the extras, encodes the code at 300 dp, then fills the picture and texts according to the type.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.zxing.WriterException;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.GlideCircleTransform;
import com.lannotor.eyed.version3.common.utils.GlideRoundTransform;
import com.lannotor.eyed.zxing.encoding.EncodingHandler;

public class MyQRCodeActivity extends BaseActivity {
	@BindView(R.id.activity_my_ercode_mErCode)
	ImageView ivCode;

	@BindView(R.id.activity_my_ercode_user_iv)
	ImageView circleImageView;

	@BindView(R.id.activity_my_ercode_name)
	TextView tvName;

	@BindView(R.id.activity_my_ercode_gender)
	ImageView ivGender;

	@BindView(R.id.tvIntroduce)
	TextView tvIntroduce;

	//个人二维码
	public static void enterMyQRCodeActivity(Context context, String code, String photo, String name, String gender) {
		Intent intent = new Intent(context, MyQRCodeActivity.class);
		String phone = (String) SharedPreferencesUtil.getInstance().get(context, "login_phone", "");
		intent.putExtra("code", code + ",tel"+ phone);
		intent.putExtra("photo", photo);
		intent.putExtra("name", name);
		intent.putExtra("gender", gender);
		context.startActivity(intent);
	}

	//按类型区分的二维码
	public static void enterMyQRCodeActivity(Context context, String code, String photo, String name, int type) {
		Intent intent = new Intent(context, MyQRCodeActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("photo", photo);
		intent.putExtra("name", name);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
		String code = getIntent().getStringExtra("code");
		String photo = getIntent().getStringExtra("photo");
		String name = getIntent().getStringExtra("name");
		String gender = getIntent().getStringExtra("gender");
		int type = getIntent().getIntExtra("type", 0);
		try {
			// If encoding fails, the code image stays empty, but the picture and texts below are
			// still filled.
			Bitmap bitmap = EncodingHandler.createQRCode(code, DensityUtil.dp2px(this, 300.0F));
			ivCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// A type other than 0, 1 or 2 leaves the picture, name and caption as the layout defines
		// them.
		switch (type) {
			case 0:
				makePersonCode(photo, name, gender);
				break;
			case 1:
				makeCircleCode(photo, name);
				break;
			case 2:
				// Type 2 ignores the photo extra and builds the picture address from the user
				// photo stored in preferences.
				makeRecommend1Code("http://images.example/" + SharedPreferencesUtil.getInstance().get(this, Constants.USER_PHOTO, ""), name);
				break;
		}
	}

	/**
	 * Circle codes get a rounded-corner picture, with 6 passed to the transform, instead of the
	 * round crop the other two layouts use.
	 */
	private void makeCircleCode(String photo, String name) {
		GlideApp.with(this).load(photo)
				.transform(new GlideRoundTransform(this, 6))
				.error(R.drawable.find_icon_head)
				.into(circleImageView);
		tvName.setText(name);
		tvIntroduce.setText(R.string.my_qr_code_activity_join_circle);
	}

	private void makePersonCode(String photo, String name, String gender) {
		GlideApp.with(this).load(photo)
				.error(R.drawable.find_icon_head)
				.transform(new GlideCircleTransform(this))
				.into(circleImageView);
		tvName.setText(name);
		// Gender is matched against localized strings: empty or the secret string hides the icon,
		// and the two known values show their icons. Any other value leaves the icon as the layout
		// set it.
		if (TextUtils.isEmpty(gender) || gender.equals(getString(R.string.mine_EditInformationActivity_secret))){
			ivGender.setVisibility(View.GONE);
		} else if (gender.equals(getString(R.string.mine_EditInformationActivity_gentleman))){
			ivGender.setImageResource(R.drawable.mine_icon_man);
			ivGender.setVisibility(View.VISIBLE);
		} else if (gender.equals(getString(R.string.mine_EditInformationActivity_lady))){
			ivGender.setImageResource(R.drawable.mine_icon_woman);
			ivGender.setVisibility(View.VISIBLE);
		}
		tvIntroduce.setText(R.string.my_qr_code_activity_make_friend);
	}

	private void makeRecommend1Code(String photo, String name) {
		GlideApp.with(this).load(photo)
				.error(R.drawable.find_icon_head)
				.transform(new GlideCircleTransform(this))
				.into(circleImageView);
		tvName.setText(name);
		tvIntroduce.setText("扫一扫二维码");
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_my_ercode;
	}
}
