/*
 * Stand-in for the QQ SDK's answer listener (com.tencent.b.b_2, the name the code uses), because
 * the QQ SDK is not served here.
 */
package com.tencent.b;

public interface b_2 {

	void onComplete(Object response);

	void onError(d_2 error);

	void onCancel();
}
