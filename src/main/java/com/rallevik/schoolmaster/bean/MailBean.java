package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

/**
 * 邮箱返回的Bean
 *
 */
public class MailBean extends BaseEntity {
	
}
