/*
 * Stand-in for the offline payment SDK, which can't be had here. It reaches no payment server and
 * charges nothing: every payment answers PAY_FAILED, unless a test's own call to setNextAnswer
 * gives the next payment another code. It keeps the last order it got.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

public class MiCommplatform {
	public static final int PAY_FAILED = -18003;

	private static MiCommplatform instance;

	private Integer nextCode;
	private MiBuyInfoOffline lastOrder;

	public static synchronized MiCommplatform getInstance() {
		if (instance == null) {
			instance = new MiCommplatform();
		}
		return instance;
	}

	/**
	 * For tests only: the code that the next payment answers with.
	 */
	public void setNextAnswer(int code) {
		nextCode = code;
	}

	public MiBuyInfoOffline getLastOrder() {
		return lastOrder;
	}

	public void miUniPayOffline(Activity activity, MiBuyInfoOffline order, OnPayProcessListener listener) {
		lastOrder = order;
		int code = nextCode == null ? PAY_FAILED : nextCode;
		nextCode = null;
		listener.finishPayProcess(code);
	}
}
