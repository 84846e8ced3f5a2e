/*
 * Robolectric tests for Card. Each test starts Card afresh through the package's launcher intent,
 * then calls Card's static entry points the way the game's Lua scripts would. No Lua runs: the
 * bridge stub logs what a Lua function would get under the tag "Lua". The GL view stub posts
 * queued events to the main looper, so a call that answers Lua needs idle() before lua() can read
 * the answer. Calls behind the SDK stub's double-click check first move the clock on with
 * pastDoubleClick(). CardExample reuses the static helpers.
 */
package com.cynero.myzg.downjoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.VideoView;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<Card> controller;
	private Card card;

	/** Starts Card as Android does, from the manifest's launcher intent. */
	static ActivityController<Card> launch() {
		// The package manager resolves the activity that the manifest marks as launcher. setup()
		// then drives it through create, start and resume, so the SDK is already made when a test
		// begins.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cynero.myzg.downjoy");
		return Robolectric.buildActivity(Card.class, intent).setup();
	}

	@Before
	public void setUp() {
		controller = launch();
		card = controller.get();
	}

	static void idle() {
		// Runs every task posted to the main looper so far, including events Card queues on the GL
		// view. Until then no Lua answer is logged.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the clock a second on, past the SDK's double-click guard. */
	static void pastDoubleClick() {
		// One second is well over the stub's 500 ms window. The guard's last-click time is static,
		// so it can still hold a click from an earlier call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** What the Lua callbacks got, as "<handle> <value>". */
	static String lua() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Lua");
		// Only the newest "Lua" line counts, since a test may make several calls. Null means no
		// callback has answered yet.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	/** Calls login from Lua after a second and gives back the SDK's dialog. */
	static AlertDialog loginDialog(int handle) {
		pastDoubleClick();
		Card.login(handle);
		// The stub's openLoginDialog shows a plain AlertDialog whose view is the EditText typed
		// into below.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the name into the login dialog, presses the button and gives back what Lua got. */
	static String answer(AlertDialog dialog, String name, int button) {
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(button).performClick();
		// The OK handler answers through Card, which queues the Lua call, so the log is empty
		// until the looper runs.
		idle();
		return lua();
	}

	static String login(int handle, String name) {
		return answer(loginDialog(handle), name, AlertDialog.BUTTON_POSITIVE);
	}

	static String alertMessage() {
		// Util.alert in the stub shows the SDK's error text as the message of a new dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void launchMakesTheSdkAndKeepsTheScreenOn() {
		assertSame(card, Card.THIS);
		assertNotNull(Card.downjoy);
		// The flag must be set in the window attributes: masking with FLAG_KEEP_SCREEN_ON gives
		// zero when it is missing.
		assertNotEquals(0, card.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void deviceIdStaysTheSame() {
		String id = Card.getOpenUDID();
		assertFalse(id.isEmpty());
		assertEquals(id, Card.getOpenUDID());
		// The id lives in the app's preferences and outlives the activity, so a second launch in
		// the same test reads back the same value.
		controller.pause().stop().destroy();
		launch();
		assertEquals(id, Card.getOpenUDID());
	}

	@Test
	public void copyAssetsWritesTheAssetIntoANewDirectory() throws Exception {
		File dir = new File(tmp.getRoot(), "a/b");
		// The target "a/b" does not exist yet, so copyAssets must create both directories.
		Card.copyAssets("intro.txt", dir.getPath(), "out.txt");
		assertEquals("intro\n", new String(Files.readAllBytes(new File(dir, "out.txt").toPath())));
		// The test declares throws Exception, so a missing asset must neither throw nor leave an
		// output file.
		Card.copyAssets("missing.txt", dir.getPath(), "none.txt");
		assertFalse(new File(dir, "none.txt").exists());
	}

	@Test
	public void playMovieShowsTheMovieAndComesBack() throws Exception {
		// curAction is a private static, read by reflection to see which action is pending.
		Field action = Card.class.getDeclaredField("curAction");
		action.setAccessible(true);
		Card.playMovie();
		ShadowActivity.IntentForResult started = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		PlayMovieActivity movie = Robolectric.buildActivity(PlayMovieActivity.class, started.intent).setup().get();
		VideoView video = (VideoView) ((ViewGroup) movie.findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("android.resource://com.cynero.myzg.downjoy/raw/movie", shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		// Ending playback by hand makes PlayMovieActivity call finish().
		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(movie.isFinishing());
		// The action stays pending after the movie finishes and is cleared only once Card receives
		// the result.
		assertEquals("action_playmovie", action.get(null));
		shadowOf(card).receiveResult(started.intent, shadowOf(movie).getResultCode(), null);
		assertEquals("", action.get(null));
	}

	@Test
	public void loginGivesLuaTheUser() {
		String got = login(5, " alice ");
		// The token is a random UUID, so only the parts around it are checked. " alice " is
		// trimmed to "alice" before it reaches Lua.
		assertTrue(got, got.startsWith("5 {\"usertocken\":\""));
		assertTrue(got, got.endsWith("\",\"userid\":\"alice\",\"nickname\":\"alice\"}"));
	}

	@Test
	public void loginErrorsGiveLua10001() {
		// A blank name still reaches onLoginSuccess, with an empty "dj_username". The test expects
		// Card to turn that into error 10001, the same code Cancel gives.
		assertEquals("5 {\"errorCode\":10001}", login(5, " "));
		assertEquals("6 {\"errorCode\":10001}", answer(loginDialog(6), "bob", AlertDialog.BUTTON_NEGATIVE));
	}

	@Test
	public void fastDoubleClickOpensNoSecondDialog() {
		AlertDialog first = loginDialog(5);
		// 100 ms is inside the 500 ms guard, so the second login opens nothing and the first
		// dialog stays the latest.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Card.login(6);
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void storeWhenLoggedOutShowsAToast() {
		Card.store(3, "A7", "42", "gem", "6.00");
		// Preferences start empty in each test, so nobody is logged in. Card answers with a toast
		// and Lua gets no callback.
		assertEquals("您还没有登录...", ShadowToast.getTextOfLatestToast());
		assertNull(lua());
	}

	@Test
	public void storeUnpaidGivesLuaTheError() {
		login(5, "alice");
		Card.store(3, "A7", "42", "gem", "6.00");
		idle();
		// The extra info is the third and second arguments joined by "_": "42" and "A7" give
		// "42_A7", which the stub quotes as the order that was not paid.
		assertEquals("3 {\"errorCode\":\"1001\", \"errorStr\":\"order 42_A7 was not paid\"}", lua());
	}

	@Test
	public void storePaidGivesLuaTheOrder() {
		login(5, "alice");
		final Object[] asked = new Object[4];
		// The protected constructor lets the test put a paying subclass in place of Card's SDK.
		// "6.00" must reach it as 6.0f.
		Card.downjoy = new Downjoy("m", "a", "s", "k") {
			@Override
			public void resume(Activity activity) {
				asked[3] = "resumed";
			}

			@Override
			public void openPaymentDialog(Activity activity, float money, String productName, String extInfo, CallbackListener listener) {
				asked[0] = money;
				asked[1] = productName;
				asked[2] = extInfo;
				listener.onPaymentSuccess("P1");
			}
		};
		Card.store(3, "A7", "42", "gem", "6.00");
		idle();
		// The dialog never paused Card, so the SDK is not resumed.
		assertArrayEquals(new Object[] {6.0f, "gem", "42_A7", null}, asked);
		assertEquals("3 {\"appordercode\":\"P1\"}", lua());
	}

	@Test
	public void updateInfoWhenLoggedOutAlertsTheError() {
		pastDoubleClick();
		Card.updateInfo(2);
		assertEquals("onError:not logged in", alertMessage());
	}

	@Test
	public void logoutEndsTheSessionOnce() {
		login(5, "alice");
		pastDoubleClick();
		Card.logout(4);
		idle();
		// Logout deletes "dj_username" from the session preferences. The second call therefore
		// gets the stub's logout error, which Card shows as an alert.
		assertEquals("4 {\"result\":\"reLogin\"}", lua());
		pastDoubleClick();
		Card.logout(4);
		assertEquals("not logged in", alertMessage());
	}

	@Test
	public void destroyDropsTheSdk() {
		// Downjoy.destroy() clears the stub's singleton, and Card is expected to drop its own
		// reference too.
		controller.pause().resume().pause().stop().destroy();
		assertNull(Card.downjoy);
	}
}
