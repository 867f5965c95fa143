package com.lannotor.eyed.home.message.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.NoHorizontalScrollerViewPager;
import com.lannotor.eyed.home.message.face.adapter.NoHorizontalScrollerVPAdapter;
import com.lannotor.eyed.home.message.face.adapter.RecyclerViewAdapter;
import com.lannotor.eyed.home.message.face.fragment.FaceTemplatesFragment;
import com.lannotor.eyed.home.message.face.model.ImageModel;
import com.lannotor.eyed.home.message.face.utils.FragmentFactory;
import com.lannotor.eyed.home.message.face.utils.GlobalOnItemClickManagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：表情页面
 */

public class FaceFragment extends Fragment {
    //记录上一次点击
    private int lastPosition = -1;

    /**
     * The pager and the tab strip below it share positions: tab i selects page i, so both lists
     * must stay the same length and order.
     */
    private NoHorizontalScrollerViewPager viewPager;
    private RecyclerView mRecyclerView;
    private NoHorizontalScrollerVPAdapter adapter;
    private RecyclerViewAdapter rvAdapter;
    private List<ImageModel> list;
    private LinearLayoutManager mLayoutManager;
    private EditText etMsg;

    private Button btSendFace;  //发送表情
    private boolean isFaceSendButtonShow;   //是否展示发送按钮

    public OnFaceSendClickListener listener;

    /**
     * 表情发送按钮监听事件
     */
    public interface OnFaceSendClickListener {
        void OnFaceSendListener();
    }

    /**
     * Settings made through bindEditText and setFaceSendButtonShow are read in initView, so they
     * must be called before the view is created.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face_main, container, false);
        initView(view);
        initDatas();
        return view;
    }

    /**
     * 绑定需要插入表情的EditText
     *
     * @param etMsg
     */
    public void bindEditText(EditText etMsg) {
        Log.i("FaceFragment", "表情界面，绑定EditText");
        this.etMsg = etMsg;
    }

    /**
     * 设置表情发送按钮显示或隐藏
     *
     * @param isFaceSendButtonShow 表情发送按钮显示或隐藏
     */
    public void setFaceSendButtonShow(boolean isFaceSendButtonShow, OnFaceSendClickListener listener) {
        this.isFaceSendButtonShow = isFaceSendButtonShow;
        this.listener = listener;
    }

    /**
     * 初始化根控件
     *
     * @param view
     */
    private void initView(View view) {
        viewPager = (NoHorizontalScrollerViewPager) view.findViewById(R.id.fragment_face_viewpager);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_face_horizontal_recyclerView);
        btSendFace = (Button) view.findViewById(R.id.face_bar_btn_send);
        // The visibility is decided once here; calling setFaceSendButtonShow after the view exists
        // has no effect on this view.
        if (isFaceSendButtonShow) {
            btSendFace.setVisibility(View.VISIBLE);
            // The click listener is only attached when the button is shown, so a hidden button
            // never reaches listener, which may then be null.
            btSendFace.setOnClickListener(clickListener);
        } else {
            btSendFace.setVisibility(View.GONE);
        }
        //绑定表情插入EditText
        GlobalOnItemClickManagerUtils.getInstance(getActivity())
                .attachToEditText(etMsg);

        list = new ArrayList<>();
        // 创建一个线性布局管理器
        mLayoutManager = new LinearLayoutManager(getActivity());
        // 设置布局管理器
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        rvAdapter = new RecyclerViewAdapter(getActivity(), list);
        mRecyclerView.setAdapter(rvAdapter);
        // Item点击监听
        rvAdapter.setOnItemClickListener(rvItemListener);
    }

    @Override
    public void onDestroyView() {
        // Detaches the same EditText attached in initView; rebinding a different one while the
        // view lives leaves the first attached.
        GlobalOnItemClickManagerUtils.getInstance(getActivity())
                .dettachToEditText(etMsg);
        super.onDestroyView();
    }

    /**
     * 初始化表情分类数据
     */
    private void initDatas() {
        // Must run first: it fills fragments, and the tab loop below sizes itself from fragments,
        // giving one tab per page.
        replaceFragment();
        list.clear();
        for (int i = 0; i < fragments.size(); i++) {
            // Only the first tab starts selected, matching page 0 chosen below.
            if (i == 0) {
                ImageModel model = new ImageModel();
                model.icon = getResources().getDrawable(R.drawable.f_static_000);
                model.flag = "经典笑脸";
                model.isSelected = true;
                list.add(model);
            } else {
                ImageModel model = new ImageModel();
                model.icon = getResources().getDrawable(R.drawable.f_static_001);
                model.flag = "其他笑脸" + i;
                model.isSelected = false;
                list.add(model);
            }
        }

        // Resetting to 0 keeps the remembered selection in step with the freshly rebuilt tabs and
        // pager.
        lastPosition = 0;
        viewPager.setCurrentItem(lastPosition);
        adapter.notifyDataSetChanged();
        //刷新RecyclerView的选中位置
        rvAdapter.setLastPosition(lastPosition);
        rvAdapter.notifyDataSetChanged();
    }

    /**
     * 先对FragmentPager适配器中的fragments更新
     * 然后再去getItem更新item
     */
    private void replaceFragment() {
        // Cleared before refilling so repeated view creation does not stack duplicate pages.
        fragments.clear();
        FaceTemplatesFragment fragmentTemp;
        fragmentTemp = (FaceTemplatesFragment) FragmentFactory.getSingleFactoryInstance().getFragment(1);
        fragments.add(fragmentTemp);
        // 新建适配器
        adapter = new NoHorizontalScrollerVPAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    List<Fragment> fragments = new ArrayList<>();

    /**
     * 发送按钮的点击事件监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.face_bar_btn_send) {
                listener.OnFaceSendListener();
            }
        }
    };

    /**
     * RecyclerView Item点击监听
     */
    RecyclerViewAdapter.OnItemClickListener rvItemListener = new RecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Clicking the already selected tab does nothing, avoiding a redundant refresh and
            // page switch.
            if (lastPosition != position) {
                lastPosition = position;
                rvAdapter.setLastPosition(lastPosition);
                rvAdapter.notifyDataSetChanged();
                // false switches without the scroll animation.
                viewPager.setCurrentItem(position, false);
            }


        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    };
}
