// Stand-in for the phone's JSR 184 renderer (Mobile 3D Graphics).
package javax.microedition.m3g;

public class Transform {

    // 4x4 matrix, row by row
    float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; ++i) {
            m[i] = (i % 5 == 0) ? 1 : 0;
        }
    }

    public void postTranslate(float tx, float ty, float tz) {
        post(new float[] {1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1});
    }

    public void postScale(float sx, float sy, float sz) {
        post(new float[] {sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1});
    }

    // angle in degrees around the axis (ax, ay, az)
    public void postRotate(float angle, float ax, float ay, float az) {
        // A zero axis gives NaN here. JSR 184 throws unless the angle is zero.
        float length = (float)Math.sqrt(ax * ax + ay * ay + az * az);
        float x = ax / length, y = ay / length, z = az / length;
        float c = (float)Math.cos(Math.toRadians(angle));
        float s = (float)Math.sin(Math.toRadians(angle));
        float t = 1 - c;
        post(new float[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1});
    }

    // multiplies this matrix on the right by n
    private void post(float[] n) {
        float[] r = new float[16];
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                for (int k = 0; k < 4; ++k) {
                    r[i * 4 + j] += m[i * 4 + k] * n[k * 4 + j];
                }
            }
        }
        m = r;
    }
}
