/*
 * Marker interface with no methods that extends java.rmi.Remote.
 */
package app.push.event;

import java.rmi.Remote;

public interface RemoteSource extends Remote {



}
