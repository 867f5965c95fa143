package com.lannotor.eyed.home.message.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.popupwindow.ChatLocationPopupWindow;
import com.lannotor.eyed.home.message.activity.CameraActivity;
import com.lannotor.eyed.home.message.activity.MapChooseActivity;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.version3.view.campaign.fragment.ActionShareLocationDialogFragment;

import java.io.File;
import java.util.List;

/**
 * 功能：+号下面的选项，拍照、选择照片、视频、位置、红包
 */

public class FileFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes shared by startActivityForResult and the listener callback; onActivityResult
     * branches on them and the camera result reuses CHOOSE_SYSTEM_PICTURE and SEND_VIDEO as result
     * kinds.
     */
    private static String TAG = "FileFragment";

    //选择图片
    public static final int CHOOSE_SYSTEM_PICTURE = 12314;
    //拍照
    public static final int TAKE_PHOTO = 12315;
    //红包
    public static final int RED_ENVELOPE = 12316;
    //发送位置
    public static final int SEND_POSITION = 12317;
    //选择视频
    public static final int SEND_VIDEO = 12318;
    //权限
    private final int GET_PERMISSION_REQUEST = 100;
    //定位
    private final int PERMISSION_REQUEST_LOCATION = 3;

    //图片地址
    private String picturePath;

    private LinearLayout viewImg;
    private LinearLayout viewCamera;
    private LinearLayout view_red_envelope;
    private LinearLayout viewLocation;
    private ChatPeople cp;
    private String roomName; //地图房间号
    private String chatType;

    //定义文件结果接口
    private OnFileFragmentResultListener fileResultListener;
    private String userID;

    public FileFragment() {
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_file, null);
        initView(rootView);
        return rootView;
    }

    private View rootView;

    /**
     * 初始化根控件
     *
     * @param view
     */
    private void initView(View view) {
        // An empty click handler on the root consumes taps on blank space so they are not passed
        // to views beneath the panel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View famView) {
            }
        });
        viewImg = (LinearLayout) view.findViewById(R.id.view_photo);
        viewCamera = (LinearLayout) view.findViewById(R.id.view_camera);
        viewLocation = (LinearLayout) view.findViewById(R.id.view_location);
        view_red_envelope = (LinearLayout) view.findViewById(R.id.view_red_envelope);

        viewImg.setOnClickListener(this);
        viewCamera.setOnClickListener(this);
        view_red_envelope.setOnClickListener(this);
        viewLocation.setOnClickListener(this);
    }

    /**
     * 绑定当前用户的ID和会话类型
     *
     * @param userID   当前用户的ID
     * @param chatType 会话类型
     */
    public void bindUserIDAndType(String userID, String chatType) {
        this.userID = userID;
        this.chatType = chatType;
    }

    //设置房间名,房间名有两种,群聊与私聊
    public void setRoomName(String groupID, String chatType, ChatPeople cp) {
        // For a one-to-one chat the larger ID always comes first, so both sides derive the same
        // name, e.g. users 17 and 42 both get "42-17_map". Both IDs must parse as int or this
        // throws NumberFormatException.
        if ("chat".equals(chatType)) {
            //获取到双方的ID
            int max = Math.max(Integer.parseInt(MyApplication.getInstance().getUserID()),
                    Integer.parseInt(cp.getTigaseID()));
            int min = Math.min(Integer.parseInt(MyApplication.getInstance().getUserID()),
                    Integer.parseInt(cp.getTigaseID()));
            roomName = max + "-" + min + "_map";
        } else {
            roomName = groupID + "_map";
        }
        this.chatType = chatType;
        this.cp = cp;
    }

    public String getRoomName() {
        return roomName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //拍照
            case R.id.view_camera:
                getPermissions();
                break;
            //位置
            case R.id.view_location:
                getLocationPermissions();
                break;
            //选择照片
            case R.id.view_photo:
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_default_style)//主题样式设置 参考 demo values/styles文件 PictureSelectorCameraEmptyStyle PictureSelectorDefaultWeChatStyle PictureSelectorStyle PictureSelectorWeChatStyle
                        .maxSelectNum(12)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .videoMaxSecond(60 * 5)//显示多少秒以内的视频or音频也可适用
                        .videoMinSecond(1)//显示多少秒以内的视频or音频也可适用
                        .isCamera(false)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .isGif(true)//是否显示gif图片
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                break;
            //红包
            case R.id.view_red_envelope:
                ToastUtil.showShort(getActivity(), "敬请期待");
                break;
            default:
                break;
        }
    }


    /**
     * 获取定位的权限
     */
    private void getLocationPermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            // Only the coarse permission is checked; if it is granted the fine one is not
            // requested before opening the picker.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions,
                        PERMISSION_REQUEST_LOCATION);
            } else {
                selectLocation();
            }
        } else {
            selectLocation();
        }
    }

    /**
     * 获取拍照录像的权限
     */
    private void getPermissions() {
        // Below API 23 permissions are granted at install, so the camera screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测权限
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(getActivity(), CameraActivity.class), GET_PERMISSION_REQUEST);
            } else {
                //申请该权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
            }
        } else {
            startActivityForResult(new Intent(getActivity(), CameraActivity.class), GET_PERMISSION_REQUEST);
        }
    }

    /**
     * 启动相机
     */
    private void takePhoto() {
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The file name carries a timestamp to the second, so two captures within one second share
        // a path.
        picturePath = Environment.getExternalStorageDirectory().getPath() + "/xmpp/images/eyed_"
                + TimeUtil.getSystemTime("yyyyMMdd_HHmmss") + ".jpg";
        Uri imageUri;
        //此处这样做是因为Android 版本的不同，去获取的uri不同
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //第二个参数为 包名.fileprovider("com.lannotor.eyed.fileprovider")
            imageUri = FileProvider.getUriForFile(getActivity(), "com.lannotor.eyed.fileprovider",
                    new File(picturePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(new File(picturePath));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * 检测权限
     */
    @TargetApi(23)
    public boolean checkAndApplyPermissions(String[] permissions, int requestCode) {   //检测权限
        // Every permission is checked before requesting, so the request lists all of them even if
        // only some are missing.
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (!allGranted) {
            requestPermissions(permissions, requestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "文件界面返回：" + "requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode) {
            //相机
            case GET_PERMISSION_REQUEST:
                // CameraActivity reports 101 for a photo, 102 for a video and 103 for a camera
                // failure; data is read without a null check in the first two.
                if (resultCode == 101) {
                    String path = data.getStringExtra("path");
                    LogUtil.i(TAG, "拍照图片返回：path=" + path);
                    if (!TextUtils.isEmpty(path)) {
                        fileResultListener.fileFragmentResult(CHOOSE_SYSTEM_PICTURE, path);
                    }
                } else if (resultCode == 102) {
                    String path = data.getStringExtra("path");
                    LogUtil.i(TAG, "拍视频返回：path=" + path);
                    if (!TextUtils.isEmpty(path)) {
                        fileResultListener.fileFragmentResult(SEND_VIDEO, path);
                    }
                } else if (resultCode == 103) {
                    ToastUtil.showShort(getActivity(), "请检查相机权限");
                }

                break;
            //照片
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                List<LocalMedia> imgs = PictureSelector.obtainMultipleResult(data);
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true  注意：音视频除外
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true  注意：音视频除外
                // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                for (int i = 0; i < imgs.size(); i++) {
                    int mediaType = PictureMimeType.pictureToVideo(imgs.get(i).getPictureType());
                    //在主线程回调返回结果
                    int finalI = i;
                    ThreadManager.getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Media types other than image and video are ignored.
                            switch (mediaType) {
                                case PictureConfig.TYPE_IMAGE:
                                    fileResultListener.fileFragmentResult(CHOOSE_SYSTEM_PICTURE, imgs.get(finalI).getPath());
                                    break;
                                case PictureConfig.TYPE_VIDEO:
                                    fileResultListener.fileFragmentResult(SEND_VIDEO, imgs.get(finalI).getPath());
                                    break;
                            }
                        }
                    });
                }
                break;
            case SEND_POSITION:
                // A back press from the map returns no data, so nothing is sent then.
                if (data != null) {
                    fileResultListener.fileFragmentResult(SEND_POSITION, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            // takePhoto starts only from this code, which no request in this class uses.
            if (requestCode == 12306) {
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    takePhoto();
                } else {
                    ToastUtil.showLong(getActivity(), "权限被拒绝，部分功能将被禁止，如需要，请手动开启!");
                }
            } else if (requestCode == GET_PERMISSION_REQUEST) {
                if (grantResults.length >= 1) {
                    int i = 0;

                    // Indexes follow the request order in getPermissions: 0 storage, 1 audio, 2
                    // camera. The array must hold all three, or these reads throw.
                    boolean RecordAndCamera = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!RecordAndCamera) {
                        i++;
                    }

                    boolean sDCard = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!sDCard) {
                        i++;
                    }
                    boolean phone = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (!phone) {
                        i++;
                    }
                    // The camera screen opens only when all three are granted.
                    if (i == 0) {
                        startActivityForResult(new Intent(getActivity(), CameraActivity.class),
                                GET_PERMISSION_REQUEST);
                    } else {
                        ToastUtil.showShort(getActivity(), "请到设置-权限管理中开启对应权限");
                    }
                }
            } else if (requestCode == PERMISSION_REQUEST_LOCATION
                    && grantResults != null && grantResults.length > 0) {
                boolean permissionLovation = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (permissionLovation) {
                    selectLocation();
                } else {
                    ToastUtil.showLong(getActivity(), "权限被拒绝，发送位置功能将被禁止，如需要，请手动开启!");
                }
            }
        }
    }

    private void selectLocation() {
        final ChatLocationPopupWindow chatLocationPopupWindow = new ChatLocationPopupWindow(getActivity());
        // The popup anchors to rootView, so this needs the view created.
        chatLocationPopupWindow.showPopupWindowBottom(rootView);
        chatLocationPopupWindow.setOnItemClickListener(new ChatLocationPopupWindow.OnItemClickListener() {
            @Override
            public void itemClick(View view) {
                chatLocationPopupWindow.dismiss();
                switch (view.getId()) {
                    //发送位置
                    case R.id.send_location:
                        Intent intent = new Intent(getActivity(), MapChooseActivity.class);
                        intent.putExtra("choose", true);
                        startActivityForResult(intent, SEND_POSITION);
                        break;
                    //共享位置
                    case R.id.share_location:
                        // The share screen opens whether or not joining succeeded; only the update
                        // event depends on it. roomName comes from setRoomName and must be set
                        // first.
                        boolean joinSuccess = XmppGroupService.getInstence()
                                .joinRoomByInvite(roomName);
                        ActionShareLocationDialogFragment.enterActionShareLocationFragment(getActivity()
                                .getSupportFragmentManager(), roomName, "groupchat", cp);
                        if (joinSuccess) {
                            EventBusUtils.sendEvent(new
                                    UpdateEvent(EventBusUtils.EventCode.START_CHAT_MAP));
                        }
                        break;
                    case R.id.cancel:
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 文件选择结果的回调接口
     */
    public interface OnFileFragmentResultListener {
        void fileFragmentResult(int resultCode, Object value);
    }

    /**
     * 设置文件选择结果的回调
     *
     * @param listener
     */
    public void setOnFileFramentResultListener(OnFileFragmentResultListener listener) {//初始化接口回调变量
        this.fileResultListener = listener;
    }
}
