/*
 * Builds a DefaultTransport from the Context, Config and Client and returns it as the Transport.
 */
package app.injection;

import android.content.Context;

import app.clock.Clock;
import config.Config;
import transport.Client;
import transport.DefaultTransport;
import transport.Transport;

public abstract class TransportModule {

  static Transport provideTransport(
      Context context, Config config, Client client, Clock settings) {
    return new DefaultTransport(context, config, client);
  }
}
