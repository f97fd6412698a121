package com.fenlara.lib;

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
 * Fixes of the host, not of the app: Robolectric fakes ActivityGroup, TabActivity and TabHost and
 * hides an activity's parent, while the app is built on embedded activities. These shadows put the
 * real Android code back.
 */
public class HostShadows {

	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject Activity real;

		@Implementation
		protected Activity getParent() {
			// Reads Activity's private mParent, so an embedded activity sees its group. The name
			// is looked up at run time.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	/** Extends Child, as Robolectric answers Activity.getParent() of a group with Child's method. */
	@Implements(ActivityGroup.class)
	public static class Group extends Child {
		@RealObject ActivityGroup group;

		@Implementation
		protected Activity getCurrentActivity() {
			// Asks the real LocalActivityManager, so the answer is the embedded activity last
			// started.
			return group.getLocalActivityManager().getCurrentActivity();
		}
	}

	/**
	 * TabActivity is an ActivityGroup, so it takes the same methods.
	 */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * Named by string, as the class is absent from some SDK levels. Answering false keeps embedded
	 * activities' intents from being taken for sandbox ones.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}
}
