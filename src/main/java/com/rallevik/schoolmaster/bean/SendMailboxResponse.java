/*
 * Adds no members, so it carries only what BaseEntity defines.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class SendMailboxResponse extends BaseEntity {

}
