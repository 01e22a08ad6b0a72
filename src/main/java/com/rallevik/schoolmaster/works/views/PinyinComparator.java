/*
 * Reads each object's sort letters, with null mapped to "#", ranks "#" after everything else and
 * compares the rest as strings.
 */
package com.rallevik.schoolmaster.works.views;

import com.rallevik.schoolmaster.newbeans.GroupMember;

import java.util.Comparator;

/**
 * Orders contacts (ContactsSortModel) or group members (GroupMember) by their sort letter, with
 * "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<Object> {

	private static String letters(Object o) {
		// Any object that is not a GroupMember is cast to ContactsSortModel, so a sorted list must
		// hold only these two types.
		String letters = o instanceof GroupMember ? ((GroupMember) o).getSortLetters()
				: ((ContactsSortModel) o).getSortLetters();
		return letters == null ? "#" : letters;
	}

	@Override
	public int compare(Object o1, Object o2) {
		String l1 = letters(o1), l2 = letters(o2);
		if (l1.equals("#") && !l2.equals("#")) {
			return 1;
		} else if (!l1.equals("#") && l2.equals("#")) {
			return -1;
		}
		// Example: "B" against "A" gives a positive value, so A comes first; two "#" entries
		// compare as equal.
		return l1.compareTo(l2);
	}
}
