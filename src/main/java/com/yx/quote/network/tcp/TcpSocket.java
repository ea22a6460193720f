package com.yx.quote.network.tcp;

import android.content.Context;
import android.net.Uri;

import com.yx.quote.network.tcp.def.TcpSocketError;

import java.nio.ByteBuffer;

/**
 * A quote connection to a "tcp://host:port" address, sending and receiving length-prefixed
 * frames. Listener calls come from the connection's own thread.
 */
public class TcpSocket {
    public interface Listener {
        void onConnected();

        /**
         * One frame body; the buffer is reused once this returns.
         */
        void onReceived(ByteBuffer body);

        void onError(TcpSocketError error, String errorDesc);
    }

    private final TcpSocketImpl impl;

    public TcpSocket(Context context, boolean isLogOpen, Listener listener) {
        impl = new TcpSocketImpl(context, isLogOpen);
        impl.setOnTcpSocketListener(new TcpSocketImpl.OnTcpSocketImplListener() {
            @Override
            public void onReceived(ByteBuffer byteBuffer, long beginTime, long endTime) {
                listener.onReceived(byteBuffer);
            }

            @Override
            public void onConntected() {
                listener.onConnected();
            }

            @Override
            public void onError(TcpSocketError tcpSocketError, String errorDesc, Object unsentData) {
                listener.onError(tcpSocketError, errorDesc);
            }
        });
    }

    /**
     * False when the address is not a tcp://host:port URL or there is no network.
     */
    public boolean connect(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !"tcp".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getPort() <= 0) {
            return false;
        }
        return impl.connect(uri.getHost(), uri.getPort());
    }

    public boolean isConnected() {
        return impl.isConnected();
    }

    public boolean send(ByteBuffer body) {
        return impl.sendData(body);
    }

    public void stop() {
        impl.stopConnect();
    }
}
