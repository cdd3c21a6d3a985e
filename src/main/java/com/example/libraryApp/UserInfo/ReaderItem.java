/*
 * Holds one reader's account and card data as plain fields filled by parsers and forms. Each field
 * has a getter and a setter, except rememberMe, which is public and has only a setter. isNull
 * tells a found card from an empty one by code and id alone. The expiry date can be set either as
 * a Date or from dd.MM.yyyy text. Being Serializable, it carries all its fields, the Date
 * included, in Bundles and Intents.
 */
package com.example.libraryApp.UserInfo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A reader: the account on the library's site (login, KemrslId, e-mail) and, once bound, the
 * reader's card in the catalogue (code, ticket, id, type, expiry). It travels in Bundles and
 * Intents.
 */
public class ReaderItem implements Serializable {
	/**
	 * Public and without a getter; UserFeed.getReaderFeed copies it field to field from one item
	 * to another.
	 */
	public boolean rememberMe;
	private String readerLogin;
	/**
	 * The account id on the app API, from the sign-in answer's "id"; setUser and
	 * registerReaderInOpac send it as "user".
	 */
	private String readerKemrslId;
	private String readerEmail;
	private String readerName;
	private String readerFirstName;
	private String readerLastName;
	private String readerSurName;
	/**
	 * The catalogue's reader code; with readerId it alone decides isNull.
	 */
	private String readerCode;
	private String readerTicketId;
	private String readerId;
	private String readerType;
	/**
	 * Set from the card's expiry text through the String setter; null when that text is
	 * unreadable.
	 */
	private Date expiryDate;
	/**
	 * registerReaderInOpac sends birthday, city, phone, education and sex as given, so they hold
	 * text in whatever form the registration form supplies.
	 */
	private String birthday;
	private String city;
	private String phone;
	private String education;
	private String sex;

	/** True when a catalogue lookup found no reader: the item holds neither code nor id. */
	public boolean isNull() {
		// Names and account data do not count: an item from getReaderFeed that only got the
		// account copied over still reports true.
		return readerCode == null && readerId == null;
	}

	public void setRememberMe(boolean rememberMe) { this.rememberMe = rememberMe; }

	public String getReaderLogin() { return readerLogin; }
	public void setReaderLogin(String readerLogin) { this.readerLogin = readerLogin; }

	public String getReaderKemrslId() { return readerKemrslId; }
	public void setReaderKemrslId(String readerKemrslId) { this.readerKemrslId = readerKemrslId; }

	public String getReaderEmail() { return readerEmail; }
	public void setReaderEmail(String readerEmail) { this.readerEmail = readerEmail; }

	public String getReaderName() { return readerName; }
	public void setReaderName(String readerName) { this.readerName = readerName; }

	public String getReaderFirstName() { return readerFirstName; }
	public void setReaderFirstName(String readerFirstName) { this.readerFirstName = readerFirstName; }

	public String getReaderLastName() { return readerLastName; }
	public void setReaderLastName(String readerLastName) { this.readerLastName = readerLastName; }

	public String getReaderSurName() { return readerSurName; }
	public void setReaderSurName(String readerSurName) { this.readerSurName = readerSurName; }

	public String getReaderCode() { return readerCode; }
	public void setReaderCode(String readerCode) { this.readerCode = readerCode; }

	public String getReaderTicketId() { return readerTicketId; }
	public void setReaderTicketId(String readerTicketId) { this.readerTicketId = readerTicketId; }

	public String getReaderId() { return readerId; }
	public void setReaderId(String readerId) { this.readerId = readerId; }

	public String getReaderType() { return readerType; }
	public void setReaderType(String readerType) { this.readerType = readerType; }

	public Date getExpiryDate() { return expiryDate; }
	public void setExpiryDate(Date expiryDate) { this.expiryDate = expiryDate; }

	/** Takes the date as UserInfo stores it, dd.MM.yyyy; other text leaves no date. */
	public void setExpiryDate(String expiryDate) {
		try {
			// A new SimpleDateFormat is built on each call, in the default time zone, so the
			// result is midnight of that day; parsing is lenient by default, so day 32 of a month
			// rolls into the next month.
			this.expiryDate = new SimpleDateFormat("dd.MM.yyyy").parse(expiryDate);
		} catch (ParseException e) {
			// The field is cleared rather than left at an older date, so a failed parse never
			// keeps a stale expiry.
			this.expiryDate = null;
		}
	}

	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	public String getEducation() { return education; }
	public void setEducation(String education) { this.education = education; }

	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
}
