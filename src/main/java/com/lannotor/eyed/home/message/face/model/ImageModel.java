/*
 * Holds one face: its text flag, its Drawable, and a selection flag that starts false.
 */
package com.lannotor.eyed.home.message.face.model;

import android.graphics.drawable.Drawable;

public class ImageModel {

	/**
	 * 表情字符串表示
	 */
	public String flag = null; 

	/**
	 * 表情图标
	 */
	public Drawable icon = null;
	
	public boolean isSelected = false;
	
}
