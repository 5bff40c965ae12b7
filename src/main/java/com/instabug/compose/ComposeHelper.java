package com.instabug.compose;

import android.view.View;

import androidx.compose.ui.node.Owner;

/**
 * Helper class for integrating with Compose.
 */
public class ComposeHelper {

    /**
     * Checks if a view is a Compose {@link Owner} instance.
     *
     * @param viewUnderTest the view to check
     * @return true means view is an Owner instance
     */
    public static boolean isOwner(View viewUnderTest) {
        // A null view yields false, because instanceof never matches null.
        return viewUnderTest instanceof Owner;
    }

}
