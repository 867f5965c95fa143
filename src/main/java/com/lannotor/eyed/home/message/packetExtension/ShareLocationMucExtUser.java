/*
 * Builds the custom eyed extension element that carries a user id, user name, message id and an
 * optional avatar tag on a group chat message. The setters fill the value fields, and toXML turns
 * them into one element in the extUser namespace, with each value XML-escaped by Smack's
 * StringUtils. The key fields hold the child tag names and are read both by toXML and by the
 * getters, so changing a key changes the wire format.
 */
package com.lannotor.eyed.home.message.packetExtension;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class ShareLocationMucExtUser  implements ExtensionElement {

	/**
	 * NAME and NAME_SPACE are static but not final, so assigning to either changes the element
	 * name or namespace for every instance at once.
	 */
	public static String NAME = "eyed";
	public static String NAME_SPACE = "http://eyed.com/protocol/muc#extUser" ;
	
	private String ID_key = "userid" ;//用户ID
	private String ID_value;//用户ID
	private String name_key = "username" ;//用户名
	private String name_value;//用户名
	private String mId_key = "mid" ;//消息ID
	private String mID_value;//消息ID
	private String personavatar_key = "personavatar" ;//头像标识
	private String personavatar_value;//头像标识

	
	/**
	 * 获取节点名称  
	 * @return String 
	 */
	@Override
	public String getElementName() {

		return NAME ;
	}

	/**
	 * 获取名称空间名称
	 * @return String
	 */
	@Override
	public String getNamespace() {
		return NAME_SPACE ;
	}

	/**
	 * 获取XML格式 
	 * @return CharSequence
	 */
	@Override
	public CharSequence toXML() {
//		<eyed xmlns="http://eyed.com/protocol/muc#extUser">
//		    <userid>...</userid>
//		    <username>...</username>
//		    <mid>...</mid>
//		    <personavatar>...</personavatar>
//		</eyed>
		StringBuilder buf = new StringBuilder(); 
		// Child order is fixed: userid, username, mid, then personavatar when present. The first
		// three tags are always written, whatever their values.
		buf.append("<").append(NAME).append(" xmlns=\"").append(NAME_SPACE).append("\">");
		buf.append("<").append(ID_key).append(">").append(StringUtils.escapeForXml(ID_value)).append("</").append(ID_key).append(">");
		 buf.append("<").append(name_key).append(">").append(StringUtils.escapeForXml(name_value)).append("</").append(name_key).append(">");
		 buf.append("<").append(mId_key).append(">").append(StringUtils.escapeForXml(mID_value)).append("</").append(mId_key).append(">");
		 // TextUtils.isEmpty is true for both null and an empty string, so a null or "" avatar
		 // drops the whole personavatar tag instead of writing an empty one.
		 if(!TextUtils.isEmpty(personavatar_value)){//可能为null
		 buf.append("<").append(personavatar_key).append(">").append(StringUtils.escapeForXml(personavatar_value)).append("</").append(personavatar_key).append(">");
		 }
		 buf.append("</").append(NAME).append(">");
		 return buf.toString() ;
	}

	
	public String getID_key() {
		return ID_key;
	}
	public String getID_value() {
		return ID_value;
	}
	public void setID_value(String ID_value) {
		this.ID_value = ID_value;
	}
	public String getName_key() {
		return name_key;
	}
	public String getName_value() {
		return name_value;
	}
	public void setName_value(String name_value) {
		this.name_value = name_value;
	}
	public String getmId_key() {
		return mId_key;
	}
	public String getmID_value() {
		return mID_value;
	}
	public void setmID_value(String mID_value) {
		this.mID_value = mID_value;
	}
	public String getPersonavatar_key() {
		return personavatar_key;
	}
	public String getPersonavatar_value() {
		return personavatar_value;
	}
	public void setPersonavatar_value(String personavatar_value) {
		this.personavatar_value = personavatar_value;
	}

}
