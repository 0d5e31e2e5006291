/*
 * Message event identified only by an integer type.
 */
package net.pribero.event;

public class MessageEvent {

   public int type;
}
