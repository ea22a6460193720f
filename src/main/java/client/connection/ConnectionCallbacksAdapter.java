/*
 * Forwards both connection callbacks unchanged to an onResultClick.ClientCallbacks so that it can
 * serve as a BaseGmsClient.ConnectionCallbacks.
 */
package client.connection;

import android.os.Bundle;

import androidx.annotation.Nullable;

final class ConnectionCallbacksAdapter implements BaseGmsClient.ConnectionCallbacks {
    final onResultClick.ClientCallbacks client;

    @Override
    public final void onConnectionSuspended(final int n) {
        this.client.onConnectionSuspended(n);
    }

    @Override
    public final void onConnected(@Nullable final Bundle bundle) {
        this.client.onConnected(bundle);
    }

    ConnectionCallbacksAdapter(final onResultClick.ClientCallbacks client) {
        this.client = client;
    }
}
