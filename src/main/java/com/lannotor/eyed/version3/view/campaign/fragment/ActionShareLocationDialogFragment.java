/*
 * Shows a full-screen map dialog in which the user shares their own position with a chat and sees
 * the others who are sharing. Location fixes reach locListener. Each accepted fix pans the map on
 * the first fix only, sends the position as an XMPP packet on a network thread through
 * sendShareLocationToTigase, and restarts the handler loop that asks for a new fix every 3 seconds
 * until the fragment is destroyed. EventBus events add, replace or remove sharers in
 * locationMessageList and imgDataList, then checkMarker and addMarkerOverlay move or draw their
 * markers. One static instance is handed out by getInstance and cleared when the user confirms
 * leaving or the fragment detaches.
 */
package com.lannotor.eyed.version3.view.campaign.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusEvent;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.packetExtension.ShareLocationMessage;
import com.lannotor.eyed.home.message.packetExtension.ShareLocationMucExtUser;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.view.campaign.adapter.ActionShareLocationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message.Type;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class ActionShareLocationDialogFragment extends DialogFragment {
    private static final String TAG = "ActionShareLocationDialogFragment";
    private View view;

    private final int PERMISSION_REQUEST_LOCATION = 3;
    /**
     * The one shared instance. It is volatile for the double-checked locking in getInstance.
     * alertDialog reads it to choose between asking the user and closing at once.
     */
    public static volatile ActionShareLocationDialogFragment actionShareLocationDialogFragment;

    private RecyclerView recyclerView;
    private ActionShareLocationAdapter adapter;
    private ImageView more,top;
    private TextView personCount;
    private ImageView close;
    private WaitingDataDialog dialog;
    private String userId;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BDLocation mLocation;

    /**
     * The what-code of the handler's repeating request-a-fix message.
     */
    private final int LOCATION = 1;
    /**
     * Latest heading from the orientation sensor. Both location-data builders use it as the
     * direction, so the marker arrow turns with the device.
     */
    private float mXDirection;
    /**
     * Stays true until the first accepted fix, which alone sets the location display mode and
     * animates the camera to the user.
     */
    private boolean first = true;

    private MyOrientationListener myOrientationListener;



    private XmppConnectionUtils config;
    /**
     * Avatar URLs that back the horizontal strip. initData puts the user's own avatar first, and
     * after each received position the list is padded with "" entries so it is not shorter than
     * locationMessageList.
     */
    private volatile List<String> imgDataList;
    /**
     * At most one entry per sender ID (getmID_value): a newer position from the same sender
     * replaces the old entry in place.
     */
    private volatile List<ShareLocationMessage> locationMessageList;

    private ChatPeople cp;
    /**
     * Markers now on the map. Each carries its sharer's ID under Constants.USER_ID in its extra
     * info, which checkMarker matches to move it.
     */
    private List<Marker> markerList = new ArrayList<>();

    /**
     * Set in onDestroy so the handler stops rescheduling the fix request.
     */
    private boolean isDestroy;

    //LBS定位
    private LocationService locService;

    /**
     * Main-looper loop. Each LOCATION message requests a fix, drops any other queued LOCATION
     * messages and queues one more 3000 ms later. locListener also sends LOCATION after every
     * accepted fix, so without removeMessages each fix would start another parallel chain of
     * requests.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == LOCATION){
                // 请求一次定位，未销毁时每3秒重复
                locService.mLocClient.requestLocation();
                removeMessages(LOCATION);
                if(!isDestroy){
                    sendEmptyMessageDelayed(LOCATION, 3000);
                }
            }
        }
    };

    //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    BDLocationListener locListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is set to null in onDetach, so fixes that arrive after detach are ignored
            // here.
            if (location != null && mMapView != null){
                mLocation = location;
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                        .direction(mXDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).accuracy(0f).build();

                mBaiduMap.setMyLocationData(locData);
                // Only GPS, network and offline fixes are drawn on the map and shared; other location
                // types are only stored in mLocation and set as the location data.
                if(location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType()
                        == BDLocation.TypeOffLineLocation)){
                    // 判断是否为空
                    if (locService.Algorithm(location) != null) {
                        // Only the first accepted fix switches the display to NORMAL mode and
                        // moves the camera to the user at zoom 18, with no tilt and no rotation.
                        // Later fixes leave the camera where the user put it.
                        if(first) {
                            first = false;
                            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                                    true, null));
                            LatLng latlng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(latlng).zoom(18.0f).overlook(0).rotate(0);
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        }
                        // Sends the position as a "lat,lng" string (for example "30.5,114.3"),
                        // which sendShareLocationToTigase splits on the comma. Option 0 means a
                        // position packet.
                        sendSharePosition(mLocation.getLatitude()+","+mLocation.getLongitude(),cp,0);
                        // Restarts the request loop right away. The handler clears any pending
                        // request first, so only one chain stays alive.
                        mHandler.sendEmptyMessage(LOCATION);
                    }
                }
            }
        }
    };


    /**
     * Lazy double-checked creation. The null check inside the lock stops two threads from each
     * making an instance.
     */
    public static ActionShareLocationDialogFragment getInstance(){
        if(actionShareLocationDialogFragment == null){
            synchronized (ActionShareLocationDialogFragment.class){
                if(actionShareLocationDialogFragment == null)
                    actionShareLocationDialogFragment = new ActionShareLocationDialogFragment();
            }
        }
        return actionShareLocationDialogFragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public ActionShareLocationDialogFragment(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs here, not in onCreate. It needs the inflated view for findViewById, and it
        // needs getDialog(), which DialogFragment creates before it calls onCreateView.
        view=inflater.inflate(R.layout.activity_action_share_location,null);
        init();
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Frameless full-screen Holo light theme, so the map fills the screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    /**
     * Order matters: permission check, then cp from the arguments, then views, then listeners
     * (they use the views and the dialog), then the first strip item (it needs the adapter).
     */
    protected void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Runtime permissions exist only from API 23 upward (above LOLLIPOP_MR1). Only the coarse
        // permission is checked, but both are requested together.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            String[] permissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,};
            if(ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager.PERMISSION_GRANTED){
                // The answer arrives in onRequestPermissionsResult, which starts the location
                // client on a grant.
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            }
        }
        // Set by enterActionShareLocationFragment under "chatPeople". Every packet and exit notice
        // is addressed from this value.
        cp = (ChatPeople) getArguments().getSerializable("chatPeople");
        initView();
        initEvent();
        initData();
    }

    private void initView() {

        // Registered before any data is set up so no position event is missed. It is unregistered
        // in onDetach.
        EventBusUtils.register(this);
        userId = MyApplication.getInstance().getUserID();
        dialog = new WaitingDataDialog(getActivity());
        config = XmppConnectionUtils.getInstence(getActivity());

        dialog.setContent(getString(R.string.campaign_share_load));

        recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        close = (ImageView) view.findViewById(R.id.close);
        more = (ImageView) view.findViewById(R.id.more);
        top = (ImageView) view.findViewById(R.id.top);
        personCount = (TextView) view.findViewById(R.id.person_count);

        // 地图初始化
        mMapView = (MapView) view.findViewById(R.id.action_location_mapView);
        mBaiduMap = mMapView.getMap();
        // 设置缩放控件是否显示
        mMapView.showZoomControls(false);
        mBaiduMap.setTrafficEnabled(true);
        // Hides the MapView's second child when it is an image or zoom control, leaving only the
        // map surface and the dialog's own buttons.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }


        //百度地图建立定位
        locService = new LocationService(getActivity(),locListener);
        //方向传感器
        initOritationListener();

        mBaiduMap.setMyLocationEnabled(true);
        imgDataList = new ArrayList<>();
        locationMessageList = new ArrayList<>();
        // The adapter holds imgDataList itself, so later adds and removes show after
        // notifyDataSetChanged.
        adapter = new ActionShareLocationAdapter(getActivity(), imgDataList);
        LinearLayoutManager manage = new LinearLayoutManager(getActivity());
        manage.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manage);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {


        // Back press: ACTION_UP is consumed and opens the exit confirmation, so the dialog is not
        // simply cancelled. Other keys and ACTION_DOWN pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){//点击的是返回键
                    if(event.getAction() == KeyEvent.ACTION_UP){
                        alertDialog();
                        return true;
                    }
                }
                return false;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭地图时弹出框
                alertDialog();
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //                     进行聊天  关闭当前页面
                if(getDialog() !=null){
                    getDialog().hide();
                }
                String uname = MyApplication.getInstance().getUserName();
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHARE_LOCATION_TIP,uname));
                if(getActivity() != null){
                    // Back to the chat of this share's room (the chat under the dialog: one
                    // chat at a time, it takes the intent in onNewIntent).
                    MessageChatActivity.enterMessageChatActivity(getActivity(), cp.getUserID(), cp.getChatType(), cp.getTigaseID(), cp.getChatName());
                }
            }
        });

        top.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 alertDialog();
             }


        });
    }

    private void initData() {
        // Builds the user's own avatar URL from the stored photo path and makes it the first strip
        // item.
        String avatar = "http://photos.example/" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),  Constants.USER_PHOTO, "");
        imgDataList.add(avatar);
        adapter.notifyDataSetChanged();
    }

    private void alertDialog(){
        // With no stored instance, or with the fragment hidden, the dialog closes at once without
        // asking, and the static reference is cleared so the next share builds a new instance.
        if(actionShareLocationDialogFragment == null || actionShareLocationDialogFragment.isHidden()){
            this.dismiss();
            if(actionShareLocationDialogFragment != null){
                actionShareLocationDialogFragment = null;
            }
            return;
        }
        // Otherwise the user must confirm. Cancel only closes the prompt, and sharing goes on.
        final CancelFocusDialog my_dialog=new CancelFocusDialog(getActivity());
        my_dialog.setContent(getString(R.string.campaign_share_whether_exit_locationshare));
        my_dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        my_dialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String uname = MyApplication.getInstance().getUserName();

                // The exit stanza is typed chat when the chat type string is "chat", and groupchat
                // for any other value.
                final Type refreshType = ((cp.getChatType().equals(org.jivesoftware.smack.packet.Message.Type.chat.toString())
                        || cp.getChatType().equals(org.jivesoftware.smack.packet.Message.Type.chat.toString()))
                        ? Type.chat:Type.groupchat);
                // The finish event, the dismiss and the clearing of the instance all run before
                // the stanza is sent, so a send failure below does not keep the map open.
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.FINISH_SHARE_LOCATION,uname));
                dismiss();
                if(actionShareLocationDialogFragment != null){
                    actionShareLocationDialogFragment = null;
                }

                // The exit extension carries the chat's ID, the user's own ID, name and avatar, so
                // receivers can tell who left.
                ShareLocationMucExtUser shareLocationsExt = new ShareLocationMucExtUser();
                shareLocationsExt.setID_value(cp.getUserID());
                shareLocationsExt.setmID_value(userId);
                shareLocationsExt.setName_value(uname);
                shareLocationsExt.setPersonavatar_value(MyApplication.getInstance().getUserLogo());
                try {
                    org.jivesoftware.smack.packet.Message mErrorMessage=new org.jivesoftware.smack.packet.Message();
                    // Stanza ID is the current time in milliseconds as a string.
                    mErrorMessage.setStanzaId(System.currentTimeMillis()+"");
                    // Both JIDs are built by appending the chat domain to the plain IDs. JidCreate
                    // throws XmppStringprepException for an ID that is not a valid JID.
                    mErrorMessage.setTo(JidCreate.from(cp.getUserID()+ "@chat.example"));
                    mErrorMessage.setFrom(JidCreate.from(userId+ "@chat.example"));
                    mErrorMessage.setType(refreshType);
                    mErrorMessage.setBody(uname+ getString(R.string.campaign_share_exit_share_location));
                    mErrorMessage.addExtension(shareLocationsExt);
                    // Sent directly on the calling (UI) thread, unlike position packets, which go
                    // through the network thread. Failures are only printed.
                    XmppConnectionUtils.getInstence(getActivity()).getConnection().sendStanza(mErrorMessage);
                } catch (XmppStringprepException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        });
        my_dialog.show();
    }

    /**
     * 方向传感器
     * */
    private void initOritationListener() {
        // Each heading change pushes the last known position again with the new direction, so the
        // arrow turns between the 3-second fixes. Before the first fix, mLocation is null and only
        // the heading is stored.
        myOrientationListener = new MyOrientationListener(getActivity());
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mXDirection = x;
                if (mLocation == null) {
                    return;
                }
                MyLocationData data = new MyLocationData.Builder().accuracy(mLocation.getRadius()).direction(mXDirection)
                        .latitude(mLocation.getLatitude()).longitude(mLocation.getLongitude()).accuracy(0).build();
                mBaiduMap.setMyLocationData(data);
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
            }
        });
    }

    /**
     * Keeps the string in latLong and passes it on with the current time as the packet time.
     */
    public void sendSharePosition(String latlong,ChatPeople chat ,int sendOption){
        latLong = latlong;
        sendShareLocationToTigase(System.currentTimeMillis(),latLong,chat,sendOption);
    }

    /**
     * With a null position, an option-0 packet is sent without coordinates, because the split
     * below is skipped for empty input.
     */
    public void sendSharePosition(ChatPeople chat ,int sendOption){
        sendShareLocationToTigase(System.currentTimeMillis(),null,chat,sendOption);
    }
    private String latLong="";

    /**
     * User name, ID and avatar are read on the calling thread, and the packet is built and sent on
     * the network thread. The same time serves as the packet's time value and as the message ID
     * suffix.
     */
    public void sendShareLocationToTigase(final long time, final String latLong, final ChatPeople cp, final int sendOption){
        final String uname = MyApplication.getInstance().getUserName();
        final String uID = MyApplication.getInstance().getUserID();
        final String userPhoto =  MyApplication.getInstance().getUserLogo();
        ThreadManager.executeOnNetworkThread(new Runnable() {
            @Override
            public void run() {
                String friendUserID = cp.getUserID();
                String name = cp.getChatName(); //如果group 是群聊名字
                String friendName = uname;      //自己的名字
                // The sender name in the packet is the user's own name unless the chat entry has a
                // non-empty remark, which then takes its place.
                if(!TextUtils.isEmpty(cp.getRemark())){
                    friendName = cp.getRemark();
                }
                if(sendOption == 0){
                    //发送位置包
                    ShareLocationMessage shareLocationMsg = new ShareLocationMessage();
                    shareLocationMsg.setDuration_value("");
                    shareLocationMsg.setId_value(friendUserID);
                    shareLocationMsg.setName_value(name);
                    shareLocationMsg.setmID_value(uID);
                    shareLocationMsg.setmName_value(friendName);
                    shareLocationMsg.setTime_value("" + time);
                    shareLocationMsg.setPersonavatar(userPhoto);
                    shareLocationMsg.setChatType_value("map");
                    // Expects the "lat,lng" form built in locListener: "30.5,114.3" gives latitude
                    // "30.5" and longitude "114.3".
                    if(!TextUtils.isEmpty(latLong)){
                        String [] latlongSplite = latLong.split(",");
                        shareLocationMsg.setLatitude_value(latlongSplite[ 0]);
                        shareLocationMsg.setLongitude_value(latlongSplite[ 1]);
                    }
                    // Group avatar is attached only when the chat type is groupchat.
                    if(Type.groupchat.toString().equals(cp.getChatType())){
                        //群聊头像
                        shareLocationMsg.setGroupvatar_value(cp.getChatPhoto());
                    }
                    // Sent through the shared XMPP helper to the chat's Tigase ID, with an ID like
                    // "userId_time" from generateMsgId.
                    config.sendMessage(cp.getTigaseID(), cp.getChatType(), null, shareLocationMsg, generateMsgId(time));
                }else if(sendOption == 1) {
                    //退出分享位置
                    ShareLocationMucExtUser shareLocationsExt = new ShareLocationMucExtUser();
                    shareLocationsExt.setID_value(friendUserID);
                    shareLocationsExt.setmID_value(uID);
                    shareLocationsExt.setName_value(name);
                    shareLocationsExt.setPersonavatar_value(userPhoto);
                    config.sendMessage(cp.getTigaseID(), cp.getChatType(), null, shareLocationsExt, generateMsgId(time));
                }
            }
        });
    }

    /**
     * For example, user ID "42" at time 1234 gives "42_1234".
     */
    private String generateMsgId(long time) {
        return MyApplication.getInstance().getUserID() + "_"+ time;
    }

    /**
     * Always reuses the single instance and replaces its arguments. If the dialog already exists
     * (hidden by the more button), it is shown again. Otherwise the fragment is shown through the
     * manager under TAG.
     */
    public static void enterActionShareLocationFragment(FragmentManager fragmentManager, String name, String chatType, ChatPeople cp) {
        ActionShareLocationDialogFragment action = ActionShareLocationDialogFragment.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("roomName",name);
        bundle.putString("chatType",chatType);
        bundle.putSerializable("chatPeople",cp);
        action.setArguments(bundle);
        if(action.getDialog() != null){
            action.getDialog().show();
        }else{
            action.show(fragmentManager,TAG);
        }
    }


    /**
     * Replaces the chat used by later position packets and the exit notice.
     */
    public void setChatPeople(ChatPeople cp){
        this.cp = cp;
    }

    /**
     * Runs on the main thread and handles only two event codes: REC_CHAT_MAP (a sharer's position)
     * and EXIT_CHAT_MAP (a sharer left). Other codes are ignored.
     */
    public void onEventMainThread(EventBusEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.REC_CHAT_MAP:
                if(event.getData() != null && event.getData() instanceof ShareLocationMessage){
                    ShareLocationMessage message = (ShareLocationMessage) event.getData();
                    LogUtil.i("REC_CHAT_MAP", message.toString());

                    int index = -1;
                    // Searches from the end for an entry from the same sender. A match is
                    // replaced, otherwise the message is appended, which keeps one entry per
                    // sender.
                    for(int i=locationMessageList.size()-1;i>-1;i--){
                        if(locationMessageList.get(i).getmID_value().equals(message.getmID_value())){
                            index = i;
                            break;
                        }
                    }
                    if(index != -1){
                        locationMessageList.set(index,message);
                    }else{
                        locationMessageList.add(message);
                    }
                    if (locationMessageList.size() > 0) {
                        for (ShareLocationMessage location : locationMessageList) {
                            // Each avatar URL is added once, so sharers with the same URL share a
                            // strip entry. Example: own avatar A, then two sharers both with
                            // avatar A; the strip is [A], the list has 2 entries, and one "" is
                            // padded in to give [A, ""].
                            if(!imgDataList.contains(location.getPersonavatar()))
                                imgDataList.add(location.getPersonavatar());
                        }
                        if(imgDataList.size()<locationMessageList.size()){
                            int cha = locationMessageList.size()-imgDataList.size();
                            for (int i=0;i<cha;i++){
                                imgDataList.add("");
                            }
                        }
                        // The count is the strip size, which includes the user's own entry.
                        personCount.setText(imgDataList.size() + "人在共享位置");
                        adapter.notifyDataSetChanged();
                        // checkMarker moves markers that already exist and removes those people
                        // from a copy of locationMessageList, so addMarkerOverlay only adds
                        // markers for newcomers.
                        List<ShareLocationMessage> newcomers = new ArrayList<>(locationMessageList);
                        checkMarker(newcomers);
                        addMarkerOverlay(newcomers,false);
                    }
                }
                break;
            case EventBusUtils.EventCode.EXIT_CHAT_MAP:
                if(event.getData() != null && event.getData() instanceof ShareLocationMucExtUser){
                    ShareLocationMucExtUser cancel = (ShareLocationMucExtUser) event.getData();
                    // A missing ID or avatar is turned into "", so the equals checks below never
                    // get null.
                    String userID = TextUtils.isEmpty(cancel.getmID_value())?"":cancel.getmID_value();
                    String avatar= TextUtils.isEmpty(cancel.getPersonavatar_value())?"":cancel.getPersonavatar_value();
                    int index = -1;
                    for(int i= locationMessageList.size()-1;i>-1;i--){
                        if( locationMessageList.get(i).getmID_value().equals(userID)){
                            index = i;
                            break;
                        }
                    }
                    if(index != -1){
                         locationMessageList.remove(index);
                    }
                    index = -1;
                    // Removes the last strip entry equal to the leaver's avatar. When that avatar
                    // is "", a padding entry is removed instead.
                    for(int i=imgDataList.size()-1;i>-1;i--){
                        if(imgDataList.get(i).equals(avatar)){
                            index = i;
                            break;
                        }
                    }
                    if(index != -1){
                        imgDataList.remove(index);
                    }
                    // When the last person leaves, the count, the strip and the map are refreshed
                    // too.
                    if ( locationMessageList.size() > 0) {
                        personCount.setText(imgDataList.size() + "人在共享位置");
                        adapter.notifyDataSetChanged();
                        // Because isClear is true, addMarkerOverlay then clears the map and
                        // markerList and redraws every remaining sharer from the full list.
                        checkMarker(new ArrayList<>(locationMessageList));
                        addMarkerOverlay(locationMessageList,true);
                    }else{
                        personCount.setText(imgDataList.size() + "人在共享位置");
                        adapter.notifyDataSetChanged();
                        // With no sharers left, the clear removes every marker and nothing is
                        // redrawn.
                        addMarkerOverlay(locationMessageList,true);
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The location client is started only after a grant. A denial shows a toast and leaves the
        // map without fixes.
        if(requestCode == PERMISSION_REQUEST_LOCATION){
            if(grantResults != null && grantResults.length >0){
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(locService != null)
                        locService.mLocClient.start();
                }else{
                    ToastUtil.showLong(getActivity(), getString(R.string.campagin_share_permissions));
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /*
    * 已有marker的用户：更新marker位置，并从list中移除该位置信息
    * */
    private void checkMarker(List<ShareLocationMessage> locationList) {
        // Skips the work once the fragment is detached from its activity.
        if(isDetached()){
            return;
        }

        // Walks backwards so removing an entry does not skip the next one. Entries from the user's
        // own ID or without both coordinates are left in the list, and addMarkerOverlay skips them
        // as well. A non-numeric coordinate throws NumberFormatException.
        for (int i=locationList.size()-1;i>-1;i--){
            ShareLocationMessage location = locationList.get(i);
            if(!TextUtils.equals(userId,location.getmID_value()) && !TextUtils.isEmpty(location.getLatitude_value())
                    && !TextUtils.isEmpty(location.getLongitude_value()))
            {
                Double latitude = Double.parseDouble(location.getLatitude_value());
                Double longitude = Double.parseDouble(location.getLongitude_value());
                LatLng latLng = new LatLng(latitude, longitude);
                if (markerList.size() > 0) {
                    for (Marker marker : markerList
                            ) {
                        // A marker whose stored ID matches is moved to the new position, and the
                        // entry is dropped from the list so addMarkerOverlay does not add a second
                        // marker for that sharer.
                        if(TextUtils.equals(marker.getExtraInfo().getString(Constants.USER_ID),location.getmID_value())){

                            marker.setPosition(latLng);
                            locationList.remove(location);
                        }
                    }
                }
            }
        }
    }
    /*
        addMarker
     */
    private void addMarkerOverlay(List<ShareLocationMessage> locationList,boolean isClear) {
        if(isDetached()){
            return;
        }
        // Clearing the map removes every overlay, so markerList is emptied too, to stay in step
        // with the map.
        if(isClear){
            mBaiduMap.clear();
            markerList.clear();
        }


        for (int i=0;i<locationList.size();i++){
            final ShareLocationMessage location = locationList.get(i);
            if(!TextUtils.equals(userId,location.getmID_value())&& !TextUtils.isEmpty(location.getLatitude_value())
                    && !TextUtils.isEmpty(location.getLongitude_value()))
            {
                Double latitude = Double.parseDouble(location.getLatitude_value());
                Double longitude = Double.parseDouble(location.getLongitude_value());
                final LatLng latLng = new LatLng(latitude, longitude);

                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.marker_view_two, null);
                final CircleImageView markerImg = (CircleImageView) view.findViewById(R.id.marker_img);
                ImageView markerBg = (ImageView) view.findViewById(R.id.marker_background);
                markerBg.setImageResource(R.drawable.eyed_icon_mposition_n);

                // With no avatar (empty, or only the URL prefix), the marker is drawn at once from
                // the layout's default image. Otherwise Glide loads the avatar in the background,
                // and the marker, at zIndex 18, appears only in the callback.
                if(TextUtils.isEmpty(location.getPersonavatar()) ||
                        TextUtils.equals("http://photos.example/", location.getPersonavatar())){
                    // fromView renders the inflated marker layout into a bitmap icon at this
                    // moment.
                    final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                    Bundle bundel = new Bundle();
                    bundel.putString(Constants.USER_ID, location.getmID_value());
                    MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap)
                            .extraInfo(bundel);
                    option.animateType(MarkerOptions.MarkerAnimateType.grow);
                    markerList.add((Marker)mBaiduMap.addOverlay(option));
                }else{
                    GlideApp.with(this).asBitmap()
                            .load(location.getPersonavatar())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.eyed_head_mnool)
                            .error(R.drawable.eyed_head_mnool)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The avatar is put into the layout before the snapshot, so
                                    // the icon shows it.
                                    markerImg.setImageBitmap(resource);
                                    final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                                    Bundle bundel = new Bundle();
                                    bundel.putString(Constants.USER_ID, location.getmID_value());
                                    MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap)
                                            .zIndex(18).extraInfo(bundel);
                                    option.animateType(MarkerOptions.MarkerAnimateType.grow);
                                    markerList.add((Marker)mBaiduMap.addOverlay(option));
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // A failed load falls back to the decoded placeholder drawable
                                    // through the same path, so the sharer still gets a marker.
                                    onResourceReady(BitmapFactory.decodeResource(getResources(), R.drawable.eyed_head_mnool), null);
                                }
                            });

                }
            }
        }
    }




    @Override
    public void onResume() {
        // MapView must be told about the fragment's lifecycle.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the handler from queuing another request. Messages already queued are removed in
        // onDetach.
        isDestroy = true;
        super.onDestroy();
        LogUtil.i(TAG,"onDestroy");
    }

    @Override
    public void onDetach() {
        LogUtil.i(TAG,"onDetach");
        // Drops every pending fix request before the location service is stopped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Without its handler and map this instance can't share again: the next share makes a
        // new one (getInstance).
        if (actionShareLocationDialogFragment == this) {
            actionShareLocationDialogFragment = null;
        }
        EventBusUtils.unregister(this);
        // Stops the location updates and the orientation sensor, clears the map and destroys the
        // MapView. Setting mMapView to null makes locListener ignore any late fix.
        locService.stopLocation();
        myOrientationListener.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mMapView.onDestroy();
        mMapView = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.i(TAG,"onDetach");
        super.onDismiss(dialog);
    }
}
