/*
 * Stand-in for the QQ (Tencent) SDK (a sign-in and share service that cannot be had here): logs what
 * it is handed under the tag "Tencent" and answers as the SDK does when the QQ app is not installed.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
