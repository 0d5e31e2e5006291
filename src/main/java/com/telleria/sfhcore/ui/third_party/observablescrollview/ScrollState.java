/*
 * Three states, STOP, UP and DOWN, handed to onUpOrCancelMotionEvent.
 */
package com.telleria.sfhcore.ui.third_party.observablescrollview;

public enum ScrollState {
    STOP, UP, DOWN
}
