// Stand-in for the unigui library's UnityLikeUIScaleProvider (dev.evtetec.unigui); scaling only matters to layout.
package dev.evtetec.unigui.api.core;

public class UnityLikeUIScaleProvider implements UIScaleProvider {
    public UnityLikeUIScaleProvider referenceResolution(float width, float height) { return this; }
    public UnityLikeUIScaleProvider matchBalanced() { return this; }
    public UnityLikeUIScaleProvider scaleRange(float min, float max) { return this; }
    public UnityLikeUIScaleProvider userScale(float scale) { return this; }
}
