/*
 * Callbacks a view implements to receive toast text, loaded ActionHome data, and success notices
 * named join, exit, dis, collect and cancel.
 */
package com.lannotor.eyed.home.message.activity.mvp.view;

import com.lannotor.eyed.common.views.base.IBaseView;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;

public interface IActionHomeView extends IBaseView{
	public void showToast(String string);
	public void postActionData(ActionHome actionHome);
	public void joinSuccess();
	public void exitSuccess();
	public void disSuccess();
	public void collectSuccess();
	public void cancelSuccess();
}
