// Stand-in for the face-recognition / identity-verification SDK (faceid), a sign-in service that is
// not rebuilt here: its requests fail, so the web pages' face checks report that they are unavailable.
package faceid;

public class FaceIdFactory {
    private final FaceMegLive faceMegLive = new FaceMegLive();
    private final FaceIdCard faceIdCard = new FaceIdCard();

    public FaceMegLive getFaceMegLive() {
        return faceMegLive;
    }

    public FaceIdCard getFaceIdCard() {
        return faceIdCard;
    }

    public void release() {
    }
}
