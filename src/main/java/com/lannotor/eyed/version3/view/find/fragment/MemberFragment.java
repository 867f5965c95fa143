/*
 * Shows a campaign's members in a list that starts scroll-locked and loads once each time the view
 * is created. onCreateView builds the RecyclerView with a locked layout manager and an adapter
 * over the shared list field. getData then asks for the first page of members and rebuilds that
 * same list in place when the reply arrives. Because the adapter holds the list object itself,
 * clearing and refilling it and then calling notifyDataSetChanged is what refreshes the screen.
 * The host reads the loaded members through getList and getMemberlist, and unlocks scrolling
 * through setLayoutScroll.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.views.VideoFragmentLayoutManager;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.version3.view.find.adapter.ActivityMemberAdapter;
import com.lannotor.eyed.version3.view.find.entity.ActivityMemberData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The members tab of a campaign's home (ActivityHomeActivity): the campaign's members
 * (v3/activity/memberList), me first. The list scrolls only when the host lets it
 * (setLayoutScroll), as the host's other tabs do.
 */
public class MemberFragment extends Fragment {
    /**
     * Final and shared with the adapter: it is only ever cleared and refilled, never replaced, so
     * the adapter always sees the current members.
     */
    private final List<ActivityMemberData> list = new ArrayList<>();
    private ActivityMemberAdapter adapter;
    private VideoFragmentLayoutManager layoutManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.member_recycler_view);
        layoutManager = new VideoFragmentLayoutManager(getActivity());
        // Scrolling starts off; only a later setLayoutScroll(true) turns it on.
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ActivityMemberAdapter(list, getActivity(), null);
        recyclerView.setAdapter(adapter);
        // The host must be ActivityHomeActivity, or this cast throws ClassCastException. The
        // request fires on every view creation, so recreating the view reloads the members.
        getData(((ActivityHomeActivity) getActivity()).getActionId());
        return view;
    }

    private void getData(String actionId) {
        // Requests page 1 with 100 members per page; no later page is ever requested here.
        HttpFindUtils.httpGetMemberList(actionId, 1, 100, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.optJSONArray("result");
                    // Any code other than "0000", or a missing result array, returns before the
                    // clear and leaves the current list untouched.
                    if (!"0000".equals(json.optString("code")) || array == null) {
                        return;
                    }
                    // Clearing only after the reply is accepted keeps the old members on screen
                    // when a reply is rejected.
                    list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        ActivityMemberData data = new ActivityMemberData();
                        data.setNickName(object.optString("nickName"));
                        data.setHead(object.optString("head"));
                        data.setUserId(object.optString("userId"));
                        data.setUserType(object.optString("userType"));
                        data.setSignatur(object.optString("signature"));
                        // optString gives "" for a missing userId, so equals never runs on null; a
                        // member is marked first only when its id matches the app's current user
                        // id.
                        data.setFirst(data.getUserId().equals(MyApplication.getInstance().getUserID()));
                        // The current user goes to index 0 and everyone else is appended in reply
                        // order, so members A, me, B become [me, A, B].
                        list.add(data.isFirst() ? 0 : list.size(), data);
                    }
                    // One full refresh after the whole loop rather than a notification per added
                    // item.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Returns the live list, not a copy; anything the caller changes in it is what the adapter
     * draws on its next refresh.
     */
    public List<ActivityMemberData> getList() {
        return list;
    }

    /** The member ids, for inviting others to the campaign. */
    public ArrayList<String> getMemberlist() {
        // Builds a new list on each call, in display order with the current user's id first; it is
        // empty until the members have loaded.
        ArrayList<String> ids = new ArrayList<>();
        for (ActivityMemberData data : list) {
            ids.add(data.getUserId());
        }
        return ids;
    }

    public void setLayoutScroll(boolean scroll) {
        // The layout manager exists only after onCreateView, so an earlier call is ignored and
        // scrolling stays off.
        if (layoutManager != null) {
            layoutManager.setScrollEnabled(scroll);
        }
    }
}
