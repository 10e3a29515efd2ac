// Stand-in for the unigui library's DockPane (dev.evtetec.unigui); tool and document panes only differ in looks.
package dev.evtetec.unigui.widgets.docking;

import dev.evtetec.unigui.api.render.UiIcon;
import dev.evtetec.unigui.api.widget.Widget;

public final class DockPane {
    private final String id;
    private final Widget content;

    private DockPane(String id, Widget content) { this.id = id; this.content = content; }

    public static DockPane tool(String id, String title, Widget content) { return new DockPane(id, content); }
    public static DockPane document(String id, String title, Widget content) { return new DockPane(id, content); }

    public DockPane icon(UiIcon icon) { return this; }
    String id() { return id; }
    Widget content() { return content; }
}
