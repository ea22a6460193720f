/*
 * Stands for one ConnectionKey's service binding, owned by a ConnectionManager and shared by the
 * client connections registered in its map. bind moves state to 3, relaxes StrictMode on Android S
 * and later, and calls bindService. On success it schedules delayed message 1 for the key; on
 * failure it goes back to state 2. The service callbacks run under the manager's lock: they cancel
 * that message, record the binder and component, forward the event to every registered connection,
 * and set state 1 or 2.
 */
package client.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.StrictMode;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import platform.PlatformVersion;

final class ServiceConnectionRecord implements ServiceConnection, ServiceConnectionOwner {
    private final ConnectionKey key;
    /**
     * Maps each registered connection to the ServiceConnection that receives forwarded callbacks;
     * the values are what get notified.
     */
    private final Map connections;
    /**
     * 1 connected, 2 unbound or disconnected, 3 bind in progress.
     */
    private int state;
    private boolean bound;
    @Nullable
    private IBinder binder;
    private ComponentName componentName;
    final ConnectionManager owner;

    public ServiceConnectionRecord(final ConnectionManager owner, final ConnectionKey key) {
        this.owner = owner;
        this.key = key;
        this.connections = new HashMap();
        this.state = 2;
    }

    public final void putConnection(final ServiceConnection serviceConnection, final ServiceConnection serviceConnection2, final String s) {
        this.connections.put(serviceConnection, serviceConnection2);
    }

    public final boolean containsConnection(final ServiceConnection serviceConnection) {
        return this.connections.containsKey(serviceConnection);
    }

    /**
     * A dead binding is handled exactly like a disconnect.
     */
    @Override
    public final void onBindingDied(final ComponentName componentName) {
        this.onServiceDisconnected(componentName);
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        // The manager's lock keeps the map and state consistent with the manager's own bookkeeping
        // while callbacks are forwarded.
        synchronized (ConnectionManager.getLock(this.owner)) {
            ConnectionManager.getHandler(this.owner).removeMessages(1, this.key);
            this.binder = binder;
            this.componentName = componentName;
            for (final ServiceConnection serviceConnection : (Collection<ServiceConnection>) this.connections.values()) {
                serviceConnection.onServiceConnected(componentName, binder);
            }
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        synchronized (ConnectionManager.getLock(this.owner)) {
            ConnectionManager.getHandler(this.owner).removeMessages(1, this.key);
            this.binder = null;
            this.componentName = componentName;
            for (final ServiceConnection serviceConnection : (Collection<ServiceConnection>) this.connections.values()) {
                serviceConnection.onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }

    public final void removeConnection(final ServiceConnection serviceConnection, final String s) {
        this.connections.remove(serviceConnection);
    }

    public final boolean hasNoConnections() {
        return this.connections.isEmpty();
    }

    public final void bind(final String s, @Nullable final Executor executor) {
        this.state = 3;
        // The current policy is saved so the finally block restores it even if bindService throws.
        final StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (PlatformVersion.isAtLeastS()) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(vmPolicy).permitUnsafeIntentLaunch().build());
        }
        try {
            this.bound = ConnectionManager.getConnector(this.owner).bindService(ConnectionManager.getContext(this.owner), s, this.key.getIntent(ConnectionManager.getContext(this.owner)), this, 4225, executor);
            if (this.bound) {
                // The delayed message is scheduled only after a successful bind, using the
                // manager's unbind delay.
                ConnectionManager.getHandler(this.owner).sendMessageDelayed(ConnectionManager.getHandler(this.owner).obtainMessage(1, this.key), ConnectionManager.getUnbindDelay(this.owner));
            }
            else {
                this.state = 2;
                try {
                    // IllegalArgumentException from unbinding a connection the system never
                    // registered is ignored.
                    ConnectionManager.getConnector(this.owner).unbindService(ConnectionManager.getContext(this.owner), this);
                }
                catch (IllegalArgumentException ex) {}
            }
        }
        finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    /**
     * Cancels the pending message before unbinding, then marks the record unbound in state 2.
     */
    public final void unbind(final String s) {
        ConnectionManager.getHandler(this.owner).removeMessages(1, this.key);
        ConnectionManager.getConnector(this.owner).unbindService(ConnectionManager.getContext(this.owner), this);
        this.bound = false;
        this.state = 2;
    }

    public final ComponentName getComponentName() {
        return this.componentName;
    }

    public final boolean isBound() {
        return this.bound;
    }

    @Nullable
    public final IBinder getBinder() {
        return this.binder;
    }

    public final int getState() {
        return this.state;
    }
}
