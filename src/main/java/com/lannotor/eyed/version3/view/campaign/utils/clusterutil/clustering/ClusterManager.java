package com.lannotor.eyed.version3.view.campaign.utils.clusterutil.clustering;

/**
 * Groups map items that lie close together. The nearby-campaign screens keep a field of this type
 * but call nothing on it: they spread markers that share a spot apart themselves.
 */
public class ClusterManager<T extends ClusterItem> {
}
