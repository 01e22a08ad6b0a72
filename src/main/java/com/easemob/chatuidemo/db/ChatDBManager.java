/*
 * Keeps one SQLite table of conversation rows per local person and returns them newest session
 * first. Each add first tries an update on the row keyed by local person, peer and student id, and
 * inserts only when nothing matched. The query methods all funnel through one cursor-to-entity
 * mapper with a fixed sort. The single-column updaters funnel through one update helper. The
 * public methods are synchronized on the instance, so calls through one manager never overlap, but
 * separate managers are not serialized against each other.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.ChatHistoryEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's conversation-history table: one row per (local person FromeId, peer or group ToId),
 * with the names and icons of both sides, the last text, the session time (ms as text), the
 * unread count and the flags the communication screens keep.
 */
public class ChatDBManager {

	private static final String DB_NAME = "chathistory.db";
	private static final String TABLE = "chat_history";
	/**
	 * sessionTime is stored as text, so it is cast for sorting. As text "9" would sort above "10";
	 * cast to integers, 10 comes first.
	 */
	private static final String ORDER = "CAST(sessionTime AS INTEGER) DESC";

	/**
	 * Opened once in the constructor and kept for the life of the manager; no method here closes
	 * it.
	 */
	private final SQLiteDatabase db;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Schema version 1 with the default cursor factory; onCreate runs only when the file
			// does not yet exist.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every column is TEXT except IsGroup and isHide, which hold 1 or 0. There is no key
			// or unique constraint, so add's update-then-insert is what keeps one row per key.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ChatId TEXT, FromeId TEXT, ToId TEXT,"
					+ " FromName TEXT, ToName TEXT, FromIcon TEXT, ToIcon TEXT, IsGroup INTEGER, CreateDate TEXT,"
					+ " LastText TEXT, noread TEXT, isBlock TEXT, isTop TEXT, isCircle TEXT, sessionTime TEXT,"
					+ " isManager TEXT, isHide INTEGER, phone TEXT, tel TEXT, stuId TEXT, stuName TEXT,"
					+ " stuIcon TEXT, draft TEXT, replyId TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public ChatDBManager(Context context) {
		// The application context is used so the open helper does not hold on to the calling
		// activity. getWritableDatabase creates the file and table on first use.
		db = new Helper(context.getApplicationContext()).getWritableDatabase();
	}

	/**
	 * Passes "" for stuId, stuName and stuIcon. The empty stuId matches rows whose stuId is NULL
	 * or empty.
	 */
	public void add(String chatId, String fromId, String toId, String fromName, String toName, String fromIcon,
			String toIcon, boolean isGroup, Date createDate, String lastText, String noread, String isBlock,
			String isTop, String isCircle, String sessionTime, String isManager, boolean isHide, String phone,
			String tel) {
		add(chatId, fromId, toId, fromName, toName, fromIcon, toIcon, isGroup, createDate, lastText, noread, isBlock,
				isTop, isCircle, sessionTime, isManager, isHide, phone, tel, "", "", "");
	}

	/**
	 * Passes "" for stuIcon only.
	 */
	public void add(String chatId, String fromId, String toId, String fromName, String toName, String fromIcon,
			String toIcon, boolean isGroup, Date createDate, String lastText, String noread, String isBlock,
			String isTop, String isCircle, String sessionTime, String isManager, boolean isHide, String phone,
			String tel, String stuId, String stuName) {
		add(chatId, fromId, toId, fromName, toName, fromIcon, toIcon, isGroup, createDate, lastText, noread, isBlock,
				isTop, isCircle, sessionTime, isManager, isHide, phone, tel, stuId, stuName, "");
	}

	/**
	 * Adds the row for (fromId, toId, stuId), or replaces it when one exists, keeping its last
	 * text and unread count.
	 */
	public synchronized void add(String chatId, String fromId, String toId, String fromName, String toName,
			String fromIcon, String toIcon, boolean isGroup, Date createDate, String lastText, String noread,
			String isBlock, String isTop, String isCircle, String sessionTime, String isManager, boolean isHide,
			String phone, String tel, String stuId, String stuName, String stuIcon) {
		ContentValues values = new ContentValues();
		values.put("ChatId", chatId);
		values.put("FromeId", fromId);
		values.put("ToId", toId);
		values.put("FromName", fromName);
		values.put("ToName", toName);
		values.put("FromIcon", fromIcon);
		values.put("ToIcon", toIcon);
		// Booleans become 1 or 0, matching the query that reads IsGroup back as true only for 1.
		values.put("IsGroup", isGroup ? 1 : 0);
		// The date is stored as its epoch milliseconds in text, or NULL when no date is given.
		values.put("CreateDate", createDate == null ? null : String.valueOf(createDate.getTime()));
		values.put("isBlock", isBlock);
		values.put("isTop", isTop);
		values.put("isCircle", isCircle);
		values.put("sessionTime", sessionTime);
		values.put("isManager", isManager);
		values.put("isHide", isHide ? 1 : 0);
		values.put("phone", phone);
		values.put("tel", tel);
		values.put("stuId", stuId);
		values.put("stuName", stuName);
		values.put("stuIcon", stuIcon);
		// IFNULL folds a NULL stuId into "", so a row stored with a null stuId and a lookup with
		// "" find each other.
		String where = "FromeId=? AND ToId=? AND IFNULL(stuId,'')=?";
		// A null stuId is sent as "" to pair with the IFNULL on the column side. SQLite bind
		// arguments cannot be null here.
		String[] args = { fromId, toId, stuId == null ? "" : stuId };
		// update returns the number of rows changed. Zero means no row has this key yet, so the
		// code falls through to insert.
		if (db.update(TABLE, values, where, args) == 0) {
			// LastText and noread go only into new rows. A repeated add therefore refreshes names,
			// icons and flags but leaves the existing last text and unread count alone.
			values.put("LastText", lastText);
			values.put("noread", noread);
			db.insert(TABLE, null, values);
		}
	}

	/**
	 * Null columns selects every column. where and args are passed straight through, and rows
	 * always come back in ORDER.
	 */
	private List<ChatHistoryEntity> query(String where, String[] args) {
		List<ChatHistoryEntity> list = new ArrayList<ChatHistoryEntity>();
		Cursor c = db.query(TABLE, null, where, args, null, null, ORDER);
		// The finally block closes the cursor even when mapping a row throws.
		try {
			while (c.moveToNext()) {
				ChatHistoryEntity e = new ChatHistoryEntity();
				e.ChatId = c.getString(c.getColumnIndex("ChatId"));
				e.FromeId = c.getString(c.getColumnIndex("FromeId"));
				e.ToId = c.getString(c.getColumnIndex("ToId"));
				e.FromName = c.getString(c.getColumnIndex("FromName"));
				e.ToName = c.getString(c.getColumnIndex("ToName"));
				e.FromIcon = c.getString(c.getColumnIndex("FromIcon"));
				e.ToIcon = c.getString(c.getColumnIndex("ToIcon"));
				// Any stored value other than 1, including NULL, reads as false.
				e.IsGroup = c.getInt(c.getColumnIndex("IsGroup")) == 1;
				e.LastText = c.getString(c.getColumnIndex("LastText"));
				e.noread = c.getString(c.getColumnIndex("noread"));
				e.isBlock = c.getString(c.getColumnIndex("isBlock"));
				e.isTop = c.getString(c.getColumnIndex("isTop"));
				e.isCircle = c.getString(c.getColumnIndex("isCircle"));
				e.sessionTime = c.getString(c.getColumnIndex("sessionTime"));
				e.isManager = c.getString(c.getColumnIndex("isManager"));
				e.phone = c.getString(c.getColumnIndex("phone"));
				e.tel = c.getString(c.getColumnIndex("tel"));
				e.stuId = c.getString(c.getColumnIndex("stuId"));
				e.stuName = c.getString(c.getColumnIndex("stuName"));
				e.stuIcon = c.getString(c.getColumnIndex("stuIcon"));
				e.draft = c.getString(c.getColumnIndex("draft"));
				e.replyId = c.getString(c.getColumnIndex("replyId"));
				list.add(e);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Because query sorts, this returns the matching row with the largest sessionTime, or null
	 * when none match.
	 */
	private ChatHistoryEntity first(String where, String[] args) {
		List<ChatHistoryEntity> list = query(where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Every row of the local person, newest session first. */
	public synchronized List<ChatHistoryEntity> queryByFromUsrId(String fromId) {
		return query("FromeId=?", new String[] { fromId });
	}

	/** The local person's mail-summary row ("item_mailbox"), the one entry that is no chat. */
	public synchronized List<ChatHistoryEntity> queryByFromUsrIdNoMenu(String fromId) {
		return query("FromeId=? AND ToId='item_mailbox'", new String[] { fromId });
	}

	/**
	 * Runs the same query as queryByFromUsrId: all of the person's rows, newest first.
	 */
	public synchronized List<ChatHistoryEntity> queryAllHisForCircle(String fromId) {
		return query("FromeId=?", new String[] { fromId });
	}

	/**
	 * Only rows stored with IsGroup 1, i.e. added with isGroup true.
	 */
	public synchronized List<ChatHistoryEntity> queryHistoryByIdForGroup(String fromId) {
		return query("FromeId=? AND IsGroup=1", new String[] { fromId });
	}

	/**
	 * Ignores stuId. When several student rows share this peer, the newest session wins.
	 */
	public synchronized ChatHistoryEntity queryHistoryById(String fromId, String toId) {
		return first("FromeId=? AND ToId=?", new String[] { fromId, toId });
	}

	/**
	 * Matches the same key add uses, so this finds exactly the row a matching add would update.
	 */
	public synchronized ChatHistoryEntity queryHistoryById(String fromId, String toId, String stuId) {
		return first("FromeId=? AND ToId=? AND IFNULL(stuId,'')=?",
				new String[] { fromId, toId, stuId == null ? "" : stuId });
	}

	/**
	 * The row count from update is dropped. A key with no row just changes nothing.
	 */
	private void update(String column, String value, String where, String[] args) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		db.update(TABLE, values, where, args);
	}

	/**
	 * Like the other two-key updaters, this does not look at stuId, so every student row for this
	 * pair gets the new text.
	 */
	public synchronized void updateContentById(String fromId, String toId, String text) {
		update("LastText", text, "FromeId=? AND ToId=?", new String[] { fromId, toId });
	}

	public synchronized void updateSessionTimeById(String fromId, String toId, String sessionTime) {
		update("sessionTime", sessionTime, "FromeId=? AND ToId=?", new String[] { fromId, toId });
	}

	public synchronized void updateNoreadMessageByUserID(String fromId, String toId, String noread) {
		update("noread", noread, "FromeId=? AND ToId=?", new String[] { fromId, toId });
	}

	public synchronized void updateIsblockById(String fromId, String toId, String isBlock) {
		update("isBlock", isBlock, "FromeId=? AND ToId=?", new String[] { fromId, toId });
	}

	/**
	 * Matches on ToId alone, so the rows of every local person that share this peer are changed.
	 */
	public synchronized void updateReplyIdById(String toId, String replyId) {
		update("replyId", replyId, "ToId=?", new String[] { toId });
	}

	/** Name, icon, phone and tel of the peer or group toId, in every row that has it. */
	public synchronized void updateTonameAndIconById(String toId, String toName, String toIcon, String phone,
			String tel) {
		ContentValues values = new ContentValues();
		values.put("ToName", toName);
		values.put("ToIcon", toIcon);
		values.put("phone", phone);
		values.put("tel", tel);
		db.update(TABLE, values, "ToId=?", new String[] { toId });
	}

	/** Name and icon of the local person fromId, in all of its rows. */
	public synchronized void updateFromnameAndIconById(String fromId, String fromName, String fromIcon) {
		ContentValues values = new ContentValues();
		values.put("FromName", fromName);
		values.put("FromIcon", fromIcon);
		db.update(TABLE, values, "FromeId=?", new String[] { fromId });
	}

	/**
	 * Removes every row for this pair, whatever its stuId.
	 */
	public synchronized void deleteMessageByUserID(String fromId, String toId) {
		db.delete(TABLE, "FromeId=? AND ToId=?", new String[] { fromId, toId });
	}

	/** The rows of the peer id, whoever the local person is. */
	public synchronized void deleteMessageByUserIDForCircle(String toId) {
		db.delete(TABLE, "ToId=?", new String[] { toId });
	}
}
