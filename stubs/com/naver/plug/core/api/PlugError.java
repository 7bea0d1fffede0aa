// Stand-in for the Naver cafe plug SDK's error type, which cannot be had here: a plain type.
package com.naver.plug.core.api;

public class PlugError {
}
