/*
 * Contract for handing a request, its view helper and callback onward.
 */
package app.injection;

import callback.Callback;
import event.InputViewHelper;
import event.Request;

public interface Dispatcher {

    void dispatch(InputViewHelper inputViewHelper, Request request, Callback callback);

}
