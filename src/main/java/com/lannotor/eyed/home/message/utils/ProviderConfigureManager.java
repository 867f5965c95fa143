/*
 * Registers with Smack's static ProviderManager one parser per element name and namespace pair.
 * When a stanza arrives, Smack picks the provider by that pair, and the parsed object rides on the
 * stanza. Registration must run before stanzas carrying these payloads are received, or they
 * arrive without these typed objects.
 */
package com.lannotor.eyed.home.message.utils;

import com.lannotor.eyed.home.message.provider.DeleteFriendProvider;
import com.lannotor.eyed.home.message.provider.EyedConfirmReceivedProvider;
import com.lannotor.eyed.home.message.provider.EyedMessageProvider;
import com.lannotor.eyed.home.message.provider.EyedWithdrawProvider;
import com.lannotor.eyed.home.message.provider.EyedinviteProvider;
import com.lannotor.eyed.home.message.provider.SubscribeMessageProvider;
import com.lannotor.eyed.home.message.provider.extend.EyedAddGroupTipProvider;
import com.lannotor.eyed.home.message.provider.extend.EyedBlackFriendProvider;
import com.lannotor.eyed.home.message.provider.extend.EyedChangeRoomInfoProvider;
import com.lannotor.eyed.home.message.provider.extend.EyedMucAddUserProvider;
import com.lannotor.eyed.home.message.provider.extend.EyedRemoveProvider;
import com.lannotor.eyed.home.message.provider.extend.ShareLocationMucExtUserProvider;
import com.lannotor.eyed.home.message.provider.extend.ShareLocationProvider;
import com.lannotor.eyed.version3.view.message.push.PushProvider;
import com.lannotor.eyed.webrtc.message.packetExtension.StartCallMessage;
import com.lannotor.eyed.webrtc.message.packetExtension.StartCallMessageProvider;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Registers the parsers of the app's own message payloads, so that incoming stanzas carry them
 * as typed extensions (MyPacketListener reads them by element name and namespace).
 */
public class ProviderConfigureManager {

    /**
     * Calls the static ProviderManager.addExtensionProvider directly, so the registrations are
     * process-wide and last across connections.
     */
    public static void configProvider(ProviderManager pm) {
        // The first two share the element name info and differ only by namespace, which decides
        // whether EyedMessageProvider or ShareLocationProvider parses it.
        ProviderManager.addExtensionProvider("info", "com.eyed.message", new EyedMessageProvider());
        ProviderManager.addExtensionProvider("info", "com.eyed.message.map", new ShareLocationProvider());
        ProviderManager.addExtensionProvider("eyed", "http://eyed.com/protocol/muc#extUser", new ShareLocationMucExtUserProvider());
        // One instance serves both element names in this namespace.
        EyedConfirmReceivedProvider confirm = new EyedConfirmReceivedProvider();
        ProviderManager.addExtensionProvider("confirmtigase", "com.eyed.tigase.message", confirm);
        ProviderManager.addExtensionProvider("confirmreceived", "com.eyed.tigase.message", confirm);
        ProviderManager.addExtensionProvider("withdraw", "http://eyed.com/protocol/withdraw", new EyedWithdrawProvider());
        ProviderManager.addExtensionProvider("invite", "http://eyed.com/protocol/invite", new EyedinviteProvider());
        ProviderManager.addExtensionProvider("event", "http://jabber.org/protocol/pubsub#event", new SubscribeMessageProvider());
        // These all use the element name eyed. The namespace is what selects the provider, so a
        // new eyed payload needs its own namespace.
        ProviderManager.addExtensionProvider("eyed", "http://eyed.com/protocol/deleteFriend", new DeleteFriendProvider());
        ProviderManager.addExtensionProvider("eyed", "http://eyed.com/protocol/joinGroupTip", new EyedAddGroupTipProvider());
        ProviderManager.addExtensionProvider("eyed", "http://eyed.com/protocol/blackFriend", new EyedBlackFriendProvider());
        ProviderManager.addExtensionProvider("eyed", "http://eyed.com/protocol/changeroominfo", new EyedChangeRoomInfoProvider());
        ProviderManager.addExtensionProvider("eyed", "http://eyed.com/protocol/kickroom", new EyedRemoveProvider());
        ProviderManager.addExtensionProvider("eyed", "http://eyed.com/protocol/muc#addUser", new EyedMucAddUserProvider());
        ProviderManager.addExtensionProvider("eyed", "http://eyed.com/protocol/message#push", new PushProvider());
        // The call payload uses constants from its own class, so its pair is kept there rather
        // than written out here.
        ProviderManager.addExtensionProvider(StartCallMessage.NAME, StartCallMessage.NAME_SPACE, new StartCallMessageProvider());
    }
}
