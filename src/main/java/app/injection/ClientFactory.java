/*
 * Supplies a transport Client built from a Clock. get() pulls the Clock from its Factory on each
 * call and hands it to the static provideClient, which delegates to ClientModule and passes the
 * result through a null check.
 */
package app.injection;

import app.clock.Clock;
import di.Preconditions;
import di.Provider;
import inject.Factory;
import transport.Client;

public final class ClientFactory implements Provider<Client> {
    private final Factory<Clock> settingsProvider;

    public ClientFactory(Factory<Clock> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Client get() {
        return provideClient(settingsProvider.get());
    }

    public static Client provideClient(Clock settings) {
        return Preconditions.checkNotNull(
                ClientModule.provideClient(settings),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ClientFactory create(Factory<Clock> settingsProvider) {
        return new ClientFactory(settingsProvider);
    }
}
