/*
 * Stores and reads member rows in the groupmember table, mapping them to and from GroupMember and
 * Operator2 beans. The constructor opens one writable handle, and every method reuses it until
 * closeDB. Writes are upserts: each add path calls queryByFromUsrId1 to test whether the PersonId
 * already has a row, then either calls an update method or inserts, all inside a transaction.
 * Reads run a SELECT and copy the five columns by name into new beans, and the cursor is closed
 * afterwards.
 */
package com.rallevik.schoolmaster.commun.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.newbeans.Operator2;

import java.util.ArrayList;
import java.util.List;

public class MemberDBManager {
    private static final String TAG = "MemberDBManager";
    private MemberDBHelper _helper;
    private SQLiteDatabase _db;

    public MemberDBManager(Context context) {
        _helper = new MemberDBHelper(context);
        // Opening a writable database here runs the helper's onCreate or onUpgrade on first use,
        // so the tables exist before any other method touches _db.
        _db = _helper.getWritableDatabase();
    }

    /**
     * 添加成员列表，已存在的成员则更新
     */
    public synchronized void addList(List<Operator2> memberList) {
        // 开启事务
        _db.beginTransaction();
        // All members go through one outer transaction. If any insert or update throws, including
        // the for-each on a null list, the exception is printed, setTransactionSuccessful is
        // skipped, and endTransaction rolls back every row written in this call.
        try {
            for (Operator2 member : memberList) {
                String PersonId = member.getId();
                // The existence check runs per PersonId. For a list with one stored id and one new
                // id, the first member is updated and the second inserted. Unlike add, this loop
                // does not skip an empty PersonId. The schema does not make PersonId unique, so
                // one row per id holds only because every writer here checks first.
                boolean hasChat = queryByFromUsrId1(PersonId);

                if (hasChat) {
                    // updateIsfriendById begins its own transaction, which nests inside this one
                    // and is committed only when the outer transaction ends.
                    updateIsfriendById(PersonId, member.getName(), member.getPicture(), member.getPhone(), member.getTel());
                } else {
                    _db.execSQL("INSERT INTO groupmember (PersonId, Name, Picture, Phone, Tel) VALUES(?, ?, ?, ?, ?)",
                            new Object[]{
                                    PersonId,
                                    member.getName(),
                                    member.getPicture(),
                                    member.getPhone(),
                                    member.getTel()
                            });
                }
            }

            _db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _db.endTransaction();
        }
    }


    /**
     * Inserts or updates one member from separate values. A null or empty PersonId returns at
     * once, since TextUtils.isEmpty covers both, and nothing is written.
     */
    public synchronized void add(String PersonId, String Name, String Picture, String Phone, String Tel) {

        if (!TextUtils.isEmpty(PersonId)) {

        } else {
            return;
        }

        // 开启事务
        _db.beginTransaction();
        try {

            boolean hasChat = queryByFromUsrId1(PersonId);

            // Same insert-or-update choice as addList. A failure is printed and the transaction
            // rolls back, leaving the table unchanged.
            if (hasChat) {
                updateIsfriendById(PersonId, Name, Picture, Phone, Tel);
            } else {
                _db.execSQL("INSERT INTO groupmember (PersonId, Name, Picture, Phone, Tel) VALUES(?, ?, ?, ?, ?)",
                        new Object[]{
                                PersonId,
                                Name, Picture, Phone, Tel
                        });
            }
            // 设置事务标志为成功，当结束事务时就会提交事务
            _db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 结束事务
            _db.endTransaction();
        }
    }


    /**
     * Same upsert as the string overload, with values read from a GroupMember. messages must be
     * non-null, because getPersonId is called before any check.
     */
    public synchronized void add(GroupMember messages) {

        if (!TextUtils.isEmpty(messages.getPersonId())) {

        } else {
            return;
        }

        // 开启事务
        _db.beginTransaction();
        try {

            boolean hasChat = queryByFromUsrId1(messages.getPersonId());

            if (hasChat) {
                updateIsfriendById(messages);
            } else {
                _db.execSQL("INSERT INTO groupmember (PersonId, Name, Picture, Phone, Tel) VALUES(?, ?, ?, ?, ?)",
                        new Object[]{
                                messages.getPersonId(),
                                messages.getName(), messages.getPicture(), messages.getPhone(), messages.getTel()
                        });

            }
            // 设置事务标志为成功，当结束事务时就会提交事务
            _db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 结束事务
            _db.endTransaction();
        }

    }

    /**
     * Deletes every groupmember row. There is no catch, so a SQL failure propagates to the caller
     * after endTransaction rolls back.
     */
    public void clear() {
        _db.beginTransaction();  //开始事务
        try {
            _db.execSQL("DELETE FROM groupmember");
            _db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            _db.endTransaction();     //处理完成
        }
    }

    /**
     * 根据id删除
     */
    public boolean deleteMessageByUserID(String PersonId) {
        // Returns true whenever the DELETE runs without throwing, even when no row had that
        // PersonId, and false only on an exception.
        _db.beginTransaction();  //开始事务
        boolean isSucess = false;
        try {

            _db.execSQL("DELETE FROM groupmember WHERE PersonId=?", new String[]{PersonId});
            _db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
            isSucess = true;
        } catch (Exception e) {
            isSucess = false;

        } finally {
            _db.endTransaction();     //处理完成
        }
        return isSucess;
    }

    /**
     * 根据id更新成员，成员不存在时返回false
     */
    public boolean updateIsfriendById(String PersonId,
                                      String Name, String Picture, String Phone, String Tel) {
        // Returns false both when no row has the PersonId and when the update throws. In the
        // not-found case the transaction ends unmarked and nothing is written. Null values are
        // bound as NULL and clear the stored column.
        _db.beginTransaction();  //开始事务
        boolean isSucess = false;
        try {

            boolean hasChat = queryByFromUsrId1(PersonId);

            if (hasChat) {
                _db.execSQL("update groupmember set Name=?,Picture=?,Phone=?,Tel=? where PersonId=?",
                        new Object[]{
                                Name, Picture, Phone, Tel,
                                PersonId
                        });

                _db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                isSucess = true;
            }
        } catch (Exception e) {
            isSucess = false;

        } finally {
            _db.endTransaction();     //处理完成
        }
        return isSucess;
    }


    /**
     * 根据id更新成员名称，成员不存在时返回false
     */
    public boolean updateIsfriendByName(String PersonId, String Name) {
        // Changes only the Name column and keeps the stored Picture, Phone and Tel. It follows the
        // same false-on-missing-or-failure rule as updateIsfriendById.
        _db.beginTransaction();  //开始事务
        boolean isSucess = false;
        try {

            boolean hasChat = queryByFromUsrId1(PersonId);

            if (hasChat) {
                _db.execSQL("update groupmember set Name=? where PersonId=?",
                        new Object[]{
                                Name,
                                PersonId
                        });

                _db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                isSucess = true;
            }
        } catch (Exception e) {
            isSucess = false;

        } finally {
            _db.endTransaction();     //处理完成
        }
        return isSucess;
    }

    /**
     * 根据id更新成员，成员不存在时返回false
     */
    public boolean updateIsfriendById(GroupMember messages) {
        // GroupMember overload of the five-column update, used by add(GroupMember). All four value
        // columns are overwritten, so a null field in messages clears that column.
        _db.beginTransaction();  //开始事务
        boolean isSucess = false;
        try {

            boolean hasChat = queryByFromUsrId1(messages.getPersonId());

            if (hasChat) {
                _db.execSQL("update groupmember set Name=?,Picture=?,Phone=?,Tel=? where PersonId=?",
                        new Object[]{
                                messages.getName(), messages.getPicture(), messages.getPhone(), messages.getTel(),
                                messages.getPersonId()
                        });

                _db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                isSucess = true;
            }
        } catch (Exception e) {
            isSucess = false;

        } finally {
            _db.endTransaction();     //处理完成
        }
        return isSucess;
    }

    /**
     * Returns every row as a GroupMember in the order the cursor yields them. An empty table gives
     * an empty list, not null.
     */
    public List<GroupMember> queryAllGroupMember() {
        Cursor c = _db
                .rawQuery("SELECT * FROM groupmember", new String[]{});
        List<GroupMember> list = query(c);
        c.close();
        return list;
    }

    /**
     * Reads the same groupmember rows as queryAllGroupMember but maps them to Operator2 beans,
     * with PersonId going into setId. Only the five groupmember columns are filled.
     */
    public List<Operator2> queryAllOperator() {
        Cursor c = _db
                .rawQuery("SELECT * FROM groupmember", new String[]{});
        List<Operator2> list = queryOperator(c);
        c.close();
        return list;
    }

    /**
     * Builds a bean from the first row matching the PersonId, or returns null if none matches. The
     * cursor is closed on both paths.
     */
    public GroupMember queryGroupMemberById(String id) {
        Cursor c = _db
                .rawQuery("SELECT * FROM groupmember WHERE PersonId=?", new String[]{id});
        if (c != null && c.moveToFirst()) {
            GroupMember memberBean = new GroupMember();
            memberBean.setPersonId(c.getString(c.getColumnIndex("PersonId")));
            memberBean.setName(c.getString(c.getColumnIndex("Name")));
            memberBean.setPicture(c.getString(c.getColumnIndex("Picture")));
            memberBean.setPhone(c.getString(c.getColumnIndex("Phone")));
            memberBean.setTel(c.getString(c.getColumnIndex("Tel")));
            c.close();
            return memberBean;
        }
        c.close();
        return null;
    }

    /**
     * Operator2 counterpart of queryGroupMemberById. It also reads the groupmember table and maps
     * PersonId to setId.
     */
    public Operator2 queryOperatorById(String id) {
        Cursor c = _db
                .rawQuery("SELECT * FROM groupmember WHERE PersonId=?", new String[]{id});
        if (c != null && c.moveToFirst()) {
            Operator2 memberBean = new Operator2();
            memberBean.setId(c.getString(c.getColumnIndex("PersonId")));
            memberBean.setName(c.getString(c.getColumnIndex("Name")));
            memberBean.setPicture(c.getString(c.getColumnIndex("Picture")));
            memberBean.setPhone(c.getString(c.getColumnIndex("Phone")));
            memberBean.setTel(c.getString(c.getColumnIndex("Tel")));
            c.close();
            return memberBean;
        }
        c.close();
        return null;
    }

    /**
     * 根据PersonId判断成员是否已存在
     *
     * @param unchekid 成员的PersonId
     * @return 存在返回true
     */
    public boolean queryByFromUsrId1(String unchekid) {
        // Every write path uses this to choose between insert and update. Any row count above zero
        // means the PersonId already exists.
        Cursor c = _db.rawQuery("SELECT * FROM groupmember WHERE PersonId=?",
                new String[]{unchekid});
        if (c != null && c.getCount() > 0) {
            c.close();
            return true;
        }
        c.close();
        return false;
    }


    /**
     * Walks the cursor from before the first row to past the last, building one GroupMember per
     * row. It does not close the cursor, so each caller closes it. Columns are fetched by name, so
     * the column order of SELECT * does not matter.
     */
    private List<GroupMember> query(Cursor c) {
        List<GroupMember> messageList = new ArrayList<>();
        while (c.moveToNext()) {
            GroupMember entity = new GroupMember();
            entity.setPersonId(c.getString(c.getColumnIndex("PersonId")));
            entity.setName(c.getString(c.getColumnIndex("Name")));
            entity.setPicture(c.getString(c.getColumnIndex("Picture")));
            entity.setPhone(c.getString(c.getColumnIndex("Phone")));
            entity.setTel(c.getString(c.getColumnIndex("Tel")));
            messageList.add(entity);
        }
        return messageList;
    }

    /**
     * Same walk as query but filling Operator2, with PersonId mapped to setId. The caller closes
     * the cursor.
     */
    private List<Operator2> queryOperator(Cursor c) {
        List<Operator2> messageList = new ArrayList<>();
        while (c.moveToNext()) {
            Operator2 entity = new Operator2();
            entity.setId(c.getString(c.getColumnIndex("PersonId")));
            entity.setName(c.getString(c.getColumnIndex("Name")));
            entity.setPicture(c.getString(c.getColumnIndex("Picture")));
            entity.setPhone(c.getString(c.getColumnIndex("Phone")));
            entity.setTel(c.getString(c.getColumnIndex("Tel")));
            messageList.add(entity);
        }
        return messageList;
    }

    /**
     * close database
     */
    public void closeDB() {
        // Closes the handle shared by every method. _db is never reopened, so later calls on this
        // manager throw.
        _db.close();
    }
}
