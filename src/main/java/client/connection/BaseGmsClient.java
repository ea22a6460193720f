/*
 * Drives a client's binding to a remote service through connectionState, guarded by stateLock: 1
 * is disconnected, 2 and 3 are connecting, 4 is connected with a service object, and 5 makes
 * getService raise DeadObjectException. connect stores progress callbacks and enters state 2.
 * updateConnectionState binds through the supervisor on entering 2 or 3 and unbinds on entering 1.
 * When ProgressCallbacksImpl.onReport sees success, getRemoteService sends a ServiceRequest to
 * serviceBroker. Outcomes are posted to handler as messages stamped with lastConnectionAttempt,
 * which disconnect and rebinding increment, and package-level static accessors let helper classes
 * read and change private state.
 */
package client.connection;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseGmsClient<T extends IInterface> {
    /**
     * Shared empty array, returned by getRequestedFeatures and placed in every request's features
     * field.
     */
    private static final bindMultiFinanceItem.Feature[] EMPTY_FEATURES;
    @NonNull
    public static final String[] SERVICE_IDS;
    private final Context context;
    private final Looper looper;
    private final ConnectionSupervisor supervisor;
    private final GoogleApiAvailabilityLight availabilityChecker;
    /**
     * ClientHandler on the given looper; every message this class posts goes through it.
     */
    final Handler handler;
    private final int clientVersion;
    @Nullable
    private final ConnectionCallbacks connectionCallbacks;
    @Nullable
    private final ConnectionFailedListener connectionFailedListener;
    @Nullable
    private final String clientPackage;
    @Nullable
    private ErrorLogger serviceBroker;
    /**
     * Spec of the current binding, replaced on each bind; unbinding reads it, so it must still
     * describe the connection being undone.
     */
    @VisibleForTesting
    SimpleTextWatcher connectionSpec;
    /**
     * Attempt counter stamped onto handler messages and connection objects; raised by disconnect()
     * and by rebinding over a live connection.
     */
    @NonNull
    @VisibleForTesting
    protected AtomicInteger lastConnectionAttempt;
    /**
     * Guards connectionState and service; the state checks below read them only while holding it.
     */
    private final Object stateLock;
    /**
     * Guards serviceBroker, which getRemoteService uses and disconnect clears.
     */
    private final Object brokerLock;
    @Nullable
    private IInterface service;
    /**
     * Callbacks still waiting; disconnect cancels and clears them while holding the list's own
     * monitor.
     */
    private final ArrayList connectionCallbacksPending;
    private int connectionState;
    @Nullable
    private volatile String sessionId;
    @Nullable
    private ConnectionResult connectionResult;
    /**
     * Set only by scheduleConnectionCheck when it finds state 3; after that
     * isServiceClassAvailable returns false.
     */
    private boolean connectionGranted;
    @Nullable
    private StockDetailTitleHost serviceConnection;
    @NonNull
    @VisibleForTesting
    protected ConnectionProgressCallbacks connectionProgressCallbacks;
    private int connectedWithCause;
    private long lastConnectedTime;
    private long lastErrorTime;
    private int errorCode;
    private long lastConnectedWithTime;
    @Nullable
    private volatile ConnectionInfo connectionInfo;
    /**
     * Value passed to disconnect(String), returned by getSessionId; separate from sessionId, which
     * setSessionId sets and requests carry.
     */
    @Nullable
    private volatile String remoteVersion;
    
    static {
        EMPTY_FEATURES = new bindMultiFinanceItem.Feature[0];
        SERVICE_IDS = new String[] { "service_esmobile", "service_googleme" };
    }
    
    @VisibleForTesting
    protected BaseGmsClient(@NonNull final Context context, @NonNull final Looper looper, @NonNull final ConnectionSupervisor connectionSupervisor, @NonNull final GoogleApiAvailabilityLight availabilityChecker, final int n, @Nullable final ConnectionCallbacks connectionCallbacks, @Nullable final ConnectionFailedListener connectionFailedListener, @Nullable final String clientPackage) {
        this.remoteVersion = null;
        this.stateLock = new Object();
        this.brokerLock = new Object();
        this.connectionCallbacksPending = new ArrayList();
        // A new client starts disconnected (state 1) with attempt 0 and no service.
        this.connectionState = 1;
        this.connectionResult = null;
        this.connectionGranted = false;
        this.connectionInfo = null;
        this.lastConnectionAttempt = new AtomicInteger(0);
        InputViewHelper.checkNotNull(context, "Context must not be null");
        this.context = context;
        InputViewHelper.checkNotNull(looper, "Looper must not be null");
        this.looper = looper;
        InputViewHelper.checkNotNull(connectionSupervisor, "Supervisor must not be null");
        this.supervisor = connectionSupervisor;
        InputViewHelper.checkNotNull(availabilityChecker, "API availability must not be null");
        this.availabilityChecker = availabilityChecker;
        this.handler = new ClientHandler(this, looper);
        this.clientVersion = n;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
        this.clientPackage = clientPackage;
    }
    
    static ArrayList getPendingCallbacks(final BaseGmsClient baseGmsClient) {
        return baseGmsClient.connectionCallbacksPending;
    }
    
    /**
     * Reads the state under the lock, then posts message 5 when it is 3 (and marks the connection
     * granted) or message 4 otherwise. arg1 is the current attempt stamp and arg2 is cause 16, the
     * same cause a failed bind reports.
     */
    static void scheduleConnectionCheck(final BaseGmsClient baseGmsClient, final int n) {
        final int connectionState;
        synchronized (baseGmsClient.stateLock) {
            connectionState = baseGmsClient.connectionState;
        }
        int what;
        if (connectionState == 3) {
            baseGmsClient.connectionGranted = true;
            what = 5;
        }
        else {
            what = 4;
        }
        final Handler handler = baseGmsClient.handler;
        handler.sendMessage(handler.obtainMessage(what, baseGmsClient.lastConnectionAttempt.get(), 16));
    }
    
    static void setConnectionResult(final BaseGmsClient baseGmsClient, final ConnectionResult connectionResult) {
        baseGmsClient.connectionResult = connectionResult;
    }
    
    static ConnectionResult getConnectionResult(final BaseGmsClient baseGmsClient) {
        return baseGmsClient.connectionResult;
    }
    
    static boolean isConnectionGranted(final BaseGmsClient baseGmsClient) {
        return baseGmsClient.connectionGranted;
    }
    
    static ConnectionFailedListener getConnectionFailedListener(final BaseGmsClient baseGmsClient) {
        return baseGmsClient.connectionFailedListener;
    }
    
    static void setServiceBroker(final BaseGmsClient baseGmsClient, final ErrorLogger serviceBroker) {
        baseGmsClient.serviceBroker = serviceBroker;
    }
    
    // The service argument is ignored; the state is always set without a service
    static void setConnectionState(final BaseGmsClient baseGmsClient, final int n, final IInterface service) {
        baseGmsClient.updateConnectionState(n, null);
    }
    
    /**
     * True only if the connection is not yet granted, both the descriptor and the explicit action
     * are non-empty, and the descriptor names a class this class loader can load;
     * ClassNotFoundException just yields false.
     */
    static boolean isServiceClassAvailable(final BaseGmsClient baseGmsClient) {
        boolean available = false;
        if (!baseGmsClient.connectionGranted && !TextUtils.isEmpty(baseGmsClient.getServiceDescriptor()) && !TextUtils.isEmpty(baseGmsClient.getExplicitAction())) {
            try {
                Class.forName(baseGmsClient.getServiceDescriptor());
                available = true;
            }
            catch (ClassNotFoundException ex) {}
        }
        return available;
    }
    
    /**
     * When usesTrustedPackage is true, the account name from the info (null if it has no account
     * info) is pushed to the SessionTracker singleton.
     */
    static void setConnectionInfo(final BaseGmsClient baseGmsClient, final ConnectionInfo connectionInfo) {
        baseGmsClient.connectionInfo = connectionInfo;
        if (baseGmsClient.usesTrustedPackage()) {
            final LogUtils accountInfo = connectionInfo.accountInfo;
            String accountName;
            if (accountInfo == null) {
                accountName = null;
            }
            else {
                accountName = accountInfo.getAccountName();
            }
            SessionTracker.getInstance().setAccountName(accountName);
        }
    }
    
    static ConnectionCallbacks getConnectionCallbacks(final BaseGmsClient baseGmsClient) {
        return baseGmsClient.connectionCallbacks;
    }
    
    /**
     * Compare-and-set under stateLock: moves from state n to n2 only if no other thread changed
     * the state first, and reports whether it did.
     */
    static boolean setStateIfCurrent(final BaseGmsClient baseGmsClient, final int n, final int n2, final IInterface interface1) {
        synchronized (baseGmsClient.stateLock) {
            if (baseGmsClient.connectionState != n) {
                return false;
            }
            baseGmsClient.updateConnectionState(n2, interface1);
            return true;
        }
    }
    
    @NonNull
    protected Bundle createRequestBundle() {
        return new Bundle();
    }
    
    /**
     * Callbacks are stored before entering state 2 because updateConnectionState starts the bind
     * right away.
     */
    public void connect(@NonNull final ConnectionProgressCallbacks connectionProgressCallbacks) {
        InputViewHelper.checkNotNull(connectionProgressCallbacks, "Connection progress callbacks cannot be null.");
        this.connectionProgressCallbacks = connectionProgressCallbacks;
        this.updateConnectionState(2, null);
    }
    
    public void disconnect(@NonNull final String remoteVersion) {
        this.remoteVersion = remoteVersion;
        this.disconnect();
    }
    
    public int getMinApkVersion() {
        return GoogleApiAvailabilityLight.xhh;
    }
    
    static Object getBrokerLock(final BaseGmsClient baseGmsClient) {
        return baseGmsClient.brokerLock;
    }
    
    /**
     * State 5 is checked before the connected check, so a dead link shows up as
     * DeadObjectException, not IllegalStateException.
     */
    @NonNull
    public final T getService() throws DeadObjectException {
        synchronized (this.stateLock) {
            if (this.connectionState == 5) {
                throw new DeadObjectException();
            }
            this.checkConnected();
            final IInterface service = this.service;
            InputViewHelper.checkNotNull(service, "Client is connected but service is null");
            return (T)service;
        }
    }
    
    /**
     * Wraps the result in a PostInitCallback and posts it as message 1, with arg1 carrying attempt
     * stamp n.
     */
    protected void postInitCallback(final int what, @Nullable final IBinder binder, @Nullable final Bundle bundle, final int n) {
        final Handler handler = this.handler;
        final PostInitCallback obj = new PostInitCallback(this, what, binder, bundle);
        final Message obtainMessage = handler.obtainMessage(1, n, -1, obj);
        this.handler.sendMessage(obtainMessage);
    }
    
    protected final void checkConnected() {
        if (!this.isConnected()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }
    
    @Nullable
    protected Executor getCallbackExecutor() {
        return null;
    }
    
    /**
     * True when the minimum apk version is at least 211700000; it becomes the last
     * SimpleTextWatcher argument for a default bind.
     */
    protected boolean supportsNewServiceIntent() {
        return this.getMinApkVersion() >= 211700000;
    }
    
    /**
     * Records the error code and failure time; overrides must call super to keep them.
     */
    @CallSuper
    protected void recordConnectionFailure(@NonNull final ConnectionResult connectResult) {
        this.errorCode = connectResult.getErrorCode();
        this.lastErrorTime = System.currentTimeMillis();
    }
    
    /**
     * The attempt is raised first, so messages already queued for the earlier attempt carry an old
     * stamp. Pending callbacks are then cancelled, the broker is dropped, and entering state 1
     * unbinds the service.
     */
    public void disconnect() {
        this.lastConnectionAttempt.incrementAndGet();
        synchronized (this.connectionCallbacksPending) {
            for (int size = this.connectionCallbacksPending.size(), i = 0; i < size; ++i) {
                ((PendingCallback)this.connectionCallbacksPending.get(i)).cancel();
            }
            this.connectionCallbacksPending.clear();
        }
        synchronized (this.brokerLock) {
            this.serviceBroker = null;
        }
        this.updateConnectionState(1, null);
    }
    
    @CallSuper
    protected void onServiceConnected(@NonNull final T t) {
        this.lastConnectedTime = System.currentTimeMillis();
    }
    
    @CallSuper
    protected void onConnectedWith(final int connectedWithCause) {
        this.connectedWithCause = connectedWithCause;
        this.lastConnectedWithTime = System.currentTimeMillis();
    }
    
    /**
     * Posts message 6 with the current attempt as arg1 and cause n as arg2.
     */
    public void sendErrorMessage(final int n) {
        final int attempt = this.lastConnectionAttempt.get();
        final Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(6, attempt, n));
    }
    
    public boolean isConnecting() {
        synchronized (this.stateLock) {
            final int connectionState = this.connectionState;
            boolean connecting = true;
            if (connectionState != 2 && connectionState != 3) {
                connecting = false;
            }
            return connecting;
        }
    }
    
    public boolean isConnected() {
        synchronized (this.stateLock) {
            return this.connectionState == 4;
        }
    }
    
    /**
     * Falls back to the context's class name when no client package was given.
     */
    @NonNull
    protected final String getClientPackageName() {
        String name;
        if ((name = this.clientPackage) == null) {
            name = this.context.getClass().getName();
        }
        return name;
    }
    
    @NonNull
    protected String getDefaultServicePackage() {
        return "com.google.android.gms";
    }
    
    private final void updateConnectionState(final int connectionState, @Nullable final IInterface service) {
        // Enforces that a service is supplied for state 4 and for no other state.
        InputViewHelper.checkState(connectionState == 4 == (service != null));
        synchronized (this.stateLock) {
            this.connectionState = connectionState;
            this.service = service;
            // Entering state 1 unbinds through the spec saved at bind time and forgets the
            // connection, so a later connect binds afresh.
            if (connectionState == 1) {
                final StockDetailTitleHost serviceConnection = this.serviceConnection;
                if (serviceConnection != null) {
                    final ConnectionSupervisor supervisor = this.supervisor;
                    final String name = this.connectionSpec.getName();
                    InputViewHelper.checkNotNull(name);
                    supervisor.unbind(name, this.connectionSpec.getPackageName(), 4225, serviceConnection, this.getClientPackageName(), this.connectionSpec.isExplicitIntent());
                    this.serviceConnection = null;
                }
            }
            else if (connectionState != 2 && connectionState != 3) {
                // Only state 4 reaches the onServiceConnected hook; state 5 just stores the state.
                if (connectionState == 4) {
                    InputViewHelper.checkNotNull(service);
                    this.onServiceConnected((T)service);
                }
            }
            else {
                // States 2 and 3. A leftover connection means disconnect() was skipped: it is
                // unbound, and the attempt is raised so its late callbacks carry a stale stamp.
                final StockDetailTitleHost serviceConnection = this.serviceConnection;
                if (serviceConnection != null) {
                    final SimpleTextWatcher connectionSpec = this.connectionSpec;
                    if (connectionSpec != null) {
                        Log.e("GmsClient", "Calling connect() while still connected, missing disconnect() for " + connectionSpec.getName() + " on " + connectionSpec.getPackageName());
                        final ConnectionSupervisor supervisor = this.supervisor;
                        final String name = this.connectionSpec.getName();
                        InputViewHelper.checkNotNull(name);
                        supervisor.unbind(name, this.connectionSpec.getPackageName(), 4225, serviceConnection, this.getClientPackageName(), this.connectionSpec.isExplicitIntent());
                        this.lastConnectionAttempt.incrementAndGet();
                    }
                }
                // The new connection is stamped with the attempt current after any bump above.
                final StockDetailTitleHost newConnection = this.serviceConnection = new StockDetailTitleHost(this, this.lastConnectionAttempt.get());
                SimpleTextWatcher newSpec;
                // connectionState already holds the new state here. State 3 with an explicit
                // action binds to this app's own package with the explicit flag; otherwise the
                // default service package and start action are used.
                if (this.connectionState == 3 && this.getExplicitAction() != null) {
                    newSpec = new SimpleTextWatcher(this.getContext().getPackageName(), this.getExplicitAction(), true, 4225, false);
                }
                else {
                    newSpec = new SimpleTextWatcher(this.getDefaultServicePackage(), this.getStartServiceAction(), false, 4225, this.supportsNewServiceIntent());
                }
                this.connectionSpec = newSpec;
                // Explicit-intent binding needs a minimum apk version of at least 17895000;
                // anything lower throws before binding.
                if (newSpec.isExplicitIntent() && this.getMinApkVersion() < 17895000) {
                    throw new IllegalStateException("Internal Error, the minimum apk version of this BaseGmsClient is too low to support dynamic lookup. Start service action: " + this.connectionSpec.getName());
                }
                final ConnectionSupervisor supervisor = this.supervisor;
                final String name = this.connectionSpec.getName();
                InputViewHelper.checkNotNull(name);
                final String packageName = this.connectionSpec.getPackageName();
                final String clientPackageName = this.getClientPackageName();
                final boolean explicitIntent = this.connectionSpec.isExplicitIntent();
                final Executor executor = this.getCallbackExecutor();
                // A refused bind does not throw; it posts failure cause 16 for the current attempt
                // through the handler.
                if (!supervisor.bind(new ConnectionKey(name, packageName, 4225, explicitIntent), newConnection, clientPackageName, executor)) {
                    Log.w("GmsClient", "unable to connect to service: " + this.connectionSpec.getName() + " on " + this.connectionSpec.getPackageName());
                    this.sendFailureMessage(16, null, this.lastConnectionAttempt.get());
                }
            }
        }
    }
    
    protected boolean usesClientTelemetry() {
        return false;
    }
    
    @NonNull
    protected Set<Scope> getRequiredScopes() {
        return Collections.emptySet();
    }
    
    public boolean usesTrustedPackage() {
        return false;
    }
    
    public boolean usesAccountKey() {
        return false;
    }
    
    @Nullable
    public LogUtils getAccountInfo() {
        final ConnectionInfo connectionInfo = this.connectionInfo;
        if (connectionInfo == null) {
            return null;
        }
        return connectionInfo.accountInfo;
    }
    
    @Nullable
    public Account getAccount() {
        return null;
    }
    
    @NonNull
    public bindMultiFinanceItem.Feature[] getRequestedFeatures() {
        return BaseGmsClient.EMPTY_FEATURES;
    }
    
    /**
     * Answers from whether connectionInfo has arrived; connectionState is not consulted.
     */
    public boolean isConnectedOrConnecting() {
        return this.connectionInfo != null;
    }
    
    public void runCallback(@NonNull final Callback callback) {
        callback.onCompleted();
    }
    
    /**
     * Builds a ServiceRequest from defaults, then fills in package name, extras, scopes, account,
     * binder and features, and hands it to serviceBroker with a ToastUtils stamped with the
     * current attempt. Failures are turned into handler messages, except SecurityException.
     */
    @WorkerThread
    public void getRemoteService(@Nullable final AccountAccessor binder, @NonNull final Set<Scope> scopes) {
        final Bundle createRequestBundle = this.createRequestBundle();
        final String sessionId = this.sessionId;
        final int version_CODE = GoogleApiAvailabilityLight.xhh;
        final Scope[] default_SCOPES = ServiceRequest.DEFAULT_SCOPES;
        final Bundle bundle = new Bundle();
        final int clientVersion = this.clientVersion;
        final bindMultiFinanceItem.Feature[] features = ServiceRequest.DEFAULT_FEATURES;
        final ServiceRequest serviceRequest = new ServiceRequest(6, clientVersion, version_CODE, null, null, default_SCOPES, bundle, null, features, features, true, 0, false, sessionId);
        serviceRequest.packageName = this.context.getPackageName();
        serviceRequest.extras = createRequestBundle;
        // A null scope set keeps the request's default scopes.
        if (scopes != null) {
            serviceRequest.scopes = scopes.toArray(new Scope[0]);
        }
        if (this.requiresAccount()) {
            Account account2;
            final Account account = account2 = this.getAccount();
            // When an account is required but getAccount gives none, a placeholder account of type
            // com.google is sent. The binder is attached only on this path.
            if (account == null) {
                account2 = new Account("<<default account>>", "com.google");
            }
            serviceRequest.account = account2;
            if (binder != null) {
                serviceRequest.binder = binder.asBinder();
            }
        }
        else if (this.usesAccountKey()) {
            serviceRequest.account = this.getAccount();
        }
        // Overwrites the default features from the constructor with the empty array.
        serviceRequest.features = BaseGmsClient.EMPTY_FEATURES;
        serviceRequest.requestedFeatures = this.getRequestedFeatures();
        if (this.usesTrustedPackage()) {
            serviceRequest.trusted = true;
        }
        try {
            synchronized (this.brokerLock) {
                final ErrorLogger serviceBroker = this.serviceBroker;
                if (serviceBroker != null) {
                    serviceBroker.getService(new ToastUtils(this, this.lastConnectionAttempt.get()), serviceRequest);
                }
                else {
                    Log.w("GmsClient", "mServiceBroker is null, client disconnected");
                }
            }
        }
        catch (DeadObjectException ex) {
            // DeadObjectException extends RemoteException, so it must be caught first; it becomes
            // error message 3.
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", ex);
            this.sendErrorMessage(3);
        }
        catch (SecurityException ex2) {
            // SecurityException is a RuntimeException; catching it ahead of the last clause lets
            // it propagate instead of being logged.
            throw ex2;
        }
        catch (RemoteException ex3) {
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", ex3);
            // Other failures post init callback code 8 for the current attempt.
            this.postInitCallback(8, null, null, this.lastConnectionAttempt.get());
        }
        catch (RuntimeException ex4) {
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", ex4);
            this.postInitCallback(8, null, null, this.lastConnectionAttempt.get());
        }
    }
    
    /**
     * Returns the value given to disconnect(String), not the one set by setSessionId.
     */
    @Nullable
    public String getSessionId() {
        return this.remoteVersion;
    }
    
    public boolean isAvailable() {
        return true;
    }
    
    /**
     * Throws unless the client is in state 4 and a spec is present.
     */
    @NonNull
    public String getConnectedPackageName() {
        if (this.isConnected()) {
            final SimpleTextWatcher connectionSpec = this.connectionSpec;
            if (connectionSpec != null) {
                return connectionSpec.getPackageName();
            }
        }
        throw new RuntimeException("Failed to connect when checking package");
    }
    
    public int getClientVersion() {
        return this.clientVersion;
    }
    
    @NonNull
    protected abstract String getServiceDescriptor();
    
    @NonNull
    protected abstract String getStartServiceAction();
    
    @Nullable
    protected String getExplicitAction() {
        return null;
    }
    
    public void setSessionId(@NonNull final String sessionId) {
        this.sessionId = sessionId;
    }
    
    public boolean requiresAccount() {
        return false;
    }
    
    /**
     * Posts message 7 carrying an ErrorCallback for cause n, with n2 as the attempt stamp in arg1.
     */
    protected final void sendFailureMessage(final int n, @Nullable final Bundle bundle, final int n2) {
        final Handler handler = this.handler;
        final ErrorCallback obj = new ErrorCallback(this, n, null);
        final Message obtainMessage = handler.obtainMessage(7, n2, -1, obj);
        this.handler.sendMessage(obtainMessage);
    }
    
    @Nullable
    public final bindMultiFinanceItem.Feature[] getAvailableFeatures() {
        final ConnectionInfo connectionInfo = this.connectionInfo;
        if (connectionInfo == null) {
            return null;
        }
        return connectionInfo.features;
    }
    
    @Nullable
    protected abstract T createServiceInterface(@NonNull final IBinder binder);
    
    @Nullable
    public Bundle getExtraBundle() {
        return null;
    }
    
    @NonNull
    public final Context getContext() {
        return this.context;
    }
    
    public interface ConnectionFailedListener
    {
        void onConnectionFailed(@NonNull final ConnectionResult result);
    }
    
    public interface ConnectionCallbacks
    {
        void onConnectionSuspended(final int cause);
        
        void onConnected(@Nullable final Bundle connectionHint);
    }
    
    /**
     * On success it requests the remote service with the required scopes on the calling thread. On
     * failure it hands the result to the failure listener, if one was given.
     */
    public class ProgressCallbacksImpl implements ConnectionProgressCallbacks
    {
        @Override
        public final void onReport(@NonNull final ConnectionResult connectResult) {
            if (connectResult.isSuccess()) {
                final BaseGmsClient<T> client = BaseGmsClient.this;
                client.getRemoteService(null, client.getRequiredScopes());
                return;
            }
            if (BaseGmsClient.getConnectionFailedListener(BaseGmsClient.this) != null) {
                BaseGmsClient.getConnectionFailedListener(BaseGmsClient.this).onConnectionFailed(connectResult);
            }
        }
    }
    
    public interface ConnectionProgressCallbacks
    {
        void onReport(@NonNull final ConnectionResult result);
    }
    
    public interface Callback
    {
        void onCompleted();
    }
}
