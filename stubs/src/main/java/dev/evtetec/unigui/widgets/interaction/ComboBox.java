// Stand-in for the unigui library's ComboBox (dev.evtetec.unigui): the header shows the selection; options sit in a detached dropdown.
package dev.evtetec.unigui.widgets.interaction;

import dev.evtetec.unigui.api.event.SelectionChangedEvent;
import dev.evtetec.unigui.impl.widget.WidgetBase;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ComboBox extends WidgetBase {
    private final List<String> items = new ArrayList<>();
    private final List<ToggleButton> options = new ArrayList<>();
    private final Button header = new Button("");
    private final VBox optionsHost = new VBox();
    private final ScrollView optionsScroll = new ScrollView(optionsHost);
    private int selected = -1;

    public ComboBox() { addChild(header); }

    /** Replaces the items; nothing is selected afterwards. Clicking an option selects it. */
    public void items(List<String> list) {
        items.clear();
        items.addAll(list);
        options.clear();
        optionsHost.clearChildren();
        for (int i = 0; i < list.size(); i++) {
            ToggleButton option = new ToggleButton(list.get(i));
            int index = i;
            option.onClick(e -> {
                selectedIndex(index);
                fire(SelectionChangedEvent.TYPE, new SelectionChangedEvent(index));
            });
            options.add(option);
            optionsHost.addChild(option);
        }
        selectedIndex(-1);
    }

    public void selectedIndex(int index) {
        selected = index;
        String item = selectedItem();
        header.text(item != null ? item : "");
        for (int i = 0; i < options.size(); i++) options.get(i).checked(i == index);
    }

    public int selectedIndex() { return selected; }
    public String selectedItem() { return selected >= 0 && selected < items.size() ? items.get(selected) : null; }
    public int itemCount() { return items.size(); }
    public ToggleButton optionButton(int index) { return options.get(index); }
    public Button headerButton() { return header; }
    public VBox optionsHost() { return optionsHost; }
    public ScrollView optionsScroll() { return optionsScroll; }
    public void optionRowHeight(float height) {}
    public void onSelectionChanged(Consumer<SelectionChangedEvent> handler) { on(SelectionChangedEvent.TYPE, handler); }
}
