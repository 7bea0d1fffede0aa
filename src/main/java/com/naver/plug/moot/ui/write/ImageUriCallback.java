/*
 * Implements a_2.a_3 so each a(uri) call hands the view bound by create and the uri to
 * MootWriteFragmentView.access$5600.
 */
package com.naver.plug.moot.ui.write;

import android.net.Uri;

final class ImageUriCallback implements com.naver.plug.cafe.ui.write.a_2.a_3 {
	private final MootWriteFragmentView view;

	private ImageUriCallback(MootWriteFragmentView view) {
		this.view = view;
	}

	public static com.naver.plug.cafe.ui.write.a_2.a_3 create(MootWriteFragmentView view) {
		return new ImageUriCallback(view);
	}

	@Override
	public void a(Uri uri) {
		MootWriteFragmentView.access$5600(view, uri);
	}
}
