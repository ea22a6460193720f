package com.yx.basic.model.http.engine.exception;

import java.io.IOException;

/**
 * A request that could not be sent because the device has no network connection.
 */
public class NetworkNotConnectedException extends IOException {
}
