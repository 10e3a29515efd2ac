// Stand-in for the unigui library's CheckboxState (dev.evtetec.unigui).
package dev.evtetec.unigui.api.widget;

public enum CheckboxState { UNCHECKED, CHECKED, INDETERMINATE }
