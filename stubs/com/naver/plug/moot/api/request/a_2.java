// Stand-in for the Naver cafe plug SDK, which cannot be had here: the error callback type that
// com.naver.plug.moot.ui.write implements.
package com.naver.plug.moot.api.request;

import com.naver.plug.core.api.PlugError;

public interface a_2 {
	void a(PlugError error);
}
