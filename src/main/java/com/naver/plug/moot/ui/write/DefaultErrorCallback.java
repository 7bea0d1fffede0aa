/*
 * One shared instance holding no view; getInstance always returns it, and each a(error) call
 * passes the PlugError to the static MootWriteFragmentView.access$5100.
 */
package com.naver.plug.moot.ui.write;

import com.naver.plug.core.api.PlugError;

final class DefaultErrorCallback implements com.naver.plug.moot.api.request.a_2 {
	private static final DefaultErrorCallback instance = new DefaultErrorCallback();

	private DefaultErrorCallback() {
	}

	public static com.naver.plug.moot.api.request.a_2 getInstance() {
		return instance;
	}

	@Override
	public void a(PlugError error) {
		MootWriteFragmentView.access$5100(error);
	}
}
