/*
 * Parses the children of an eyed element into a ShareLocationMucExtUser, matching each child's tag
 * name against key names the new object itself supplies and storing the child's text as the paired
 * value. The loop ends at the closing eyed tag.
 */
package com.lannotor.eyed.home.message.provider.extend;

import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.packetExtension.ShareLocationMucExtUser;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class ShareLocationMucExtUserProvider extends
        ExtensionElementProvider {

    @Override
    public Element parse(XmlPullParser parser,
                         int initialDepth) throws Exception {
        ShareLocationMucExtUser msg = new ShareLocationMucExtUser();
        String name;
        boolean done = false;
        while (!done) {
            int code = parser.next();
            name = parser.getName();
            if (code == XmlPullParser.START_TAG) {
                // Because the keys come from the object's getters, renaming a tag means changing
                // the model class, not this loop; the else-if chain means only the first key equal
                // to the tag name receives the text.
                if (msg.getID_key().equals(name)) {
                    msg.setID_value(parser.nextText());
                } else if (msg.getName_key().equals(name)) {
                    msg.setName_value(parser.nextText());
                } else if (msg.getmId_key().equals(name)) {
                    msg.setmID_value(parser.nextText());
                } else if (msg.getPersonavatar_key().equals(name)) {
                    msg.setPersonavatar_value(parser.nextText());
                }
            } else if (code == XmlPullParser.END_TAG) {
                if ("eyed".equals(name)) {
                    done = true;
                }
            }
        }
        return msg;
    }
}
