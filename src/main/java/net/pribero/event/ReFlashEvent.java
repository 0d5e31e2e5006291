/*
 * Refresh event carrying an integer type and a description string.
 */
package net.pribero.event;

public class ReFlashEvent {
    public int type;
    public String des;

}
