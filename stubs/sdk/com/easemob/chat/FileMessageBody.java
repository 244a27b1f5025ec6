/*
 * Stand-in for the EaseMob chat SDK, used only by two private methods of MessageAdapter: the called
 * members only. A file message body.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class FileMessageBody {
	private EMCallBack downloadCallback;

	public void setDownloadCallback(EMCallBack callback) {
		downloadCallback = callback;
	}
}
