package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.kongnannan.circularavatar.CircularImageView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.easemob.chatuidemo.utils.EaseCommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.db.MemberDBManager;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *@desc 聊天记录适配器
 *
 */
public class CommunicationAdapter extends MyBaseAdapter<ChatHistoryEntity> {

	private Context context;
	private ImageLoader imageLoader;// 请求网络图片的工具类
	/**
	 * Rows whose ToId equals this value show the fixed group drawable instead of a member collage.
	 * The local groupId declared in createView shadows this field.
	 */
	private String groupId = "";

	/**
	 * 存储所有需要刷新的群是否刷新 key 群id value 是否刷新(默认为false)
	 */
	HashMap<String, Boolean> refreshStatus = new HashMap<String, Boolean>();

	/**
	 * The image loader comes from the shared ImageLoaderUtil, so this adapter shares its cache and
	 * configuration with the other adapters.
	 */
	public CommunicationAdapter(Activity context, List<ChatHistoryEntity> list) {
		super(context, list);
		this.context = context;
		imageLoader = ImageLoaderUtil.getImageLoader();
	}

	/**
	 * Row views are recycled, so every avatar branch sets the visibility of both image views. A
	 * branch that set only one would leave the other showing an image from an earlier row.
	 */
	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.communi_item, null);
			holder.img_communi_group = (CircularImageView) convertView.findViewById(R.id.img_communi_group);
			holder.img_communi_person = (RoundImageView) convertView.findViewById(R.id.img_communi_person);
			holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number); // 内容右边的未读消息数
			holder.unmail_msg_number = (ImageView) convertView.findViewById(R.id.unmail_msg_number);
			holder.tv_communi_role = (TextView) convertView.findViewById(R.id.tv_communi_role);
			holder.tv_communi_time = (TextView) convertView.findViewById(R.id.tv_communi_time);
			holder.tv_communi_content = (TextView) convertView.findViewById(R.id.tv_communi_content);
			holder.bar = (ProgressBar) convertView.findViewById(R.id.loading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty or "0" count means no unread messages. Only then is a draft shown; rows with
		// unread messages always show the last message.
		if (TextUtils.isEmpty(list.get(position).noread) || "0".equals(list.get(position).noread)) {
			holder.unread_msg_number.setText("");
			holder.unread_msg_number.setVisibility(View.GONE);
			holder.unmail_msg_number.setVisibility(View.GONE);
			// 判断是否有草稿 没有则显示最后一条消息
			if (list.get(position).draft != null && !list.get(position).draft.equals("")
					&& !list.get(position).draft.equals("null")) {
				// The literal string "null" counts as no draft, the same as null or empty. A real
				// draft gets the draft label from EaseCommonUtils in front of it.
				holder.tv_communi_content.setText(EaseCommonUtils.getMessageDraft(context)
						+ list.get(position).draft);
			} else {
				holder.tv_communi_content.setText(list.get(position).LastText);
			}
		} else {
			holder.unread_msg_number.setVisibility(View.VISIBLE);
			holder.unread_msg_number.setText(list.get(position).noread);
			holder.tv_communi_content.setText(list.get(position).LastText);
		}
		// A non-empty stuName takes priority over ToName as the row title.
		if (list.get(position).stuName != null && !list.get(position).stuName.equals("")) {
			holder.tv_communi_role.setText(list.get(position).stuName);
		} else {
			holder.tv_communi_role.setText(list.get(position).ToName);
		}
		if (!TextUtils.isEmpty(list.get(position).sessionTime)) {
			// sessionTime must be a decimal long string; a non-numeric value makes parseLong throw
			// NumberFormatException.
			holder.tv_communi_time.setText(DateFormateUtil.InfoShowdateFormat(Long.parseLong(list.get(position).sessionTime)));
		} else {
			holder.tv_communi_time.setText("");
		}

		// Avatar priority is ToIcon, then stuIcon, then the group drawable, a member collage or
		// the default icon.
		if (!TextUtils.isEmpty(list.get(position).ToIcon)) {
			holder.img_communi_group.setVisibility(View.GONE);
			holder.img_communi_person.setVisibility(View.VISIBLE);
			// The tag holds the URL this view should show now. The completion callback compares
			// against it because a recycled view can receive an older request's result.
			holder.img_communi_person.setTag(list.get(position).ToIcon);

			final ProgressBar bar = holder.bar;
			imageLoader.displayImage(list.get(position).ToIcon, holder.img_communi_person, ImageLoaderUtil.getUserImageOptions(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							bar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							bar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							bar.setVisibility(View.GONE);
							ImageView imageView = (ImageView) view;
							String imageUrlTag = (String) imageView.getTag();
							// A tag that differs from the finished URI means the view was rebound
							// to another row, so the image is cleared. An empty tag skips this
							// check.
							if (!TextUtils.isEmpty(imageUrlTag) && !imageUrlTag.equals(imageUri)) {
								imageView.setImageDrawable(null);
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							bar.setVisibility(View.GONE);
						}
					});
		} else if (!TextUtils.isEmpty(list.get(position).stuIcon)) {
			holder.img_communi_group.setVisibility(View.GONE);
			holder.img_communi_person.setVisibility(View.VISIBLE);
			holder.img_communi_person.setTag(list.get(position).stuIcon);
			final ProgressBar bar = holder.bar;
			ImageLoaderUtil.getImageLoader().displayImage(list.get(position).stuIcon, holder.img_communi_person,
					GlobleApplication.getInstance().options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							bar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							bar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							bar.setVisibility(View.GONE);
							ImageView imageView = (ImageView) view;
							String imageUrlTag = (String) imageView.getTag();
							if (!TextUtils.isEmpty(imageUrlTag) && !imageUrlTag.equals(imageUri)) {
								imageView.setImageDrawable(null);
							}
						}
					});
		} else {
			if (list.get(position).ToId != null && list.get(position).ToId.equals(groupId)) {
				holder.img_communi_group.setVisibility(View.GONE);
				holder.img_communi_person.setVisibility(View.VISIBLE);
				holder.img_communi_person.setImageResource(R.drawable.group);
			} else {
				if (list.get(position).IsGroup && !list.get(position).ToId.equals(groupId)) {
					holder.img_communi_group.setVisibility(View.VISIBLE);
					holder.img_communi_person.setVisibility(View.GONE);
					// This id is the refreshStatus key. Once downloadGroupMemberIcon stores it,
					// later binds of this group skip both the placeholder and the fetch.
					String groupId = list.get(position).ToId;
					// 没有需要刷新
					if (!refreshStatus.containsKey(groupId)) {
						/********* 赋初值图标 ********/
						Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_userinco);
						// Five copies of the default icon act as a placeholder collage. Five
						// matches the cap in downloadGroupMemberIcon.
						ArrayList<Bitmap> pictureUrlsTemp = new ArrayList<Bitmap>();

						// 赋初值
						for (int m = 0; m < 5; m++) {
							pictureUrlsTemp.add(bitmap);
						}
						holder.img_communi_group.setImageBitmaps(pictureUrlsTemp);
						/********* 结束赋初值 ********/
						getGroupIcon(holder.img_communi_group, holder.img_communi_person, groupId);
					}
				} else {
					holder.img_communi_group.setVisibility(View.GONE);
					holder.img_communi_person.setVisibility(View.VISIBLE);
					holder.img_communi_person.setImageResource(R.drawable.default_userinco);
				}
			}
		}

		return convertView;
	}

	/**
	 * Fetches the group in the background, saves it locally, and maps member ids to pictures
	 * through the local member table. The collage is drawn only if at least one picture is found.
	 */
	private void getGroupIcon(final CircularImageView imageViewGroup, final RoundImageView imageView, final String groupId) {

		new AsyncTask<Void, Void, ArrayList<String>>() {

			@Override
			protected ArrayList<String> doInBackground(Void... params) {

				EMGroup NowGroupId = null;
				try {
					// On EaseMobException the group stays null and an empty list is returned,
					// which leaves the placeholder in place.
					EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					// 保存群到本地
					NowGroupId = EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

				ArrayList<String> pictures = new ArrayList<String>();

				if (NowGroupId != null) {
					List<String> GrouplistId = NowGroupId.getMembers();

					MemberDBManager memberDb = new MemberDBManager(context);

					// Members with no matching record in the member table add no picture. The
					// order of the pictures follows getMembers.
					for (int i = 0; i < GrouplistId.size(); i++) {
						List<GroupMember> lists = memberDb.queryAllGroupMember();
						for (int j = 0; j < lists.size(); j++) {
							GroupMember groupMember = lists.get(j);
							if (GrouplistId.get(i).equals(groupMember.getPersonId())) {
								pictures.add(groupMember.getPicture());
								break;
							}
						}
					}
					return pictures;
				} else {
					return pictures;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				super.onPostExecute(result);

				// An empty result leaves the placeholder collage untouched.
				if (result != null && result.size() > 0) {

					final ArrayList<Bitmap> pictureUrls = new ArrayList<Bitmap>();
					downloadGroupMemberIcon(imageViewGroup, pictureUrls, result, groupId);
				}
			}

		}.execute();
	}

	/**
	 * Builds the collage from at most the first five URLs. Empty URLs and failed loads use a
	 * downsampled default icon.
	 */
	private void downloadGroupMemberIcon(final CircularImageView imageView, final ArrayList<Bitmap> pictureUrls,
			final ArrayList<String> ItemList, final String groupId) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// An inSampleSize of 2 halves width and height, so the fallback bitmap has a quarter of
		// the pixels.
		options.inSampleSize = 2;
		final Bitmap difbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_userinco, options);
		int i;
		int count;

		// The count is capped at five; for example 8 URLs give 5 and 3 URLs give 3.
		if (ItemList.size() > 5) {
			count = 5;
		} else if (ItemList == null) {
			count = 0;
		} else {
			count = ItemList.size();
		}

		for (i = 0; i < count; i++) {
			final int index = i;
			// Null or empty URLs get the fallback at once, on this thread, without a load.
			if (ItemList.get(i) != null && !ItemList.get(i).equals("")) {
				final int itemCount = count;

				GlobleApplication.getInstance().imageLoader.loadImage(ItemList.get(i), new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						// Bitmaps are appended in the order loads finish, not in URL order.
						pictureUrls.add(arg2);
						if (pictureUrls.size() == 5 || index == itemCount - 1) {
							imageView.setImageBitmaps(pictureUrls);
							refreshStatus.put(groupId, false);
						}
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						// 使用默认的
						pictureUrls.add(difbitmap);
						if (pictureUrls.size() == 5 || index == itemCount - 1) {
							imageView.setImageBitmaps(pictureUrls);
							refreshStatus.put(groupId, false);
						}
					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}
				});
			} else {
				// 使用默认的
				pictureUrls.add(difbitmap);

				if (pictureUrls.size() == 5 || index == count - 1) {
					imageView.setImageBitmaps(pictureUrls);
					refreshStatus.put(groupId, false);
				}
			}

		}

	}

	/**
	 * Caches the row's view lookups so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView unread_msg_number;
		ImageView unmail_msg_number;
		TextView tv_communi_role;
		TextView tv_communi_time;
		TextView tv_communi_content;
		CircularImageView img_communi_group;
		RoundImageView img_communi_person;
		ProgressBar bar;
	}
}
