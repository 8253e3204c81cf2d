// Stand-in for the phone's JSR 184 renderer (Mobile 3D Graphics).
package javax.microedition.m3g;

public class Appearance {
}
