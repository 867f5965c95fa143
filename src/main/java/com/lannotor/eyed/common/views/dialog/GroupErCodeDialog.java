/*
 * Dialog showing a group's QR card: name and address texts, a Glide-loaded photo and a QR bitmap
 * encoded from a string. Callers fill each part through its setter after construction; tapping
 * outside cancels the dialog, and the window uses the ErCode animation style.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.zxing.encoding.EncodingHandler;

public class GroupErCodeDialog extends BaseDialog{

    private ImageView uPhoto;
    private TextView name;
    private TextView address;
    private ImageView mErCode;
    private Context mContext;

    public GroupErCodeDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        mContext = context;
        View dlgView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_group_ercode, null);
        this.setContentView(dlgView);
        name = (TextView) dlgView.findViewById(R.id.name);
        address = (TextView) dlgView.findViewById(R.id.address);
        uPhoto = (ImageView) dlgView.findViewById(R.id.user_iv);
        mErCode = (ImageView) dlgView.findViewById(R.id.mErCode);
        getWindow().setWindowAnimations(R.style.ErCodeDialog_Animation);
        setCanceledOnTouchOutside(true);
    }


    public void setNameTxt(String str){
        name.setText(str);
    }

    public void setAddressTxt(String str){
        address.setText(str);
    }

    /**
     * While the photo loads, and if the load fails, the logo drawable is shown in its place.
     */
    public void setPhoto(String url){
        GlideApp.with(this.mContext).asBitmap()
                .load(url)
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into(uPhoto);
    }

    public void setErCode(String url){
        try {
            // The QR bitmap is sized from 210 dp through DensityUtil.dp2px; any encoding exception
            // is printed and leaves the image view unchanged.
            int erCodeSize = DensityUtil.dp2px(mContext, 210.0F);
            mErCode.setImageBitmap(EncodingHandler.createQRCode(url,erCodeSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
