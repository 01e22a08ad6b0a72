/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): the failure of an IM call.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
