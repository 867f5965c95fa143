/*
 * Adds nothing to GroupUpdateLocationAdapter: the list goes straight to its constructor, so rows
 * look and behave exactly as they do there.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import com.lannotor.eyed.home.home.adapter.GroupUpdateLocationAdapter;
import com.lannotor.eyed.home.home.entity.GroupUpdateLocationData;

import java.util.List;

/**
 * The places around the map centre offered as a campaign's place: the same rows as a group's
 * location list.
 */
public class ActionLocationAdapter extends GroupUpdateLocationAdapter {

    public ActionLocationAdapter(List<GroupUpdateLocationData> list) {
        super(list);
    }
}
