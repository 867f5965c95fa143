package com.lannotor.eyed.version3.view.communityGroup.entity;

import com.lannotor.eyed.version3.view.find.entity.HistoryData;

import org.xutils.db.annotation.Table;

/**
 * A circle search text kept in the local history: a HistoryData row in a table of its own.
 */
@Table(name = "groupSearchHistory")
public class GroupSearchHistoryData extends HistoryData {
}
