/*
 * Runs a framed TCP client: connect() checks the network, stops any earlier task, and hands a new
 * ConnectRunnable to a shared pool of eight threads. That runnable opens a non-blocking
 * SocketChannel and polls a Selector until the connect completes. It then reads frames whose
 * 4-byte big-endian length prefix counts itself plus the body, and passes each body to the
 * listener. sendData() writes the same framing from the caller's thread under a lock. Stopping
 * only sets a volatile flag; the worker notices it on a later loop pass and closes the channel and
 * selector itself.
 */
package com.yx.quote.network.tcp;

import android.content.Context;

import com.yx.quote.QuoteLog;
import com.yx.quote.network.tcp.def.TcpSocketError;
import com.yx.quote.network.util.Util;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TcpSocketImpl {
    private static final String TAG = "TcpSocketImpl";
    /**
     * Upper bound on the length field, header included: 10 × 1024 × 1024 = 10,485,760 bytes. A
     * larger value ends the connection.
     */
    private static final long PACKAGE_MAX_LEN = 1024 * 1024 * 10;
    /**
     * Lower bound on the length field, header included, so the smallest accepted body is 18 − 4 =
     * 14 bytes.
     */
    private static final long PACKAGE_MIN_LEN = 18;
    /**
     * Shared by every instance: eight core and eight maximum threads, an unbounded queue, and a
     * 5-second keep-alive. With allowCoreThreadTimeOut in the static block, idle threads exit.
     * Each ConnectRunnable holds one thread for its connection's whole life, so a ninth concurrent
     * connection waits in the queue.
     */
    private static ThreadPoolExecutor sConnectThreadPool = new ThreadPoolExecutor(8, 8, 5L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
        // Threads are made non-daemon with normal priority whatever the creating thread's settings
        // were; the millisecond timestamp only labels them.
        Thread thread = new Thread(r, "tcp connect thread " + System.currentTimeMillis());
        if (thread.isDaemon()){
            thread.setDaemon(false);
        }

        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    });

    private Context mContext;
    private String mServerAddr;
    private int mServerPort;
    private boolean mIsLogOpen;
    /**
     * The current worker. It is replaced on each connect and cleared by stopConnect, so earlier
     * workers are no longer reachable from here.
     */
    private ConnectRunnable mSocketTask;
    private OnTcpSocketImplListener mListener;

    static {
        sConnectThreadPool.allowCoreThreadTimeOut(true);
    }

    public TcpSocketImpl(Context context, boolean isLogOpen) {
        mContext = context;
        mIsLogOpen = isLogOpen;
    }

    /**
     * Error reports from this path carry no unsent data, hence the null third argument.
     */
    private void notifyError(TcpSocketError error, String errorDes) {
        if (mListener != null) {
            mListener.onError(error, errorDes, null);
        }
    }

    /**
     * Returns false only when Util.checkNetwork fails. True means the task was queued, not that it
     * connected; success arrives later through onConntected, and failure through onError.
     */
    public boolean connect(String addr, int port) {
        if (!Util.checkNetwork(mContext)) {
            notifyError(TcpSocketError.connect_failed, "网络不通");
            return false;
        }
        // Any previous task is stopped here. A new task always replaces mSocketTask.
        if (mSocketTask != null) {
            stopConnect();
        }

        mServerAddr = addr;
        mServerPort = port;
        if (mIsLogOpen) {
            QuoteLog.i(TAG, "TcpSocket connect addr = " + addr
                    + ",port = " + port);
        }
        mSocketTask = new ConnectRunnable();
        sConnectThreadPool.execute(mSocketTask);
        return true;
    }

    public boolean isConnected() {
        return mSocketTask != null && mSocketTask.isConnected();
    }

    public boolean isConnectionPending() {
        return mSocketTask != null && mSocketTask.isConnectionPending();
    }

    /**
     * Writes on the calling thread, not the pool thread. Returns false when no connected worker
     * exists.
     */
    public boolean sendData(ByteBuffer byteBuffer) {
        if (mIsLogOpen) {
            QuoteLog.v(TAG, "sendPacket");
        }
        if (!this.isConnected()) {
            return false;
        }

        return mSocketTask.writeData(byteBuffer);
    }

    public void setOnTcpSocketListener(OnTcpSocketImplListener listener) {
        this.mListener = listener;
    }

    /**
     * Only flags the worker. The channel is closed later by the worker thread in onDestory.
     */
    public void stopConnect() {
        if (mIsLogOpen) {
            QuoteLog.v(TAG, "stopConnect");
        }
        if (mSocketTask != null) {
            mSocketTask.stop();
            mSocketTask = null;
        }
    }

    private class ConnectRunnable implements Runnable {
        /**
         * Selector wait in milliseconds. It bounds how long a stop request can go unnoticed while
         * the connection is idle.
         */
        private static final int MAX_SELECT_TIME_OUT = 200;

        /**
         * Volatile because stop() is called from other threads while the pool thread checks it in
         * every loop.
         */
        private volatile boolean mStop;
        private SocketChannel mSocketChanel;
        private Selector mSelector;
        /**
         * Serialises writeData calls so one frame's header and body are not interleaved with
         * another's.
         */
        private Object mWirteLock = new Object();
        private ByteBuffer mWriteHeadBuf;
        private ByteBuffer mReadHeadBuf;
        /**
         * Starts at 2048 bytes and is replaced only by a larger buffer, so it never shrinks.
         */
        private ByteBuffer mReadBodyBuf;

        public ConnectRunnable() {
            mStop = false;
            mWriteHeadBuf = ByteBuffer.allocate(4);
            mReadHeadBuf = ByteBuffer.allocate(4);
            mReadBodyBuf = ByteBuffer.allocate(2048);
        }

        /**
         * Marks the worker stopped before reporting, so the run loop exits and closes the channel
         * afterwards.
         */
        private void disconnect(String error) {
            stop();
            notifyError(TcpSocketError.disconnect, error);
        }

        /**
         * One poll step: it waits up to 200 ms, then finishes a pending connect or drains readable
         * data. Returning with no ready key just lets run() loop again.
         */
        private void onConnecting() throws Exception {
            if (mStop) return;
            if (mSocketChanel == null || mSelector == null) return;
            if (mSelector.select(MAX_SELECT_TIME_OUT) <= 0) return;
            Iterator<SelectionKey> it = mSelector.selectedKeys().iterator();
            while (it.hasNext() && !mStop && mSocketChanel != null && mSelector != null) {
                SelectionKey key = it.next();
                // Selected keys must be removed by hand, or the same key would be reported again
                // on the next select.
                it.remove();
                if (!key.isValid()) continue;
                if (key.isConnectable()) {
                    if (mIsLogOpen) {
                        QuoteLog.v(TAG, "connecting");
                    }
                    int i = 1;
                    // finishConnect may throw, for example ConnectException on a refused
                    // connection, which run() reports as connect_failed.
                    while (!mSocketChanel.finishConnect()) {
                        if (mIsLogOpen) {
                            QuoteLog.v(TAG, "connecting " + (i++));
                        }
                    }
                    if (mIsLogOpen) {
                        QuoteLog.v(TAG, "getTcpNoDelay:" + mSocketChanel.socket().getTcpNoDelay());
                        QuoteLog.v(TAG, "connected");
                    }

                    if (!mStop && mListener != null) {
                        mListener.onConntected();
                    }
                    // After connecting, only reads are watched; writes happen directly in
                    // writeData.
                    key.interestOps(SelectionKey.OP_READ);
                } else if (key.isReadable()) {
                    readData();
                    key.interestOps(SelectionKey.OP_READ);
                }
            }
        }

        /**
         * OP_CONNECT is registered before connect() so the selector reports completion. Any
         * failure, including the lookup in InetAddress.getByName, reports connect_failed and stops
         * the worker, so run() skips its loop and goes to onDestory.
         */
        private void onCreate() {
            try {
                mSocketChanel = SocketChannel.open();
                mSocketChanel.configureBlocking(false);
                mSelector = Selector.open();
                mSocketChanel.register(mSelector, SelectionKey.OP_CONNECT);
                mSocketChanel.connect(new InetSocketAddress(InetAddress.getByName(mServerAddr), mServerPort));
            } catch (Throwable e) {
                if (mIsLogOpen) {
                    QuoteLog.i(TAG, "Connect failed:" + e.toString());
                }
                notifyError(TcpSocketError.connect_failed, "服务器连接失败:" + e.getMessage());
                stop();
            }
        }

        /**
         * Fields are nulled even when close throws, so later isConnected checks return false.
         */
        private synchronized void onDestory() {
            try {
                if (mSocketChanel != null) {
                    mSocketChanel.close();
                }
                if (mSelector != null) {
                    mSelector.close();
                }
            } catch (Throwable e) {
                if (mIsLogOpen) {
                    QuoteLog.i(TAG, "close failed:" + e.toString());
                }
            }
            mSocketChanel = null;
            mSelector = null;
        }

        /**
         * Reads frames back to back until a header read yields nothing. Example: header bytes 00
         * 00 00 20 give packetLen 32, which lies within 18..10485760, so 28 body bytes are read
         * and passed to onReceived.
         */
        private void readData() {
            if (mIsLogOpen) {
                QuoteLog.v(TAG, "readData");
            }
            while (!mStop) {
                try {
                    long beginTime = System.currentTimeMillis();
                    mReadHeadBuf.clear();
                    while (!mStop && mReadHeadBuf.hasRemaining()) {
                        if (mSocketChanel.read(mReadHeadBuf) < 0) {
                            disconnect("连接已关闭");
                            return;
                        }
                        // No header bytes available means the socket is drained for now, so
                        // control returns to the selector.
                        if (mReadHeadBuf.position() == 0) {
                            return;
                        }
                    }
                    mReadHeadBuf.flip();
                    int bodyLen, packetLen = mReadHeadBuf.getInt();
                    if (mIsLogOpen) {
                        QuoteLog.v(TAG, "readData packetLen = " + packetLen);
                    }
                    if (packetLen >= PACKAGE_MIN_LEN && packetLen <= PACKAGE_MAX_LEN) {
                        bodyLen = packetLen - 4;
                        if (mIsLogOpen) {
                            QuoteLog.v(TAG, "readData bodyLen = " + bodyLen);
                        }
                    } else {
                        disconnect("invalid package length: " + packetLen);
                        return;
                    }

                    // For a 5000-byte packet the buffer becomes 4996 bytes and keeps that size for
                    // later frames.
                    if (mReadBodyBuf.capacity() < bodyLen) {
                        mReadBodyBuf = ByteBuffer.allocate(bodyLen);
                    }
                    mReadBodyBuf.clear();
                    // The limit stops the read at the frame boundary, so the next header stays in
                    // the socket.
                    mReadBodyBuf.limit(bodyLen);
                    while (!mStop && mReadBodyBuf.hasRemaining()) {
                        if (mSocketChanel.read(mReadBodyBuf) < 0) {
                            disconnect("连接已关闭");
                            return;
                        }
                    }
                    // Its contents are overwritten by the next frame once onReceived returns.
                    mReadBodyBuf.flip();
                    long endTime = System.currentTimeMillis();
                    if (!mStop) {
                        mListener.onReceived(mReadBodyBuf, beginTime, endTime);
                    }
                } catch (Throwable e) {
                    if (mIsLogOpen) {
                        QuoteLog.i(TAG, "readData error:" + e.toString());
                    }
                    // disconnect sets the stop flag, so this ends the read loop as well as the
                    // connection.
                    disconnect("读取数据异常：" + e.toString());
                }
            }
        }

        /**
         * Sends one frame: a 4-byte length equal to the buffer's limit plus 4, then the buffer
         * from its current position. A 100-byte body at position 0 goes out with a header of 104.
         */
        private boolean writeData(ByteBuffer buffer) {
            if (mIsLogOpen) {
                QuoteLog.v(TAG, "writeData");
            }
            if (mStop || buffer == null || mSocketChanel == null || !mSocketChanel.isConnected()) {
                return false;
            }

            synchronized (mWirteLock) {
                long beginTime = System.currentTimeMillis();
                try {
                    int bodyLen = buffer.limit();
                    int packetLen = bodyLen + 4;
                    mWriteHeadBuf.clear();
                    mWriteHeadBuf.putInt(packetLen);
                    mWriteHeadBuf.flip();
                    // The channel is non-blocking, so write may send fewer bytes or none. These
                    // loops retry until everything is written or the worker stops.
                    while (!mStop && mWriteHeadBuf.hasRemaining()) {
                        int len = mSocketChanel.write(mWriteHeadBuf);
                        if (mIsLogOpen) {
                            QuoteLog.v(TAG, "writeData headbuf len = " + len);
                        }
                    }

                    while (!mStop && buffer.hasRemaining()) {
                        int len = mSocketChanel.write(buffer);
                        if (mIsLogOpen) {
                            QuoteLog.v(TAG, "writeData data len = " + len);
                        }
                    }

                } catch (Throwable e) {
                    if (mIsLogOpen) {
                        QuoteLog.i(TAG, "writeData error:" + e.toString());
                    }
                    // A write failure is reported with the buffer as unsent data but does not
                    // disconnect, and the method still returns true.
                    if (!mStop && mListener != null) {
                        mListener.onError(TcpSocketError.send_data_exception, "发送数据异常:" + e.toString(), buffer);
                    }
                }
                if (mIsLogOpen) {
                    long endTime = System.currentTimeMillis();
                    QuoteLog.v(TAG, "本次一共写入耗时:" + (endTime - beginTime) + "毫秒 beginTime:"
                            + beginTime + " endTime:" + endTime);
                }
                return true;
            }
        }

        public boolean isConnected() {
            return !mStop && mSocketChanel != null && mSocketChanel.isConnected();
        }

        public boolean isConnectionPending() {
            return mSocketChanel != null && mSocketChanel.isConnectionPending();
        }

        /**
         * Runs on a pool thread for the connection's whole life. Any exception from a poll step
         * ends the loop after one error report, and onDestory runs when the loop ends.
         */
        @Override
        public void run() {
            if (mStop) {
                return;
            }
            this.onCreate();
            while (!mStop) {
                try {
                    onConnecting();
                } catch (ConnectException e) {
                    notifyError(TcpSocketError.connect_failed, e.getMessage());
                    break;
                } catch (Throwable e) {
                    if (mIsLogOpen) {
                        QuoteLog.i(TAG, "disconnect:" + e.toString());
                    }
                    notifyError(TcpSocketError.disconnect, e.getMessage());
                    break;
                }
            }
            this.onDestory();
        }

        /**
         * Only sets the flag, so it can be called from any thread while the channel is closed on
         * the worker thread.
         */
        public void stop() {
            if (mIsLogOpen) {
                QuoteLog.v(TAG, "ConnectRunnable stop");
            }
            this.mStop = true;
        }
    };

    /**
     * onReceived and onConntected run on the pool thread. onError runs on the pool thread for
     * connect and read failures, and on the caller's thread for the network check in connect and
     * for send failures.
     */
    public interface OnTcpSocketImplListener {
        void onReceived(ByteBuffer byteBuffer, long beginTime, long endTime);

        void onConntected();

        void onError(TcpSocketError tcpSocketError, String errorDesc, Object unsentData);
    }

}
