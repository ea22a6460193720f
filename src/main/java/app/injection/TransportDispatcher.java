/*
 * Routes a request to a named backend off the calling thread. dispatch only queues work on the
 * executor. The queued task looks up the backend named by the view helper, lets it prepare the
 * request, then hands delivery to the scheduler, which saves the prepared request to config and
 * schedules the helper on the transport. The callback gets null once delivery is handed over, or
 * an exception for an unknown backend or for a failure while preparing or scheduling.
 */
package app.injection;

import backend.Backend;
import backend.Backends;
import callback.Callback;
import config.Config;
import event.EventBus;
import event.InputViewHelper;
import event.Request;
import scheduler.Scheduler;
import transport.Transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class TransportDispatcher implements Dispatcher {

    private static final Logger LOGGER = Logger.getLogger(EventBus.class.getName());
    private final Executor executor;
    private final Backends backends;
    private final Transport transport;
    private final Config config;
    private final Scheduler scheduler;

    public TransportDispatcher(
            Executor executor,
            Backends backends,
            Transport transport,
            Config config,
            Scheduler scheduler) {
        this.executor = executor;
        this.backends = backends;
        this.transport = transport;
        this.config = config;
        this.scheduler = scheduler;
    }

    @Override
    public void dispatch(InputViewHelper inputViewHelper, Request request, Callback callback) {
        // Returns at once; lookup, preparation and the callback all run on the executor's thread.
        executor.execute(() -> dispatchEvent(inputViewHelper, callback, request));
    }

    private void dispatchEvent(InputViewHelper inputViewHelper, Callback callback, Request request) {
        try {
            Backend backend = backends.get(inputViewHelper.getBackendName());
            if (backend == null) {
                String msg = String.format("Transport backend '%s' is not registered", inputViewHelper.getBackendName());
                LOGGER.warning(msg);
                callback.onScheduled(new IllegalArgumentException(msg));
                return;
            }
            Request prepared = backend.prepare(request);
            scheduler.runGuarded(() -> deliverEvent(inputViewHelper, prepared));
            // Null here means handed to the scheduler, not necessarily delivered: deliverEvent may
            // not have run yet.
            callback.onScheduled(null);
        } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.onScheduled(e);
        }
    }

    private Object deliverEvent(InputViewHelper inputViewHelper,Request request) {
        config.save(inputViewHelper, request);
        transport.schedule(inputViewHelper, 1);
        return null;
    }
}
