/*
 * Reads the children of an eyed element into an EyedBlackFriendExtension, taking the text of
 * userId and cancleBlack children and passing over any other child.
 */
package com.lannotor.eyed.home.message.provider.extend;

import com.lannotor.eyed.home.message.packetExtension.extend.EyedBlackFriendExtension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class EyedBlackFriendProvider extends ExtensionElementProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        EyedBlackFriendExtension extValue = new EyedBlackFriendExtension();
        String name;
        boolean done = false;
        while (!done) {
            int code = parser.next();
            name = parser.getName();
            if (code == XmlPullParser.START_TAG) {
                if ("userId".equals(name)) {
                    extValue.setUserId(parser.nextText());
                } else if ("cancleBlack".equals(name)) {
                    extValue.setCancleBlack(parser.nextText());
                }
            } else if (code == XmlPullParser.END_TAG) {
                // Parsing stops at the first end tag named eyed, while end tags of other children
                // only keep the loop going; a child that repeats a known name calls its setter
                // again and overwrites the earlier value.
                if (name.equals("eyed")) {
                    done = true;
                }
            }
        }
        return extValue;
    }
}
