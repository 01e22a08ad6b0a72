package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

/**
 * 修改用户密码返回的结果集
 *
 */
public class PsdChangeBean extends BaseEntity {

}
