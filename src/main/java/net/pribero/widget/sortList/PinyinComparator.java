package net.pribero.widget.sortList;

import java.util.Comparator;

/**
 * 数据比较器
 */
public class PinyinComparator implements Comparator<BaseSortMode> {
	@Override
	public int compare(BaseSortMode o1, BaseSortMode o2) {
		// "#" always sorts after everything and "@" before; equal initials are equal. Other
		// initials use String.compareTo, so "0" precedes "A".
		if (o1.getInitial().equals(o2.getInitial())) {
			return 0;
		} else if (o1.getInitial().equals("@") || o2.getInitial().equals("#")) {
			return -1;
		} else if (o1.getInitial().equals("#") || o2.getInitial().equals("@")) {
			return 1;
		} else {
			return o1.getInitial().compareTo(o2.getInitial());
		}
	}
}
