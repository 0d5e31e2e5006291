/*
 * Event carrying the position of a picture to delete.
 */
package net.pribero.event;

public class PicDelEvent {

    public int delPosition;
}
