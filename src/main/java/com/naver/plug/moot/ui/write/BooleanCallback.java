/*
 * Implements u.a_2 so each a(value) call forwards the view bound by create and the boolean to
 * MootWriteFragmentView.access$5300.
 */
package com.naver.plug.moot.ui.write;

import com.naver.plug.cafe.util.u;

final class BooleanCallback implements u.a_2 {
	private final MootWriteFragmentView view;

	private BooleanCallback(MootWriteFragmentView view) {
		this.view = view;
	}

	public static u.a_2 create(MootWriteFragmentView view) {
		return new BooleanCallback(view);
	}

	@Override
	public void a(boolean value) {
		MootWriteFragmentView.access$5300(view, value);
	}
}
