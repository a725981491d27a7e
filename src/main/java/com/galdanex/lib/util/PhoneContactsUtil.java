/*
 * Reads every contact from the device's contacts provider. For each contact flagged as having a
 * phone number, it runs a second query on phone data filtered by that contact's ID and adds one
 * ContactInfo per number found. A contact with three numbers yields three entries with the same
 * name, and a contact without numbers yields none. The list is sorted by ContactInfo's natural
 * order before it is returned.
 */
package com.galdanex.lib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.galdanex.lib.protocol.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneContactsUtil {

	public static List<ContactInfo> getPhoneContacts(Context ctx) {
		ContentResolver resolver = ctx.getContentResolver();
		List<ContactInfo> items = new ArrayList<ContactInfo>();
		
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		// Column indexes are looked up once, before the loop, because every row of the cursor
		// shares them.
		int idColumn = phoneCursor.getColumnIndex(ContactsContract.Contacts._ID);
		int displayNameColumn = phoneCursor
				.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

		while (phoneCursor.moveToNext()) {

			// 得到手机通讯录联系人ID
			String contactId = phoneCursor.getString(idColumn);

			// 得到手机通讯录联系人姓名
			String display_name = phoneCursor.getString(displayNameColumn);
			int hasPhone = phoneCursor.getInt(phoneCursor
					.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			// HAS_PHONE_NUMBER is stored as an integer flag, so any non-zero value means the
			// contact has at least one number.
			if (hasPhone != 0) {
				// 得到手机通讯录联系人电话号码
				String WHERE = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
						+ " = " + contactId;

				// 查询电话类型数据操作
				Cursor phones = resolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, WHERE, null, null);
				
				int numColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

				while (phones.moveToNext()) {
					String phoneNumber = phones.getString(numColumn);
					
					items.add(new ContactInfo(display_name, phoneNumber));
				}

				if (phones != null) {
					phones.close();
				}
			}

		}

		if (phoneCursor != null) {
			phoneCursor.close();
		}
		// Sorting relies on ContactInfo implementing Comparable.
		Collections.sort(items);
		
		return items;
	}

}
