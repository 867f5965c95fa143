/*
 * Carries one community's details as plain properties, each with a getter and setter that store
 * the value as given, without checks or conversion. It implements Serializable, and since every
 * field is a String or a boolean, a whole instance can go through Java serialization.
 */
package com.lannotor.eyed.version3.view.find.entity;

import java.io.Serializable;

/**
 * @description: 社群数据实体
 */
public class CommunityData implements Serializable {
	private String gpId;
	private String gpName;
	/**
	 * Member and content counts are kept as Strings, so callers must parse them before doing
	 * arithmetic, and a null or non-numeric value passes through untouched.
	 */
	private String userNum;
	private String contentNum;
	private String logo;
	private String introduction;
	/**
	 * Labels are held as a single String rather than a list, so any splitting into separate labels
	 * happens in the caller.
	 */
	private String gpLabels;
	/**
	 * The flag and status fields are free-form Strings; nothing here limits them to a set of
	 * values or gives them meaning.
	 */
	private String managerFlag;
	private String joinStatus;
	private String permissions;
	private String joinType;
	private String enableFlag;
	private String attentionStatus;
	private String allPersonSean;
	/**
	 * Unlike the other fields this is a primitive, so it starts false and can never be null.
	 */
	private boolean isChecked;

	public String getGpId() {
		return gpId;
	}

	public void setGpId(String gpId) {
		this.gpId = gpId;
	}

	public String getGpName() {
		return gpName;
	}

	public void setGpName(String gpName) {
		this.gpName = gpName;
	}

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getContentNum() {
		return contentNum;
	}

	public void setContentNum(String contentNum) {
		this.contentNum = contentNum;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getGpLabels() {
		return gpLabels;
	}

	public void setGpLabels(String gpLabels) {
		this.gpLabels = gpLabels;
	}

	public String getManagerFlag() {
		return managerFlag;
	}

	public void setManagerFlag(String managerFlag) {
		this.managerFlag = managerFlag;
	}

	public String getJoinStatus() {
		return joinStatus;
	}

	public void setJoinStatus(String joinStatus) {
		this.joinStatus = joinStatus;
	}

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

	public String getAttentionStatus() {
		return attentionStatus;
	}

	public void setAttentionStatus(String attentionStatus) {
		this.attentionStatus = attentionStatus;
	}

	public String getAllPersonSean() {
		return allPersonSean;
	}

	public void setAllPersonSean(String allPersonSean) {
		this.allPersonSean = allPersonSean;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
