/*
 * Pairs a mutable x and y offset with the DialogManager that owns it.
 */
package com.quaririo.ghwwebview;

final class ScreenOffset {
    final DialogManager owner;
    float x;
    float y;

    ScreenOffset(DialogManager owner, float x, float y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }
}
