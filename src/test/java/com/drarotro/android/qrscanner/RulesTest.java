/*
 * Plain rule tests with no screens. They cover type detection from content, parsing and printing
 * of card, vCard, Wi-Fi, place and phone texts, version rules and favourite titles. Each parser is
 * checked against field values joined with "|", and most are printed back and parsed again. The
 * last test shows that DataCache merges its two favourite stores newest first and deletes by id
 * and type.
 */
package com.drarotro.android.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarotro.android.qrscanner.bean.Favor;
import com.drarotro.android.qrscanner.bean.PhoneInfo;
import com.drarotro.android.qrscanner.bean.SiteInfo;
import com.drarotro.android.qrscanner.bean.UserInfo;
import com.drarotro.android.qrscanner.bean.Version;
import com.drarotro.android.qrscanner.bean.Wifi;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.FavorTitleUtil;

import net.sourceforge.cardme.engine.VCardEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * A vCard 3.0 with CRLF line ends, a formatted name, cell and fax numbers and a work address,
	 * used again for titles.
	 */
	private static final String VCARD = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:赵六\r\nN:赵;六;;;\r\n"
			+ "TEL;TYPE=CELL:13700000004\r\nTEL;TYPE=FAX:010-5\r\nEMAIL;TYPE=INTERNET:z@l.example\r\n"
			+ "ORG:样例贸易有限公司\r\nTITLE:经理\r\nADR;TYPE=WORK:;;大街1号;海淀;北京;100000;中国\r\nEND:VCARD";

	/** Each kind of content is routed to its type. */
	@Test
	public void qrCodeTypes() {
		// Prefixes match regardless of case, and the numbered "2VCARD:" form still counts as a
		// card.
		assertEquals(QRCodeType.CARD, QRCodeType.getQRCodeType("CARD:N:a;;"));
		assertEquals(QRCodeType.CARD, QRCodeType.getQRCodeType("mecard:N:a;;"));
		assertEquals(QRCodeType.CARD, QRCodeType.getQRCodeType("2VCARD:N:a;;"));
		assertEquals(QRCodeType.VCARD, QRCodeType.getQRCodeType(VCARD));
		assertEquals(QRCodeType.WEBSITE, QRCodeType.getQRCodeType("hTTp://a.example"));
		assertEquals(QRCodeType.WEBSITE, QRCodeType.getQRCodeType("HTTPS://a.example"));
		assertEquals(QRCodeType.SITE, QRCodeType.getQRCodeType("geo:39.9,116.4"));
		assertEquals(QRCodeType.PHONE, QRCodeType.getQRCodeType("tel:10086"));
		assertEquals(QRCodeType.APK, QRCodeType.getQRCodeType("Market://details?id=a"));
		assertEquals(QRCodeType.WIFI, QRCodeType.getQRCodeType("wifi:T:WPA;S:n;P:p;;"));
		// A link that does not start the text leaves it as plain text.
		assertEquals(QRCodeType.TEXT, QRCodeType.getQRCodeType("你好 http://a.example"));
	}

	/** CARD:, MECARD: and numbered CARD: texts, DIV:null, and the toString round trip. */
	@Test
	public void userInfoTextForms() {
		// The literal DIV:null is read as an empty field.
		UserInfo u = new UserInfo("CARD:N:张三;M:138;TEL:010-1;EM:a@b.example;TIL:经理;DIV:null;"
				+ "COR:公司;ADR:北京;FAX:010-2;URL:http://a.example;;");
		assertEquals("张三|138|010-1|a@b.example|经理||公司|北京|010-2|http://a.example", u.userName + "|"
				+ u.mobile + "|" + u.telphone + "|" + u.email + "|" + u.title + "|" + u.div + "|" + u.corp
				+ "|" + u.address + "|" + u.fax + "|" + u.url);
		u.div = "销售";
		// Printing and parsing again gives the same text and keeps the changed field.
		UserInfo back = new UserInfo(u.toString());
		assertEquals(u.toString(), back.toString());
		assertEquals("销售", back.div);
		// In MECARD the first TEL fills mobile and the second telphone.
		UserInfo me = new UserInfo("MECARD:N:李四;TEL:139;TEL:010-3;EMAIL:l@s.example;ORG:某公司;;");
		assertEquals("李四|139|010-3|l@s.example|某公司", me.userName + "|" + me.mobile + "|" + me.telphone
				+ "|" + me.email + "|" + me.corp);
		UserInfo n = new UserInfo("2VCARD:N:王五;M:137;TEL:010-4;DIV:研发;;");
		assertEquals("王五|137|010-4|研发", n.userName + "|" + n.mobile + "|" + n.telphone + "|" + n.div);
	}

	/** A vCard fills the card fields; without FN the family and given names make the name; missing address parts are left out. */
	@Test
	public void userInfoVCard() throws Exception {
		UserInfo u = new UserInfo(new VCardEngine().parse(VCARD));
		// Mobile comes from the CELL number and fax from the FAX one. The address joins country,
		// region, locality and street in that order, with the postal code left out.
		assertEquals("赵六|13700000004|010-5|z@l.example|样例贸易有限公司|经理|中国北京海淀大街1号", u.userName + "|"
				+ u.mobile + "|" + u.fax + "|" + u.email + "|" + u.corp + "|" + u.title + "|" + u.address);
		u = new UserInfo(new VCardEngine().parse("BEGIN:VCARD\r\nVERSION:3.0\r\nN:钱;七;;;\r\nEND:VCARD"));
		// Without FN, family and given names are joined. A card with no TEL leaves mobile null,
		// and one with no ADR gives an empty address.
		assertEquals("钱七", u.userName);
		assertNull(u.mobile);
		assertEquals("", u.address);
		u = new UserInfo(new VCardEngine().parse("BEGIN:VCARD\r\nVERSION:3.0\r\nN:钱;七;;;\r\nADR:;;大街2号;海淀\r\nEND:VCARD"));
		// Only street and locality present gives "海淀" + "大街2号".
		assertEquals("海淀大街2号", u.address);
	}

	/** Wi-Fi, place and phone texts parse and round trip. */
	@Test
	public void wifiSitePhone() {
		Wifi w = new Wifi("WIFI:T:WPA;S:家里;P:pw1;;");
		assertEquals("WPA|家里|pw1", w.type + "|" + w.network + "|" + w.password);
		w = new Wifi(new Wifi("WEP", "办公室", "k").toString());
		assertEquals("WEP|办公室|k", w.type + "|" + w.network + "|" + w.password);
		w = new Wifi("WIFI:S:open;;");
		// Missing T and P parts become empty strings, not null.
		assertEquals("|open|", w.type + "|" + w.network + "|" + w.password);
		SiteInfo s = new SiteInfo("geo:39.9,116.4");
		assertEquals(39.9, s.lat, 0);
		assertEquals(116.4, s.lon, 0);
		// This constructor takes longitude first; the printed form puts latitude first.
		assertEquals("GEO:39.9,116.4", new SiteInfo(116.4, 39.9).toString());
		s = new SiteInfo(new SiteInfo(116.4, 39.9).toString());
		assertEquals(39.9, s.lat, 0);
		assertEquals(116.4, s.lon, 0);
		// A "tel:" prefix is dropped in any case, and printing adds "TEL:".
		assertEquals("10086", new PhoneInfo("tel:10086").phone);
		assertEquals("10086", new PhoneInfo("10086").phone);
		assertEquals("TEL:10086", new PhoneInfo("TEL:10086").toString());
	}

	/** Release and minimum come from the id; the update is forced below the minimum. */
	@Test
	public void versionRules() {
		// The id 20015 splits as 2 * 10000 + 15. The current codes compare the same way: 140001
		// gives 14, below 15, so it is forced, and 150001 gives 15, so it is not.
		Version v = new Version("{\"id\":20015,\"versionnum\":\"2.0\"}");
		assertEquals(2, v.latestVersion);
		assertEquals(15, v.minVersion);
		assertTrue(v.isForcedToUpdate(140001));
		assertFalse(v.isForcedToUpdate(150001));
		assertFalse(new Version("{\"id\":20001}").isForcedToUpdate(10001));
	}

	/** The favourite title for each type. */
	@Test
	public void favorTitles() {
		assertEquals("张三", FavorTitleUtil.getTitle("CARD:N:张三;M:138;;", 1, "x"));
		assertEquals("赵六", FavorTitleUtil.getTitle(VCARD, 2, "x"));
		// Text titles keep at most five characters; shorter text stays whole.
		assertEquals("一二三四五", FavorTitleUtil.getTitle("一二三四五六七", 3, "x"));
		assertEquals("abc", FavorTitleUtil.getTitle("abc", 3, "x"));
		assertEquals("http://a.example", FavorTitleUtil.getTitle("a.example", 4, "x"));
		// The second coordinate prints as 2.0.
		assertEquals("坐标：1.5,2.0", FavorTitleUtil.getTitle("geo:1.5,2", 5, "x"));
		assertEquals("10086", FavorTitleUtil.getTitle("tel:10086", 6, "x"));
		// Without a label an app link gets the default title; with one the label is used.
		assertEquals("应用", FavorTitleUtil.getTitle("market://details?id=a", 7));
		assertEquals("计算器", FavorTitleUtil.getTitle("market://details?id=a", 7, "计算器"));
		assertEquals("家里", FavorTitleUtil.getTitle("WIFI:T:WPA;S:家里;P:1;;", 8, "x"));
		// An unknown type falls back to the given title.
		assertEquals("默认", FavorTitleUtil.getTitle("?", 99, "默认"));
	}

	/** Both favourite tables merge newest first, are found, keep Chinese and delete by type. */
	@Test
	public void dataCacheFavors() {
		DataCache db = new DataCache(RuntimeEnvironment.getApplication());
		db.addFavor("旧", "SCAN-OLD", 3, 1000);
		db.addFavor("扫描", "扫描内容", 3, 3000);
		db.addMakeFavor("制作", "MAKE", 4, 3000);
		db.addMakeFavor("新", "MAKE-NEW", 4, 5000);
		// Merged by time, newest first; on the tie at 3000 the scanned row comes before the made
		// one.
		assertEquals("1新MAKE-NEW 0扫描扫描内容 1制作MAKE 0旧SCAN-OLD ", favors(db));
		assertTrue(db.isFavor("扫描内容"));
		assertTrue(db.isFavor("MAKE"));
		// Only exact content counts as a favourite.
		assertFalse(db.isFavor("MAKE-"));
		Favor make = db.getAllFavor().get(2);
		// Deletion takes the type along with the id, since rows of both stores share one list.
		db.delFavor(make.id, make.type);
		assertEquals("1新MAKE-NEW 0扫描扫描内容 0旧SCAN-OLD ", favors(db));
		assertFalse(db.isFavor("MAKE"));
		Favor old = db.getAllFavor().get(2);
		db.delFavor(old.id, old.type);
		assertEquals("1新MAKE-NEW 0扫描扫描内容 ", favors(db));
	}

	/**
	 * Each favourite prints as type, name and content followed by a space, so the expected strings
	 * end in one.
	 */
	private static String favors(DataCache db) {
		StringBuilder b = new StringBuilder();
		for (Favor f : db.getAllFavor()) {
			b.append(f.type).append(f.name).append(f.content).append(' ');
		}
		return b.toString();
	}
}
