// Stand-in for the unigui library's TreeDisclosureStyle (dev.evtetec.unigui).
package dev.evtetec.unigui.api.style;

public enum TreeDisclosureStyle { TRIANGLE }
