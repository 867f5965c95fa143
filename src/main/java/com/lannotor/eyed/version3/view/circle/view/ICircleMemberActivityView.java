/*
 * View contract driven by CircleMemberPresenter: it receives the member list, the row positions
 * removed after a successful delete and the confirmed new nickname, plus wait-dialog and toast
 * calls.
 */
package com.lannotor.eyed.version3.view.circle.view;

import com.lannotor.eyed.version3.view.circle.entity.CircleMembersData;

import java.util.List;

/**
 * des: 圈子成员
 */

public interface ICircleMemberActivityView {

    void updateUI(List<CircleMembersData> circleMembersDatas);

    void showWaitDialog();

    void hideWaitDialog();

    void showToast(String msg);

    void removeSucess(List<Integer> positions);

    void showEditNicknameDialog(String nickname);

    void afterChangeSucessNick(String changedName);
}
