/*
 * Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (outside library, no registry serves it):
 * only the connect callback and its error code type.
 */
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN
    }

    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
