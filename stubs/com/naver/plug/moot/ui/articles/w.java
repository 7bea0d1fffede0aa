// Stand-in for the Naver cafe plug SDK, which cannot be had here: only the callback type that
// com.naver.plug.moot.ui.write implements.
package com.naver.plug.moot.ui.articles;

import com.naver.plug.moot.model.lounge.Board;

public class w {
	public interface a_2 {
		void a(Board board);
	}
}
