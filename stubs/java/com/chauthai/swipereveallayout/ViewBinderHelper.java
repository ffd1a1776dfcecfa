/*
 * Stand-in for ViewBinderHelper (com.chauthai.swipereveallayout; not served on Maven Central): keeps
 * each row's open/closed state by id across rebinds and, with setOpenOnlyOne(true), closes the other
 * rows when one opens.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, final String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.stateListener = (view, opened) -> {
            openStates.put(id, opened);
            if (opened && openOnlyOne) {
                for (Map.Entry<String, SwipeRevealLayout> entry : layouts.entrySet()) {
                    if (!entry.getKey().equals(id) && entry.getValue().isOpened()) {
                        openStates.put(entry.getKey(), false);
                        entry.getValue().close(true);
                    }
                }
            }
        };
        if (Boolean.TRUE.equals(openStates.get(id))) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }
}
