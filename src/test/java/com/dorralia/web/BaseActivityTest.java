/*
 * Runs a BaseActivity subclass under Robolectric and checks the layering the test expects from it:
 * the page's own content is the first child of a FrameLayout, and the progress and error overlays
 * are stacked above it as later children. Each test gets a freshly created page from the field
 * initializers, reaches the frame through the content's parent, and reads the topmost overlay with
 * top(). The tests call the show, hide and set methods, then check visibility, attachment, and
 * whether a retry click recreates the activity.
 */
package com.dorralia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorralia.common.StyleConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** A page as the app writes them: it extends BaseActivity and sets its content on create. */
	public static class Page extends BaseActivity {
		/**
		 * Static, so it counts onCreate calls across every Page instance and is never reset; tests
		 * compare the value before and after a click rather than an absolute count.
		 */
		static int created;
		TextView text;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			created++;
			text = new TextView(this);
			text.setText("page");
			setContentView(text);
		}
	}

	/**
	 * JUnit makes a new test instance per test method, so these initializers build a new page,
	 * already past create, start and resume, for each test.
	 */
	private final ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
	private final Page page = controller.get();
	/**
	 * The cast expects the content's parent to be a FrameLayout; any other container throws
	 * ClassCastException before a test runs.
	 */
	private final FrameLayout frame = (FrameLayout) page.text.getParent();

	private View top() {
		// A FrameLayout draws its last child on top, so the most recently added overlay is the
		// last child.
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	private static void assertImage(int width, int height, Drawable image) {
		// The intrinsic size is what identifies the image: 48 by 48 is expected for the spinner
		// and 103 by 80 for the no-data picture.
		assertEquals(width, image.getIntrinsicWidth());
		assertEquals(height, image.getIntrinsicHeight());
	}

	@Test
	public void eachContentFormReplacesTheContentBelowTheOverlays() {
		assertSame(page.text, frame.getChildAt(0));
		assertEquals(StyleConfig.current.backgroundColor, ((ColorDrawable) frame.getBackground()).getColor());
		// The overlay is shown before the content is replaced, so each replacement must keep it:
		// the child count stays 2 (content plus overlay) and the same overlay stays on top.
		page.showProgressView();
		View overlay = top();

		// The layout-resource form inflates into slot 0; this layout's root carries the id text1,
		// which is how the new content is recognised.
		page.setContentView(android.R.layout.simple_list_item_1);
		assertEquals(android.R.id.text1, frame.getChildAt(0).getId());
		assertEquals(LayoutParams.MATCH_PARENT, frame.getChildAt(0).getLayoutParams().width);
		assertEquals(2, frame.getChildCount());
		TextView other = new TextView(page);
		page.setContentView(other, new FrameLayout.LayoutParams(10, 10));
		assertSame(other, frame.getChildAt(0));
		assertEquals(2, frame.getChildCount());
		assertSame(overlay, top());
	}

	@Test
	public void progressViewShowsTheTurningSpinnerOnTop() {
		page.showProgressView();
		View progress = top();
		// The spinner is expected two levels down: overlay root, then its first child group, then
		// the ImageView at index 0.
		ImageView spinner = (ImageView) ((ViewGroup) ((ViewGroup) progress).getChildAt(0)).getChildAt(0);
		assertImage(48, 48, spinner.getDrawable());
		assertTrue(spinner.getAnimation() instanceof RotateAnimation);
		// After the content is replaced, showing progress again must reuse the existing overlay
		// rather than add a second one.
		page.setContentView(new TextView(page));
		page.showProgressView();
		assertSame(progress, top());
		assertEquals(View.VISIBLE, progress.getVisibility());
		page.hideProgressView();
		// Hiding is expected to use INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, progress.getVisibility());

		TextView custom = new TextView(page);
		page.setProgressView(custom);
		// Setting a custom progress view detaches the old overlay, and the new view starts
		// INVISIBLE until it is shown.
		assertFalse(progress.isAttachedToWindow());
		assertEquals(View.INVISIBLE, custom.getVisibility());
		page.showProgressView();
		assertSame(custom, top());
		assertEquals(View.VISIBLE, custom.getVisibility());
	}

	@Test
	public void errorViewsShowHideAndRetry() {
		page.showErrorView();
		View error = top();
		// Child 1 of the error overlay is a RelativeLayout body whose first child is the hint text
		// and whose second is the no-data group.
		RelativeLayout body = (RelativeLayout) ((ViewGroup) error).getChildAt(1);
		TextView hint = (TextView) body.getChildAt(0);
		assertEquals("网络异常，点击屏幕刷新！", hint.getText().toString());
		ViewGroup noData = (ViewGroup) body.getChildAt(1);
		// The no-data group is placed by an ABOVE rule that points at the hint's id.
		assertEquals(hint.getId(), ((RelativeLayout.LayoutParams) noData.getLayoutParams()).getRule(RelativeLayout.ABOVE));
		assertImage(103, 80, ((ImageView) noData.getChildAt(0)).getDrawable());
		assertEquals(View.VISIBLE, error.getVisibility());
		page.hideErrorView();
		assertEquals(View.INVISIBLE, error.getVisibility());
		page.showErrorView();
		// dismissErrorView is expected to end in the same INVISIBLE state as hideErrorView.
		page.dismissErrorView();
		assertEquals(View.INVISIBLE, error.getVisibility());

		LinearLayout custom = new LinearLayout(page);
		Button retry = new Button(page);
		retry.setId(7);
		custom.addView(retry);
		// The second argument names the child inside the custom view that triggers the retry; here
		// the button with id 7.
		page.setErrorView(custom, 7);
		assertFalse(error.isAttachedToWindow());
		page.showErrorView();
		assertSame(custom, top());
		int created = Page.created;
		retry.performClick();
		// The recreate is posted to the main looper, so the looper must be drained before onCreate
		// runs again and bumps the counter.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(created + 1, Page.created);

		Button noRetry = new Button(page);
		// The one-argument form attaches no retry click listener to the view.
		page.setLoadFailedView(noRetry);
		assertFalse(noRetry.hasOnClickListeners());
	}

	@Test
	public void tapOnTheErrorBodyRecreatesThePage() {
		page.showErrorView();
		int created = Page.created;
		((ViewGroup) top()).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(created + 1, Page.created);
		// The controller is expected to hand back a new Page instance once the activity has been
		// recreated.
		assertNotSame(page, controller.get());
	}
}
