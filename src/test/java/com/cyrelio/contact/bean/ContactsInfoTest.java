/*
 * Builds a ContactsInfo with one phone entry, writes it to a Parcel, reads it back, and checks
 * that each scalar field it set and the phone's id, number and type come back unchanged.
 */
package com.cyrelio.contact.bean;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** A ContactsInfo parcel round trip, as an Intent extra or a Bundle hands it on. */
@RunWith(RobolectricTestRunner.class)
public class ContactsInfoTest {

    @Test
    public void parcelRoundTripKeepsFieldsAndPhones() {
        ContactsPhoneInfo phone = new ContactsPhoneInfo();
        phone.setPhoneID(3);
        phone.setPhoneNumber("13800138000");
        phone.setPhoneType("1");
        ArrayList<ContactsPhoneInfo> phones = new ArrayList<>();
        phones.add(phone);
        ContactsInfo info = new ContactsInfo();
        info.setContactID("9");
        info.setDisplayName("张三");
        info.setLetter("Z");
        info.setPhoneList(phones);
        info.setJianpin("zs");
        info.setFullpin("zhangsan");
        info.setPhoneLocation("北京");

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        // The read must start where the write began; without rewinding, readParcelable would start
        // reading at the end of the written data.
        parcel.setDataPosition(0);
        ContactsInfo back = parcel.readParcelable(ContactsInfo.class.getClassLoader());
        parcel.recycle();

        // Joining the fields with | puts them all in one assertion, and a failure shows every
        // value side by side.
        assertEquals("9|张三|Z|zs|zhangsan|北京", back.getContactID() + "|" + back.getDisplayName() + "|" + back.getLetter()
                + "|" + back.getJianpin() + "|" + back.getFullpin() + "|" + back.getPhoneLocation());
        ContactsPhoneInfo phoneBack = back.getPhoneList().get(0);
        assertEquals("3|13800138000|1", phoneBack.getPhoneID() + "|" + phoneBack.getPhoneNumber() + "|" + phoneBack.getPhoneType());
    }
}
