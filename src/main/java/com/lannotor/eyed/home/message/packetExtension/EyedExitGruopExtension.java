/*
 * Builds the payload for leaving a group: an eyed element in the muc namespace that may wrap an
 * owner child. setOwner is its only input, and toXML reads that value each time it is called.
 */
package com.lannotor.eyed.home.message.packetExtension;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 
 * Muc 离开群组扩展属性
 * 
 */
public class EyedExitGruopExtension implements ExtensionElement {
	
	private String owner;//群主

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Override
	public String toXML() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">");
		//当存在群主信息时才添加
		if (!TextUtils.isEmpty(owner)) {
			stringBuilder.append("<owner>").append(StringUtils.escapeForXml(owner)).append("</owner>");
		}
		
		stringBuilder.append("</").append(getElementName()).append(">");
		return stringBuilder.toString();
	}

	@Override
	public String getElementName() {
		return "eyed";
	}

	@Override
	public String getNamespace() {
		return "http://eyed.com/protocol/muc";
	}

}
