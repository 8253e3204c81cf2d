// Stand-in for the phone's JSR 184 renderer (Mobile 3D Graphics).
package javax.microedition.m3g;

public class VertexArray {

    final byte[] values;
    final int numComponents;

    /**
     * componentSize is ignored and only byte components exist, whereas the real class also takes
     * 16-bit ones.
     */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
        values = new byte[numVertices * numComponents];
        this.numComponents = numComponents;
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, this.values, firstVertex * numComponents,
            numVertices * numComponents);
    }
}
