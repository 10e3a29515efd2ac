// Stand-in for the unigui library's FlexDirection (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public enum FlexDirection { ROW }
