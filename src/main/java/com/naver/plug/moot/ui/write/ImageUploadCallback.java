/*
 * Implements a_2.a_3 while carrying the view, an ImageAttachment and a raw List captured by
 * create; each a(uri) call passes all three plus the uri to MootWriteFragmentView.access$5400, so
 * the list is the very object the creator passed, stored here without copying.
 */
package com.naver.plug.moot.ui.write;

import android.net.Uri;

import com.naver.plug.cafe.ui.write.model.ImageAttachment;

import java.util.List;

final class ImageUploadCallback implements com.naver.plug.cafe.ui.write.a_2.a_3 {
	private final MootWriteFragmentView view;

	private final ImageAttachment attachment;

	private final List images;

	private ImageUploadCallback(MootWriteFragmentView view, ImageAttachment attachment,
			List images) {
		this.view = view;
		this.attachment = attachment;
		this.images = images;
	}

	public static com.naver.plug.cafe.ui.write.a_2.a_3 create(MootWriteFragmentView view,
			ImageAttachment attachment, List images) {
		return new ImageUploadCallback(view, attachment, images);
	}

	@Override
	public void a(Uri uri) {
		MootWriteFragmentView.access$5400(view, attachment, images, uri);
	}
}
