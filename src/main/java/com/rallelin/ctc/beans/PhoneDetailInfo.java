/*
 * Holds a contact's name, number, email and two string flags, and sorts by name without regard to
 * case.
 */
package com.rallelin.ctc.beans;

import java.io.Serializable;

public class PhoneDetailInfo implements Comparable<PhoneDetailInfo>,
		Serializable {
	String name = "";
	String number = "";
	String emailid = "";
	/**
	 * Both flags are strings rather than booleans and start as "False".
	 */
	String CheckedCheckBox = "False";
	String Logout = "False";

	public String getname() {
		return name;
	}

	public void setname(String name) {
		// Each setter ignores null and the text "null" in any case, keeping the previous value, so
		// the setters never make a field null.
		if (name != null && !name.equalsIgnoreCase("null"))
			this.name = name;
	}

	public String getnumber() {
		return number;
	}

	public void setnumber(String number) {
		if (number != null && !number.equalsIgnoreCase("null"))
			this.number = number;
	}

	public String getemailid() {
		return emailid;
	}

	public void setemailid(String emailid) {
		if (emailid != null && !emailid.equalsIgnoreCase("null"))
			this.emailid = emailid;
	}

	public String getCheckedCheckBox() {
		return CheckedCheckBox;
	}

	public void setCheckedCheckBox(String CheckedCheckBox) {
		if (CheckedCheckBox != null
				&& !CheckedCheckBox.equalsIgnoreCase("null"))
			this.CheckedCheckBox = CheckedCheckBox;
	}

	public String getLogout() {
		return Logout;
	}

	public void setLogout(String Logout) {
		if (Logout != null && !Logout.equalsIgnoreCase("null"))
			this.Logout = Logout;
	}

	public int compareTo(PhoneDetailInfo compareDirectory) {

		// Example: "bob" against "Alice" compares "bob" with "alice" and gives a positive result,
		// so Alice sorts first.
		String compareName = compareDirectory.getname();

		// ascending order, ignoring case
		return this.name.toLowerCase().compareTo(compareName.toLowerCase());
	}

}
