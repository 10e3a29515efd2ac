// Stand-in for the unigui library's drag session (dev.evtetec.unigui), given to onDragStart.
package dev.evtetec.unigui.widgets.dnd;

import dev.evtetec.unigui.api.widget.Widget;

public record DragSession(DragPayload payload, Widget dragged) {
}
