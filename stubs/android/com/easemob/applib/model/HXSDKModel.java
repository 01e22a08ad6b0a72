/*
 * Stand-in for the EaseMob demo kit's SDK settings model (not rebuilt): what a helper's
 * createModel returns.
 */
package com.easemob.applib.model;

public abstract class HXSDKModel {
}
