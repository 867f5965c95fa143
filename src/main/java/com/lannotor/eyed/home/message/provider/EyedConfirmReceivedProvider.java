/*
 * Turns a received-confirmation extension into a new EyedConfirmReceivedTigase. No field is taken
 * from the XML, so the content of the element is never read.
 */
package com.lannotor.eyed.home.message.provider;

import com.lannotor.eyed.home.message.packetExtension.EyedConfirmReceivedTigase;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class EyedConfirmReceivedProvider extends ExtensionElementProvider{

	@Override
	public Element parse(XmlPullParser parser, int i) {
		EyedConfirmReceivedTigase confirm = new EyedConfirmReceivedTigase() ;
		
		return confirm;
	}

	
	
}
