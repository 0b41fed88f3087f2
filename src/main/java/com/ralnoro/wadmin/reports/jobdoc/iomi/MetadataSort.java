package com.ralnoro.wadmin.reports.jobdoc.iomi;

import com.ralnoro.wadmin.reports.jobdoc.md.BaseMetadata;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts the documented objects for the report.
 */
public class MetadataSort {

	private static MetadataSort s_instance = new MetadataSort();

	private MetadataSort() {
	}

	public static MetadataSort instance() {
		return s_instance;
	}

	/**
	 * @param list the objects to sort.
	 * @return a copy of the list sorted by name, ignoring case; objects of one name keep their order.
	 */
	public ArrayList sortByName(ArrayList list) {
		ArrayList sorted = new ArrayList(list);
		// The collator compares by the default locale's rules. SECONDARY strength ignores case but
		// not accents: "a" and "A" tie, "a" and "á" do not.
		final Collator collator = Collator.getInstance();
		collator.setStrength(Collator.SECONDARY);
		// Collections.sort is stable, so objects whose names tie keep their order.
		Collections.sort(sorted, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				String s1 = ((BaseMetadata) o1).getName();
				String s2 = ((BaseMetadata) o2).getName();
				// A null name sorts as the empty string, ahead of the others.
				return collator.compare(s1 == null ? "" : s1, s2 == null ? "" : s2);
			}
		});
		return sorted;
	}
}
