/*
 * Adds nothing to BaseEntity, so a reply read into it exposes only its status fields.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class GroupResponse extends BaseEntity {

}
