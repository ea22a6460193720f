// Stand-in for the identity SDK's ID-card reader (see FaceIdFactory); the pages call none of its members.
package faceid;

public class FaceIdCard {
}
