package com.lannotor.eyed.version3.view.campaign.db;

import com.lannotor.eyed.version3.view.find.entity.HistoryData;

import org.xutils.db.annotation.Table;

/**
 * A word the user searched campaigns for, kept by CampaignSearchHistoryDb: a HistoryData row in a
 * table of its own.
 */
@Table(name = "CampaignSearchHistory")
public class CampaignSearchHistoryData extends HistoryData {
}
