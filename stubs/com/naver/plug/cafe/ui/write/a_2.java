// Stand-in for the Naver cafe plug SDK, which cannot be had here: only the image callback type that
// com.naver.plug.moot.ui.write implements.
package com.naver.plug.cafe.ui.write;

import android.net.Uri;

public class a_2 {
	public interface a_3 {
		void a(Uri uri);
	}
}
