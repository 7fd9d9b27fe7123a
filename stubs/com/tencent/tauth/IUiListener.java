/*
 * Stand-in for the QQ SDK's answer listener (com.tencent.tauth.IUiListener), because the QQ SDK is
 * not served here.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
