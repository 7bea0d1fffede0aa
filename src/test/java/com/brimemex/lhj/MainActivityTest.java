/*
 * Drives MainActivity under Robolectric through the calls the game makes and checks what reaches
 * Unity, the system and storage. launch() builds a fresh activity for each test, and unityMessages
 * reads back what Unity received from the "Unity" log tag. The permission tests chain helpers:
 * askStorage sends ShowPermission and clicks OK on the explanation, answerRequest replays the
 * system's answer as an activity result, and clickOk confirms any follow-up dialog. The media,
 * audio and photo tests feed the activity the events Android would send, then idle the main looper
 * so posted work runs before the assertions.
 */
package com.brimemex.lhj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;

import com.altalin.orientalmyth.playstore.Manifest;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Replaced by launch() before every test.
	 */
	private MainActivity activity;

	/** What Unity received, as the stand-in logs it: "Client.Method(text)". */
	private static List<String> unityMessages() {
		List<String> messages = new ArrayList<>();
		// ShadowLog keeps the test's log calls in order of arrival, so list comparisons also check
		// ordering and count.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Before
	public void launch() {
		// Starting from the package's launch intent gives the activity the action and category a
		// real launch would carry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.altalin.orientalmyth.playstore");
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void launcherStartsMainActivity() {
		// The tests rely on setup having set both the activity's own singleton and
		// UnityPlayer.currentActivity to this activity.
		assertSame(activity, MainActivity.getInstance());
		assertSame(activity, UnityPlayer.currentActivity);
	}

	private void addMediaImage(String folder, String name) {
		ContentValues values = new ContentValues();
		// The screenshot test relies on the folder and name ending up in the DATA path that the
		// listener reads.
		values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, folder);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
		activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// Robolectric's media provider does not notify its observers as Android's does.
		activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		// The observer's handler is on the main looper, so onChange runs only when the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newScreenshotInMediaStoreTellsUnity() {
		// A single matching image yields exactly one message, with an empty argument.
		addMediaImage("Pictures/Screenshots/", "Screenshot_20261217.png");
		assertEquals(Arrays.asList("Client.OnSysCaptureScreenshot()"), unityMessages());
	}

	@Test
	public void otherNewImageTellsUnityNothing() {
		// Neither DCIM/Camera nor IMG_ contains a keyword, so the listener is never called.
		addMediaImage("DCIM/Camera/", "IMG_20261217.jpg");
		assertTrue(unityMessages().isEmpty());
	}

	@Test
	public void platformInfoAndFixedAnswers() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// Setting ANDROID_ID first makes the id predictable: a UUID whose two halves are the hash
		// codes of ANDROID_ID and Build.SERIAL.
		String uuid = new UUID("a1b2c3".hashCode(), Build.SERIAL.hashCode()).toString();
		assertEquals("iwag.1." + uuid + ".2", activity.GetPlatformInfo());
		// These account calls are expected to answer empty text rather than null.
		assertEquals("", activity.GetUserIdentity());
		assertEquals("", activity.GetAccountToken());
		assertEquals("", activity.GetUniqueId());
		assertFalse(activity.IsSupportShare());
		assertTrue(activity.IsSupportARCore());
		// TrackEvent only has to return without throwing; ExitGameOnBackButton must leave the
		// activity running.
		activity.TrackEvent("level_up", new Properties());
		activity.ExitGameOnBackButton();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void savedValuesLiveInPersistKeyValueFile() throws Exception {
		activity.PersistSetString("name", "hero");
		activity.PersistSetString("level", "7");
		assertEquals("hero", activity.PersistGetString("name"));
		activity.PersistDeleteString("name");
		assertEquals("", activity.PersistGetString("name"));
		assertEquals("7", activity.PersistGetString("level"));
		// Values are kept as one JSON object in PersistKeyValue, inside a folder named after the
		// package on external storage; deleting name rewrites the file so that only level remains.
		File file = new File(new File(Environment.getExternalStorageDirectory(), "com.altalin.orientalmyth.playstore"), "PersistKeyValue");
		assertEquals("{\"level\":\"7\"}", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void keyNeverSetReadsEmpty() {
		// A key that was never set reads as empty text, both before the file exists and after
		// other keys are written.
		assertEquals("", activity.PersistGetString("never"));
		activity.PersistSetString("other", "x");
		assertEquals("", activity.PersistGetString("never"));
	}

	private static Properties props(String key, String value) {
		Properties kv = new Properties();
		kv.setProperty(key, value);
		return kv;
	}

	@Test
	public void clipboardEventCopiesTextAndEmptyTextChangesNothing() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The event name matches regardless of case, as the lower-case second call shows; an empty
		// key leaves the earlier clip in place.
		activity.SendEvent("EVENT_CLIPBOARD", props("key", "INVITE-42"));
		assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		activity.SendEvent("event_clipboard", props("key", ""));
		assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void mailEventStartsSendTo() {
		// The address becomes a mailto: URI on an ACTION_SENDTO intent.
		activity.SendEvent("EVENT_SENDEMAIL", props("address", "help@example.com"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, started.getAction());
		assertEquals(Uri.parse("mailto:help@example.com"), started.getData());

		// With no mail app installed, the event opens nothing and the game keeps running.
		shadowOf(activity.getApplication()).checkActivities(true);
		// checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
		// resolves, so the event must catch it and start nothing.
		activity.SendEvent("EVENT_SENDEMAIL", props("address", "help@example.com"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private String text(String name) {
		// Looks strings up by name, as ResourceUtil does, so no generated R class is needed.
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	private static void clickOk(String expectedMessage) {
		// Takes the most recent dialog, so it must be called after the expected dialog has been
		// shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted, such as the permission request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowActivity.PermissionsRequest askStorage() {
		// ShowPermission needs no properties; storage is expected to use request code 0.
		activity.SendEvent("ShowPermission", null);
		clickOk(text("external_storage_request"));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(0, request.requestCode);
		assertArrayEquals(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		return request;
	}

	/** Answers the pending system permission request as Android does, through the activity's result. */
	private void answerRequest(int grantResult) {
		// The pending permission request is found among the started-for-result intents.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// Replying to that intent with grant results under REQUEST_PERMISSIONS_RESULTS lets
		// Activity pass them to onRequestPermissionsResult with the original code.
		Intent answer = new Intent(asked.intent).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grantResult});
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
	}

	@Test
	public void storagePermissionGrantedTellsUnity() {
		ShadowActivity.PermissionsRequest request = askStorage();
		answerRequest(PackageManager.PERMISSION_GRANTED);
		// A grant sends exactly one callback to Unity, with an empty argument.
		assertEquals(Arrays.asList("Client.onPermissionCallBack()"), unityMessages());
	}

	@Test
	public void storagePermissionRefusedOnceAsksAgainOnOk() {
		// With the rationale flag set, a refusal is not final: the refuse dialog appears, OK asks
		// again with code 0, and Unity hears nothing in between.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		ShadowActivity.PermissionsRequest request = askStorage();
		answerRequest(PackageManager.PERMISSION_DENIED);
		clickOk(text("external_storage_refuse"));
		ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
		assertNotSame(request, again);
		assertEquals(0, again.requestCode);
		assertTrue(unityMessages().isEmpty());
	}

	@Test
	public void storagePermissionRefusedForGoodIsRememberedAndLeavesTheGame() {
		ShadowActivity.PermissionsRequest request = askStorage();
		answerRequest(PackageManager.PERMISSION_DENIED);
		// Without the rationale flag, the refusal is treated as final: OK on the allow dialog goes
		// to the home screen and kills the process.
		clickOk(text("external_storage_allow"));
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// The final refusal is remembered, so the next ShowPermission opens the allow dialog
		// straight away instead of the request dialog.
		activity.SendEvent("ShowPermission", null);
		assertEquals(text("external_storage_allow"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void storagePermissionAlreadyHeldTellsUnityAtOnce() {
		// With the permission already held, no dialog appears and the callback reaches Unity at
		// once.
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.SendEvent("ShowPermission", null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("Client.onPermissionCallBack()"), unityMessages());
	}

	@Test
	public void microphonePermissionAsksForRecordAudioAndIgnoresTheOutcome() {
		// The microphone uses request code 1, and its outcome is not forwarded to Unity.
		activity.SendEvent("EVENT_VOICE_PERMISSION", null);
		clickOk(text("recode_audio_request"));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[] {android.Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
		answerRequest(PackageManager.PERMISSION_GRANTED);
		assertTrue(unityMessages().isEmpty());
	}

	@Test
	public void otherPermissionResultCodesBypassPermissionManager() {
		ShadowActivity.PermissionsRequest request = askStorage();
		// Code 7 matches neither request, so even a storage grant reaches Unity as nothing.
		activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(unityMessages().isEmpty());
	}

	private AudioManager voiceCallAtLevel2(int mode) {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Sets the voice stream to 2 of its 7 steps; the mode decides whether the volume keys are
		// taken over.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
		audio.setMode(mode);
		return audio;
	}

	@Test
	public void volumeKeysInCallMoveVoiceAndScaledMusicTogether() {
		AudioManager audio = voiceCallAtLevel2(AudioManager.MODE_IN_COMMUNICATION);
		// Robolectric's streams: music up to 15, voice call up to 7, so music is voice x 15/7.
		assertEquals(15, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		assertEquals(7, audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
		// Up moves voice from 2 to 3 and music to 3 x 15 / 7 = 6.43, truncated to 6; down gives
		// voice 2 and music 2 x 15 / 7 = 4.29, so 4.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void volumeKeysOutsideCallAreNotConsumed() {
		AudioManager audio = voiceCallAtLevel2(AudioManager.MODE_NORMAL);
		// In MODE_NORMAL the key is not consumed and voice stays at 2.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		// BACK goes to Activity, which takes it to track the key up.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void pickedPhotoIsCroppedAndPathSentToUnity() {
		// The pick uses request code 1 and the crop code 2; the crop receives the picked URI, an
		// outputX of 128 and a file URI for lhj_cache.jpg in DCIM as its output.
		activity.OnAddPhoto();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1, pick.requestCode);

		Uri picked = Uri.parse("content://media/external/images/media/5");
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		assertEquals(128, crop.intent.getIntExtra("outputX", 0));
		String cachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/lhj_cache.jpg";
		assertEquals(Uri.parse("file://" + cachePath), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The crop's result data is ignored; Unity receives the cache path that was given as the
		// output.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList("Client.OnSelectFile(" + cachePath + ")"), unityMessages());
	}

	@Test
	public void cancelledPickSendsNothing() {
		activity.OnAddPhoto();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled pick starts no crop and sends nothing.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(unityMessages().isEmpty());
	}

	@Test
	public void exitCodeResultFinishesActivity() {
		// A result for EXIT_CODE finishes the activity, even when it is RESULT_CANCELED with null
		// data.
		activity.onActivityResult(MainActivity.EXIT_CODE, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void c2dMessagePermissionIsDeclaredByTheApp() throws Exception {
		// The C2D_MESSAGE permission named in the app's Manifest class must be declared by this
		// package.
		PermissionInfo info = activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
		assertEquals("com.altalin.orientalmyth.playstore", info.packageName);
	}
}
