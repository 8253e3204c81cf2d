// Stand-in for the phone's JSR 184 renderer (Mobile 3D Graphics).
package javax.microedition.m3g;

public class VertexBuffer {

    VertexArray positions;
    float scale;
    float[] bias;
    int defaultColor = 0xFFFFFFFF; // ARGB

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.scale = scale;
        this.bias = bias;
    }

    public void setDefaultColor(int ARGB) {
        defaultColor = ARGB;
    }
}
