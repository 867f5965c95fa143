/*
 * Holds one organisation's ID, name, logo, all-staff selection permission flag and manager flag as
 * strings, and makes the object Parcelable so Android can pass it through a Parcel. writeToParcel
 * writes the five strings in a fixed order, and the Parcel constructor reads them back in that
 * same order, so the two must always change together. CREATOR is the hook the Parcelable machinery
 * calls to rebuild single instances and arrays.
 */
package com.lannotor.eyed.version3.view.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectGroupData implements Parcelable  {
	/** 机构ID */
	private String gpId;
	/** 机构名称 */
	private String gpName;
	/** 头像 */
	private String logo;
	/** 全部人员选择权限标记 */
	private String allPersonSean;
	/** 管理员标记 */
	private String managerFlag;
		
	public SelectGroupData() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field on only one side shifts every later value into the wrong field.
	 */
	public SelectGroupData(Parcel in) {
		gpId=in.readString();
		gpName=in.readString();
		logo=in.readString();
		allPersonSean=in.readString();
		managerFlag=in.readString();
	};
	
	public static final Creator<SelectGroupData> CREATOR = new Creator<SelectGroupData>() {
		@Override
		public SelectGroupData createFromParcel(Parcel in) {
			return new SelectGroupData(in);
		}

		@Override
		public SelectGroupData[] newArray(int size) {
			return new SelectGroupData[size];
		}
	};
	
	@Override
	public int describeContents() {
		// Returns 0 because the object holds only strings and no file descriptors.
		return 0;
	}
	
	public String getManagerFlag() {
		return managerFlag;
	}

	public void setManagerFlag(String managerFlag) {
		this.managerFlag = managerFlag;
	}

	public String getAllPersonSean() {
		return allPersonSean;
	}
	
	public void setAllPersonSean(String allPersonSean) {
		this.allPersonSean = allPersonSean;
	}
	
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
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order gpId, gpName, logo, allPersonSean, managerFlag must match the reads in the
		// Parcel constructor.
		dest.writeString(gpId);
		dest.writeString(gpName);
		dest.writeString(logo);
		dest.writeString(allPersonSean);
		dest.writeString(managerFlag);
	}
	
}
