/*
 * Checks that buildRequest puts the business code first inside Root, escapes a named value as
 * element text, and inserts a value paired with an empty name as raw XML inside Request.
 */
package com.rallevik.schoolmaster.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallPostServiceTest {

	@Test
	public void namedValuesAreEscapedAndEmptyKeysCarryRawXml() {
		String request = CallPostService.buildRequest("ZB00009", new String[] { "Title", "" },
				new String[] { "a<b & c]]>", "<SNList><Snbean><Sn>A1</Sn></Snbean></SNList>" });

		assertTrue(request.startsWith("<Root><BizCode>ZB00009</BizCode>"));
		// Besides < and &, the > of ]]> must come out as &gt;, because XML text may not hold that
		// sequence literally.
		assertTrue(request.contains("<Request><Title>a&lt;b &amp; c]]&gt;</Title><SNList><Snbean><Sn>A1</Sn></Snbean></SNList></Request>"));
	}
}
