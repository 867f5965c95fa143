/*
 * Member presenter contract, implemented by CircleMemberPresenter: load members, invite, remove
 * chosen entries, open management with a permission level, change the nickname, and release on
 * destroy.
 */
package com.lannotor.eyed.version3.view.circle.presenter.iPresenter;

import com.lannotor.eyed.version3.view.circle.entity.CircleMembersData;

import java.util.List;

/**
 * des: 圈子成员
 */

public interface ICircleMemberPresenter {

    void getData(String refer);

    void invite();

    void remove(List<CircleMembersData> circleMembersDatas);

    void manager(int permission);

    void onDestroy();

    void changeNickName(final String changedName);
}
