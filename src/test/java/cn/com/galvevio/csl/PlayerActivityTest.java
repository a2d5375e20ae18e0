/*
 * Drives PlayerActivity under Robolectric. It starts the activity with a stream URL extra and
 * waits for a frame bitmap to appear in the activity's iv image view. It then taps that view twice
 * to check that the controls toggle. Finally it clicks the return button to check that the
 * activity finishes and gives up the frame bitmap.
 */
package cn.com.galvevio.csl;

import static cn.com.galvevio.csl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.galvevio.csl.ui.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	@Test
	public void playsTheStreamTogglesControlsAndCloses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("android_url", "http://video.galvevio.com.cn/csl/2013/r3.mp4");
		final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		// The drawable is replaced only once the app has a frame, so the test idles the looper
		// until then rather than asserting straight after setup.
		waitFor(() -> player.iv.getDrawable() instanceof BitmapDrawable);
		Bitmap frame = ((BitmapDrawable) player.iv.getDrawable()).getBitmap();
		assertEquals(640, frame.getWidth());
		assertEquals(368, frame.getHeight());
		// The point (320, 184) is half of 640 by 368, so this samples the middle pixel of the
		// frame.
		assertEquals(0xFF1A5FB4, frame.getPixel(320, 184));

		View navbar = player.findViewById(R.id.imageView_player_navbar);
		View returnButton = player.findViewById(R.id.return_button);
		// One ACTION_DOWN event is reused for both taps. Each tap flips the controls, so the first
		// tap shows them and the second hides them again.
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		player.iv.dispatchTouchEvent(tap);
		assertEquals(View.VISIBLE, navbar.getVisibility());
		assertEquals(View.VISIBLE, returnButton.getVisibility());
		player.iv.dispatchTouchEvent(tap);
		assertEquals(View.GONE, navbar.getVisibility());
		assertEquals(View.GONE, returnButton.getVisibility());

		returnButton.performClick();
		assertTrue(player.isFinishing());
		// The Bitmap object taken earlier must now be recycled, and the drawable must hold no
		// bitmap, so closing releases the frame.
		assertTrue(frame.isRecycled());
		assertNull(((BitmapDrawable) player.iv.getDrawable()).getBitmap());
	}
}
