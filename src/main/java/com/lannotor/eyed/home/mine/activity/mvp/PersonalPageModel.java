/*
 * Sends the personal page's network requests through HttpMineUtils and relays each outcome to a
 * matching listener interface. The presenter registers one listener per request kind through the
 * setters, then calls the request methods; callbacks from HttpMineUtils are forwarded to the
 * stored listener of that kind. Responses are passed on as raw strings, except that withdrawing
 * content is filtered on its response code first, and the list and position of the acted-on item
 * are echoed back for withdraw and stick-to-top.
 */
package com.lannotor.eyed.home.mine.activity.mvp;

import android.text.TextUtils;

import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.home.mine.entity.PersonalTimeFlowData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.List;

import org.json.JSONObject;

public class PersonalPageModel {

    public static final String TAG = "PERSONAL_PAGE_ACTIVITY";

    /**
     * One listener per request kind; the callbacks call their listener with no null check, so the
     * matching setter must be called before the request is made.
     */
    private HttpWithdrawContentListener httpWithdrawContentListener;   //删除帖子接口
    private TimeFlowDataListener timeFlowDataListener;                 //时间流
    private PersonalDataListener personalDataListener;                 //个人数据
    private FoucsListener foucsListener;
    private StickToTheTopListener stickToTheTopListener;               //帖子置顶
    private AddOrDeleteFriendsListener addOrDeleteFriendsListener;     //添加或删除好友

    public void setHttpWithdrawContent(HttpWithdrawContentListener httpWithdrawContentListener) {
        this.httpWithdrawContentListener = httpWithdrawContentListener;
    }

    /**
     * Success also carries back the list and index passed to the withdraw request, so the caller
     * can update that row.
     */
    public interface HttpWithdrawContentListener {
        void onSuccess(String result, List<PersonalTimeFlowData> list, int position);

        void onError();

        void onFinished();
    }

    public interface TimeFlowDataListener {
        void onSuccess(String result);

        void onError();

        void onFinished();
    }

    public void setTimeFlowDataListener(TimeFlowDataListener timeFlowDataListener) {
        this.timeFlowDataListener = timeFlowDataListener;
    }

    public interface PersonalDataListener {
        void onSuccess(String result);

        void onError();

        void onFinished();
    }

    public void setPersonalDataListener(PersonalDataListener personalDataListener) {
        this.personalDataListener = personalDataListener;
    }

    public interface FoucsListener {
        void onSuccess(String result);

        void onError();

        void onFinished();
    }

    public void setFoucsListener(FoucsListener foucsListener) {
        this.foucsListener = foucsListener;
    }

    public interface StickToTheTopListener {
        void onSuccess(String result, List<PersonalTimeFlowData> list, int position);

        void onError();

        void onFinished();
    }

    public void setStickToTheTop(StickToTheTopListener stickToTheTopListener) {
        this.stickToTheTopListener = stickToTheTopListener;
    }

    public interface AddOrDeleteFriendsListener {
        void onSuccess(String result);

        void onError();

        void onFinished();
    }

    public void setAddOrDeleteFriendsListener(AddOrDeleteFriendsListener addOrDeleteFriendsListener) {
        this.addOrDeleteFriendsListener = addOrDeleteFriendsListener;
    }


    /**
     * Passes isFriend and userId through with an empty second argument; success, error and finish
     * are forwarded as they are, with the error's Throwable dropped.
     */
    public void addOrDeleteFriends(boolean isFriend, String userId) {
        HttpMineUtils.httpRequestAddOrDeleteFriend(isFriend, "", userId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                addOrDeleteFriendsListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex) {
                addOrDeleteFriendsListener.onError();
            }

            @Override
            public void onFinished() {
                addOrDeleteFriendsListener.onFinished();
            }
        });
    }


    public void httpWithdrawContentListener(final List<PersonalTimeFlowData> list, final int position) {
        // list.get(position) runs before the request is sent, so position must be a valid index or
        // IndexOutOfBoundsException is thrown here.
        HttpMineUtils.httpWithdrawContent(list.get(position).getContentId(), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // onSuccess is forwarded only for a non-empty result whose code is "0000"; any
                // other code, a missing code or unparsable JSON forwards nothing from this
                // callback.
                if (!TextUtils.isEmpty(result )) {
                    try {
                        JSONObject obj = new JSONObject(result );
                        if(obj.getString("code").equals("0000")){
                            httpWithdrawContentListener.onSuccess(result, list, position);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // The Throwable is printed here because the listener's onError takes no argument.
                ex.printStackTrace();
                httpWithdrawContentListener.onError();
            }

            @Override
            public void onFinished() {
                httpWithdrawContentListener.onFinished();
            }
        });
    }


    public void stickToTheTop(final List<PersonalTimeFlowData> list, final int position) {
        // Same index rule as the withdraw request; unlike it, the raw result is forwarded without
        // checking its code, leaving that to the listener.
        HttpMineUtils.httpTopUserContent(list.get(position).getContentId(), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                stickToTheTopListener.onSuccess(result, list, position);
            }

            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
                stickToTheTopListener.onError();
            }

            @Override
            public void onFinished() {
                stickToTheTopListener.onFinished();
            }
        });
    }

    public void fouseUser(final boolean status, final String userId) {
        // status is passed through unchanged; the presenter documents true as follow and false as
        // unfollow.
        HttpMineUtils.httpRequestAddOrDeleteFouse(status, userId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                foucsListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex) {
                foucsListener.onError();
            }

            @Override
            public void onFinished() {
                foucsListener.onFinished();
            }
        });
    }


    public void getTimeFlowInformation(String currentUserId, String userId, int currentPage, String timestamp) {
        // The first argument is "0" when the viewer is the profile owner and "1" otherwise; e.g.
        // currentUserId "7" and userId "7" give "0". currentUserId must be non-null since equals
        // is called on it.
        HttpMineUtils.getListPersonTimeFlow(currentUserId.equals(userId) ? "0" : "1", userId,
                currentPage + "", "10", timestamp, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        timeFlowDataListener.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        timeFlowDataListener.onError();
                    }

                    @Override
                    public void onFinished() {
                        timeFlowDataListener.onFinished();
                    }
                });
    }


    public void getPersonalData(String currentUserId, String userId) {
        HttpMineUtils.httpGetPersonInfo(userId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                personalDataListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex) {
                personalDataListener.onError();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
