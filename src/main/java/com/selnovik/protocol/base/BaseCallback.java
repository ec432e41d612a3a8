/*
 * Callback contract for one protocol request; the four constants name the notifications that
 * BaseProtocol delivers on the main thread.
 */
package com.selnovik.protocol.base;

public interface BaseCallback<Protocol extends BaseProtocol> {
    public static final int START = 0;
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int END = 3;

    public void onStart(Protocol protocol);

    public void onEnd(Protocol protocol);

    public void onSuccess(Protocol protocol);

    public void onFailure(Protocol protocol);
}
