/*
 * Turns the children of the element named by EyedMessage.NAME into a ShareLocationMessage, then
 * logs the parsed user id and name. Each child's tag name is compared in turn against key names
 * exposed by the message object, and its text goes into the matching value setter, so the set of
 * recognized tags is defined by the model class. All values stay strings, latitude and longitude
 * included.
 */
package com.lannotor.eyed.home.message.provider.extend;

import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.packetExtension.ShareLocationMessage;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class ShareLocationProvider extends ExtensionElementProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        ShareLocationMessage msg = new ShareLocationMessage();
        String name;
        boolean done = false;
        while (!done) {
            int code = parser.next();
            name = parser.getName();
            // The chain checks fourteen keys in a fixed order and stops at the first match; if two
            // getters returned the same key, only the earlier setter would be filled.
            if (code == XmlPullParser.START_TAG) {
                if (msg.getId_key().equals(name)) {
                    msg.setId_value(parser.nextText());
                } else if (msg.getName_key().equals(name)) {
                    msg.setName_value(parser.nextText());
                } else if (msg.getmId_key().equals(name)) {
                    msg.setmID_value(parser.nextText());
                } else if (msg.getmName_key().equals(name)) {
                    msg.setmName_value(parser.nextText());
                } else if (msg.getType_key().equals(name)) {
                    msg.setType_value(parser.nextText());
                } else if (msg.getParam_key().equals(name)) {
                    msg.setParam_value(parser.nextText());
                } else if (msg.getTime_key().equals(name)) {
                    msg.setTime_value(parser.nextText());
                } else if (msg.getDuration_key().equals(name)) {
                    msg.setDuration_value(parser.nextText());
                } else if (msg.getPersonavatar_key().equals(name)) {
                    msg.setPersonavatar(parser.nextText());
                } else if (msg.getGroupvatar_key().equals(name)) {
                    msg.setGroupvatar_value(parser.nextText());
                } else if (msg.getAt_key().equals(name)) {
                    msg.setAt_value(parser.nextText());
                } else if (msg.getChatType_key().equals(name)) {
                    msg.setChatType_value(parser.nextText());
                } else if (msg.getLatitude_key().equals(name)) {
                    msg.setLatitude_value(parser.nextText());
                } else if (msg.getLongitude_key().equals(name)) {
                    msg.setLongitude_value(parser.nextText());
                }
            } else if (code == XmlPullParser.END_TAG) {
                // Unlike the other providers here, the closing tag is compared against the
                // EyedMessage.NAME constant rather than a literal.
                if (EyedMessage.NAME.equals(name)) {
                    done = true;
                }
            }
        }
        // The log runs once per parsed element, after the loop, so it reports the last id and name
        // text read; either may still be unset if its child was missing.
        LogUtil.i("EyedMessageProvider", "解析成功 ：userID=" + msg.getId_value() + ",name=" + msg.getName_value());
        return msg;
    }
}
