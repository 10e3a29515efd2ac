// Stand-in for the unigui library's FrameContext (dev.evtetec.unigui), passed down the tree on each tick.
package dev.evtetec.unigui.api.core;

public class FrameContext {
}
