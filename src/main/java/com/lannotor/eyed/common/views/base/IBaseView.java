/*
 * Callback contract for a view to be told an error occurred.
 */
package com.lannotor.eyed.common.views.base;

public interface IBaseView {
    void onError();
}
