/*
 * Stand-in for the EaseMob chat SDK, used only by two private methods of MessageAdapter: the called
 * members only. A message.
 */
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VOICE
	}

	private final Type type;
	private final FileMessageBody body;

	public EMMessage(Type type, FileMessageBody body) {
		this.type = type;
		this.body = body;
	}

	public Type getType() {
		return type;
	}

	public FileMessageBody getBody() {
		return body;
	}
}
