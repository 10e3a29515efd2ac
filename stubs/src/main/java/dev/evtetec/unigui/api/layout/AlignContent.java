// Stand-in for the unigui library's AlignContent (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public enum AlignContent { START }
