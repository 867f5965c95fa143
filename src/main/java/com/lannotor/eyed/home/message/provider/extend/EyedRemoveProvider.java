/*
 * Reads the children of an eyed element into an EyedRemoveExtension, keeping the text of roomId,
 * chatType and userName children and skipping any other child until the closing eyed tag.
 */
package com.lannotor.eyed.home.message.provider.extend;

import com.lannotor.eyed.home.message.packetExtension.extend.EyedRemoveExtension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class EyedRemoveProvider extends ExtensionElementProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        EyedRemoveExtension removeExtension = new EyedRemoveExtension();
        String name;
        boolean done = false;
        while (!done) {
            int code = parser.next();
            name = parser.getName();
            // Only start tags are matched; text and whitespace events between children fall
            // through both branches, and an unknown child's start tag is passed over while its
            // text is read as a plain event.
            if (code == XmlPullParser.START_TAG) {
                if ("roomId".equals(name)) {
                    removeExtension.setRoomId(parser.nextText());
                } else if ("chatType".equals(name)) {
                    removeExtension.setChatType(parser.nextText());
                } else if ("userName".equals(name)) {
                    removeExtension.setUserName(parser.nextText());
                }
            } else if (code == XmlPullParser.END_TAG) {
                if (name.equals("eyed")) {
                    done = true;
                }
            }
        }
        return removeExtension;
    }
}
