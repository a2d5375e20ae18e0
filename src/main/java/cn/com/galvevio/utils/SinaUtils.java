/*
 * Small static helpers shared by the screens, the client and the update check. They keep no state
 * other than the log tag.
 */
package cn.com.galvevio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galvevio.csl.R;
import cn.com.galvevio.csl.ui.MyWebBrowserActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class SinaUtils {
	private static final String TAG = "csl";

	/**
	 * Opens url in the in-app browser, with title above it.
	 */
	public static void openMyWebBrowser(Activity activity, String title, String url) {
		// title and url are the extras MyWebBrowserActivity reads.
		Intent intent = new Intent(activity, MyWebBrowserActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 * The manifest's versionName.
	 */
	public static String getCurrentVersionNumber(Context context) {
		try {
			// Flags 0 asks for no extra package details. An empty string is returned when the
			// package is not found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Gives every TextView under view the dialog text colour.
	 */
	public static void setDialogText(View view) {
		// A TextView is coloured and not descended into, and Button and EditText are coloured too
		// because they extend TextView. Children of every ViewGroup are visited depth first; other
		// views are left alone.
		if (view instanceof TextView) {
			((TextView) view).setTextColor(view.getResources().getColor(R.color.dialog_text));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setDialogText(group.getChildAt(i));
			}
		}
	}

	public static void log(Class<?> cls, String msg) {
		// Debug level, under the csl tag, prefixed with the class's simple name, e.g.
		// "ClientManager: typename: …".
		Log.d(TAG, cls.getSimpleName() + ": " + msg);
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The whole of an asset file as text, or null when it can't be read.
	 */
	public static String getStringFromAssets(Context context, String name, String encoding) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				// The \A delimiter returns the whole stream as one token. The finally block closes
				// the stream even if reading throws.
				return new Scanner(in, encoding).useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			log(SinaUtils.class, name + ": " + e);
			return null;
		}
	}

	/**
	 * Measures view at its wanted size, so that its measured width is known before it is laid out.
	 */
	public static void measureView(View view) {
		// UNSPECIFIED with size 0 lets the view take whatever size it wants in both directions,
		// after which getMeasuredWidth and getMeasuredHeight hold real values.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}
}
