/*
 * Stores and reads the logged-in reader's profile in a SharedPreferences file under fixed string
 * keys. The file is passed into each call. Each setter opens an editor, writes its values and
 * calls commit, which writes synchronously. saveUser clears the whole file, then writes the full
 * profile and the e-mail. getUser rebuilds a ReaderItem from only the keys that are present.
 * String getters default to "", and the remember-me and have-ticket flags default to true.
 */
package com.example.libraryApp.UserInfo;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UserInfo {
	/**
	 * Public so other classes can check it, as QRResultFragment does before sending statistics.
	 * The other keys are package-private.
	 */
	public static final String SAVED_KEMRSL_ID = "KemrslId";
	final String SAVED_FIRSTNAME = "FirstName";
	final String SAVED_LASTNAME = "LastName";
	final String SAVED_SURNAME = "SurName";
	final String SAVED_ID = "Id";
	final String SAVED_TICKET = "Ticket";
	final String SAVED_TYPE = "Type";
	final String SAVED_EXPDATE = "ExpDate";
	final String SAVED_REMEMBER = "Remember";
	final String SAVED_WITH_TICKET = "isHaveTicket";
	final String SAVED_BARCODE = "Barcode";
	final String SAVED_LOGIN = "Login";
	final String SAVED_EMAIL = "Email";

	/**
	 * Writes eight profile strings. Login, KEMRSL id, both flags and e-mail keep whatever values
	 * they already had.
	 */
	public void addUserInfo(SharedPreferences sharedPreferences, 
			String firstName, String lastName, String surName, 
			String ticketId, String readerId, String type, 
			String expiryDate, String readerCode) {
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putString(SAVED_FIRSTNAME, firstName);
		editor.putString(SAVED_LASTNAME, lastName);
		editor.putString(SAVED_SURNAME, surName);
		editor.putString(SAVED_ID, readerId);
		editor.putString(SAVED_TICKET, ticketId);
		editor.putString(SAVED_TYPE, type);
		editor.putString(SAVED_EXPDATE, expiryDate);
		editor.putString(SAVED_BARCODE, readerCode);
		editor.commit();
	}

	/**
	 * Writes twelve values, ten strings and two booleans, in one commit. The e-mail is not among
	 * them.
	 */
	public void setUserInfo(SharedPreferences sharedPreferences, 
			String firstName, String lastName, String surName, 
			String ticketId, String readerId, String type, 
			String expiryDate, String readerCode, String login, String kemrslId,
			boolean isHaveTicket, boolean rememberMe) {
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putString(SAVED_FIRSTNAME, firstName);
		editor.putString(SAVED_LASTNAME, lastName);
		editor.putString(SAVED_SURNAME, surName);
		editor.putString(SAVED_ID, readerId);
		editor.putString(SAVED_TICKET, ticketId);
		editor.putString(SAVED_TYPE, type);
		editor.putString(SAVED_EXPDATE, expiryDate);
		editor.putString(SAVED_BARCODE, readerCode);
		editor.putString(SAVED_LOGIN, login);
		editor.putString(SAVED_KEMRSL_ID, kemrslId);
		editor.putBoolean(SAVED_WITH_TICKET, isHaveTicket);
		editor.putBoolean(SAVED_REMEMBER, rememberMe);
		editor.commit();
	}
	
	public String getReaderSurName(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_SURNAME, "");
	}

	public String getReaderFirstName(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_FIRSTNAME, "");
	}

	public String getReaderLastName(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_LASTNAME, "");
	}

	public String getReaderTicketId(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_TICKET, "");
	}

	public String getReaderType(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_TYPE, "");
	}

	public String getReaderId(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_ID, "");
	}

	public String getExpiryDate(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_EXPDATE, "");
	}
	
	public void setRememberMe(SharedPreferences sharedPreferences, boolean rememberMe) {
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putBoolean(SAVED_REMEMBER, rememberMe);
		editor.commit();
	}
	
	public void setHaveTicket(SharedPreferences sharedPreferences, boolean haveTicket) {
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putBoolean(SAVED_WITH_TICKET, haveTicket);
		editor.commit();
	}
	
	public void setFirstLastSurName(SharedPreferences sharedPreferences, 
			String firstName, String lastName, String surName){
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putString(SAVED_FIRSTNAME, firstName);
		editor.putString(SAVED_LASTNAME, lastName);
		editor.putString(SAVED_SURNAME, surName);
		editor.commit();
	}
	
	/**
	 * Stores the name under the FirstName key, so getReaderFirstName and getUser return it as the
	 * first name.
	 */
	public void setKemrslName(SharedPreferences sharedPreferences, String name){
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putString(SAVED_FIRSTNAME, name);
		editor.commit();
	}
	
	public void setLogin(SharedPreferences sharedPreferences, String name){
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putString(SAVED_LOGIN, name);
		editor.commit();
	}
	
	public void setReaderBarcode(SharedPreferences sharedPreferences, String readerCode) {
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putString(SAVED_BARCODE, readerCode);
		editor.commit();
	}
	
	public void setReaderKemrslId(SharedPreferences sharedPreferences, String kemrslId) {
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putString(SAVED_KEMRSL_ID, kemrslId);
		editor.commit();
	}
	
	public String getLogin(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_LOGIN, "");
	}
	
	/**
	 * Returns true when the key is absent, for example right after clearUser.
	 */
	public boolean getRememberMe(SharedPreferences sharedPreferences) {
		return sharedPreferences.getBoolean(SAVED_REMEMBER, true);
	}
	
	/**
	 * Also returns true when the key is absent.
	 */
	public boolean isHaveTicket(SharedPreferences sharedPreferences) {
		return sharedPreferences.getBoolean(SAVED_WITH_TICKET, true);
	}
	
	public String getBarcode(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_BARCODE, "");
	}

	/**
	 * Each value is copied only when its key exists; missing keys leave ReaderItem's own defaults.
	 * SAVED_ID and SAVED_WITH_TICKET are not read here.
	 */
	public ReaderItem getUser(SharedPreferences sharedPreferences) {
		ReaderItem readerItem = new ReaderItem();
		if (sharedPreferences.contains(SAVED_LOGIN)) {
			readerItem.setReaderLogin(sharedPreferences.getString(SAVED_LOGIN, ""));
		}
		if (sharedPreferences.contains(SAVED_KEMRSL_ID)) {
			readerItem.setReaderKemrslId(sharedPreferences.getString(SAVED_KEMRSL_ID, ""));
		}				
		if (sharedPreferences.contains(SAVED_FIRSTNAME)) {
			readerItem.setReaderFirstName(sharedPreferences.getString(SAVED_FIRSTNAME, ""));
		}
		if (sharedPreferences.contains(SAVED_LASTNAME)) {
			readerItem.setReaderLastName(sharedPreferences.getString(SAVED_LASTNAME, ""));
		}
		if (sharedPreferences.contains(SAVED_SURNAME)) {
			readerItem.setReaderSurName(sharedPreferences.getString(SAVED_SURNAME, ""));
		}
		if (sharedPreferences.contains(SAVED_REMEMBER)) {
			readerItem.setRememberMe(sharedPreferences.getBoolean(SAVED_REMEMBER, false));
		}
		if (sharedPreferences.contains(SAVED_BARCODE)) {
			readerItem.setReaderCode(sharedPreferences.getString(SAVED_BARCODE, ""));
		}
		if (sharedPreferences.contains(SAVED_EXPDATE)) {
			readerItem.setExpiryDate(sharedPreferences.getString(SAVED_EXPDATE, ""));
		}
		if (sharedPreferences.contains(SAVED_TYPE)) {
			readerItem.setReaderType(sharedPreferences.getString(SAVED_TYPE, ""));
		}
		if (sharedPreferences.contains(SAVED_TICKET)) {
			readerItem.setReaderTicketId(sharedPreferences.getString(SAVED_TICKET, ""));
		}
		if (sharedPreferences.contains(SAVED_EMAIL)) {
			readerItem.setReaderEmail(sharedPreferences.getString(SAVED_EMAIL, ""));
		}
		return readerItem;
	}

	public void saveUser(SharedPreferences sharedPreferences, ReaderItem reader, boolean isHaveTicket) {
		// Clearing first removes any values left over from a previous reader before the new ones
		// are written.
		clearUser(sharedPreferences);
		// Formats the expiry as two-digit day and month and a four-digit year, separated by dots.
		DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		setUserInfo(sharedPreferences, reader.getReaderFirstName(), reader.getReaderLastName(),
				reader.getReaderSurName(), reader.getReaderTicketId(),
				reader.getReaderId(), reader.getReaderType(),
				dateFormat.format(reader.getExpiryDate()),
				reader.getReaderCode(), reader.getReaderLogin(), reader.getReaderKemrslId(), 
				isHaveTicket, reader.rememberMe);
		// clearUser removed the e-mail too, so the reader's is stored again.
		setEmail(sharedPreferences, reader.getReaderEmail());
	}

	/**
	 * clear() removes every key in the given file, including any not defined in this class.
	 */
	public void clearUser(SharedPreferences sharedPreferences) {
		Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Writes only the e-mail, leaving the other keys as they are.
	 */
	public void setEmail(SharedPreferences sharedPreferences, String email){
		Editor editor;
		editor = sharedPreferences.edit();
		editor.putString(SAVED_EMAIL, email);
		editor.commit();
	}
	
	public String getEmail(SharedPreferences sharedPreferences) {
		return sharedPreferences.getString(SAVED_EMAIL, "");
	}

	
}
