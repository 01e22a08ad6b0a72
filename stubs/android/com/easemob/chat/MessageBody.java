/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): the content of a message.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
