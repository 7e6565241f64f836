/*
 * Checks Utils.parseParamMap's brace-group parsing and Utils.isInTimeWindow's hour lists and
 * ranges against the current hour.
 */
package com.zenvitra.fruitslink.util;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void parseParamMapReadsKeyValueGroups() {
		// Kept groups: a (the later 3 replaces 1), b trimmed, data_url split at its first '=', and
		// k with an empty value; {noeq}, {=v} and the unclosed {c=4 are dropped, giving four
		// entries.
		Map m = Utils.parseParamMap(" {a=1}x{ b = 2 }{data_url=http://h/p?q=1}{noeq}{=v}{k=}{a=3}{c=4");
		assertEquals("3", m.get("a"));
		assertEquals("2", m.get("b"));
		assertEquals("http://h/p?q=1", m.get("data_url"));
		assertEquals("", m.get("k"));
		assertEquals(4, m.size());
		assertTrue(Utils.parseParamMap(null).isEmpty());
		assertTrue(Utils.parseParamMap("  ").isEmpty());
		assertEquals("1", Utils.parseParamMap("x}{a=1}").get("a"));
	}

	@Test
	public void timeWindowTakesHoursAndInclusiveRanges() {
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Two hours ahead, wrapping past 23, so it never equals h.
		int later = (h + 2) % 24;
		assertTrue(Utils.isInTimeWindow(h + "-" + h));
		assertTrue(Utils.isInTimeWindow("0-23"));
		assertTrue(Utils.isInTimeWindow(later + "," + h));
		assertFalse(Utils.isInTimeWindow("" + later));
		assertFalse(Utils.isInTimeWindow(later + "-" + (later + 1)));
		assertFalse(Utils.isInTimeWindow(""));
		assertFalse(Utils.isInTimeWindow(null));
	}
}
