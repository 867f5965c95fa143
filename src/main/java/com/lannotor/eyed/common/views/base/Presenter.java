/*
 * Generic presenter contract: attach a view of type V, later detach it.
 */
package com.lannotor.eyed.common.views.base;

public interface Presenter<V> {
    void attachView(V view);
    void detachView();
}
