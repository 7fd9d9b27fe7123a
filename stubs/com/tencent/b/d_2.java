/*
 * Stand-in for the QQ SDK's error (com.tencent.b.d_2, the name the code uses), because the QQ SDK
 * is not served here: a = error code, b = message.
 */
package com.tencent.b;

public class d_2 {

	public int a;

	public String b;

	public d_2(int code, String message) {
		this.a = code;
		this.b = message;
	}
}
