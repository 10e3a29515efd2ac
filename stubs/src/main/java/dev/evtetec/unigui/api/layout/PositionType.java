// Stand-in for the unigui library's PositionType (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public enum PositionType { ABSOLUTE }
