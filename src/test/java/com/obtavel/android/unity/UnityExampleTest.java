/*
 * Robolectric tests that drive ObtavelUnityPlugin against a local AdServer and check the messages
 * it sends to Unity, which the UnityPlayer stub logs under the game object's name, ObtaVelManager.
 * setUp points the obtavel.server property at the server and gives UnityPlayer an activity.
 * waitFor runs the main looper so that callbacks posted from the load thread are delivered.
 */
package com.obtavel.android.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adnetwork.AdServer;
import android.app.*;
import android.os.Looper;
import android.provider.Settings;
import com.unity3d.player.UnityPlayer;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UnityExampleTest {

	private final ObtavelUnityPlugin plugin = ObtavelUnityPlugin.getInstance();
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		String ad = "{\"type\": \"coins\", \"amount\": 10}";
		server = new AdServer();
		// Both units get the same ad; any other unit id gets a 404, which the load reports as a
		// failure.
		server.ads.put("level1", ad);
		server.ads.put("level2", ad);
		System.setProperty("obtavel.server", server.getUrl());
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What ObtaVelManager received, once count messages or time is up. */
	static List<String> waitFor(int count) throws InterruptedException {
		List<String> received = new ArrayList<String>();
		// Polls up to 100 times at 50 ms, about 5 seconds, and rebuilds the list from the full log
		// on each pass, so it returns every message so far.
		for (int i = 0; i < 100 && received.size() < count; i++) {
			Thread.sleep(50);
			// Runs tasks posted to the main looper, such as the runOnUiThread callback after a
			// load.
			shadowOf(Looper.getMainLooper()).idle();
			received.clear();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ObtaVelManager")) {
				received.add(item.msg);
			}
		}
		return received;
	}

	void showAndClose(String unit) {
		plugin.showRewardableAd(unit);
		// Clicking Close triggers the reward and dismiss callbacks and closes the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void showsAdAndRewardsPlayer() throws Exception {
		plugin.initAdUnit("level1", new HashMap<String, String>());
		plugin.requestRewardableAd("level1");
		waitFor(1);
		assertTrue(plugin.isRewardableAdReady("level1"));
		showAndClose("level1");
		assertFalse(plugin.isRewardableAdReady("level1"));
		// The expected reward message carries the amount as the string "10", although the server
		// sent a number.
		assertEquals(Arrays.asList("onRewardableLoaded level1", "onRewardableWillShow level1", "onRewardableDidShow level1",
				"onRewardableShouldRewardUser level1 {\"type\": \"coins\", \"amount\": \"10\"}",
				"onRewardableWillDismiss level1", "onRewardableDidDismiss level1"), waitFor(6));
	}

	@Test
	public void reportsFailures() throws Exception {
		// A unit that was never set up reports not ready instead of throwing.
		assertFalse(plugin.isRewardableAdReady("never-initialized"));
		plugin.initAdUnit("unknown", new HashMap<String, String>());
		// Showing with no ad loaded fails at once; the request then gets a 404 and fails too,
		// giving two failures.
		plugin.showRewardableAd("unknown");
		plugin.requestRewardableAd("unknown");
		assertEquals(Collections.nCopies(2, "onRewardableFailed unknown"), waitFor(2));
	}

	@Test
	public void requestCarriesParamsAndPrefetchReloads() throws Exception {
		// Sets the ANDROID_ID that the sha query parameter is checked against below.
		Settings.Secure.putString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		plugin.initAdUnit("level2", new HashMap<String, String>(Collections.singletonMap("level", "2")));
		plugin.setPrefetch("level2", true);
		plugin.requestRewardableAd("level2");
		waitFor(1);
		// The pattern also checks that the custom level param comes after the built-in ones.
		assertTrue(server.queries.get(0).matches(".*sha=a9993e364706816aba3e25717850c26c9cd0d89d.*level=2"));
		showAndClose("level2");
		// With prefetch on, the dismissal starts a second load, so the seventh message is another
		// onRewardableLoaded.
		assertEquals(Arrays.asList("onRewardableDidDismiss level2", "onRewardableLoaded level2"), waitFor(7).subList(5, 7));
	}
}
