/*
 * Runs the welvilin activity under Robolectric and checks what IAPListener does with each Purchase
 * answer: a toast for init, a line on System.out for an order, query or unsubscribe, and calls
 * into the game library, seen as log entries under the tag "game". Unless setNextAnswer scripts
 * the next order or query, an order answers UNPAID, a query NOT_BOUGHT, and unsubscribe always
 * NOT_SUBSCRIBED. printedAfterDialog captures standard output around one call and also checks that
 * the progress dialog opened for that call was dismissed.
 */
package org.welvilin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelvilinTest {

	private static welvilin start() {
		welvilin activity = Robolectric.buildActivity(welvilin.class).setup().get();
		// The init result is delivered as a message on the main looper, so the looper is drained
		// before tests look for the toast.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** What the game's native library logged. */
	private static List<String> nativeCalls() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** What the runnable printed, with the progress dialog it left dismissed. */
	private static String printedAfterDialog(Runnable runnable) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once, and the finally block restores
		// System.out even if the runnable throws.
		System.setOut(new PrintStream(printed, true));
		try {
			runnable.run();
		} finally {
			System.setOut(out);
		}
		// Each request opens a new ProgressDialog, so the latest dialog is the one this call
		// opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).hasBeenDismissed());
		assertFalse(dialog.isShowing());
		// trim removes the newline that println appends.
		return printed.toString().trim();
	}

	@Test
	public void startShowsTheInitResult() {
		start();
		assertEquals("初始化结果：" + Purchase.getReason(Purchase.INIT_OK), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidOrderPrintsTheReasonAndResetsTheNativeState() {
		welvilin activity = start();
		assertEquals("订购结果： " + Purchase.getReason(Purchase.UNPAID),
				printedAfterDialog(() -> activity.order("30000821")));
		// An unpaid order is expected to make exactly one native call, resetIapState.
		assertEquals(List.of("resetIapState"), nativeCalls());
	}

	@Test
	public void paidOrderPrintsItsFilledFieldsAndCallsCroPayed() {
		welvilin activity = start();
		HashMap<String, String> fields = new HashMap<>();
		fields.put("OrderId", "o-1");
		fields.put("Paycode", "30000821");
		// The expected output has no TradeID, whose value is a single space, while OrderType 1
		// appears as ORDERTYPE.
		fields.put("TradeID", " ");
		fields.put("OrderType", "1");
		// With code 104 and these fields, the listener is expected to print the success line and
		// call croPayed.
		Purchase.getInstance().setNextAnswer(104, fields);
		assertEquals("订购结果：订购成功,OrderID ： o-1,Paycode:30000821,ORDERTYPE:1",
				printedAfterDialog(() -> activity.order("30000821")));
		assertEquals(List.of("croPayed"), nativeCalls());
	}

	@Test
	public void queryPrintsBoughtWithItsFieldsOrTheReason() {
		welvilin activity = start();
		HashMap<String, String> fields = new HashMap<>();
		fields.put("LeftDay", "30");
		fields.put("OrderId", "o-2");
		fields.put("Paycode", "");
		// Code 101 is expected to print the bought line with LeftDay and OrderId, leaving out the
		// empty Paycode; the second query has no scripted answer, so it falls back to NOT_BOUGHT.
		Purchase.getInstance().setNextAnswer(101, fields);
		assertEquals("查询成功,该商品已购买,剩余时间 ： 30,OrderID : o-2", printedAfterDialog(() -> activity.query("30000821")));
		assertEquals("查询结果： " + Purchase.getReason(Purchase.NOT_BOUGHT),
				printedAfterDialog(() -> activity.query("30000821")));
		// Queries are expected to make no native calls.
		assertTrue(nativeCalls().isEmpty());
	}

	@Test
	public void unsubscribePrintsTheResult() {
		welvilin activity = start();
		assertEquals("退订结果：" + Purchase.getReason(Purchase.NOT_SUBSCRIBED),
				printedAfterDialog(() -> activity.unsubscribe("30000821")));
	}

	@Test
	public void handlerMessagesCallTheNativeLibrary() {
		start();
		// Three messages are expected to produce exactly these two calls, in this order, so one of
		// the three values makes no call.
		for (int what : new int[] { 0, 1, 2 }) {
			IAPListener.mHandler.sendEmptyMessage(what);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("croPayed", "resetIapState"), nativeCalls());
	}

	@Test
	public void getRewardCoinReachesTheGameLibrary() {
		start();
		// Called statically, with no message or activity involved, and expected to make one native
		// call.
		IAPListener.getRewardCoin();
		assertEquals(List.of("getRewardCoin"), nativeCalls());
	}
}
