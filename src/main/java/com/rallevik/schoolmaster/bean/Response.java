/*
 * Stands for a generic reply that carries only BaseEntity's fields.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class Response extends BaseEntity {

}
