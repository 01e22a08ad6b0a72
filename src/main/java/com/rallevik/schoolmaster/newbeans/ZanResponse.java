/*
 * Adds nothing to the shared base reply, so only its inherited fields apply.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class ZanResponse extends BaseEntity {
	
}
