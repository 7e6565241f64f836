/*
 * Checks that AdListParser flattens a JSON object of named groups into one list of AdItem objects,
 * drops entries it cannot use, fills in derived fields, and returns an empty list for text that is
 * not JSON.
 */
package com.zenvitra.fruitslink.ad;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdListParserTest {

	/**
	 * Calls the constructor, parse() and getApps() in that order. Callers cast the raw list's
	 * elements to AdItem.
	 */
	static List parse(String json) {
		AdListParser p = new AdListParser(json);
		p.parse();
		return p.getApps();
	}

	@Test
	public void groupsGiveValidItemsWithTheGroupsDownloadLink() {
		List apps = parse("{\"g1\":[{\"icon\":\"a.b.png\",\"name\":\"A\",\"desc\":\"d\",\"pname\":\"com.x.a\",\"url\":\"u\",\"dlink\":\"http://d\"},"
				+ "{\"name\":\"no package\",\"url\":\"http://x\"},"
				+ "{\"url\":\"market://details?id=com.x.b\",\"dlink\":\"http://other\"}],"
				+ "\"g2\":[]}");
		// Of the three g1 entries, two survive: the one with a pname, and the one whose market url
		// carries id=com.x.b. The entry with neither is dropped, and the empty g2 adds nothing.
		assertEquals(2, apps.size());
		AdItem a = (AdItem) apps.get(0), b = (AdItem) apps.get(1);
		assertEquals("g1", a.group);
		// Only the last extension is cut, so "a.b.png" becomes "a.b".
		assertEquals("a.b", a.iconKey);
		assertEquals("A", a.name);
		assertEquals("d", a.desc);
		assertEquals("http://d/com.x.a.apk", a.downloadUrl);
		assertEquals("com.x.b", b.pname);
		assertEquals("http://d/com.x.b.apk", b.downloadUrl);
		assertTrue(parse("not json").isEmpty());
	}
}
