/*
 * Stand-in for the EaseMob chat SDK, used only by two private methods of MessageAdapter: the called
 * members only. A transfer callback.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
