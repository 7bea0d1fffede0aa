// Stand-in for the Naver cafe plug SDK's write screen, which cannot be had here: it shows nothing,
// and each access$ method only keeps what it is handed where a caller can read it back.
package com.naver.plug.moot.ui.write;

import android.net.Uri;

import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.model.lounge.Board;

import java.util.List;

public class MootWriteFragmentView {
	public static PlugError lastDefaultError;

	public int runs;
	public Board board;
	public boolean flag;
	public ImageAttachment uploadedAttachment;
	public List uploadedImages;
	public Uri uploadedUri;
	public Uri imageUri;
	public PlugError error;

	static void access$4900(MootWriteFragmentView view) {
		view.runs++;
	}

	static void access$5100(PlugError error) {
		lastDefaultError = error;
	}

	static void access$5300(MootWriteFragmentView view, boolean value) {
		view.flag = value;
	}

	static void access$5400(MootWriteFragmentView view, ImageAttachment attachment, List images, Uri uri) {
		view.uploadedAttachment = attachment;
		view.uploadedImages = images;
		view.uploadedUri = uri;
	}

	static void access$5500(MootWriteFragmentView view, Board board) {
		view.board = board;
	}

	static void access$5600(MootWriteFragmentView view, Uri uri) {
		view.imageUri = uri;
	}

	static void access$6000(MootWriteFragmentView view, PlugError error) {
		view.error = error;
	}
}
