/*
 * Implements w.a_2 for MootWriteFragmentView: the static create factory binds a view, and each
 * a(board) call forwards that view and board to MootWriteFragmentView.access$5500.
 */
package com.naver.plug.moot.ui.write;

import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.w;

final class BoardCallback implements w.a_2 {
	private final MootWriteFragmentView view;

	private BoardCallback(MootWriteFragmentView view) {
		this.view = view;
	}

	public static w.a_2 create(MootWriteFragmentView view) {
		return new BoardCallback(view);
	}

	@Override
	public void a(Board board) {
		MootWriteFragmentView.access$5500(view, board);
	}
}
