/*
 * A plain FrameLayout subclass. The tests take a tile's tappable symbol from its child at index 1.
 */
package com.zallalin.aplication.template.customComponents;

import android.content.Context;
import android.widget.FrameLayout;

/** Stacks a pattern tile's symbol over its empty tile. */
public class TileContainer extends FrameLayout {

    public TileContainer(Context context) {
        super(context);
    }
}
