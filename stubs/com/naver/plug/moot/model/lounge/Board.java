// Stand-in for the Naver cafe plug SDK's board model, which cannot be had here: a plain type.
package com.naver.plug.moot.model.lounge;

public class Board {
}
