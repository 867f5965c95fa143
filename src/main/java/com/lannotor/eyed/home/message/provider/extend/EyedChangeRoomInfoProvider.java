/*
 * Builds an EyedChangeRoomInfoExtension from the children of an eyed element, matching roomId,
 * roomName, roomImage and type children by tag name to their setters. Values are stored as raw
 * text with no conversion, and a missing child leaves its field as the new extension had it.
 */
package com.lannotor.eyed.home.message.provider.extend;

import com.lannotor.eyed.home.message.packetExtension.extend.EyedChangeRoomInfoExtension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class EyedChangeRoomInfoProvider extends ExtensionElementProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        EyedChangeRoomInfoExtension extValue = new EyedChangeRoomInfoExtension();
        String name;
        boolean done = false;
        while (!done) {
            int code = parser.next();
            name = parser.getName();
            if (code == XmlPullParser.START_TAG) {
                if ("roomId".equals(name)) {
                    extValue.setRoomId(parser.nextText());
                } else if ("roomName".equals(name)) {
                    extValue.setRoomName(parser.nextText());
                } else if ("roomImage".equals(name)) {
                    extValue.setRoomImage(parser.nextText());
                } else if ("type".equals(name)) {
                    extValue.setType(parser.nextText());
                }
            } else if (code == XmlPullParser.END_TAG) {
                // getName is only compared here on an end tag, where it names the closing element,
                // so text events between children never reach this check.
                if (name.equals("eyed")) {
                    done = true;
                }
            }
        }
        return extValue;
    }
}
