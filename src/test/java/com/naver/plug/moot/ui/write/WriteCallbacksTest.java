/*
 * Checks that each callback in the write package hands its argument to the MootWriteFragmentView
 * it was created with, reading the value back from the view's fields. The default error callback
 * is a shared instance and writes to a static field instead of a view. The runnable counts its
 * runs, so calling it twice gives 2.
 */
package com.naver.plug.moot.ui.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.model.lounge.Board;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriteCallbacksTest {

	@Test
	public void eachCallbackHandsWhatItGetsToTheWriteView() {
		MootWriteFragmentView view = new MootWriteFragmentView();

		Board board = new Board();
		BoardCallback.create(view).a(board);
		assertSame(board, view.board);

		BooleanCallback.create(view).a(true);
		assertTrue(view.flag);

		PlugError shared = new PlugError();
		DefaultErrorCallback.getInstance().a(shared);
		assertSame(shared, MootWriteFragmentView.lastDefaultError);

		PlugError error = new PlugError();
		ViewErrorCallback.create(view).a(error);
		assertSame(error, view.error);

		ImageAttachment attachment = new ImageAttachment();
		List images = new ArrayList();
		Uri uploaded = Uri.parse("content://media/external/images/media/9");
		// The upload callback keeps the attachment and list from creation and passes them on
		// together with the uploaded URI.
		ImageUploadCallback.create(view, attachment, images).a(uploaded);
		assertSame(attachment, view.uploadedAttachment);
		assertSame(images, view.uploadedImages);
		assertSame(uploaded, view.uploadedUri);

		Uri picked = Uri.parse("content://media/external/images/media/10");
		ImageUriCallback.create(view).a(picked);
		assertSame(picked, view.imageUri);

		Runnable run = WriteViewRunnable.create(view);
		run.run();
		run.run();
		assertEquals(2, view.runs);
	}
}
