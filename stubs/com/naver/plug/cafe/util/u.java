// Stand-in for the Naver cafe plug SDK, which cannot be had here: only the callback type that
// com.naver.plug.moot.ui.write implements.
package com.naver.plug.cafe.util;

public class u {
	public interface a_2 {
		void a(boolean value);
	}
}
