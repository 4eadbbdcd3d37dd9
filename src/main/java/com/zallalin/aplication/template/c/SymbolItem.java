/*
 * Pairs a pattern symbol number with the SquareImageView that displays it. The tests read
 * getSymbol from GameActivity.symbolItems at patternIndex to learn which symbol the next tap must
 * match.
 */
package com.zallalin.aplication.template.c;

import com.zallalin.aplication.template.customComponents.SquareImageView;

/** One tile of the pattern: its symbol number and the image that shows it. */
public class SymbolItem {
    private int symbol;
    private SquareImageView imageView;

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public SquareImageView getImageView() {
        return imageView;
    }

    public void setImageView(SquareImageView imageView) {
        this.imageView = imageView;
    }
}
