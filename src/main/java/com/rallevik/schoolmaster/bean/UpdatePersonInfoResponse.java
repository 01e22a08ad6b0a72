package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

/**
*@Description: 更新家长信息返回的对象
*/
public class UpdatePersonInfoResponse extends BaseEntity {

}
