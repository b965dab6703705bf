/*
 * Stand-in for the offline payment SDK's result listener, which can't be had here.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
