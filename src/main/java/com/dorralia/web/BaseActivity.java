/*
 * Hosts every screen's content inside one FrameLayout and lays full-screen overlays on top of it:
 * a spinning loading view and an error view whose body sends taps to a RetryClickListener built
 * with this activity. onCreate must run first, because it creates contentFrame and installs it as
 * the window content. Each later setContentView call puts the new view at the bottom of the frame,
 * replacing earlier content. The overlays are built lazily by the show methods, or replaced
 * through setErrorView, setLoadFailedView and setProgressView. Showing an overlay brings it to the
 * front and makes it visible; hiding it only makes it invisible, so an overlay stays in the frame
 * once added.
 */
package com.dorralia.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorralia.common.AssetLoader;
import com.dorralia.common.DensityUtil;
import com.dorralia.common.RetryClickListener;
import com.dorralia.common.StyleConfig;

public class BaseActivity extends Activity {
	/**
	 * Root of the window, set in onCreate; content sits at index 0 and overlays are added above
	 * it. It is null until onCreate, so every method here that adds or removes views needs
	 * onCreate to have run.
	 */
	private FrameLayout contentFrame;
	/**
	 * Null until showProgressView or setProgressView fills it; the show and hide methods test for
	 * that.
	 */
	private View progressView;
	/**
	 * Null until showErrorView, setErrorView or setLoadFailedView fills it; the default view is
	 * added GONE, a custom one INVISIBLE.
	 */
	private View errorView;
	/**
	 * Decides whether createErrorLayout adds the spacer below the error body; the spacer above it
	 * is always added.
	 */
	private boolean spacerEnabled = true;

	/**
	 * One listener shared by the default error body and any custom retry view, so every retry tap
	 * reaches the same RetryClickListener.
	 */
	private OnClickListener retryListener = new RetryClickListener(this);

	/**
	 * Create the default error layout: the clickable error body placed
	 * between two invisible spacer views.
	 */
	private LinearLayout createErrorLayout() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Children cannot take focus, so the layout itself is the focus target rather than the
		// error body inside it.
		linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// With the two 50 dp spacers, the weighted body gets the height that is left; on a 600 dp
		// tall frame that is about 500 dp.
		linearLayout.addView(createSpacerView());
		linearLayout.addView(createErrorBody());
		if (spacerEnabled)
			linearLayout.addView(createSpacerView());
		return linearLayout;
	}

	private TextView createSpacerView() {
		TextView spacer = new TextView(this);
		// Invisible rather than gone, so it keeps its 50 dp height and pushes the error body away
		// from the edge.
		spacer.setVisibility(View.INVISIBLE);
		spacer.setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dipToPx(
						this, 50.0f)));
		return spacer;
	}

	private ImageView createNoDataImage() {
		ImageView view = new ImageView(this);
		view.setImageDrawable(AssetLoader.loadDrawable(this,
				"dianjin_none_data.png"));
		return view;
	}

	private LinearLayout createNoDataContainer() {
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.addView(createNoDataImage(), createNoDataImageParams());
		return layout;
	}

	private LinearLayout.LayoutParams createNoDataImageParams() {
		// The image is 103 by 80 dp, each side passed through DensityUtil.dipToPx before use.
		return new LinearLayout.LayoutParams(
				DensityUtil.dipToPx(this, 103.0f), DensityUtil.dipToPx(this,
						80.0f));
	}

	private RelativeLayout.LayoutParams createNoDataParams() {
		RelativeLayout.LayoutParams noDataParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Together with the ABOVE rule, this makes the image container fill the body from 7 dp
		// below its top down to the top edge of the centered error text, so the image is centered
		// in the space above the message.
		noDataParams.topMargin = DensityUtil.dipToPx(this, 7.0f);
		noDataParams.addRule(RelativeLayout.ABOVE, IN_ERROR_HINT_TEXT_ID);
		return noDataParams;
	}

	/**
	 * Must stay equal to the id that createNetworkErrorText sets, or the ABOVE rule in
	 * createNoDataParams matches no sibling.
	 */
	private static int IN_ERROR_HINT_TEXT_ID = 10003;

	private TextView createNetworkErrorText() {
		TextView networkErrText = new TextView(this);
		networkErrText.setId(IN_ERROR_HINT_TEXT_ID);
		networkErrText.setGravity(Gravity.CENTER);
		networkErrText.setTextSize(18.0f);
		// The message is three font runs: the middle one in #0699f6, the two around it in #666666.
		networkErrText.setText(Html
				.fromHtml("<font color=\"#666666\">网络异常，</font><font color=\"#0699f6\">点击屏幕</font><font color=\"#666666\">刷新！</font>"));
		return networkErrText;
	}

	private RelativeLayout.LayoutParams createCenteredParams() {
		RelativeLayout.LayoutParams noDataHintParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		noDataHintParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return noDataHintParams;
	}

	private RelativeLayout createErrorBody() {
		RelativeLayout layout = new RelativeLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Weight 1 lets the body take whatever height the spacers leave in the vertical parent.
		layoutParams.weight = 1.0f;
		layout.setLayoutParams(layoutParams);
		// Clickable, so a tap anywhere on the body, not only on the text, reaches the retry
		// listener set below.
		layout.setClickable(true);
		layout.addView(createNetworkErrorText(), createCenteredParams());
		layout.addView(createNoDataContainer(), createNoDataParams());
		layout.setOnClickListener(this.retryListener);
		return layout;
	}

	private LinearLayout createLoadingLayout() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		linearLayout.addView(createSpinnerLayout(), createWrapParams());
		return linearLayout;
	}

	private FrameLayout.LayoutParams createCenteredFrameParams() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	private LinearLayout createSpinnerLayout() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView spinner = new ImageView(this);
		spinner.setImageDrawable(AssetLoader.loadDrawable(this, "loading.png"));
		// Turns from 0 to 359 degrees about the image's own center, at 0.5 of its width and
		// height.
		RotateAnimation animation = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		// Repeats forever; each turn takes 1000 ms at constant speed.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1000);
		// Together, these fill settings keep the last rotation applied when the animation stops,
		// instead of snapping back to 0.
		animation.setFillAfter(true);
		animation.setFillEnabled(true);

		linearLayout.addView(spinner, createSpinnerParams());
		// Started while the view is built, so the spinner is already turning whenever the loading
		// view appears.
		spinner.startAnimation(animation);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		return linearLayout;
	}

	private LinearLayout.LayoutParams createSpinnerParams() {
		LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
				DensityUtil.dipToPx(this, 48.0f),
				DensityUtil.dipToPx(this, 48.0f));
		spinnerParams.gravity = Gravity.CENTER_HORIZONTAL;
		return spinnerParams;
	}

	private LinearLayout.LayoutParams createWrapParams() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Builds the default error view and adds it, hidden, to the content frame.
	 */
	protected void initErrorView() {
		errorView = createErrorLayout();
		// The error view gets a white background and the loading view gets none, so the error view
		// covers the content while the spinner is drawn over it.
		errorView.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		// Added GONE, so it takes no space and draws nothing until showErrorView makes it visible.
		errorView.setVisibility(View.GONE);
		contentFrame.addView(errorView, layoutParams);
	}

	/**
	 * Call this method when you want to provide custom error view. It replaces
	 * the current error view; the view with the given id, if found, gets the retry listener.
	 * @param errorLayout
	 */
	public void setErrorView(View errorLayout, int buttonId) {
		// Removing the old view first keeps a single error view in the frame; with none yet, the
		// new view is simply added.
		if (errorView != null) {
			contentFrame.removeView(errorView);
		}
		errorView = errorLayout;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		contentFrame.addView(errorView, layoutParams);
		// Only the view with buttonId gets the retry listener. View.NO_ID matches no view, so
		// setLoadFailedView attaches no listener.
		View button = errorLayout.findViewById(buttonId);
		if (button != null)
			button.setOnClickListener(retryListener);
		// Starts hidden. showErrorView builds the default only when errorView is null, so it shows
		// this view instead.
		errorView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the default loading view and adds it to the content frame.
	 */
	protected void initProgressView() {
		progressView = createLoadingLayout();
		FrameLayout.LayoutParams layoutParams = createCenteredFrameParams();
		// Added last, so at first it lies above the content and above any error view already
		// present.
		contentFrame.addView(progressView, layoutParams);
	}

	/**
	 * Use this method to show loading view. This method will lazily initialize loading view if it is null.
	 */
	public void showProgressView() {
		// Builds the default loading view lazily; a view set through setProgressView is kept
		// because progressView is then non-null.
		if (progressView == null)
			initProgressView();
		// bringToFront makes it the last child, so it draws over the error view as well; the
		// content at index 0 stays below.
		progressView.bringToFront();
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Use this method to hide the loading view
	 */
	public void hideProgressView() {
		// Does nothing when no loading view exists yet.
		if (progressView != null) {
			progressView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Show the error view
	 */
	public void showErrorView() {
		if (errorView == null)
			initErrorView();
		// Brought to the front like the loading view, so whichever overlay was shown last lies on
		// top.
		errorView.bringToFront();
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide the error view
	 */
	public void hideErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides the error view.
	 */
	public void dismissErrorView() {
		hideErrorView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any content is set, which is why it precedes
		// super.setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentFrame = new FrameLayout(this);
		contentFrame.setBackgroundColor(StyleConfig.current.backgroundColor);
		// super is needed here: the overridden setContentView would try to add contentFrame into
		// itself.
		super.setContentView(this.contentFrame);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setContentView(int resID) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflating with a null root drops the layout's own root layout parameters;
		// setContentView(View) then gives it FILL_PARENT on both axes.
		View view = layoutInflater.inflate(resID, null);
		this.setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Replaces the earlier content at index 0, below the progress and error overlays.
		setContentView(view, layoutParams);
	}

	/**
	 * Replaces the error view with the given layout, without a retry button.
	 */
	public void setLoadFailedView(View layout) {
		setErrorView(layout, View.NO_ID);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		// The earlier content, if any, is the bottom child; the overlays always lie above it.
		View content = contentFrame.getChildAt(0);
		// An overlay at index 0 means no content has been set yet, so nothing is removed and the
		// new view goes beneath it.
		if (content != null && content != progressView && content != errorView) {
			contentFrame.removeViewAt(0);
		}
		contentFrame.addView(view, 0, params);
	}
	
	public void setProgressView(View layout){
		if(progressView != null){
			contentFrame.removeView(progressView);
		}
		this.progressView = layout;
		// Wraps its content and is centered, unlike the default loading view, which fills the
		// frame.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.CENTER;
		contentFrame.addView(this.progressView, layoutParams);
		// Starts hidden; showProgressView will show this view, since progressView is now non-null.
		this.progressView.setVisibility(View.INVISIBLE);		
	}

}
