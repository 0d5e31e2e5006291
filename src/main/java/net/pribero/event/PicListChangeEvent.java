/*
 * Event carrying the changed list of picture entries as strings.
 */
package net.pribero.event;

import java.util.ArrayList;

public class PicListChangeEvent {

    public ArrayList<String> dataList;

}
