/*
 * Pins StringUtil's splitting and case-insensitive replace, CommonUtil's money grouping and
 * capital numerals, and JXmlWapper's dotted paths, including a write, serialise and parse round
 * trip.
 */
package com.jalrino.rbc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalrino.rbc.util.xml.JXmlUtil;
import com.jalrino.rbc.util.xml.JXmlWapper;

import org.junit.Test;

public class UtilTest {

	@Test
	public void splitterKeepsEmptyTokensAndReplaceIgnoresCase() {
		// Empty tokens are kept, both between separators and at the end.
		assertArrayEquals(new String[] { "HH", "", "2*1", "" }, StringUtil.splitter("HH||2*1|", "|"));
		assertArrayEquals(new String[] { "1", "3" }, StringUtil.splitter("1$3", "$"));
		assertEquals("a - b", StringUtil.replaceStringNoCase("a SeLeCt b", "select", "-"));
	}

	@Test
	public void moneyInCapitals() {
		// Thousands are grouped and the decimals padded to two places.
		assertEquals("1,234,567.80", CommonUtil.delimMoney("1234567.8"));
		assertEquals("壹仟零肆元伍角", CommonUtil.convertMoneyToLarge("1004.5"));
		assertEquals("壹拾万零叁元零伍分", CommonUtil.convertMoneyToLarge("100003.05"));
		assertEquals("壹亿零贰拾元整", CommonUtil.convertMoneyToLarge("100000020"));
		assertEquals("贰万零壹点零伍", CommonUtil.convertNumToLarge("20001.05"));
	}

	@Test
	public void xmlPathsReadAndWrite() throws Exception {
		JXmlWapper resp = new JXmlWapper("Resp");
		resp.addStringValue("@errcode", "0000");
		resp.addStringValue("echodata", "hi");
		resp.addValue("echodata.@timestamp", 7);
		// Serialised to UTF-8 text and parsed back, so the values below come from the parsed copy.
		JXmlWapper back = new JXmlWapper(JXmlUtil.string2Xml(JXmlUtil.xml2String(resp.getXmlRoot(), "UTF-8")));
		assertEquals("0000", back.getStringValue("@errcode"));
		assertEquals(7, back.getIntValue("echodata.@timestamp"));
		assertEquals("hi", back.getStringValue("echodata"));
		// A missing index gives null, not an exception.
		assertNull(back.getXmlNode("a[1]"));
		JXmlWapper list = new JXmlWapper(JXmlUtil.string2Xml("<r><a><b id='x'/><b id='y'/></a></r>"));
		assertEquals(2, list.countXmlNodes("a.b"));
		// Indexes are zero-based: b[1] is the second b.
		assertEquals("y", list.getStringValue("a.b[1].@id"));
	}
}
