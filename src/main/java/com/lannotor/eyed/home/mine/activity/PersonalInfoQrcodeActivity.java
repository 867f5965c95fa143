/*
 * Reads the qr_create_content extra in initView and renders it as a QR code image. Null or blank
 * text shows a toast instead and leaves the image empty.
 */
package com.lannotor.eyed.home.mine.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.zxing.encoding.EncodingHandler;

public class PersonalInfoQrcodeActivity extends BaseActivity {

    private ImageView ivQrcode;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_info_qrcode);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);

        setContentTitle("二维码");

        initView();

    }

    private void initView() {

        ivQrcode = findViewById(R.id.activity_personal_info_qrcode_img);

        String messgae = getIntent().getStringExtra("qr_create_content");
        createQrcode(messgae);

    }

    private void createQrcode(String filePath) {
        try {
            // Whitespace-only text counts as empty because of trim(), but the text is encoded
            // untrimmed.
            if (filePath == null || "".equals(filePath.trim())) {
                Toast.makeText(this, "文本信息不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                // 1000 is the size argument passed to EncodingHandler; a null result or a
                // WriterException leaves the image view unchanged.
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(filePath, 1000);

                if (qrCodeBitmap != null) {
                    ivQrcode.setImageBitmap(qrCodeBitmap);
                }
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

}
