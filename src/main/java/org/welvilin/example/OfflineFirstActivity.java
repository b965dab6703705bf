/*
 * Shows a demo store whose buttons start MiCommplatform's offline payment and report the outcome
 * in a toast. onCreate reads the "from" extra: "unrepeatpay" shows two one-time products, and any
 * other value shows three repeatable ones, followed by two tip lines. Each button builds a fresh
 * MiBuyInfoOffline with a random order id, a product code and count 1, and posts it to the
 * handler. The handler calls miUniPayOffline with this activity as the listener. finishPayProcess
 * turns the SDK's result code into a message for the same handler, so the toast is shown on the
 * handler's thread; codes it does not list show nothing.
 */
package org.welvilin.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

import java.util.UUID;

public class OfflineFirstActivity extends Activity implements OnPayProcessListener{
	private LinearLayout rootlayout;

	/**
	 * 用于纪录用户选择了什么模式
	 */
	private String from;
	
	/**
	 * Message codes for the handler, from 10000 to 80000 in steps of 10000, so no two collide.
	 */
	private final int MSG_MIUNIPAYOFFLINE = 10000;
	private final int PAY_SUCCESS=30000;
	private final int PAY_NOW=40000;
	private final int PAY_FAILED=50000;
	private final int BUY_ED=60000;
	private final int ACTION_EXECUTED=70000;
	private final int NO_LOGIN=80000;
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread; every pay call and
	 * every toast goes through it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_MIUNIPAYOFFLINE:
				// The order object arrives as msg.obj from a button listener, which builds a new
				// one for each click, as the comment below requires.
				MiBuyInfoOffline memObj = (MiBuyInfoOffline)msg.obj;
				try {
						//再次调用miUniPayOffline之前要重新生成memObj对象
					MiCommplatform.getInstance().miUniPayOffline(OfflineFirstActivity.this, memObj, OfflineFirstActivity.this);
				} catch (Exception e) {
					// A failing pay call is only printed; this branch shows no toast.
					e.printStackTrace();
				} 
				break;
				
			case PAY_SUCCESS:
				Toast.makeText(OfflineFirstActivity.this, "购买成功", Toast.LENGTH_LONG).show();
				break;
				
			// Receives the codes -12 and -18004 from finishPayProcess; its toast reports a
			// cancelled purchase.
			case PAY_NOW:
	            Toast.makeText(OfflineFirstActivity.this, "取消购买", Toast.LENGTH_LONG).show();
	            break;
	           
	        case PAY_FAILED:
	            Toast.makeText(OfflineFirstActivity.this, "购买失败", Toast.LENGTH_LONG).show();
	            break;
	            
	        case BUY_ED:
	            Toast.makeText(OfflineFirstActivity.this, "您已经购买过，无需购买", Toast.LENGTH_LONG).show();
	            break;
	           
	       case ACTION_EXECUTED:
	            Toast.makeText(OfflineFirstActivity.this, "正在执行，不要重复操作", Toast.LENGTH_SHORT).show();
	            break;
	        case NO_LOGIN:
	            Toast.makeText(OfflineFirstActivity.this, "您还没有登陆，请先登陆", Toast.LENGTH_LONG).show();
	            break;
	            
	        default:
	            break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/**
		 * 获取传递过来的值 from，用于区分显示哪一类商品
		 */
		from = this.getIntent().getStringExtra("from");
		rootlayout = new LinearLayout(this);
		rootlayout.setOrientation(LinearLayout.VERTICAL);
		rootlayout.setBackgroundColor(Color.WHITE);
		// Uses the two-argument setContentView so that rootlayout fills the window.
		this.setContentView( rootlayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// Only the exact value "unrepeatpay" picks the one-time products; every other value picks
		// the repeatable ones.
		if(from.equals("unrepeatpay")){
			showUnRepeatPayView();
		}else{
			showRepeatPayView();
		}
		
		// The tip views are added after the product section, so they sit below the buttons.
		TextView tipTextView = new TextView(this);
		tipTextView.setTextColor(Color.BLACK);
		tipTextView.setTextSize(18);
		tipTextView.setText("1米币=1人民币");
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not dp, so they look smaller on denser screens.
		lp.leftMargin=30;
		lp.topMargin=50;
		rootlayout.addView(tipTextView, lp);
		
		
		TextView tipTextView1 = new TextView(this);
		tipTextView1.setTextColor(Color.BLACK);
		tipTextView1.setTextSize(18);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.leftMargin=30;
		lp1.rightMargin=30;
		rootlayout.addView(tipTextView1, lp1);
		String txt = "在正式环境中一定要注明米币和人民币的关系";
		// Same test as above, so the second tip matches the product section that is shown.
		if(from.equals("unrepeatpay")){
			txt="此类商品一个用户只能购买一次";
		}
		tipTextView1.setText(txt);
	}
	private void showRepeatPayView(){
		TextView mTextView=new TextView(this);
		mTextView.setText("购买可消耗商品(可买多个)");
		mTextView.setTextColor(Color.BLACK);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextView.setTextSize(20);
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,15,0, 15);
		rootlayout.addView(mTextView,lp);
		
		View view=new View(this);
		view.setBackgroundColor(Color.BLACK);
		
		// A 2-pixel black line with 15-pixel side margins separates the heading from the buttons.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
		lp1.setMargins(15,0,15, 20);
		rootlayout.addView(view,lp1);
		
		
		Button button1 = new Button(this);
		button1.setText("银子1两(0.01米币)");
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rootlayout.addView(button1, lp2);
		
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击以后生成MiBuyInfoOffline对象，交给handler拉起计费
				MiBuyInfoOffline memObj = new MiBuyInfoOffline();
				//给memObj对象的成员付值
				memObj.setCpOrderId(UUID.randomUUID().toString());
				memObj.setProductCode("com.demo_1");
				memObj.setCount(1);
				// The SDK call is not made here; the handler makes it, passing this activity as
				// the listener.
				handler.sendMessage(handler.obtainMessage(MSG_MIUNIPAYOFFLINE, memObj));
			}
		});
		
		Button button2 = new Button(this);
		button2.setText("银子5两(0.05米币)");
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		rootlayout.addView(button2, lp3);
		
		button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击以后生成MiBuyInfoOffline对象，交给handler拉起计费
				MiBuyInfoOffline memObj = new MiBuyInfoOffline();
				//给memObj对象的成员付值
				memObj.setCpOrderId(UUID.randomUUID().toString());
				memObj.setProductCode("com.demo_2");
				memObj.setCount(1);
				handler.sendMessage(handler.obtainMessage(MSG_MIUNIPAYOFFLINE, memObj));
			}
		});
		
		Button button3 = new Button(this);
		button3.setText("银子10两(0.1米币)");
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		rootlayout.addView(button3, lp4);
		
		button3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击以后生成MiBuyInfoOffline对象，交给handler拉起计费
				MiBuyInfoOffline memObj = new MiBuyInfoOffline();
				//给memObj对象的成员付值
				memObj.setCpOrderId(UUID.randomUUID().toString());
				memObj.setProductCode("com.demo_3");
				memObj.setCount(1);
				handler.sendMessage(handler.obtainMessage(MSG_MIUNIPAYOFFLINE, memObj));
			}
		});
	}
	private void showUnRepeatPayView(){
		TextView mTextView=new TextView(this);
		mTextView.setText("购买不可消耗商品");
		mTextView.setTextColor(Color.BLACK);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextView.setTextSize(20);
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,8,0, 8);
		rootlayout.addView(mTextView,lp);
		Button button1 = new Button(this);
		button1.setText("开通所有关卡(1米币)");
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rootlayout.addView(button1, lp1);
		
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击以后生成MiBuyInfoOffline对象，交给handler拉起计费
				MiBuyInfoOffline memObj = new MiBuyInfoOffline();
				//给memObj对象的成员付值
				memObj.setCpOrderId(UUID.randomUUID().toString());
				// Same flow as the repeatable buttons; only the product code and the label differ.
				memObj.setProductCode("com.demo_4");
				memObj.setCount(1);
				handler.sendMessage(handler.obtainMessage(MSG_MIUNIPAYOFFLINE, memObj));
			}
		});
		
		Button button2 = new Button(this);
		button2.setText("购买装备(0.5米币)");
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rootlayout.addView(button2, lp2);
		
		button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击以后生成MiBuyInfoOffline对象，交给handler拉起计费
				MiBuyInfoOffline memObj = new MiBuyInfoOffline();
				//给memObj对象的成员付值
				memObj.setCpOrderId(UUID.randomUUID().toString());
				memObj.setProductCode("com.demo_5");
				memObj.setCount(1);
				handler.sendMessage(handler.obtainMessage(MSG_MIUNIPAYOFFLINE, memObj));
			}
		});
	}
	@Override
	public void finishPayProcess(int arg0) {
		// 0 means success. The other listed codes map, by their toasts, to cancel, failure,
		// already bought, still running and not logged in. Any other code posts nothing.
		if(arg0==0){
			handler.sendEmptyMessage(PAY_SUCCESS);
		}else if(arg0==-12 || arg0==-18004){
			handler.sendEmptyMessage(PAY_NOW);
		} else if(arg0==-18003){
			handler.sendEmptyMessage(PAY_FAILED);
		} else if(arg0==-18005){
			handler.sendEmptyMessage(BUY_ED);
		} else if(-18006==arg0){
			handler.sendEmptyMessage(ACTION_EXECUTED);
		} else if(arg0==-102){
			handler.sendEmptyMessage(NO_LOGIN);
		}
	}
}
