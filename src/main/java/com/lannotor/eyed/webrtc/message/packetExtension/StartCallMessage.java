/*
 * Builds and holds one call-signalling payload as a Smack extension. Setters or setValue fill ten
 * optional string fields, and toXML writes the root element with its namespace, then one text
 * child per non-null field in a fixed order. StartCallMessageProvider reads incoming payloads back
 * through setValue with the same key constants, so the two sides stay compatible only while those
 * constants match.
 */
package com.lannotor.eyed.webrtc.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Video call signalling carried in a chat message: element "eyed" in namespace
 * http://eyed.com/protocol/message#webRtc. The caller's name, avatar and id, the step (chat type:
 * call, on, off, offer, answer, candidate) and, for offer/answer/candidate, the SDP and ICE fields.
 * Each field is a child element; unset ones are left out.
 */
public class StartCallMessage implements ExtensionElement {

    public static final String NAME = "eyed";
    public static final String NAME_SPACE = "http://eyed.com/protocol/message#webRtc";

    /**
     * These are the child element names sent over the wire; changing one breaks exchange with any
     * peer still using the old name.
     */
    public static final String USER_NAME_KEY = "username";
    public static final String AVATAR_KEY = "avatar";
    public static final String USER_ID_KEY = "userid";
    public static final String CHAT_TYPE_KEY = "chattype";
    public static final String TYPE_KEY = "type";
    public static final String SDP_TYPE_KEY = "sdptype";
    public static final String SDP_KEY = "sdp";
    public static final String SDP_MID_KEY = "sdpmid";
    public static final String CANDIDATE_KEY = "candidate";
    public static final String LABEL_KEY = "label";

    /**
     * These fields match the keys one to one. All start null, so a fresh message serializes to an
     * empty root element.
     */
    private String User_Name_Value;
    private String Avatar_avatar_Value;
    private String User_Id_Value;
    private String Chat_Type_Value;
    private String Type_Value;
    private String SdpType_Value;
    private String Sdp_Value;
    private String SdpMid_Value;
    private String Candidate_Value;
    private String Label_Value;

    @Override
    public String getElementName() {
        return NAME;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

    @Override
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        // The xmlns sits on the root only, so the children inherit its namespace.
        sb.append('<').append(NAME).append(" xmlns=\"").append(NAME_SPACE).append("\">");
        // For example, with only username "a<b" and chattype "call" set, the output is <eyed
        // xmlns=...><username>a&lt;b</username><chattype>call</chattype></eyed>.
        child(sb, USER_NAME_KEY, User_Name_Value);
        child(sb, AVATAR_KEY, Avatar_avatar_Value);
        child(sb, USER_ID_KEY, User_Id_Value);
        child(sb, CHAT_TYPE_KEY, Chat_Type_Value);
        child(sb, TYPE_KEY, Type_Value);
        child(sb, SDP_TYPE_KEY, SdpType_Value);
        child(sb, SDP_KEY, Sdp_Value);
        child(sb, SDP_MID_KEY, SdpMid_Value);
        child(sb, CANDIDATE_KEY, Candidate_Value);
        child(sb, LABEL_KEY, Label_Value);
        sb.append("</").append(NAME).append('>');
        return sb.toString();
    }

    private static void child(StringBuilder sb, String key, String value) {
        // Only null is left out; an empty string still writes an empty element such as
        // <sdp></sdp>.
        if (value != null) {
            // Values are escaped, so characters like < and & in an SDP cannot close the element
            // early.
            sb.append('<').append(key).append('>').append(StringUtils.escapeForXml(value))
                    .append("</").append(key).append('>');
        }
    }

    /** Sets the field of the child element named key (as the provider reads it). */
    public void setValue(String key, String value) {
        // key must be non-null, since a switch on a null String throws NullPointerException.
        // Unknown names fall to default and are dropped, and a repeated key keeps the last value.
        switch (key) {
            case USER_NAME_KEY: User_Name_Value = value; break;
            case AVATAR_KEY: Avatar_avatar_Value = value; break;
            case USER_ID_KEY: User_Id_Value = value; break;
            case CHAT_TYPE_KEY: Chat_Type_Value = value; break;
            case TYPE_KEY: Type_Value = value; break;
            case SDP_TYPE_KEY: SdpType_Value = value; break;
            case SDP_KEY: Sdp_Value = value; break;
            case SDP_MID_KEY: SdpMid_Value = value; break;
            case CANDIDATE_KEY: Candidate_Value = value; break;
            case LABEL_KEY: Label_Value = value; break;
            default: break;
        }
    }

    public String getUser_Name_Value() {
        return User_Name_Value;
    }

    public void setUser_Name_Value(String value) {
        User_Name_Value = value;
    }

    public String getAvatar_avatar_Value() {
        return Avatar_avatar_Value;
    }

    public void setAvatar_avatar_Value(String value) {
        Avatar_avatar_Value = value;
    }

    public String getUser_Id_Value() {
        return User_Id_Value;
    }

    public void setUser_Id_Value(String value) {
        User_Id_Value = value;
    }

    public String getChat_Type_Value() {
        return Chat_Type_Value;
    }

    public void setChat_Type_Value(String value) {
        Chat_Type_Value = value;
    }

    public void setType_Value(String value) {
        Type_Value = value;
    }

    public void setSdpType_Value(String value) {
        SdpType_Value = value;
    }

    public void setSdp_Value(String value) {
        Sdp_Value = value;
    }

    public void setSdpMid_Value(String value) {
        SdpMid_Value = value;
    }

    public void setCandidate_Value(String value) {
        Candidate_Value = value;
    }

    public void setLabel_Value(String value) {
        Label_Value = value;
    }
}
