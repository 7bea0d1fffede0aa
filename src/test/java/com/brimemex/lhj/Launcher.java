package com.brimemex.lhj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, Android's host here, as Android's launcher would: it resolves
 * the manifest's MAIN/LAUNCHER activity, launches it with the stand-ins in stubs/, and prints what
 * came back. Not one of the tests: run it with  mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		System.out.println("Launched " + intent.getComponent().getClassName());
		System.out.println("GetPlatformInfo: " + MainActivity.getInstance().GetPlatformInfo());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity got " + item.msg);
		}
	}
}
