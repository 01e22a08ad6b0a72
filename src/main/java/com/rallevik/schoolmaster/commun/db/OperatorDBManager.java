/*
 * Stores and reads operator rows in the operator table of the same database file as
 * MemberDBManager, mapping them to and from Operator beans with ten text fields. It follows the
 * same pattern: the constructor opens one writable handle, add and addList upsert by calling
 * queryByFromUsrId1 and then either updateById or an insert, and reads copy columns by name into
 * new beans. Unlike MemberDBManager, queryOperator closes the cursor it is given, so its callers
 * must not reuse it.
 */
package com.rallevik.schoolmaster.commun.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rallevik.schoolmaster.bean.Operator;

import java.util.ArrayList;
import java.util.List;

public class OperatorDBManager {
    private static final String TAG = "MemberDBManager";
    private MemberDBHelper _helper;
    private SQLiteDatabase _db;

    public OperatorDBManager(Context context) {
        // Builds its own helper on the shared database file, so this manager holds a handle
        // separate from any MemberDBManager's.
        _helper = new MemberDBHelper(context);
        _db = _helper.getWritableDatabase();
    }

    /**
     * 添加操作员列表，已存在的操作员则更新
     */
    public synchronized void addList(List<Operator> memberList) {
        // 开启事务
        _db.beginTransaction();
        // One outer transaction covers the whole list, and an exception anywhere is printed and
        // rolls back every row of this call. Unlike add, no empty-PersonId check is made here.
        try {
            for (Operator member : memberList) {
                String PersonId = member.getId();
                boolean hasChat = queryByFromUsrId1(PersonId);

                if (hasChat) {
                    // updateById nests its own transaction inside this one. Its ten values
                    // overwrite every non-key column, and null values clear them.
                    updateById(PersonId, member.getName(), member.getPicture(), member.getPhone(),
                            member.getTel(), member.getStype(), member.getStuId(), member.getStuName(), member.getClassId(),
                            member.getRelation());
                } else {
                    // The column list, the placeholders and the bind array must stay aligned: ten
                    // names, ten question marks and ten values, in the same order.
                    _db.execSQL("INSERT INTO operator (PersonId, Name, Picture, Phone, Tel,Stype,StuId,StuName,ClassId,Relation) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?,?)",
                            new Object[]{
                                    PersonId,
                                    member.getName(),
                                    member.getPicture(),
                                    member.getPhone(),
                                    member.getTel(), member.getStype(), member.getStuId(), member.getStuName(), member.getClassId(),
                                    member.getRelation()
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
     * 添加操作员，已存在则更新
     */
    public synchronized void add(String PersonId, String Name, String Picture, String Phone, String Tel,
                                 String Stype, String StuId, String StuName, String ClassId, String Relation) {

        // A null or empty PersonId returns without writing anything.
        if (!TextUtils.isEmpty(PersonId)) {

        } else {
            return;
        }

        // 开启事务
        _db.beginTransaction();
        try {

            boolean hasChat = queryByFromUsrId1(PersonId);

            if (hasChat) {
                updateById(PersonId, Name, Picture, Phone, Tel, Stype, StuId, StuName, ClassId,
                        Relation);
            } else {
                _db.execSQL("INSERT INTO operator (PersonId, Name, Picture, Phone, Tel,Stype,StuId,StuName,ClassId,Relation) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?,?)",
                        new Object[]{
                                PersonId,
                                Name, Picture, Phone, Tel, Stype, StuId, StuName, ClassId, Relation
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
     * 清空
     */
    public void clear() {
        // Deletes every operator row and leaves groupmember untouched. With no catch, a failure
        // propagates to the caller after the rollback.
        _db.beginTransaction();  //开始事务
        try {
            _db.execSQL("DELETE FROM operator");
            _db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            _db.endTransaction();     //处理完成
        }
    }


    /**
     * 更新操作员，操作员不存在时返回false
     */
    public boolean updateById(String PersonId,
                              String Name, String Picture, String Phone, String Tel, String Stype, String StuId,
                              String StuName, String ClassId, String Relation) {
        // Returns false when the PersonId has no row, leaving the transaction unmarked so nothing
        // is written, and also returns false on any exception.
        _db.beginTransaction();  //开始事务
        boolean isSucess = false;
        try {

            boolean hasChat = queryByFromUsrId1(PersonId);

            if (hasChat) {
                _db.execSQL("update operator set Name=?,Picture=?,Phone=?,Tel=?,Stype=?,StuId=?,StuName=?,ClassId=?,Relation=? where PersonId=?",
                        new Object[]{
                                Name, Picture, Phone, Tel, Stype, StuId, StuName, ClassId, Relation,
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
     * 查询出所有的操作员
     *
     * @return 操作员列表
     */
    public List<Operator> queryAllOperator() {
        // The cursor is not closed here because queryOperator closes it. An empty table yields an
        // empty list.
        Cursor c = _db
                .rawQuery("SELECT * FROM operator", new String[]{});
        List<Operator> list = queryOperator(c);

        return list;
    }


    /**
     * 根据ID查询操作员
     *
     * @param id 操作员的PersonId
     * @return 找不到时返回null
     */
    public Operator queryOperatorById(String id) {
        // Returns a bean with all ten columns filled from the first row matching the PersonId, or
        // null when none matches. The cursor is closed on both paths.
        Cursor c = _db
                .rawQuery("SELECT * FROM operator WHERE PersonId=?", new String[]{id});
        if (c != null && c.moveToFirst()) {
            Operator memberBean = new Operator();
            memberBean.setId(c.getString(c.getColumnIndex("PersonId")));
            memberBean.setName(c.getString(c.getColumnIndex("Name")));
            memberBean.setPicture(c.getString(c.getColumnIndex("Picture")));
            memberBean.setPhone(c.getString(c.getColumnIndex("Phone")));
            memberBean.setTel(c.getString(c.getColumnIndex("Tel")));
            memberBean.setStype(c.getString(c.getColumnIndex("Stype")));
            memberBean.setStuId(c.getString(c.getColumnIndex("StuId")));
            memberBean.setStuName(c.getString(c.getColumnIndex("StuName")));
            memberBean.setClassId(c.getString(c.getColumnIndex("ClassId")));
            memberBean.setRelation(c.getString(c.getColumnIndex("Relation")));
            c.close();
            return memberBean;
        }
        c.close();
        return null;
    }


    /**
     * 根据PersonId判断操作员是否已存在
     *
     * @param unchekid 操作员的PersonId
     * @return 存在返回true
     */
    public boolean queryByFromUsrId1(String unchekid) {
        // Existence test behind every upsert in this class. It checks only the operator table.
        Cursor c = _db.rawQuery("SELECT * FROM operator WHERE PersonId=?",
                new String[]{unchekid});
        if (c != null && c.getCount() > 0) {
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    /**
     * 从游标读取操作员列表，读完后关闭游标
     *
     * @param c 查询结果游标
     * @return 操作员列表
     */
    private List<Operator> queryOperator(Cursor c) {
        List<Operator> messageList = new ArrayList<>();
        // Starts before the first row and stops past the last, making one bean per row. Columns
        // are fetched by name, so the column order of SELECT * does not matter.
        while (c.moveToNext()) {
            Operator entity = new Operator();
            entity.setId(c.getString(c.getColumnIndex("PersonId")));
            entity.setName(c.getString(c.getColumnIndex("Name")));
            entity.setPicture(c.getString(c.getColumnIndex("Picture")));
            entity.setPhone(c.getString(c.getColumnIndex("Phone")));
            entity.setTel(c.getString(c.getColumnIndex("Tel")));
            entity.setStype(c.getString(c.getColumnIndex("Stype")));
            entity.setStuId(c.getString(c.getColumnIndex("StuId")));
            entity.setStuName(c.getString(c.getColumnIndex("StuName")));
            entity.setClassId(c.getString(c.getColumnIndex("ClassId")));
            entity.setRelation(c.getString(c.getColumnIndex("Relation")));
            messageList.add(entity);
        }
        // Closing here releases the cursor for every caller, so the cursor passed in cannot be
        // read again afterwards.
        c.close();
        return messageList;
    }

    /**
     * close database
     */
    public void closeDB() {
        // Closes this manager's handle. It is never reopened, so later calls on this manager
        // throw.
        _db.close();
    }
}
