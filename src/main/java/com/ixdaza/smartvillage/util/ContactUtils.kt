/*
 * Creates or reuses a raw contact matched by name, then attaches name, photo and phone rows to it
 * in the Data table. addContact runs getContactId first because each later insert needs its id,
 * and runs saveContactPhoneNumbers last, which skips numbers already stored anywhere on the
 * device. getContactId logs its own failures and falls back to an id of 0, while failures in the
 * later steps reach addContact, which only prints them.
 */
package com.ixdaza.smartvillage.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.ContactsContract
import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.IOException

object ContactUtils {
    /**
     * 添加联系人
     *
     * @param context     上下文对象
     * @param familyName  姓氏
     * @param givenName   名字
     * @param photos      电话号码集合
     * @param icon        头像资源ID
     */
    fun addContact(
        context: Context,
        familyName: String,
        givenName: String,
        photos: Array<String>,
        icon: Int
    ) {
        try {
            // The key joins the two parts without a separator, so "A" and "B" are looked up as
            // "AB" against DISPLAY_NAME_PRIMARY.
            val rawContactId = getContactId(context, familyName + givenName)
            //向联系人URI添加联系人名字
            saveContactName(context, rawContactId, familyName, givenName)
            //向联系人URI添加头像
            saveContactIcon(context, rawContactId, icon)
            //向联系人URI添加联系人电话号码
            saveContactPhoneNumbers(context, rawContactId, photos)
        } catch (e: Exception) {
            // An exception ends the remaining steps, and rows already inserted by earlier steps
            // are kept.
            e.printStackTrace()
        }
    }

    /**
     * Picks the id by match count: no match inserts an empty raw contact and parses the id from
     * the returned URI, more than one match deletes all of them before inserting a fresh one, and
     * exactly one reuses its _ID.
     */
    private fun getContactId(context: Context, displayName: String): Long {
        val query = context.contentResolver.query(
            ContactsContract.RawContacts.CONTENT_URI,
            arrayOf(ContactsContract.RawContacts._ID),
            ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?",
            arrayOf(displayName), null
        )
        var contactId: Long = 0
        try {
            // A null cursor makes !! throw, and the catch below then leaves the result at 0.
            if (query!!.count < 1) {//没有此联系人则添加
                contactId = ContentUris.parseId(
                    context.contentResolver.insert(
                        ContactsContract.RawContacts.CONTENT_URI,
                        ContentValues()
                    )
                )
            } else if (query.count > 1) {//有多个此联系人的话，先删除，再添加
                context.contentResolver.delete(
                    ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?",
                    arrayOf(displayName)
                )
                contactId = ContentUris.parseId(
                    context.contentResolver.insert(
                        ContactsContract.RawContacts.CONTENT_URI,
                        ContentValues()
                    )
                )
            } else if (query.count == 1) {
                query.moveToFirst()
                contactId = query.getLong(0)
            }
            query.close()
        } catch (e: Exception) {
            Log.e("获取通讯录", e.toString())
        }
        // Still 0 if anything in the try threw.
        return contactId
    }

    /**
     * 向联系人URI添加联系人名称
     *
     * @param context         上下文对象
     * @param rawContactId    联系人的ID
     * @param strFamilyName   联系人姓氏
     * @param strGivenName    联系人名字
     */
    private fun saveContactName(
        context: Context,
        rawContactId: Long,
        strFamilyName: String,
        strGivenName: String
    ) {
        // The row is skipped only when both parts are empty; if just one part is empty, it is
        // stored as an empty string.
        if ("" != strFamilyName || "" != strGivenName) {
            val values = ContentValues()
            values.clear()
            values.put(
                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                rawContactId
            )
            values.put(
                ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
            )
            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, strFamilyName)
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, strGivenName)
            context.contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
        }
    }

    /**
     * 向联系人URI添加头像
     *
     * @param context      上下文对象
     * @param rawContactId 联系人的ID
     * @param resourceId   资源ID
     */
    private fun saveContactIcon(context: Context, rawContactId: Long, resourceId: Int) {
        // decodeResource returns null for a resource it cannot decode, and the compress call then
        // throws, which also skips the phone numbers in addContact.
        val photo = BitmapFactory.decodeResource(context.resources, resourceId)
        val bao = ByteArrayOutputStream()
        // The quality argument is ignored for PNG, which is lossless.
        photo.compress(Bitmap.CompressFormat.PNG, 100, bao)
        val photoBytes = bao.toByteArray()
        try {
            bao.flush()
            bao.close()
            // The bitmap is recycled only after its bytes have been copied out, and it is not used
            // again.
            photo.recycle()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val values = ContentValues()
        // StructuredName's RAW_CONTACT_ID and MIMETYPE constants name columns shared by every Data
        // row, so they also serve the photo and phone rows.
        values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId)
        values.put(
            ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
        )
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes)
        context.contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
    }

    /**
     * 向联系人URI添加联系人的电话号码
     *
     * @param context      上下文对象
     * @param rawContactId 联系人的ID
     * @param phoneNumber  电话号码集合
     */
    private fun saveContactPhoneNumbers(
        context: Context,
        rawContactId: Long,
        phoneNumber: Array<String>
    ) {
        //添加之前先查找通讯录，避免已有相同号码
        val query = context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null
        )

        // Gathers every stored number on the device, not only this contact's; contains compares
        // exact strings, so the same number written in another format is still inserted.
        val allNumbers = ArrayList<String>()
        if (query != null) {
            while (query.moveToNext()) {
                allNumbers.add(query.getString(0))
            }
        }
        if (query != null) query.close()
        // A number repeated in the array is inserted each time, because allNumbers is not updated
        // inside this loop.
        for (number in phoneNumber) {
            if (!allNumbers.contains(number)) {
                val values = ContentValues()
                values.put(
                    ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                    rawContactId
                )
                values.put(
                    ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                )
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                // Every added number is typed as home.
                values.put(
                    ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_HOME
                )
                context.contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
            }
        }
    }

}
