/*
 * Response type that extends CommenResult with a result field holding two counts as strings and
 * two lists of the same group item type, one for groups owned and one for groups joined.
 */
package com.lannotor.eyed.home.message.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

public class CircleListData extends CommenResult{
	public CircleListBean result;

	/**
	 * These nested classes are not static, so each instance is tied to an enclosing outer
	 * instance.
	 */
	public class CircleListBean {
		public String countPossessGp;
		public String countJoinedGp;

		public List<PossessGpListBean> possessGpList;
		public List<PossessGpListBean> joinedGpList;

		public class PossessGpListBean {
			public String memberFlag;
			public String gpId;
			public String gpName;
			public String attentionNum;
			public String logo;
			public String introduction;
			public String address;
			public String userNum;
		}
	}
}
