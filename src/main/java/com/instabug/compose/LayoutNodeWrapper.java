/*
 * Wraps a Compose LayoutNode so callers can walk the layout tree and read each node's size,
 * placement, coordinates and modifiers; a View constructor starts at the Owner's root, and
 * children are wrapped on demand in z-order.
 */
package com.instabug.compose;

import android.view.View;

import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.layout.ModifierInfo;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.Owner;

import java.util.List;

public class LayoutNodeWrapper {

    private LayoutNode origin;

    public LayoutNodeWrapper(LayoutNode origin) {
        this.origin = origin;
    }

    public LayoutNodeWrapper(View view) {
        // The view must be a Compose Owner or this cast throws ClassCastException;
        // ComposeHelper.isOwner checks that.
        this(((Owner) view).getRoot());
    }

    public int getChildCount() {
        return origin.getZSortedChildren().getSize();
    }

    public LayoutNodeWrapper getChildAt(int index) {
        // Valid indexes run from zero to getChildCount() minus one; each call returns a new
        // wrapper.
        return new LayoutNodeWrapper(origin.getZSortedChildren().get(index));
    }

    public int getWidth() {
        return origin.getWidth();
    }

    public int getHeight() {
        return origin.getHeight();
    }

    public LayoutCoordinates getCoordinates() {
        return origin.getCoordinates();
    }

    public boolean isPlaced() {
        return origin.isPlaced();
    }

    public List<ModifierInfo> getModifiersInfo() {
        return origin.getModifierInfo();
    }
}
