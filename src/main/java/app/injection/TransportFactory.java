/*
 * Supplies a Transport assembled from a Context, Config, Client and Clock. get() resolves all four
 * Factories on every call and passes them to the static provideTransport, which delegates to
 * TransportModule and passes the result through a null check; create mirrors the constructor.
 */
package app.injection;

import android.content.Context;

import app.clock.Clock;
import config.Config;
import di.Preconditions;
import di.Provider;
import inject.Factory;
import transport.Client;
import transport.Transport;

public final class TransportFactory implements Provider<Transport> {
  private final Factory<Context> contextProvider;

  private final Factory<Config> configProvider;

  private final Factory<Client> clientProvider;

  private final Factory<Clock> settingsProvider;

  public TransportFactory(
      Factory<Context> contextProvider,
      Factory<Config> configProvider,
      Factory<Client> clientProvider,
      Factory<Clock> settingsProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Transport get() {
    return provideTransport(
        contextProvider.get(),
        configProvider.get(),
        clientProvider.get(),
        settingsProvider.get());
  }

  /**
   * Static so callers already holding the four values can build a Transport without wrapping them
   * in Factories; it applies the same null check as get().
   */
  public static Transport provideTransport(
      Context context, Config config, Client client, Clock settings) {
    return Preconditions.checkNotNull(
        TransportModule.provideTransport(context, config, client, settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TransportFactory create(
      Factory<Context> contextProvider,
      Factory<Config> configProvider,
      Factory<Client> clientProvider,
      Factory<Clock> settingsProvider) {
    // Arguments pass through in constructor order.
    return new TransportFactory(
        contextProvider, configProvider, clientProvider, settingsProvider);
  }
}
