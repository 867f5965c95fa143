/*
 * Parses the eyed element of the delete-friend broadcast into a DeleteFriendExtension, keeping
 * only the text of its userId child.
 */
package com.lannotor.eyed.home.message.provider;

import com.lannotor.eyed.home.message.packetExtension.DeleteFriendExtension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 删除好友的广播
 */

public class DeleteFriendProvider extends ExtensionElementProvider{

    @Override
    public Element parse(XmlPullParser parser, int i) throws Exception {
        DeleteFriendExtension deleteFriendExtension = new DeleteFriendExtension();

        boolean done = false;
        // Pulls events until the end tag named eyed. Any start tag other than userId is passed
        // over, and if userId is absent the setter is never called.
        while (!done) {
            int eventType = parser.next();
            String elementName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("userId".equals(elementName)) {
                    deleteFriendExtension.setUserId_value(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (elementName.equals("eyed")) {
                    done = true;
                }
            }
        }
        return deleteFriendExtension;
    }
}
