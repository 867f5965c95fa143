/*
 * Shows a user's card in a dialog with a name, an address, an avatar and a QR code. The
 * constructor only inflates the layout and configures the window. The caller fills in the content
 * through separate setters, which do not depend on each other. setSex puts a gender icon to the
 * right of the name text, or removes it.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.zxing.encoding.EncodingHandler;

public class MyErCodeDialog extends BaseDialog {

    private TextView name;
    private TextView address;
    private ImageView uPhoto;
    private ImageView mErCode;
    private Context mContext;

    public MyErCodeDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        mContext=context;
        View dlgView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_my_ercode, null);
        setContentView(dlgView);
        name=(TextView)dlgView.findViewById(R.id.name);
        address=(TextView)dlgView.findViewById(R.id.address);
        uPhoto=(ImageView) dlgView.findViewById(R.id.user_iv);
        mErCode=(ImageView)dlgView.findViewById(R.id.mErCode);
        // The window animation comes from a dedicated style, and a touch outside the card cancels
        // the dialog.
        getWindow().setWindowAnimations(R.style.ErCodeDialog_Animation);
        this.setCanceledOnTouchOutside(true);
    }

    public void setNameTxt(String nameTxt){
        name.setText(nameTxt);
    }

    public void setAddressTxt(String addressTxt){
        address.setText(addressTxt);
    }

    /**
     * The path is handed straight to Glide; mine_default_head is shown while loading and on
     * failure.
     */
    public void setPhoto(String path){

        GlideApp.with(mContext)
                .asBitmap()
                .load(path)
                .placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head)
                .into(uPhoto);
    }

    /**
     * Each call decodes login_icon_logo again and passes it to EncodingHandler.createQRCode with a
     * square size of 220 dp in pixels. The resulting bitmap replaces any earlier code.
     */
    public void setErCode(String content){
        Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.login_icon_logo);
        mErCode.setImageBitmap(EncodingHandler.createQRCode(content, DensityUtil.dp2px(mContext,220), DensityUtil.dp2px(mContext,220), mBitmap));
    }

    /**
     * Only "男" or "女" produce an icon. Null, empty, "保密" or any other value leaves sex null, which
     * removes any icon set before.
     */
    public void setSex(String mSex){
        Drawable sex = null;
        if(!TextUtils.isEmpty(mSex) && !mSex.equals("保密")){
            if(mSex.equals("男")){
                sex = mContext.getResources().getDrawable(R.drawable.mine_icon_man);
            }else if(mSex.equals("女")){
                sex = mContext.getResources().getDrawable(R.drawable.mine_icon_woman);
            }
        }
        if(sex != null){
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's own minimum size first.
            sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
        }
        name.setCompoundDrawables(null, null, sex, null);
        // The padding is 5 raw pixels, not dp.
        name.setCompoundDrawablePadding(5);
    }
}
