/*
 * Unlike DefaultErrorCallback, binds a view: each a(error) call forwards that view and the
 * PlugError to MootWriteFragmentView.access$6000.
 */
package com.naver.plug.moot.ui.write;

import com.naver.plug.core.api.PlugError;

final class ViewErrorCallback implements com.naver.plug.moot.api.request.a_2 {
	private final MootWriteFragmentView view;

	private ViewErrorCallback(MootWriteFragmentView view) {
		this.view = view;
	}

	public static com.naver.plug.moot.api.request.a_2 create(MootWriteFragmentView view) {
		return new ViewErrorCallback(view);
	}

	@Override
	public void a(PlugError error) {
		MootWriteFragmentView.access$6000(view, error);
	}
}
