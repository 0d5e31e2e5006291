/*
 * Public event distinguished only by an integer type.
 */
package net.pribero.event;

public class PublicEvent {
    public int type;
}
