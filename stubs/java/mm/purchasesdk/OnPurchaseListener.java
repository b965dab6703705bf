/*
 * Stand-in for the purchase SDK's listener, which can't be had here: the callbacks that
 * IAPListener overrides, nothing more.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap arg1);

	void onQueryFinish(int code, HashMap arg1);

	void onInitFinish(int code);

	void onUnsubscribeFinish(int code);
}
