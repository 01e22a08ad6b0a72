/*
 * Stands for a delete-mail reply that carries only the fields BaseEntity holds.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class MailBoxDelete extends BaseEntity {

}
