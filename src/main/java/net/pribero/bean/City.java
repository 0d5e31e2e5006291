/*
 * Sort-list entry type that adds nothing to BaseSortMode.
 */
package net.pribero.bean;

import net.pribero.widget.sortList.BaseSortMode;

public class City extends BaseSortMode {
}
