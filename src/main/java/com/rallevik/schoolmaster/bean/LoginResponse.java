package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

/**
 * The login reply.
 */
public class LoginResponse extends BaseEntity {
}
