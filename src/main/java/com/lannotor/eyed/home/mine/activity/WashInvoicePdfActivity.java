/*
 * Fetches and opens an invoice PDF. The screen is launched with a tax number, code and number, and
 * sends them to the server to get the PDF's address. Once write-storage permission is granted, it
 * downloads the file into the Download folder on external storage and hands it to a PDF viewer,
 * then finishes. The request, the download and the reload button all share the stored extras and
 * mPdfUrl, and all report through the same wait loader and failed view.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.entity.DataWashInvoicePdf;
import com.lannotor.eyed.home.mine.utils.Downloader;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WashInvoicePdfActivity extends BaseActivity{

    private static final String TAG = WashInvoicePdfActivity.class.getSimpleName();

    /**
     * Keys written by start and read back by initData; both sides must use these same constants.
     */
    private static final String EXTRA_DATA_TAXNUM = "extra_data_taxnum";
    private static final String EXTRA_DATA_CODE = "extra_data_code";
    private static final String EXTRA_DATA_NUM = "extra_data_num";

    /**
     * Filled once by initData from the launching intent and sent unchanged on every request,
     * including reloads from the failed view.
     */
    private String mTaxNum;
    private String mNum;
    private String mCode;

    /**
     * Overwritten with the server's address when a response carries flag 1; loadAndOpenPdf reads
     * this field at download time, so it must be set before the download starts.
     */
    private String mPdfUrl = "http://pdfstore.example/440300/test.pdf";

    private DataLoadFailedView mFailedView;

    /**
     * The arguments come in the order taxNum, code, num, and each is stored under its own extra
     * key.
     */
    public static void start(Context context, String taxNum, String code, String num){
        Intent intent = new Intent(context, WashInvoicePdfActivity.class);
        intent.putExtra(EXTRA_DATA_TAXNUM, taxNum);
        intent.putExtra(EXTRA_DATA_CODE, code);
        intent.putExtra(EXTRA_DATA_NUM, num);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_invoiced_pdf;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPrefsUtil) {
        initView();
        initData();
        getData();
    }

    private void initView(){
        mFailedView =  (DataLoadFailedView) findViewById(R.id.gif_view);

        // Reload repeats the whole request with the same stored extras.
        mFailedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    private void initData(){
        mTaxNum = getIntent().getStringExtra(EXTRA_DATA_TAXNUM);
        mNum = getIntent().getStringExtra(EXTRA_DATA_NUM);
        mCode = getIntent().getStringExtra(EXTRA_DATA_CODE);
    }

    /**
     * No network shows the failed view with the network image, a reload button and a toast. On a
     * successful response the failed view is hidden; flag 1 starts the permission check and
     * download, and any other flag only toasts the server message. An unsuccessful response shows
     * the failed view with reload plus the server message. onError only logs, and the loader is
     * hidden in each callback.
     */
    private void getData(){
        if (NetUtils.isNetConnected(this)){
            showWaitLoading();

            HttpSmallUtils.getWashInvoicePDF(mTaxNum, mCode, mNum, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    hideWaitLoading();
                    LogUtil.i(TAG, "result==" + result);

                    DataWashInvoicePdf dataWashInvoicePdf = GsonUtil.jsonToBean(result, DataWashInvoicePdf.class);

                    if (dataWashInvoicePdf.isSuccess()){
                        setLayoutVisibility(true, false);

                        // For example, a response with success true and flag 0 keeps the failed
                        // view hidden and downloads nothing.
                        if (dataWashInvoicePdf.getData().getFlag() == 1){
                            mPdfUrl = dataWashInvoicePdf.getData().getData().getUrl();
                            checkStorePermissionAndDowload();
                        }else {
                            showToast(dataWashInvoicePdf.getData().getMsg());
                        }
                    }else {
                        setLayoutVisibility(false,true);
                        showToast(dataWashInvoicePdf.getData().getMsg());
                    }

                }

                @Override
                public void onError(Throwable ex) {
                    hideWaitLoading();
                    LogUtil.i(TAG, "error " +ex);
                }

                @Override
                public void onFinished() {
                    hideWaitLoading();
                }
            });
        }else {
            setLayoutVisibility(false,true);
            showToast("暂无网络");
        }
    }

    /**
     * A grant starts the download, and a denial only shows a toast. Returning from the settings
     * screen asks again, so permission turned on there carries straight on into the download. The
     * negative button does nothing.
     */
    private void checkStorePermissionAndDowload() {
        CheckPermissionUtil.permission(this, new CheckPermissionUtil.OnPermissionResult() {
            @Override
            public void permissionSuccess() {
                loadAndOpenPdf();
            }

            @Override
            public void permissionError() {
                ToastUtil.showShort(MyApplication.getInstance(), "权限申请失败!");
            }

            @Override
            public void settingComeback() {
                checkStorePermissionAndDowload();
            }

            @Override
            public void negativeButton() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Downloads on the executor's thread, so the wait loader stays up for the whole transfer while
     * the UI thread goes on; the viewer is then opened on the UI thread.
     */
    private void loadAndOpenPdf() {
        // The loader stays up until the viewer is launched or a failure toast is shown.
        showWaitLoading();

        try {
            URL url = new URL(mPdfUrl);
            String urlPath = Environment.getExternalStorageDirectory() + "/Download/";
            String urls[] = mPdfUrl.split("/");
            String name = urls[urls.length - 1];
            String[] names = name.split(".pdf");
            File new_file = new File(urlPath+names[0]+".pdf");

            // A new single-thread executor is made on each call, so the download and the task that
            // waits for it run one after the other on that one thread.
            ExecutorService exec = Executors.newSingleThreadExecutor();
            Downloader downloader = new Downloader();
            downloader.setUrlAndFile(url, new_file);
            final Future<File> result = exec.submit(downloader);
            // Queued behind the download on the same thread, so get() no longer waits.
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File pdfFile = result.get();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A file Uri with the PDF MIME type lets the system pick any
                                // installed viewer.
                                Uri targetUri = Uri.fromFile(pdfFile);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setDataAndType(targetUri, "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                try {
                                    hideWaitLoading();
                                    startActivity(intent);
                                    // This screen closes once the viewer starts. If no viewer
                                    // exists, the loader is already hidden and the screen stays
                                    // open with a toast.
                                    finish();
                                } catch (ActivityNotFoundException e) {
                                    ToastUtil.showShort(WashInvoicePdfActivity.this,"打开失败");
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        // The download failed (no network, a bad address or a file that cannot be
                        // written): the loader goes and the user is told.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideWaitLoading();
                                ToastUtil.showShort(WashInvoicePdfActivity.this, "下载失败");
                            }
                        });
                    }
                }
            });

        } catch (MalformedURLException e) {
            e.printStackTrace();
            hideWaitLoading();
            ToastUtil.showShort(WashInvoicePdfActivity.this, "下载失败");
        }
    }

    /**
     * isDataVisible hides the failed view. isWifiImage shows the reload button with the network
     * icon; otherwise a different image appears without reload. The title is the not-connected
     * hint in every case.
     */
    private void setLayoutVisibility(boolean isDataVisible, boolean isWifiImage) {
        mFailedView.setVisibility(isDataVisible ? View.GONE : View.VISIBLE);
        mFailedView.setReloadVisibility(isWifiImage);
        mFailedView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        mFailedView.setImage(isWifiImage ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }
}
