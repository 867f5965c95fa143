/*
 * Builds the payload for withdrawing a message: a withdraw element holding body and messageid
 * children. Both setters should be called before toXML.
 */
package com.lannotor.eyed.home.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 
 * 撤回消息扩展属性
 * 
 */
public class EyedWithdraw implements ExtensionElement {
	
	private String body;
	private String messageid;

	
	
	public String getBody() {
		return body;
	}



	public void setBody(String body) {
		this.body = body;
	}



	public String getMessageid() {
		return messageid;
	}



	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}



	@Override
	public String toXML() {
		// Both children are always written, body first, even when a field was never set; each
		// value is escaped so markup in the body cannot break the element.
		String bodyXml = "<body>"+ StringUtils.escapeForXml(body) + "</body>";
		String messageidXml = "<messageid>"+ StringUtils.escapeForXml(messageid) + "</messageid>";
		
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">")
				.append(bodyXml + messageidXml)
				.append("</").append(getElementName()).append(">");
		return sBuilder.toString();
	}

	@Override
	public String getElementName() {
		
		return "withdraw";
	}

	@Override
	public String getNamespace() {
		
		return "http://eyed.com/protocol/withdraw";
	}

}
