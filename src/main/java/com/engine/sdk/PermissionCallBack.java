package com.engine.sdk;

/**
 * Outcome of a PermissionManager request: success() once the permission is held, fail(isAlways)
 * when it was refused, isAlways being true after "don't ask again".
 */
public interface PermissionCallBack {
    void success();

    void fail(boolean isAlways);
}
