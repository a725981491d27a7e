/*
 * Holds one phone contact as a name and a mobile number. Contacts sort by name, and two contacts
 * are equal only when both fields match.
 */
package com.galdanex.lib.protocol;

/**
 * The app's phone-contact entry. Gson writes name and mobile into the
 * contacts_list JSON.
 */
public class ContactInfo implements Comparable<ContactInfo> {

	private String name;
	private String mobile;

	public ContactInfo(String name, String mobile) {
		this.name = name;
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * 按姓名排序
	 */
	@Override
	public int compareTo(ContactInfo another) {
		// A null name sorts as "", so it comes before every other name.
		String a = name == null ? "" : name;
		String b = another.name == null ? "" : another.name;
		return a.compareTo(b);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ContactInfo)) {
			return false;
		}
		ContactInfo other = (ContactInfo) o;
		// Equality uses both fields, while compareTo uses only the name. So two entries with the
		// same name and different mobiles compare as 0 yet are not equal.
		return (name == null ? other.name == null : name.equals(other.name))
				&& (mobile == null ? other.mobile == null : mobile.equals(other.mobile));
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals uses, so equal contacts share a hash; a contact
		// with both fields null hashes to 0.
		return 31 * (name == null ? 0 : name.hashCode()) + (mobile == null ? 0 : mobile.hashCode());
	}

}
