/*
 * Declares Robolectric shadows for TabHost, TabSpec, ActivityGroup and TabActivity that add no
 * behaviour of their own, so the framework code runs in their place. ActivityGroup and TabActivity
 * also share the getParent lookup of ParentActivity. One more shadow answers false to the SDK
 * sandbox check that a tab launch passes through.
 */
package cn.com.galvevio.csl;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host setup: Robolectric's own TabHost, TabActivity and ActivityGroup shadows never start a
 * tab's activity. These empty shadows let the real classes run, registered for every test in
 * robolectric.properties.
 */
public class TabHostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** getParent() of an embedded activity: the mParent that Activity.attach set. */
	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		/**
		 * Robolectric injects the Activity instance this shadow belongs to.
		 */
		@RealObject
		private Activity realActivity;

		@Implementation
		@Override
		protected Activity getParent() {
			// The ShadowActivity parent is tried first. The field is read by reflection only when
			// that parent is null.
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * Declared so these classes get the ParentActivity lookup instead of Robolectric's own shadows
	 * for them.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ParentActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ParentActivity {
	}

	/** Without it ActivityThread.performLaunchActivity throws a NullPointerException for a tab. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so a tab's intent is never taken as an SDK sandbox activity intent.
			return false;
		}
	}
}
