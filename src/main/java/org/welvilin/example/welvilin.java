package org.welvilin.example;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import mm.purchasesdk.Purchase;

/**
 * The game's launcher activity. It joins the purchase SDK, whose answers reach IAPListener, and
 * orders, queries and unsubscribes paycodes when the game's native code asks.
 */
public class welvilin extends Activity {
	static {
		// Loaded with this class, before IAPListener's native methods can be called.
		System.loadLibrary("game");
	}

	private Purchase purchase;
	private IAPListener mListener;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		purchase = Purchase.getInstance();
		purchase.init(this, mListener);
	}

	public void order(String paycode) {
		showProgressDialog();
		purchase.order(this, paycode, mListener);
	}

	public void query(String paycode) {
		showProgressDialog();
		purchase.query(this, paycode, mListener);
	}

	public void unsubscribe(String paycode) {
		showProgressDialog();
		purchase.unsubscribe(this, paycode, mListener);
	}

	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍候...");
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
