// Stand-in for the unigui library's EventPhase (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

public enum EventPhase { CAPTURE, TARGET, BUBBLE }
