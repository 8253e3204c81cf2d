// Stand-in for the phone's JSR 184 renderer (Mobile 3D Graphics):
// draws each triangle flat in the vertex buffer's default colour, with no
// depth buffer, lighting, culling or textures.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {

    private static Graphics3D instance;

    private Graphics target;
    private int clipX, clipY, clipWidth, clipHeight; // the target's own clip
    private int viewX, viewY, viewWidth, viewHeight;
    private Camera camera;
    private float[] view; // inverse of the camera's transform

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        view = invert(transform.m);
    }

    public void bindTarget(Object target) {
        this.target = (Graphics)target;
        clipX = this.target.getClipX();
        clipY = this.target.getClipY();
        clipWidth = this.target.getClipWidth();
        clipHeight = this.target.getClipHeight();
    }

    // drawing stays inside the viewport while the target is bound
    public void setViewport(int x, int y, int width, int height) {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
        target.setClip(clipX, clipY, clipWidth, clipHeight);
        target.clipRect(x, y, width, height);
    }

    public void clear(Object background) {
        // The background argument is ignored and the viewport is always filled black, whereas the
        // real Graphics3D fills with a given Background's colour and clears to black only for
        // null.
        target.setColor(0x000000);
        target.fillRect(viewX, viewY, viewWidth, viewHeight);
    }

    public void releaseTarget() {
        target.setClip(clipX, clipY, clipWidth, clipHeight);
        target = null;
    }

    public void render(VertexBuffer vertices, TriangleStripArray triangles,
        Appearance appearance, Transform transform) {
        int[] xs = new int[3];
        int[] ys = new int[3];
        target.setColor(vertices.defaultColor);
        int first = 0;
        for (int s = 0; s < triangles.stripLengths.length; ++s) {
            int last = first + triangles.stripLengths[s];
            for (int i = first; i + 2 < last; ++i) {
                boolean visible = true;
                for (int k = 0; k < 3; ++k) {
                    visible &= project(vertices, triangles.indices[i + k],
                        transform, xs, ys, k);
                }
                if (visible) {
                    target.fillTriangle(xs[0], ys[0], xs[1], ys[1], xs[2], ys[2]);
                }
            }
            first = last;
        }
    }

    // puts vertex v on the screen at (xs[k], ys[k]); false if it is on or
    // behind the near plane
    private boolean project(VertexBuffer vertices, int v, Transform transform,
        int[] xs, int[] ys, int k) {
        VertexArray positions = vertices.positions;
        float[] p = new float[] {0, 0, 0, 1};
        for (int c = 0; c < 3; ++c) {
            p[c] = positions.values[v * positions.numComponents + c]
                * vertices.scale
                + (vertices.bias == null ? 0 : vertices.bias[c]);
        }
        p = apply(view, apply(transform.m, p));
        float depth = -p[2] / p[3];
        // A triangle with any vertex on or behind the near plane is skipped whole, whereas the
        // real renderer clips it at that plane.
        if (depth <= camera.near) {
            return false;
        }
        float h = 1 / (float)Math.tan(Math.toRadians(camera.fovy / 2));
        float x = h / camera.aspectRatio * p[0] / p[3] / depth;
        float y = h * p[1] / p[3] / depth;
        xs[k] = viewX + (int)((x + 1) * viewWidth / 2);
        ys[k] = viewY + (int)((1 - y) * viewHeight / 2);
        return true;
    }

    private static float[] apply(float[] m, float[] p) {
        float[] r = new float[4];
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                r[i] += m[i * 4 + j] * p[j];
            }
        }
        return r;
    }

    // inverse of a 4x4 matrix, by Gauss-Jordan elimination
    private static float[] invert(float[] matrix) {
        float[] a = (float[])matrix.clone();
        float[] r = new Transform().m;
        for (int c = 0; c < 4; ++c) {
            int pivot = c;
            for (int i = c + 1; i < 4; ++i) {
                if (Math.abs(a[i * 4 + c]) > Math.abs(a[pivot * 4 + c])) {
                    pivot = i;
                }
            }
            for (int j = 0; j < 4; ++j) {
                float t = a[c * 4 + j];
                a[c * 4 + j] = a[pivot * 4 + j];
                a[pivot * 4 + j] = t;
                t = r[c * 4 + j];
                r[c * 4 + j] = r[pivot * 4 + j];
                r[pivot * 4 + j] = t;
            }
            float d = a[c * 4 + c];
            for (int j = 0; j < 4; ++j) {
                a[c * 4 + j] /= d;
                r[c * 4 + j] /= d;
            }
            for (int i = 0; i < 4; ++i) {
                float f = a[i * 4 + c];
                for (int j = 0; i != c && j < 4; ++j) {
                    a[i * 4 + j] -= f * a[c * 4 + j];
                    r[i * 4 + j] -= f * r[c * 4 + j];
                }
            }
        }
        return r;
    }
}
