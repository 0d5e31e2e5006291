/*
 * Three scroll states (stopped, up, down) passed to scroll callbacks.
 */
package net.pribero.widget.observableScrollView;

/**
 * Scroll state.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
