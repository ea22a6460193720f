/*
 * Keeps one set of shared services from construction and passes that same set, plus a per-call key
 * and name, to each new DefaultSession.
 */
package factory;

import core.Registry;
import core.SessionKey;
import app.clock.Clock;

import net.NetworkClient;

public class SessionFactory {

    private final AppContext context;
    private final NetworkClient network;
    private final Storage storage;
    private final Clock clock;
    private final Logger logger;
    private final Registry registry;
    private final Scheduler scheduler;
    private final Metrics metrics;

    /**
     * Stores arguments as given with no null checks; a null reaches every later session.
     */
    public SessionFactory(AppContext appContext, NetworkClient network, Storage storage, Clock clock, Logger logger, Registry registry, Scheduler scheduler, Metrics metrics) {
        this.context = appContext;
        this.network = network;
        this.storage = storage;
        this.clock = clock;
        this.logger = logger;
        this.registry = registry;
        this.scheduler = scheduler;
        this.metrics = metrics;
    }

    /**
     * Each call builds a new session; a repeated key is not looked up or reused.
     */
    public factory.Session createSession(SessionKey key, String name) {
        return new DefaultSession(context, network, storage, clock, logger, registry, scheduler, metrics, key, name);
    }
}
