/*
 * Keeps one shared manager that reads the name and number of every phone row in the contacts
 * provider on a background AsyncTask, then passes the list to a callback once the task finishes.
 * startTask builds the task only when none is held, and stopTask cancels and drops it, so the next
 * start builds a fresh one.
 */
package com.ixdaza.smartvillage.util

import android.os.AsyncTask
import android.provider.ContactsContract
import android.util.Log

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.model.ContactInfo

import java.util.ArrayList

class ContactsManager private constructor() {

    private var mAsyncTask: AsyncTask<Any, Void, ArrayList<ContactInfo>>? = null

    fun startTask(callback: (ArrayList<ContactInfo>) -> Unit) {
        if (mAsyncTask == null) {
            mAsyncTask = object : AsyncTask<Any, Void, ArrayList<ContactInfo>>() {
                override fun doInBackground(vararg params: Any): ArrayList<ContactInfo>? {
                    return phoneContactInfoAddToDB
                }

                override fun onPostExecute(aVoid: ArrayList<ContactInfo>) {
                    super.onPostExecute(aVoid)
                    callback.invoke(aVoid)
                }
            }
        }
        // An AsyncTask can execute only once, so calling startTask again without stopTask in
        // between re-executes the held task and throws IllegalStateException.
        mAsyncTask?.execute()
    }

    fun stopTask() {
        if (null != mAsyncTask && !mAsyncTask!!.isCancelled) {
            // A cancelled task calls onCancelled instead of onPostExecute, so the callback does
            // not fire.
            mAsyncTask!!.cancel(true)
            mAsyncTask = null
        }
    }

    private val phoneContactInfoAddToDB: ArrayList<ContactInfo>
        get() {
            val list = ArrayList<ContactInfo>()
            // Rows are sorted by data1, the number column, and a missing display name becomes
            // "匿名".
            val cursor = MainApplication.appContext.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    "data1"
                ), null, null, "data1"
            )
            while (cursor?.moveToNext() == true) {
                val name = cursor.getString(0) ?: "匿名"
                val phone = cursor.getString(1)
                list.add(ContactInfo(name, phone))
                Log.e("con", "$name -> $phone")
            }
            cursor?.close()

            return list
        }

    companion object {
        private var mContactsManager: ContactsManager? = null

        val instance: ContactsManager
            get() {
                if (null == mContactsManager) {
                    synchronized(ContactsManager::class.java) {
                        if (null == mContactsManager) {
                            mContactsManager = ContactsManager()
                        }
                    }
                }
                return mContactsManager!!
            }
    }

}
