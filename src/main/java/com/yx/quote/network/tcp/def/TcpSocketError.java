package com.yx.quote.network.tcp.def;

/**
 * Why a quote connection failed.
 */
public enum TcpSocketError {
    connect_failed,
    disconnect,
    send_data_exception
}
