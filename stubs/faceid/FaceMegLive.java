// Stand-in for the identity SDK's liveness check (see FaceIdFactory): every request fails.
package faceid;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;

public class FaceMegLive {

    public Observable<JSONObject> createMegLiveRequest(String idcardName, String idcardNumber, String bizToken) {
        return unavailable();
    }

    public Observable<JSONObject> createPassiveMegLiveRequest(byte[] imageRef, String bizToken) {
        return unavailable();
    }

    private static Observable<JSONObject> unavailable() {
        return Observable.error(new UnsupportedOperationException("identity verification is not available"));
    }
}
