/*
 * Builds a Client by passing the Clock straight to Client.create.
 */
package app.injection;

import app.clock.Clock;
import transport.Client;

public abstract class ClientModule {

  static Client provideClient(Clock settings) {
    return Client.create(settings);
  }
}
