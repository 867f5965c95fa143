/*
 * Parses a group invite extension into an EyedinviteExtension with room id, room name, chat type
 * and avatar.
 */
package com.lannotor.eyed.home.message.provider;

import com.lannotor.eyed.home.message.packetExtension.EyedinviteExtension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class EyedinviteProvider extends ExtensionElementProvider {

    @Override
    public Element parse(XmlPullParser parser, int i) throws Exception {
        EyedinviteExtension eyedinvite = new EyedinviteExtension();
        boolean done = false;
        // Each known child start tag stores its text through nextText, which leaves the parser on
        // that child's end tag. The loop ends at the end tag named invite, and any of the four
        // fields missing from the XML is simply never set.
        while (!done) {
            int eventType = parser.next();
            String elementName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("roomId".equals(elementName)) {
                    eyedinvite.setRoomId(parser.nextText());
                } else if ("roomName".equals(elementName)) {
                    eyedinvite.setRoomName(parser.nextText());
                } else if ("chatType".equals(elementName)) {
                    eyedinvite.setChatType(parser.nextText());
                } else if ("avatar".equals(elementName)) {
                    eyedinvite.setAvatar(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (elementName.equals("invite")) {
                    done = true;
                }
            }
        }
        return eyedinvite;
    }
}
