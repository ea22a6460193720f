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
        return Observable.error(new FaceMegLiveException(-1, "identity verification is not available"));
    }

    public static class FaceMegLiveException extends Exception {
        public final int code;
        public final String message;

        public FaceMegLiveException(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }
}
