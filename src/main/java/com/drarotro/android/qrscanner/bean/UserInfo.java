/*
 * Builds a contact card from one of four sources: a semicolon-separated card string, explicit
 * field values, a cardme VCard, or a JSON object; toString writes the card string form back. The
 * string parser accepts a CARD: prefix, a MECARD: prefix or a digit-led tag found by the pattern,
 * then reads each key:value segment into a field. The VCard path picks a name, sorts phone numbers
 * into mobile and fax, and keeps the last email, organization and address. mobile and telphone
 * start null; the other strings start empty.
 */
package com.drarotro.android.qrscanner.bean;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.cardme.vcard.VCard;
import net.sourceforge.cardme.vcard.features.AddressFeature;
import net.sourceforge.cardme.vcard.features.EmailFeature;
import net.sourceforge.cardme.vcard.features.FormattedNameFeature;
import net.sourceforge.cardme.vcard.features.NameFeature;
import net.sourceforge.cardme.vcard.features.OrganizationFeature;
import net.sourceforge.cardme.vcard.features.TelephoneFeature;
import net.sourceforge.cardme.vcard.features.TitleFeature;
import net.sourceforge.cardme.vcard.types.parameters.TelephoneParameterType;

import org.json.JSONObject;

public class UserInfo {
	/**
	 * Matches one or more digits, up to four word characters, then CARD:, anywhere in the text;
	 * for example, it matches 2MECARD: but not MECARD: alone.
	 */
	private static Pattern pattern = Pattern.compile("\\d+\\w{0,4}CARD:");
	
	public String userName = "";
	public String mobile;
	public String telphone;
	public String email = "";
	public String title = "";
	public String div = "";
	public String corp = "";
	public String address = "";
	public String fax = "";
	public String url = "";
	public String weibo = "";
	public String userPic = "";
	
	public UserInfo(String gbtStr) {
		final String START_MECARD_TAG = "MECARD:";
		final String START_VCARD_TAG = "CARD:";
		final String START_CM_TAG;
		
		Matcher matcher = pattern.matcher(gbtStr);
		boolean isCMFormat = matcher.find();
		if(isCMFormat){
			START_CM_TAG = matcher.group();
		}else{
			START_CM_TAG = "";
		}
		
		String startTag;
		// A string starting with CARD: wins over a digit tag; if neither applies, MECARD: is
		// assumed, and when that tag is absent indexOf gives -1, so parsing starts at index 6.
		if (gbtStr.startsWith(START_VCARD_TAG)) {
			startTag = START_VCARD_TAG;
		}else if(isCMFormat){
			startTag = START_CM_TAG;
		} else {
			startTag = START_MECARD_TAG;
		}
		
		int startIndex = gbtStr.indexOf(startTag) + startTag.length();
		int endIndex;
		// One trailing semicolon is cut: MECARD:N:Li;TEL:123;; gives the body N:Li;TEL:123; and
		// the segments N:Li and TEL:123, since split drops trailing empties.
		if(gbtStr.endsWith(";")){
			endIndex = gbtStr.lastIndexOf(";");
		}else{
			endIndex = gbtStr.length();
		}
		
		// Skips a card with an empty body, such as CARD: alone.
		if(startIndex < endIndex){
			String[] cardInfo = gbtStr.substring(startIndex, 
					endIndex).split(";");
			for(int i = 0; i < cardInfo.length; i++){
				String tmp = cardInfo[i];
				
				// Keys are matched by prefix and unknown ones are ignored; a repeated key other
				// than TEL: overwrites the earlier value, EM: and EMAIL: both set email, and COR:
				// and ORG: both set corp.
				if (tmp.startsWith("N:")) {
					this.userName = tmp.substring("N:".length());
				} else if (tmp.startsWith("M:")) {
					this.mobile = tmp.substring("M:".length());
				} else if (tmp.startsWith("EM:")) {
					this.email = tmp.substring("EM:".length());
				} else if (tmp.startsWith("TIL:")) {
					this.title= tmp.substring("TIL:".length());
				} else if (tmp.startsWith("DIV:")) {
					this.div= tmp.substring("DIV:".length());
					// Clears the literal text null, which toString writes for a null field.
					if(this.div.equals("null")){
						this.div = "";
					}
				} else if (tmp.startsWith("COR:")) {
					this.corp= tmp.substring("COR:".length());
				} else if (tmp.startsWith("ADR:")) {
					this.address = tmp.substring("ADR:".length());
				} else if (tmp.startsWith("FAX:")) {
					this.fax = tmp.substring("FAX:".length());
				} else if (tmp.startsWith("TEL:")) {
					// Only in a MECARD: string does a TEL: fill mobile while mobile is still
					// empty; otherwise it goes to telphone, as in the other formats.
					if(gbtStr.startsWith(START_MECARD_TAG) 
							&& TextUtils.isEmpty(this.mobile)){
						this.mobile = tmp.substring("TEL:".length());
					}else{
						this.telphone = tmp.substring("TEL:".length());
					}
				} else if (tmp.startsWith("EMAIL:")) {
					this.email = tmp.substring("EMAIL:".length());
				} else if (tmp.startsWith("ORG:")) {
					this.corp= tmp.substring("ORG:".length());
				} else if (tmp.startsWith("URL:")) {
					this.url= tmp.substring("URL:".length());
				}
			}
		}
	}
	
	/**
	 * weibo and userPic keep their empty defaults here.
	 */
	public UserInfo(String name, String mobile, String tel, String title, String div,
			String email, String corp, String address, String fax, String url, String ext) {
		super();
		this.userName = name;
		this.mobile = mobile;
		this.telphone = tel;
		this.email = email;
		this.title = title;
		this.div = div;
		this.corp = corp;
		this.address = address;
		this.fax = fax;
		this.url = url;
	}
	
	public UserInfo(VCard vcard) {
		// A non-empty formatted name is used trimmed; otherwise family and given names are joined
		// with no space, so Li and Lei give LiLei.
		FormattedNameFeature formattedName = vcard.getFormattedName();
		if (formattedName != null
				&& !formattedName.getFormattedName().equals("")) {
			this.userName = formattedName.getFormattedName().trim();
		} else {
			NameFeature name = vcard.getName();
			if (name != null) {
				String familyName = name.getFamilyName();
				String givenName = name.getGivenName();
				if (familyName != null) {
					this.userName += familyName;
				}
				if (givenName != null) {
					this.userName += givenName;
				}
			}
		}
		
		Iterator<TelephoneFeature> it = vcard.getTelephoneNumbers();
		while(it.hasNext()) {
			TelephoneFeature tf = it.next();
			String phone = tf.getTelephone();
			// mobile takes the first CELL, WORK or untyped number; a FAX-typed number sets fax,
			// with the last one winning; telphone is never set on this path.
			Iterator<TelephoneParameterType> i = tf.getTelephoneParameterTypes();
			if(i.hasNext()) {
				while(i.hasNext()) {
					TelephoneParameterType t = i.next();
					if((t == TelephoneParameterType.CELL 
							|| t == TelephoneParameterType.WORK)
							&& TextUtils.isEmpty(this.mobile)){
						this.mobile = phone;
					}
					if(t == TelephoneParameterType.FAX){
						this.fax = phone;
					}
				}
			}else{
				if(TextUtils.isEmpty(this.mobile)){
					this.mobile = phone;
				}
			}
		}
		
		Iterator<EmailFeature> im = vcard.getEmails();
		// Only the last email is kept, and the organization loop below does the same for corp.
		while(im.hasNext()) {
			this.email = im.next().getEmail();
		}
		
		TitleFeature t = vcard.getTitle();
		if(t != null){
			this.title = t.getTitle();
		}
		
		OrganizationFeature of = vcard.getOrganizations();
		if(of != null){
			Iterator<String> io = of.getOrganizations();
			while(io.hasNext()) {
				this.corp = io.next();
			}
		}
		
		
		Iterator<AddressFeature> ia =vcard.getAddresses();
		// address is reset for each entry, so only the last address remains.
		while(ia.hasNext()) {
			AddressFeature af = ia.next();
			String country = af.getCountryName();
			String region = af.getRegion();
			String locality = af.getLocality();
			String street = af.getStreetAddress();
			// Parts are joined without separators; a missing part is left out.
			this.address = "";
			for (String part : new String[] { country, region, locality, street }) {
				if (part != null) {
					this.address += part;
				}
			}
		}
		
		if(this.address == null || this.address.equals("null")){
			this.address = "";
		}
	}
	
	public UserInfo(JSONObject json){
		// optString gives an empty string for a missing key; the JSON keys differ from the field
		// names, for example job fills title, department fills div and memberpic fills userPic.
		this.userName = json.optString("name");
		this.mobile = json.optString("mobile");
		this.telphone = json.optString("phone");
		this.email = json.optString("email");
		this.title = json.optString("job");
		this.div = json.optString("department");
		this.corp = json.optString("company");
		this.address = json.optString("addr");
		this.fax = json.optString("fax");
		this.url = json.optString("url"); 
		this.weibo = json.optString("weibo");
		this.userPic = json.optString("memberpic");
	}
	
	public String toString(){
		// Writes every field as key:value; and then one extra ;, so a null mobile appears as
		// M:null and, parsed back, becomes the text null, which only DIV: clears; weibo and
		// userPic are not written.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("CARD:");
		strBuff.append("N:" + this.userName + ";");
		strBuff.append("M:" + this.mobile + ";");
		strBuff.append("TEL:" + this.telphone + ";");
		strBuff.append("EM:" + this.email + ";");
		strBuff.append("TIL:" + this.title + ";");
		strBuff.append("DIV:" + this.div + ";");
		strBuff.append("COR:" + this.corp + ";");
		strBuff.append("ADR:" + this.address + ";");
		strBuff.append("FAX:" + this.fax + ";");
		strBuff.append("URL:" + this.url + ";");
		strBuff.append(";");
		return strBuff.toString();
	}
}
