/*
 * Declares no members of its own; it only places PersonalPageView's contract under IBaseView.
 */
package com.lannotor.eyed.home.mine.activity.mvp;

import com.lannotor.eyed.common.views.base.IBaseView;

public interface IPersonalPageView extends IBaseView {
}
