/*
 * Holds the filtered messages of the conversation named by toUserId. Nothing shows until refresh
 * or refreshForSearch is called. refresh reads every message from EMChatManager, keeps those that
 * pass the stored keyword, swaps in the new list and notifies the list view. getItemViewType sorts
 * each message into one of four layouts by direction and by text or image. getView then fills in
 * the timestamp, the sender's name and head icon, and either the text or the picture. Tapping a
 * picture collects every image message in the shown list and opens ShowBigImage on the one tapped.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.ChatImageBean;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The messages of one conversation (a user or a group id): text and picture rows, sent on the
 * right with the local person's name and icon, received on the left with the peer's, or in a
 * group with the sender's from the member map. refreshForSearch keeps only the texts holding a
 * keyword.
 */
public class MessageAdapter3 extends BaseAdapter {

	/**
	 * These values are also indexes into the layouts array in getView, so they must stay 0 to 3,
	 * matching getViewTypeCount.
	 */
	private static final int SENT_TXT = 0;
	private static final int RECEIVED_TXT = 1;
	private static final int SENT_IMAGE = 2;
	private static final int RECEIVED_IMAGE = 3;
	/** A time is shown above a message sent more than this after the one before. */
	private static final long TIME_GAP = 60 * 1000;

	private final Activity activity;
	private final String toUserId;
	private final int chatType;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;
	/**
	 * The _from values are used for messages this side sent, the _to values for received
	 * one-to-one messages. The setters take effect at the next getView and do not notify the list
	 * themselves.
	 */
	private String _fromUserName, _fromUserIcon, _toUserName, _toUserIcon;
	/**
	 * When this is null, or holds no entry for the sender, a group message shows the raw sender id
	 * and no icon.
	 */
	private Map<String, GroupMember> memberMap;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * The empty string means no filter. It survives every refresh until refreshForSearch changes
	 * it.
	 */
	private String keyword = "";

	public MessageAdapter3(Activity activity, String toUserId, int chatType, ImageLoader imageLoader,
			DisplayImageOptions options, String fromUserName, String fromUserIcon, String toUserName,
			String toUserIcon, Map<String, GroupMember> memberMap) {
		this.activity = activity;
		this.toUserId = toUserId;
		this.chatType = chatType;
		this.imageLoader = imageLoader;
		this.options = options;
		this._fromUserName = fromUserName;
		this._fromUserIcon = fromUserIcon;
		this._toUserName = toUserName;
		this._toUserIcon = toUserIcon;
		this.memberMap = memberMap;
	}

	/** Reloads the conversation, keeping the last keyword. */
	public void refresh() {
		List<EMMessage> shown = new ArrayList<EMMessage>();
		// Only TXT messages can match a non-empty keyword, so pictures drop out while searching.
		// The match is a plain case-sensitive contains.
		for (EMMessage message : EMChatManager.getInstance().getConversation(toUserId).getAllMessages()) {
			if (keyword.isEmpty() || (message.getType() == EMMessage.Type.TXT
					&& ((TextMessageBody) message.getBody()).getMessage().contains(keyword))) {
				shown.add(message);
			}
		}
		// The list is replaced, not edited in place, and notifyDataSetChanged follows so counts
		// and positions agree.
		messages = shown;
		notifyDataSetChanged();
	}

	/** Shows only the texts that hold the keyword; "" shows every message. */
	public void refreshForSearch(String keyword) {
		// Null is turned into "" so the isEmpty check in refresh never sees null.
		this.keyword = keyword == null ? "" : keyword;
		refresh();
	}

	public void setMemberMap(Map<String, GroupMember> memberMap) {
		this.memberMap = memberMap;
	}

	public void set_fromUserName(String fromUserName) {
		this._fromUserName = fromUserName;
	}

	public void set_fromUserIcon(String fromUserIcon) {
		this._fromUserIcon = fromUserIcon;
	}

	public void set_toUserName(String toUserName) {
		this._toUserName = toUserName;
	}

	public void set_toUserIcon(String toUserIcon) {
		this._toUserIcon = toUserIcon;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = messages.get(position);
		// Any direction other than SEND is treated as received.
		boolean sent = message.direct == EMMessage.Direct.SEND;
		if (message.getType() == EMMessage.Type.IMAGE) {
			return sent ? SENT_IMAGE : RECEIVED_IMAGE;
		}
		return sent ? SENT_TXT : RECEIVED_TXT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A recycled convertView is used as it is; the ListView hands back only views of the same
		// view type, so its layout already fits.
		if (convertView == null) {
			int[] layouts = { R.layout.row_sent_message1, R.layout.row_received_message1, R.layout.row_sent_picture1,
					R.layout.row_received_picture1 };
			convertView = LayoutInflater.from(activity).inflate(layouts[type], parent, false);
		}
		EMMessage message = messages.get(position);
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		// The gap is measured against the previous message in the shown list, so while searching
		// the neighbours differ. For example, with the previous message at 10:00:00, one at
		// 10:00:59 gives 59000 ms, not above 60000, so it is hidden; one at 10:01:01 gives 61000
		// ms, so it shows.
		if (position == 0 || message.getMsgTime() - messages.get(position - 1).getMsgTime() > TIME_GAP) {
			timestamp.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			// The timestamp is hidden explicitly because a recycled row may still have it visible.
			timestamp.setVisibility(View.GONE);
		}

		String name, icon;
		if (message.direct == EMMessage.Direct.SEND) {
			name = _fromUserName;
			icon = _fromUserIcon;
		} else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			// Group members are looked up by the message's from id.
			GroupMember member = memberMap == null ? null : memberMap.get(message.getFrom());
			name = member == null ? message.getFrom() : member.getName();
			icon = member == null ? null : member.getPicture();
		} else {
			name = _toUserName;
			icon = _toUserIcon;
		}
		TextView tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);
		tv_userid.setText(name);
		// Names are shown in groups only.
		tv_userid.setVisibility(chatType == 1 || TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
		// The icon is loaded on every bind so a recycled row never keeps the previous sender's
		// head.
		imageLoader.displayImage(icon, (ImageView) convertView.findViewById(R.id.iv_userhead), options);

		// The body cast matches the view type chosen above: text rows carry a TextMessageBody,
		// picture rows an ImageMessageBody.
		if (type == SENT_TXT || type == RECEIVED_TXT) {
			((TextView) convertView.findViewById(R.id.tv_chatcontent))
					.setText(((TextMessageBody) message.getBody()).getMessage());
		} else {
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
			final String path = ((ImageMessageBody) message.getBody()).getLocalUrl();
			imageLoader.displayImage("file://" + path, image, ImageLoaderUtil.getPictureImageOptions());
			// The listener is set again on every bind, so a recycled row opens its own picture.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBigImage(path);
				}
			});
		}
		return convertView;
	}

	/** Opens the viewer over every picture shown, at the one tapped. */
	private void showBigImage(String path) {
		// Pictures are listed in message order. The position is the index of the last image whose
		// local path equals the tapped one, or 0 if none matches.
		ArrayList<ChatImageBean> pictures = new ArrayList<ChatImageBean>();
		int position = 0;
		for (EMMessage message : messages) {
			if (message.getType() == EMMessage.Type.IMAGE) {
				String local = ((ImageMessageBody) message.getBody()).getLocalUrl();
				if (local.equals(path)) {
					position = pictures.size();
				}
				pictures.add(new ChatImageBean("file://" + local));
			}
		}
		Intent intent = new Intent(activity, ShowBigImage.class);
		// The whole list goes in the intent as a Serializable extra, along with the starting
		// index.
		intent.putExtra(ShowBigImage.PICTURE_URL, pictures);
		intent.putExtra(ShowBigImage.PICTURE_POSITION, position);
		activity.startActivity(intent);
	}
}
