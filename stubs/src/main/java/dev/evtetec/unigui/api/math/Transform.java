// Stand-in for the unigui library's widget transform (dev.evtetec.unigui); the stand-in has only the identity.
package dev.evtetec.unigui.api.math;

public final class Transform {
    public static final Transform IDENTITY = new Transform();

    private Transform() {}
}
