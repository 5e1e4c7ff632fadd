package com.mivato.networkmodule.exception;

import java.io.IOException;

/**
 * 没有可用网络
 */
public class NetworkUnavailableException extends IOException {
    public NetworkUnavailableException() {
        super("network unavailable");
    }
}
