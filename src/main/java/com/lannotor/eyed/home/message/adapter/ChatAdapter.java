/*
 * Supplies a ListView with chat rows built from a list of ChatMsg, drawing incoming messages on
 * the left and sent ones on the right. getView reuses rows through a ViewHolder kept in the row's
 * tag. setTime then decides whether to show a timestamp by comparing the message with the one
 * before it, displayChatPhotoAndName loads the avatar from ChatObjectDB, and displayView shows
 * only the subview that matches the message type. Image messages get a thumbnail and a click that
 * opens ShowPictureActivity, and red envelope rows pass clicks on according to the chat type.
 * Every step reads the shared list by position, so the list and the list view must stay in step.
 */
package com.lannotor.eyed.home.message.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.message.db.ChatObjectDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatObject;
import com.lannotor.eyed.home.message.face.utils.SpanStringUtils;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter{

	/**
	 * Held by reference, so the caller's later changes to this list appear once the adapter is
	 * notified.
	 */
	private List<ChatMsg> list ;
	private Context context;
	private Dialog dialog_Open;
	private Dialog dialog_Grab;
	private Dialog dialog_Overdue;
	private String userID;
	/**
	 * Size passed both to the thumbnail builder and to canvasTriangle in showPicture.
	 */
	private final int defaultSize = 400;
	public ChatAdapter(Context context,List<ChatMsg> list,String userID){
		this.context = context;
		this.list = list;
		this.userID = userID;
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so getCount returns 0 and later getItem calls
		// read a real list.
		if(list ==null){
			list = new ArrayList<>();
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so IDs shift when messages are inserted above a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its child views. A recycled row gets the same
		// holder back from its tag, so each branch below must reset whatever an earlier message
		// changed.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.message_chat_item, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.message_chat_time_item_text);
			
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.message_chat_left_layout);
			holder.layoutLeftRed = (LinearLayout) convertView.findViewById(R.id.message_chat_left_red_layout);
			holder.tvLeftRed = (TextView) convertView.findViewById(R.id.message_chat_left_red_text);
			holder.tvLeftMsg = (TextView) convertView.findViewById(R.id.message_chat_left_text_text);
			holder.ivLeftPhoto = (ImageView) convertView.findViewById(R.id.message_chat_left_item_photo);
			holder.tvLeftName = (TextView) convertView.findViewById(R.id.message_chat_left_nickName);
			holder.ivLeftImage = (ImageView) convertView.findViewById(R.id.message_chat_left_item_image);
			holder.ivLeftPosition = (LinearLayout) convertView.findViewById(R.id.message_chat_left_position);
			
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.message_chat_right_layout);
			holder.layoutRightRed = (LinearLayout) convertView.findViewById(R.id.message_chat_right_red_layout);
			holder.tvRightRed = (TextView) convertView.findViewById(R.id.message_chat_right_red_text);
			holder.ibRightAlert = (TextView) convertView.findViewById(R.id.message_chat_right_alert);
			holder.tvRightMsg = (TextView) convertView.findViewById(R.id.message_chat_right_text_text);
			holder.ivRightPhoto = (ImageView) convertView.findViewById(R.id.message_chat_right_item_photo);
			holder.ivRightImage = (ImageView) convertView.findViewById(R.id.message_chat_right_image);
			holder.ivRightPosition = (LinearLayout) convertView.findViewById(R.id.message_chat_right_position);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatMsg msg = (ChatMsg) getItem(position);
		// A null entry leaves the row exactly as it was last drawn.
		if(msg == null){
			return convertView;
		}
		
		setTime(holder.tvTime, msg.getTime(), position);
		
		// 0 selects the left, incoming layout with the sender's own ID; any other value is drawn
		// as a sent message on the right.
		if(msg.getIsComing() == 0){//接受消息 左侧
			displayMessageLayout(holder, true);
			displayChatPhotoAndName(msg.getmUserID(), holder.ivLeftPhoto, holder.tvLeftName, msg);
			
			if("image".equals(msg.getMsgType())){//图片消息
				displayView(holder, true, "image");
				showPicture(holder.ivLeftImage, msg.getMessage(),1);//加载图片
				setOnClickListenerToShowPicture(holder.ivLeftImage, position);//点击查看
			}else if("video".equals(msg.getMsgType())){
				displayView(holder, true, "video");
			}else if("red_envelope".equals(msg.getMsgType())){
				LogUtil.i("MessageChatAdapter", "聊天界面：红包消息 msg="+msg.getMessage());
				displayView(holder, true, "red_envelope");
				holder.tvLeftRed.setText(msg.getMessage());
				holder.layoutLeftRed.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Only "chat" and "groupchat" are passed on; any other chat type makes the
						// click do nothing.
						if(msg.getChatType().equals("chat")){//单聊
							PersonalRedEnvelopeLeft(msg);
						}else if(msg.getChatType().equals("groupchat")){//群聊
							GroupRedEnvelope(msg);
						}
					}
				});
			}else if("position".equals(msg.getMsgType())){//位置消息
				displayView(holder, true, "position");
				setOnClickListenerToMap(holder.ivLeftPosition, position);
			}else{//文字消息(包括表情)
				displayView(holder, true, "text");
				holder.tvLeftMsg.setText(SpanStringUtils.getEmotionContent(context, holder.tvLeftMsg, msg.getMessage()));
			}
		}else{//发送消息 右侧
			displayMessageLayout(holder, false);
			// Sent rows use the logged-in user's ID for the avatar and pass no name view, so no
			// sender name is set on the right side.
			displayChatPhotoAndName(MyApplication.getInstance().getUserID(), holder.ivRightPhoto, null, msg);

			if("image".equals(msg.getMsgType())){
				displayView(holder, false, "image");
				showPicture(holder.ivRightImage, msg.getMessage(),0);
				setOnClickListenerToShowPicture(holder.ivRightImage, position);
			}else if("video".equals(msg.getMsgType())){
				displayView(holder, false, "video");
			}else if("red_envelope".equals(msg.getMsgType())){
				displayView(holder, false, "red_envelope");
				holder.tvRightRed.setText(msg.getMessage());
				holder.layoutRightRed.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(msg.getChatType().equals("chat")){//单聊
							RedEnvelopeRight();
						}else if(msg.getChatType().equals("groupchat")){//群聊
							GroupRedEnvelope(msg);
						}
					}
				});
			}else if("position".equals(msg.getMsgType())){
				displayView(holder, false, "position");
				setOnClickListenerToMap(holder.ivRightPosition, position);
			} else{
				displayView(holder, false, "text");
				holder.tvRightMsg.setText(SpanStringUtils.getEmotionContent(
						context, holder.tvRightMsg, msg.getMessage()));
			}
		}
		
		return convertView;
	}

	/**
	 * 显示消息布局
	 * @param holder
	 * @param isLeft
	 */
	private void displayMessageLayout(ViewHolder holder,boolean isLeft){
		// Exactly one side is visible, so a recycled row never shows both an incoming and an
		// outgoing bubble.
		holder.leftLayout.setVisibility(isLeft ? View.VISIBLE : View.GONE);
		holder.rightLayout.setVisibility(isLeft ? View.GONE : View.VISIBLE);
	}
	
	private void showPicture(ImageView view,String path,int direction){
		// Falls back to a bundled icon when no thumbnail can be made from the path, so an image
		// that is missing or cannot be read still shows something. The side flag (1 for incoming,
		// 0 for outgoing) then goes to canvasTriangle.
		Bitmap b =ImageUtil.createImageThumbnail(path, defaultSize);
		if (b == null) {
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_download_fail_icon);
		}
		b = ImageUtil.canvasTriangle(b, defaultSize, direction);
		view.setImageBitmap(b);
	}

	private void displayChatPhotoAndName(String userID,ImageView imageView, TextView tvName,ChatMsg cm){
		// The lookup is by user ID with the fixed type "chat", also for group messages. The avatar
		// is loaded only when a record exists.
		ChatObject co = ChatObjectDB.getInstance().query(userID,"chat");
		if(co!=null){
			ImageUtil.displayViewUseGlide(context,co.getChatPhoto(), imageView);
			LogUtil.d("MessageChatAdapter","聊天对象头像地址：userID="+userID+",PhotoPath="+co.getChatPhoto());
		}
		//显示聊天名称
		if("groupchat".equals(cm.getChatType()) && tvName!=null){
			tvName.setVisibility(View.VISIBLE);
			tvName.setText(cm.getmUserName());
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
	}
	
	/**
	 * 根据消息类型加载View
	 * @param holder ViewHolder
	 * @param isComming 是否是左侧
	 * @param msgType 消息类型
	 */
	private void displayView(ViewHolder holder,boolean isComming,String msgType){
		
		// All four subviews start hidden and at most one is turned on: "video" leaves all four
		// hidden, and any type not listed is treated as text.
		int image = View.GONE;
		int position = View.GONE;
		int redEnvelope = View.GONE;
		int tvMsg = View.GONE;
		
		if("image".equals(msgType)){
			image = View.VISIBLE;
		}else if("position".equals(msgType)){
			position = View.VISIBLE;
		}else if("red_envelope".equals(msgType)){
			redEnvelope = View.VISIBLE;
		}else if("video".equals(msgType)){
			//视频
		}else{
			tvMsg = View.VISIBLE;
		}
		// Only the chosen side's subviews are set; displayMessageLayout has already hidden the
		// other side as a whole.
		if(isComming){
			holder.ivLeftImage.setVisibility(image);
			holder.layoutLeftRed.setVisibility(redEnvelope);
			holder.tvLeftMsg.setVisibility(tvMsg);
			holder.ivLeftPosition.setVisibility(position);
		}else{
			holder.ivRightImage.setVisibility(image);
			holder.layoutRightRed.setVisibility(redEnvelope);
			holder.tvRightMsg.setVisibility(tvMsg);
			holder.ivRightPosition.setVisibility(position);
		}
	}

	/**个人红包*/
	private void PersonalRedEnvelopeLeft(final ChatMsg msg){

	}

	/**打开个人私聊红包*/
	private void OpenPersonalRedEnvelope(final ChatMsg msg){

	}

	private void RedEnvelopeRight(){

	}
	/**群聊红包*/
	private void GroupRedEnvelope(final ChatMsg msg){

	}

	/**打开群聊红包*/
	private void OpenGroupRedEnvelope(final ChatMsg msg){

	}

	/**红包超时*/
	private void DialogOverdue(final ChatMsg msg){

	}

	private void GrabOverdue(final ChatMsg msg){

	}

	private void DialogOpen(final ChatMsg msg,String PackageStatus){

	}

	private void setTime(TextView tv,long currTime,int position){
		long lastTime = 0;
		// Example: with the previous message at 1,000,000 ms and this one at 1,050,000, the gap of
		// 50,000 is not over 60,000, so the time is hidden; at 1,070,000 it is shown. The first
		// row compares against 0, so it shows its time for any value over 60,000.
		if(position>0){
			ChatMsg msg = (ChatMsg) getItem(position-1);
			lastTime = msg.getTime();
		}
		if((currTime-lastTime) > 60000L){
			tv.setVisibility(View.VISIBLE);
			tv.setText(TimeUtil.getTimeFromMillis(currTime));
		}else{
			tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 查看大图
	 * @param view
	 */
	private void setOnClickListenerToShowPicture(View view, final int position){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(((ChatMsg)getItem(position)).getMessage());
				
				// The item is read again at click time through the captured position, so the
				// extras come from whatever message holds that position when the user taps.
				Intent showPicture = new Intent(context, ShowPictureActivity.class);

				showPicture.putExtra(Constants.USER_ID,((ChatMsg)getItem(position)).getUserID());
				showPicture.putExtra("date",((ChatMsg)getItem(position)).getTime());

				context.startActivity(showPicture);

			}
		});
	}
	
	private void setOnClickListenerToMap(View view, final int position){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
	}
	
	/**
	 * 消息重发
	 * @param msg
	 */
	private void reSendMessage(ChatMsg msg){

	}
	
	/**
	 * Caches one row's child views. Both sides are held because every row layout contains both,
	 * and getView switches between them.
	 */
	class ViewHolder{
		//发送时间
		TextView tvTime;
		//接收
		RelativeLayout leftLayout;
        LinearLayout layoutLeftRed;//红包布局
        TextView tvLeftRed;

		TextView tvLeftMsg;
		ImageView ivLeftPhoto;
		TextView tvLeftName;
		ImageView ivLeftImage;
		LinearLayout ivLeftPosition;

		//发送
		RelativeLayout rightLayout;
        LinearLayout layoutRightRed;
        TextView tvRightRed;

		TextView ibRightAlert;
		TextView tvRightMsg;
        ImageView ivRightPhoto;
        ImageView ivRightImage;
        LinearLayout ivRightPosition;

	}
}
