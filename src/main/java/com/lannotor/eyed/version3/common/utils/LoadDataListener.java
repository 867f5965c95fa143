/*
 * Callback that receives either the loaded result of type T or the error that stopped the load.
 */
package com.lannotor.eyed.version3.common.utils;

/**
 * Result of a page load: the parsed items, or the error that stopped it.
 */
public interface LoadDataListener<T> {
    void LoadSucess(T data);

    void LoadFail(Throwable e);
}
