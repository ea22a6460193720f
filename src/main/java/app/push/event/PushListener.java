/*
 * Remote event-listener callback that receives a PushEvent and may throw RemoteException.
 */
package app.push.event;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

public interface PushListener extends Remote, EventListener {



    void onPushEvent(PushEvent event) throws RemoteException;

}
