/*
 * Hosts the Unity player on GamePotSDKActivity and offers public helpers whose results go back to
 * the Unity object Client via UnitySendMessage. onCreate stores the activity in the static
 * Instance that most helpers reach through getInstance(), so they need onCreate to have run.
 * During MODE_IN_COMMUNICATION the volume keys move the voice call stream and copy its scaled
 * level to music. Photo selection is a pick-then-crop chain of activity results keyed by request
 * codes, and the Persist methods keep string pairs in one JSON file on external storage.
 */
package com.brimemex.lhj;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.KeyEvent;

import com.engine.sdk.PermissionCallBack;
import com.engine.sdk.PermissionManager;
import com.engine.sdk.ResourceUtil;
import com.engine.sdk.ScreenShotListenManager;
import com.unity3d.player.UnityPlayer;

import io.gamepot.unity.plugin.GamePotSDKActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

public class MainActivity extends GamePotSDKActivity {

	public static final String TAG = "LHJ";

	/**
	 * Assigned only in onCreate and not cleared anywhere here, so getInstance() returns null
	 * before the first onCreate.
	 */
	private static MainActivity Instance = null;
	/**
	 * A result under this code finishes the activity whatever its resultCode; it must differ from
	 * the other request codes.
	 */
	public final static int EXIT_CODE = 3;

	public static MainActivity getInstance() {
		return MainActivity.Instance;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;

		// Each detected screenshot sends OnSysCaptureScreenshot to Client with an empty argument;
		// the image path is not passed on.
		ScreenShotListenManager manager = ScreenShotListenManager.newInstance(this);
		manager.setListener(
				new ScreenShotListenManager.OnScreenShotListener() {
					public void onShot(String imagePath) {
						UnityPlayer.UnitySendMessage("Client","OnSysCaptureScreenshot","");
					}
				}
		);
		manager.startListen();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the superclass; every other key returns false without reaching it, except
		// volume up and down, which are consumed in communication mode.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}// during voice communication the volume keys drive the call and music streams together
		else {
			checkAndInitVolumeControl();
			if (audioMgr != null && audioMgr.getMode() == AudioManager.MODE_IN_COMMUNICATION){
				switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_UP:
						addVolume();
						return true;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						cutVolume();
						return true;
					default:
						break;
				}
			}
		}

		return false;
	}

	public void ExitGameOnBackButton() {
	}

	/**
	 * Raises the voice call stream one step with the system UI, then sets music to that level
	 * times rate, truncated; rate 3.0 and call level 4 give music 12.
	 */
	public void addVolume(){
		checkAndInitVolumeControl();
		audioMgr.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		int cur=audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		cur=(int)(cur*rate);
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, cur, AudioManager.FLAG_PLAY_SOUND);
	}
	/**
	 * Lowers the voice call stream the same way; rate 2.14 and call level 3 give music 6 after
	 * truncation.
	 */
	public void cutVolume() {
		checkAndInitVolumeControl();

		audioMgr.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		int cur=audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		cur=(int)(cur*rate);
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, cur, AudioManager.FLAG_PLAY_SOUND);
	}
	
	private AudioManager audioMgr = null;
	float rate=1;
	/**
	 * Fetches the AudioManager and computes rate only once; adding 0.0f forces float division, so
	 * maxima 15 and 7 give about 2.14, not 2.
	 */
	private void checkAndInitVolumeControl() {
		if (audioMgr == null) {
			audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			rate=(audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)+0.0f)/(audioMgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
		}
	}

	String currentPath = null;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent data) {
		// A picked image goes straight to the cropper, which writes a square 128 by 128 JPEG to
		// lhj_cache.jpg in public DCIM.
		if (requestCode == OPENFILE_CODE) {
			// A cancelled pick or missing data returns early, skipping the super call and sending
			// nothing to Unity.
			if (resultCode != RESULT_OK || data == null) {
				return;
			}

			Uri photoUri = data.getData();
			Uri cropedUri_cache = Uri.parse("file://"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/lhj_cache.jpg");
			Intent intent = cropImage(photoUri,cropedUri_cache,1,1,128,128);
			startActivityForResult(intent, CROPFILE_CODE);

		} else if (requestCode == CROPFILE_CODE) {
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			// The path is rebuilt rather than read from data because the crop intent wrote to that
			// fixed EXTRA_OUTPUT location.
			UnityPlayer.UnitySendMessage("Client","OnSelectFile",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/lhj_cache.jpg");
		} else if(requestCode == EXIT_CODE){
			finish();
		}
		// Reached for every request code except the two early returns, so the superclass also sees
		// results handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds, but does not start, a com.android.camera.action.CROP intent; the caller launches it
	 * and reads the output file once the result arrives.
	 */
	public static Intent cropImage(Uri imageUri, Uri imageCropedCacheUri, int aspectx, int aspecty, int outputx, int outputy) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectx);
		intent.putExtra("aspectY", aspecty);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputx);
		intent.putExtra("outputY", outputy);
		intent.putExtra("scale", false);

		// 保存到临时文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropedCacheUri);

		intent.putExtra("return-data", false);

		// 保存图片格式
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		return intent;
	}


	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionManager gets the result first; the superclass handles it only when
		// PermissionManager returns false.
		if (!PermissionManager.getInstance().onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs after super.attachBaseContext, once the base context it needs is
		// attached, and before onCreate.
		MultiDex.install(this);
	}


	protected void OnAddPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, OPENFILE_CODE);
	}

	static final int OPENFILE_CODE = 1;
	static final int CROPFILE_CODE = 2;

	public String GetUserIdentity() {
		return "";
	}

	public String GetAccountToken() {
		return "";
	}

	public String GetUniqueId() {
		return "";
	}

	public String GetPlatformInfo() {

		String hardwareAddress = getMacAddress();

		String platformInfo = "iwag.1."+hardwareAddress+".2";
		Log.i(TAG,"channelName + channelID + hardwareAddress + 2 +platformInfo");
		return platformInfo;
	}

	/**
	 * Builds a UUID from the sign-extended hashCodes of ANDROID_ID and Build.SERIAL, so the same
	 * device values give the same string; the empty-string prefix turns a null ANDROID_ID into the
	 * text null.
	 */
	public String getMacAddress(){
		String m_szAndroidID = "" + android.provider.Settings.Secure.getString(
				getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(m_szAndroidID.hashCode(), ((long) Build.SERIAL.hashCode()));
		String m_szLongID = deviceUuid.toString();
		return m_szLongID;
	}

	public void TrackEvent(String event_id, Properties kv) {

	}

	/**
	 * Dispatches on event_id compared case-insensitively; an id matching no branch does nothing,
	 * and a null event_id throws.
	 */
	public void SendEvent(String event_id, Properties kv) {

		Log.d(TAG,"OneSDKEventAnalytics:"+event_id);
		if(event_id.equalsIgnoreCase("ShowPermission")) {
			// The storage permission prompt is posted to the UI thread, with its three texts
			// looked up by resource name through ResourceUtil.
			getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PermissionManager.getInstance().requestPermission(getInstance(), PermissionManager.WRITE_EXTERNAL_STORAGE_REQUEST_CODE, getInstance().getResources().getString(ResourceUtil.getStringId(getInstance(),"external_storage_request")), getInstance().getResources().getString(ResourceUtil.getStringId(getInstance(),"external_storage_refuse")), getInstance().getResources().getString(ResourceUtil.getStringId(getInstance(),"external_storage_allow")), new PermissionCallBack() {
						@Override
						public void success() {
							UnityPlayer.UnitySendMessage("Client","onPermissionCallBack","");
						}
						@Override
						public void fail(boolean isAlways) {
							// Refusal opens the home screen, then kills this process, ending the
							// game; isAlways is not consulted.
							Intent home = new Intent(Intent.ACTION_MAIN);
							home.addCategory(Intent.CATEGORY_HOME);
							home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							MainActivity.this.startActivity(home);
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
				}
			});
		}else if(event_id.equalsIgnoreCase("EVENT_VOICE_PERMISSION"))
		{
			// Runs on the caller's thread; both callbacks are empty, so grant or refusal sends
			// nothing to Unity.
			PermissionManager.getInstance().requestPermission(MainActivity.getInstance(), PermissionManager.RECORD_AUDIO_REQUEST_CODE, MainActivity.getInstance().getResources().getString(ResourceUtil.getStringId(MainActivity.getInstance(),"recode_audio_request")), MainActivity.getInstance().getResources().getString(ResourceUtil.getStringId(MainActivity.getInstance(),"recode_audio_refuse")), MainActivity.getInstance().getResources().getString(ResourceUtil.getStringId(MainActivity.getInstance(),"recode_audio_allow")), new PermissionCallBack() {
				@Override
				public void success() {

				}

				@Override
				public void fail(boolean isAlways) {

				}
			});
		}
		else if(event_id.equalsIgnoreCase("EVENT_CLIPBOARD")) {
			// Copies the key property as plain text labelled data; a missing or empty value leaves
			// the clipboard unchanged.
			String value = kv.getProperty("key");
			if (value != null && !value.isEmpty()) {
				ClipboardManager clipboard = (ClipboardManager) getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData textCd = ClipData.newPlainText("data",value);
				clipboard.setPrimaryClip(textCd);
			}
		}
		else if(event_id.equalsIgnoreCase("EVENT_SENDEMAIL"))
		{
			// Opens a mail composer addressed to the address property through a mailto uri.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			String value = kv.getProperty("address");
			emailIntent.setData(Uri.parse("mailto:"+value));
			try {
				startActivity(emailIntent);
			} catch (ActivityNotFoundException e) {
				// No mail app is installed: nothing opens.
			}

		}
	}

	public boolean IsSupportShare() {
		return false;
	}
	
	public interface ShareCallBack
	{
		public void OnShareEvent(String success_or_error,Properties kv);
	}

	public boolean IsSupportARCore() {
		return true;
	}

	/**
	 * Reads PersistKeyValue, in a package-named folder on external storage, as JSON and returns
	 * the value for key; a missing file or key, an empty or malformed file, or any exception
	 * yields the empty string.
	 */
	public String PersistGetString(String key) {
		String result = "";
		try {
			File externalDir = new File(Environment.getExternalStorageDirectory().getCanonicalPath(), getInstance().getPackageName());
			File noviceFile =new File(externalDir,"PersistKeyValue");
			if(noviceFile.exists() == false)
				result = "";
			else
			{
				Long filelength = noviceFile.length();
				byte[] filecontent = new byte[filelength.intValue()];
				FileInputStream in = new FileInputStream(noviceFile);
				in.read(filecontent);
				in.close();

				String jsonFromFile = new String(filecontent);
				JSONObject jsonObj = new JSONObject(jsonFromFile);

				result = jsonObj.optString(key);
			}
		}
		catch (Exception e)
		{

		}
		return result;
	}

	/**
	 * Read-modify-write that creates folder and file if needed, starts from an empty object for an
	 * empty file, then rewrites the whole file; exceptions are swallowed, so failures are silent.
	 */
	public void PersistSetString(String key, String value) {
		try {
			File externalDir = new File(Environment.getExternalStorageDirectory().getCanonicalPath(), getInstance().getPackageName());
			if(!externalDir.exists())
				externalDir.mkdirs();
			File noviceFile =new File(externalDir,"PersistKeyValue");
			if(!noviceFile.exists())
				noviceFile.createNewFile();

			Long filelength = noviceFile.length();
			JSONObject jsonObj = new JSONObject();
			if(filelength > 0) {
				byte[] filecontent = new byte[filelength.intValue()];
				FileInputStream in = new FileInputStream(noviceFile);
				in.read(filecontent);
				in.close();

				String jsonFromFile = new String(filecontent);
				jsonObj = new JSONObject(jsonFromFile);
			}
			// putOpt skips the put when key or value is null, so a null value leaves any earlier
			// entry in place.
			jsonObj.putOpt(key,value);
			FileOutputStream out = new FileOutputStream(noviceFile, false);
			out.write(jsonObj.toString().getBytes());
			out.close();
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Does nothing when the file is missing or empty; otherwise removes key and rewrites the file
	 * even if key was absent, with exceptions swallowed.
	 */
	public void PersistDeleteString(String key) {
		try {
			File externalDir = new File(Environment.getExternalStorageDirectory().getCanonicalPath(), getInstance().getPackageName());
			File noviceFile =new File(externalDir,"PersistKeyValue");
			if(noviceFile.exists())
			{
				Long filelength = noviceFile.length();
				JSONObject jsonObj = new JSONObject();
				if(filelength > 0) {
					byte[] filecontent = new byte[filelength.intValue()];
					FileInputStream in = new FileInputStream(noviceFile);
					in.read(filecontent);
					in.close();

					String jsonFromFile = new String(filecontent);
					jsonObj = new JSONObject(jsonFromFile);

					jsonObj.remove(key);
					FileOutputStream out = new FileOutputStream(noviceFile, false);
					out.write(jsonObj.toString().getBytes());
					out.close();
				}
			}
		}
		catch (Exception e)
		{

		}
	}
}
