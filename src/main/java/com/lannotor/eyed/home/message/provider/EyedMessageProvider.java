/*
 * Reads the eyed message extension into an EyedMessage by matching each child tag against the key
 * names that EyedMessage itself reports. It then logs the user id, name and mName and returns the
 * result. Because the names live in EyedMessage, this parser follows any change to those keys
 * without edits here.
 */
package com.lannotor.eyed.home.message.provider;

import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class EyedMessageProvider extends ExtensionElementProvider{

	@Override
	public Element parse(XmlPullParser parser, int i) throws Exception {

		// The fresh instance serves both as the result and as the source of the tag names, so it
		// must exist before the loop starts.
		EyedMessage md = new EyedMessage();
		
		
		boolean done = false;													 
		while (!done) {
			int eventType = parser.next();
			String elementName = parser.getName();
			// Only start tags are matched, and nextText moves to the matching end tag, so each
			// known child is read once. A tag with no matching key is skipped and its field stays
			// unset.
			if (eventType == XmlPullParser.START_TAG) {
				if (md.getId_key().equals(elementName)) {
					md.setId_value(parser.nextText());
				} else if (md.getName_key().equals(elementName)) {
					md.setName_value(parser.nextText());
				} else if (md.getmId_key().equals(elementName)) {
					md.setmID_value(parser.nextText());
				} else if (md.getmName_key().equals(elementName)) {
					md.setmName_value(parser.nextText());
				} else if (md.getType_key().equals(elementName)) {
					md.setType_value(parser.nextText());
				} else if (md.getParam_key().equals(elementName)) {
					md.setParam_value(parser.nextText());
				} else if (md.getTime_key().equals(elementName)) {
					md.setTime_value(parser.nextText());
				} else if (md.getDuration_key().equals(elementName)) {
					md.setDuration_value(parser.nextText());
				} else if (md.getPersonavatar_key().equals(elementName)) {
					md.setPersonavatar(parser.nextText());
				} else if (md.getGroupvatar_key().equals(elementName)) {
					md.setGroupvatar_value(parser.nextText());
				} else if (md.getAt_key().equals(elementName)) {
					md.setAt_value(parser.nextText());
				} else if(md.getChatType_key().equals(elementName)){
					md.setChatType_value(parser.nextText());
				} else if (md.getLatitude_key().equals(elementName)){
					md.setLatitude_value(parser.nextText());
				} else if (md.getLongitude_key().equals(elementName)){
					md.setLongitude_value(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (elementName.equals(EyedMessage.NAME)) {
					done = true;
				}
			}
		}
		 
		LogUtil.i("EyedMessageProvider", "解析成功 ："+"userID=" + md.getId_value() + ", name=" + md.getName_value()+", mName_value "+ md.getmName_value());
		
		return md;
	}
}
