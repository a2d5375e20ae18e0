/*
 * Checks with Robolectric that the launcher runs MatchActivity in its first tab right away, and
 * that switching to the second tab runs SetupActivity with the launcher as its parent.
 */
package cn.com.galvevio.csl;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.galvevio.csl.ui.MainActivity;
import cn.com.galvevio.csl.ui.MatchActivity;
import cn.com.galvevio.csl.ui.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherRunsMatchThenSetupInItsTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getLocalActivityManager().getActivity("match") instanceof MatchActivity);

		// The tab is switched first, so the tab host starts the setup tab's activity before it is
		// looked up.
		main.getTabHost().setCurrentTab(1);
		Activity setup = main.getLocalActivityManager().getActivity("setup");
		assertTrue(setup instanceof SetupActivity);
		assertSame(main, setup.getParent());
	}
}
