/*
 * Sends an image or a video whose large file is already at bigPath. It shows the local message,
 * then, only if the state is "0", sends the base64 thumbnail of smallPath with bigPath as the
 * param. Unlike sendImg and sendVideo, there is no upload step.
 */
package com.lannotor.eyed.home.message.activity.mvp.presenter;

import android.graphics.Bitmap;

import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.home.message.activity.mvp.view.IChatView;
import com.lannotor.eyed.home.message.entity.ChatPeople;

/**
 * 功能描述:给陌生人／朋友发送图片和视频
 */

public class SendFriendPresenter extends ChatPresenter {
    public SendFriendPresenter(IChatView view) {
        super(view);
    }
    /**
     * 给陌生人／朋友发送图片
     */
    public void sendFriendImg(String smallPath,String bigPath,ChatPeople cp){
        // One timestamp serves both calls, so the local and sent message IDs match.
        long currentTimeMillis = System.currentTimeMillis();
        Bitmap small = ImageUtil.createImageThumbnail(smallPath, 100);
        String base64StringFromBitmap = ImageUtil.getBase64StringFromBitmap(small);
        String state = showSendMsg(smallPath, bigPath, "image", currentTimeMillis, cp);
        if(!"0".equalsIgnoreCase(state)){
            return;
        }
        sendMessageToTigase(currentTimeMillis, base64StringFromBitmap, bigPath, "image", cp);
    }

    /**
     * 给陌生人／朋友发送视频
     */
    public void sendFriendVideo(String smallPath,String bigPath,ChatPeople cp){
        long currentTimeMillis = System.currentTimeMillis();
        // The video thumbnail is made at size 300 and the image thumbnail at 100, the same sizes
        // sendVideo and sendImg use.
        Bitmap small = ImageUtil.createImageThumbnail(smallPath, 300);
        String base64StringFromBitmap = ImageUtil.getBase64StringFromBitmap(small);
        String state = showSendMsg(smallPath, bigPath, "video", currentTimeMillis, cp);
        if(!"0".equalsIgnoreCase(state)){
            return;
        }
        sendMessageToTigase(currentTimeMillis, base64StringFromBitmap, bigPath, "video", cp);
    }
}
