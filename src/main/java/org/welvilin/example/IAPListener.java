/*
 * Receives the purchase SDK's callbacks for init, billing, license query and unsubscribe, and
 * turns each status code into a result line. Control then passes back to the welvilin activity and
 * to native code. Billing, query and unsubscribe results print the line and dismiss the activity's
 * progress dialog. Billing then calls the native croPayed on code 102 or 104, and resetIapState on
 * any other code. Init results travel as a message to the IAPHandler given to the constructor. The
 * static mHandler maps posted messages with what 0 and 1 onto the same two native calls.
 */
package org.welvilin.example;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Purchase SDK callbacks. The context passed in must be a welvilin activity; the constructor casts
 * it and fails for any other Context.
 */
public class IAPListener implements OnPurchaseListener{
	private final String TAG = "IAPListener";
	/**
	 * Used only to dismiss the progress dialog after billing, query and unsubscribe results.
	 */
	private welvilin context;
	/**
	 * Target of the init result message built in onInitFinish.
	 */
	private IAPHandler iapHandler;
	
	public IAPListener(Context context, IAPHandler iapHandler){
		this.context = (welvilin)context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		// Starts as the success text; the else branch below overwrites it with the SDK's reason
		// for the failing code.
		String result = "订购结果：订购成功";
		
		iapHandler.obtainMessage(10001);
		
		// code 为 102 或 104 表示订购成功
		if (code == 102 || code == 104) {
			
			// Each field is appended only when present and not blank after trimming; for example,
			// an OrderId of "A1" appends ",OrderID ： A1".
			if (arg1 != null) {
				String leftdays = (String) arg1.get("LeftDay");
				if (null != leftdays && leftdays.trim().length() != 0) {
					result += ",剩余时间 ：" + leftdays;
				}

				String orderID = (String) arg1.get("OrderId");
				if (null != orderID && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}

				String paycode = (String) arg1.get("Paycode");
				if (null != paycode && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}

				String tradeID = (String) arg1
						.get("TradeID");
				if (null != tradeID && tradeID.trim().length() != 0) {
					result += ",tradeID:" + tradeID;
				}
				
				String orderType = (String) arg1.get("OrderType");
				
				if (null != orderType && orderType.trim().length() != 0) {
					result += ",ORDERTYPE:" + orderType;
				}
			}
		} else {
			result = "订购结果： " + Purchase.getReason(code);
		}
		// Runs for every code, success or failure, before either native call.
		context.dismissProgressDialog();

		System.out.println(result);
		
		// Same success test as above: croPayed runs for 102 and 104, resetIapState for every other
		// code.
		if (code == 102 || code == 104) {
			croPayed();
		}
		else{
			resetIapState();
		}
	}
	
	/**
	 * 查询商品是否已购买的结果回调。
	 */
	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		String result = "查询成功,该商品已购买";
		iapHandler.obtainMessage(10002);
		// code == 101 表示该商品已购买
		if (code != 101) {
			result = "查询结果： " + Purchase.getReason(code);
		} else {
			// Fields are read only in the 101 branch, with the same non-blank rule as billing; a
			// LeftDay of " " adds nothing.
			String leftday = (String) arg1.get("LeftDay");
			if (null != leftday && leftday.trim().length() != 0) {
				result += ",剩余时间 ： " + leftday;
			}

			String orderID = (String) arg1.get("OrderId");
			if (null != orderID && orderID.trim().length() != 0) {
				result += ",OrderID : " + orderID;
			}

			String paycode = (String) arg1.get("Paycode");
			if (null != paycode && paycode.trim().length() != 0) {
				result += ",Paycode:" + paycode;
			}
		}
		
		System.out.println(result);
		context.dismissProgressDialog();
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// The init result text goes to iapHandler as obj, with what INIT_FINISH.
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
		context.dismissProgressDialog();
	}
	
	/**
	 * Created when the class is initialized, so it is bound to the looper of the thread that first
	 * initializes IAPListener.
	 */
	public static Handler mHandler = new Handler() {
	    
	    @Override
	    public void dispatchMessage(Message msg) {
	        // super.dispatchMessage runs first, so any callback or handleMessage for the message
	        // runs before the native call; values of what other than 0 and 1 are only logged.
	        super.dispatchMessage(msg);
	        Log.i("iaplistener", "接受子线程的消息");
	        switch (msg.what) {
		        case 0:
		        	croPayed();
		            break;
		            
		        case 1:
		        	resetIapState();
		            break;
	        }
	    }
	};

	public static native void getRewardCoin();

	public static native void croPayed();
	
	public static native void resetIapState();

}
