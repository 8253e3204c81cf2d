// Stand-in for the phone's JSR 184 renderer (Mobile 3D Graphics).
package javax.microedition.m3g;

public class Camera {

    float fovy; // degrees
    float aspectRatio;
    float near;

    /**
     * far is ignored here, unlike JSR 184, which clips beyond it.
     */
    public void setPerspective(float fovy, float aspectRatio, float near,
        float far) {
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
    }
}
