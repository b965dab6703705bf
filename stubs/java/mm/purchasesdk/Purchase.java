/*
 * Stand-in for the purchase SDK, which can't be had here. It reaches no billing server and
 * charges nothing: an order answers unpaid, a query not bought, and only a test's own call to
 * setNextAnswer gives the next order or query another answer.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int UNPAID = 401;
	public static final int NOT_BOUGHT = 402;
	public static final int NOT_SUBSCRIBED = 403;

	private static Purchase instance;

	private Integer nextCode;
	private HashMap nextFields;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "stand-in ready, no billing server";
		case UNPAID:
			return "not paid: the stand-in charges nothing";
		case NOT_BOUGHT:
			return "not bought";
		case NOT_SUBSCRIBED:
			return "not subscribed";
		default:
			return "code " + code;
		}
	}

	/**
	 * For tests only: the code and fields that the next order or query answers with.
	 */
	public void setNextAnswer(int code, HashMap fields) {
		nextCode = code;
		nextFields = fields;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		if (nextCode == null) {
			listener.onBillingFinish(UNPAID, null);
		} else {
			listener.onBillingFinish(takeNextCode(), nextFields);
		}
	}

	public void query(Context context, String paycode, OnPurchaseListener listener) {
		if (nextCode == null) {
			listener.onQueryFinish(NOT_BOUGHT, null);
		} else {
			listener.onQueryFinish(takeNextCode(), nextFields);
		}
	}

	public void unsubscribe(Context context, String paycode, OnPurchaseListener listener) {
		listener.onUnsubscribeFinish(NOT_SUBSCRIBED);
	}

	private int takeNextCode() {
		int code = nextCode;
		nextCode = null;
		return code;
	}
}
