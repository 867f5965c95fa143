/*
 * Parses the children of an eyed element into an EyedAddGroupTipExtension, copying the text of any
 * chatType and joinType children into it and ignoring every other child.
 */
package com.lannotor.eyed.home.message.provider.extend;

import com.lannotor.eyed.home.message.packetExtension.extend.EyedAddGroupTipExtension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class EyedAddGroupTipProvider extends ExtensionElementProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        EyedAddGroupTipExtension extValue = new EyedAddGroupTipExtension();
        String name;
        boolean done = false;
        while (!done) {
            int code = parser.next();
            name = parser.getName();
            // nextText reads the child's text and leaves the parser on that child's end tag, so
            // the next turn of the loop sees the following sibling or the closing eyed tag.
            if (code == XmlPullParser.START_TAG) {
                if ("chatType".equals(name)) {
                    extValue.setChatType(parser.nextText());
                }
                if ("joinType".equals(name)) {
                    extValue.setJoinType(parser.nextText());
                }
            } else if (code == XmlPullParser.END_TAG) {
                if (name.equals("eyed")) {
                    done = true;
                }
            }
        }
        return extValue;
    }
}
