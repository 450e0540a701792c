/*
 * Holds a contact name and an index key taken from that name by TestHanzi.getFirstLetter. It is
 * Parcelable, so it can be passed in an Intent or a Bundle. getContacts builds a list of contacts
 * and sorts it with LetterComparator.
 */
package com.ixdaza.smartvillage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixdaza.smartvillage.util.TestHanzi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactModel implements Parcelable {

	/**
	 * 索引(姓名首字母)
	 */
	private String index;
	
	/**
	 * 姓名
	 */
	private String name;
	
	/**
	 * The index is worked out once here, from the name, and is never recomputed.
	 */
	public ContactModel(String username) {
        super();
        this.index=TestHanzi.getFirstLetter(username);
        this.name = username;
    }
	
	

	/**
	 * The fields must be read in the order writeToParcel writes them: index first, then name.
	 */
	protected ContactModel(Parcel in) {
		index = in.readString();
		name = in.readString();
	}

	public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
		@Override
		public ContactModel createFromParcel(Parcel in) {
			return new ContactModel(in);
		}

		@Override
		public ContactModel[] newArray(int size) {
			return new ContactModel[size];
		}
	};

	/**
	 * @return the index
	 */
	public String getIndex() {
		return index;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	
	
	/**
	 * 获取按首字母排序的联系人
	 * @return List<ContactModel> 
	 */
	public static List<ContactModel> getContacts(){
		List<ContactModel> contactModels = new ArrayList<ContactModel>();
		contactModels.add(new ContactModel("Andy"));
        
		// Collections.sort is stable, so contacts that share a first letter keep the order in
		// which they were added.
		Collections.sort(contactModels, new LetterComparator());
		return contactModels;
	}

	
	
	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(index);
		dest.writeString(name);
	}

	
}
