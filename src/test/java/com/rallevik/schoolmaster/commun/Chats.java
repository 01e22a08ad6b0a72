/*
 * Logs a user in to the chat manager, opens ChitChatActivity with a single chat's extras, types
 * and sends a text, and reads a TextView from a list row. The chat tests call them in that order:
 * login, open, send, then read.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.rallevik.schoolmaster.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the chat tests: logging in to the IM stand-in, opening a chat, sending a text. */
class Chats {

	static void login(String user) {
		// The password is fixed; an error raises AssertionError inside the callback, while success
		// and progress are ignored.
		EMChatManager.getInstance().login(user, "hash", new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** The chat as a contact's detail page opens it. */
	static ChitChatActivity openSingle(String fromId, String toId, String toName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChitChatActivity.class);
		// chatType 1 marks a single chat; the contacts test expects the same value, and 3 for a
		// group.
		intent.putExtra("chatType", 1);
		intent.putExtra("toId", toId);
		intent.putExtra("fromId", fromId);
		intent.putExtra("_toUserName", toName);
		return Robolectric.buildActivity(ChitChatActivity.class, intent).setup().get();
	}

	static void send(ChitChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	static String rowText(ListView list, int position, int id) {
		// A fresh row is built with no recycled view, so the text comes from the adapter's current
		// data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
