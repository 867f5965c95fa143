/*
 * Callbacks for actions picked from an item's pop-up menu, each given the item's list position.
 */
package com.lannotor.eyed.common.Interface;

/**
 * 类描述：item弹出框
 */

public interface OnItemClickPopupMenuListener {

    void onItemClickTranslation(int position);

    void onItemClickCollection(int position);

    void onItemClickHideTranslation(int position);

    void onItemClickCopy(int position);
}
