// Stand-in for the phone's JSR 184 renderer (Mobile 3D Graphics).
package javax.microedition.m3g;

public class TriangleStripArray {

    final int[] indices;
    final int[] stripLengths;

    /**
     * Strips shorter than 3 are accepted here and draw nothing. JSR 184 throws.
     */
    public TriangleStripArray(int[] indices, int[] stripLengths) {
        this.indices = indices;
        this.stripLengths = stripLengths;
    }
}
