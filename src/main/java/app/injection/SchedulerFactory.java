/*
 * Assembles a TransportDispatcher from five Factory-backed dependencies: executor, backends,
 * transport, config and scheduler. get() asks every Factory for a value on each call and forwards
 * them, in constructor order, to the static newTransport, so each call yields a new dispatcher.
 * create is a static alternative to the constructor.
 */
package app.injection;

import backend.Backends;
import config.Config;
import di.Provider;
import inject.Factory;
import scheduler.Scheduler;
import transport.Transport;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Provider<TransportDispatcher> {
  private final Factory<Executor> executorProvider;

  private final Factory<Backends> backendsProvider;

  private final Factory<Transport> transportProvider;

  private final Factory<Config> configProvider;

  /**
   * Supplies the Scheduler passed as the dispatcher's last constructor argument.
   */
  private final Factory<Scheduler> loggerProvider;

  public SchedulerFactory(
      Factory<Executor> executorProvider,
      Factory<Backends> backendsProvider,
      Factory<Transport> transportProvider,
      Factory<Config> configProvider,
      Factory<Scheduler> loggerProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.transportProvider = transportProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public TransportDispatcher get() {
    return newTransport(
        executorProvider.get(),
        backendsProvider.get(),
        transportProvider.get(),
        configProvider.get(),
        loggerProvider.get());
  }

  /**
   * Argument order here must match the TransportDispatcher constructor; all five are passed
   * through unchanged with no null checks.
   */
  public static TransportDispatcher newTransport(
      Executor executor,
      Backends backends,
      Transport transport,
      Config config,
      Scheduler scheduler) {
    return new TransportDispatcher(executor, backends, transport, config, scheduler);
  }

  public static SchedulerFactory create(
      Factory<Executor> executorProvider,
      Factory<Backends> backendsProvider,
      Factory<Transport> transportProvider,
      Factory<Config> configProvider,
      Factory<Scheduler> loggerProvider) {
    return new SchedulerFactory(
        executorProvider, backendsProvider, transportProvider, configProvider, loggerProvider);
  }
}
