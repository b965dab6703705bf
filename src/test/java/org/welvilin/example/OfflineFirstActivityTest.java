/*
 * Starts OfflineFirstActivity under Robolectric with a "from" extra and checks both the buying
 * page built for that extra and what taps send to MiCommplatform. startPage takes the page from
 * the content frame, texts gathers its visible strings in child order, and tap clicks one child
 * and returns the last order the platform recorded. MiCommplatform is a process-wide singleton: a
 * setNextAnswer call scripts the code for the next payment only, and any payment without one
 * answers PAY_FAILED (-18003).
 */
package org.welvilin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineFirstActivityTest {

	private static LinearLayout startPage(String from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineFirstActivity.class)
				.putExtra("from", from);
		OfflineFirstActivity activity = Robolectric.buildActivity(OfflineFirstActivity.class, intent).setup().get();
		// android.R.id.content holds whatever the activity passed to setContentView; the page's
		// root is expected to be a LinearLayout at index 0.
		return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static List<String> texts(LinearLayout page) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < page.getChildCount(); i++) {
			// Button extends TextView, so button labels are collected along with the title and
			// tips, while the divider, a plain View, is skipped.
			if (page.getChildAt(i) instanceof TextView) {
				texts.add(((TextView) page.getChildAt(i)).getText().toString());
			}
		}
		return texts;
	}

	private static MiBuyInfoOffline tap(LinearLayout page, int index) {
		page.getChildAt(index).performClick();
		// Click handling may post work, so the looper is drained before the recorded order is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the most recent order is kept, and the singleton outlives each page, so a tap that
		// sent nothing would return an earlier order.
		return MiCommplatform.getInstance().getLastOrder();
	}

	@Test
	public void consumablesPageShowsTitleDividerThreeItemsAndTips() {
		LinearLayout page = startPage("repeatpay");
		assertEquals(Arrays.asList("购买可消耗商品(可买多个)", "银子1两(0.01米币)", "银子5两(0.05米币)", "银子10两(0.1米币)",
				"1米币=1人民币", "在正式环境中一定要注明米币和人民币的关系"), texts(page));
		// Child 1 is the divider: a black background and a layout height of 2 pixels.
		assertEquals(Color.BLACK, ((ColorDrawable) page.getChildAt(1).getBackground()).getColor());
		assertEquals(2, page.getChildAt(1).getLayoutParams().height);
		// Comparing exact classes means that a subclass of Button would also fail this check.
		assertEquals(Button.class, page.getChildAt(2).getClass());
	}

	@Test
	public void nonConsumablesPageShowsTwoItemsAndTheOnePurchaseTip() {
		LinearLayout page = startPage("unrepeatpay");
		assertEquals(Arrays.asList("购买不可消耗商品", "开通所有关卡(1米币)", "购买装备(0.5米币)", "1米币=1人民币",
				"此类商品一个用户只能购买一次"), texts(page));
		// This page has no divider, so its first button sits at index 1.
		assertEquals(Button.class, page.getChildAt(1).getClass());
	}

	@Test
	public void eachTapSendsANewOrderForItsProductAndShowsTheUnpaidAnswer() {
		LinearLayout consumables = startPage("repeatpay");
		// Index 2 is the first button, after the title at 0 and the divider at 1.
		MiBuyInfoOffline first = tap(consumables, 2);
		assertEquals("com.demo_1", first.getProductCode());
		assertEquals(1, first.getCount());
		// fromString throws IllegalArgumentException when the order id is not in UUID form, which
		// fails the test.
		UUID.fromString(first.getCpOrderId());
		// No answer was scripted, so the payment answered -18003, which the page is expected to
		// show as this failure toast.
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		// Tapping the same button twice must create two different order ids.
		assertNotEquals(first.getCpOrderId(), tap(consumables, 2).getCpOrderId());
		assertEquals("com.demo_2", tap(consumables, 3).getProductCode());
		assertEquals("com.demo_3", tap(consumables, 4).getProductCode());

		LinearLayout nonConsumables = startPage("unrepeatpay");
		assertEquals("com.demo_4", tap(nonConsumables, 1).getProductCode());
		MiBuyInfoOffline last = tap(nonConsumables, 2);
		assertEquals("com.demo_5", last.getProductCode());
		assertEquals(1, last.getCount());
	}

	@Test
	public void eachPaymentCodeShowsItsToastAndOtherCodesShowNothing() {
		LinearLayout page = startPage("repeatpay");
		// Each pair is a scripted code and the toast it should produce; -12 and -18004 are
		// expected to share the same message.
		Object[][] cases = { { 0, "购买成功" }, { -12, "取消购买" }, { -18004, "取消购买" }, { -18003, "购买失败" },
				{ -18005, "您已经购买过，无需购买" }, { -18006, "正在执行，不要重复操作" }, { -102, "您还没有登陆，请先登陆" } };
		for (Object[] c : cases) {
			MiCommplatform.getInstance().setNextAnswer((Integer) c[0]);
			tap(page, 2);
			assertEquals("code " + c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// Codes outside the list must leave the toast count unchanged, meaning no toast at all.
		int shown = ShadowToast.shownToastCount();
		for (int code : new int[] { 1, -1, -18007 }) {
			MiCommplatform.getInstance().setNextAnswer(code);
			tap(page, 2);
		}
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
