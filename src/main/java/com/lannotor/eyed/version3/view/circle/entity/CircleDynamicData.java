/*
 * A circle dynamic row that adds a type field to DynamicRowData and reports its contentType as the
 * list item type.
 */
package com.lannotor.eyed.version3.view.circle.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lannotor.eyed.home.home.entity.DynamicRowData;

/**
 * A circle dynamic from v3/gp/listGpDynamic: type 1 is content, 2 a chat room; contentType picks the
 * row layout (1 text, 2 photos, 4 video).
 */
public class CircleDynamicData extends DynamicRowData implements MultiItemEntity {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        // contentType is parsed as a number, so null or non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(getContentType());
    }
}
