/*
 * A second sort-list entry type, also adding nothing to BaseSortMode.
 */
package net.pribero.bean;

import net.pribero.widget.sortList.BaseSortMode;

public class HotCity extends BaseSortMode {

}
