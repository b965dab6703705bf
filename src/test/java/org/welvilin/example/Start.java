/*
 * A JUnit entry point that picks an Intent, either the package's launcher intent or the class
 * named by -Dactivity, copies the extra.* properties into it, runs the activity through setup, and
 * drains the main looper. It then walks the decor view depth-first, printing every TextView's
 * class and text, and ends with the latest toast if one was shown.
 */
package org.welvilin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts an activity as the launcher would, under Robolectric, and prints what its
 * screen shows. -Dactivity names the activity (the launcher activity when absent); each
 * -Dextra.NAME=VALUE becomes a string extra. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		String name = System.getProperty("activity");
		if (name != null) {
			// A name with no dot is taken relative to the app's package; for example,
			// -Dactivity=OfflineFirstActivity becomes the package name, a dot and
			// OfflineFirstActivity.
			intent = new Intent().setClassName(context, name.contains(".") ? name : context.getPackageName() + "." + name);
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) {
				// substring(6) removes the six characters of "extra."; -Dextra.from=repeatpay
				// becomes the string extra "from" with the value "repeatpay".
				intent.putExtra(key.substring(6), System.getProperty(key));
			}
		}
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Work posted during startup, such as toasts and handler messages, runs here before
		// anything is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("started " + type.getName());
		print(activity.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view) {
		// Buttons and other TextView subclasses print with their own class name; leaf views that
		// are not TextViews print nothing.
		if (view instanceof TextView) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
