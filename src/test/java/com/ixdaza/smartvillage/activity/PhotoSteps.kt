/*
 * Shared test steps for the screen tests: a login that waits for a chosen house, text collection
 * over a view tree, and a photo pick driven through every screen in its chain. pickPhoto launches
 * each activity from the intent the previous one started for result. It then feeds each result
 * back in reverse order, so the original screen receives the cropped photo as it would from a real
 * gallery.
 */
package com.ixdaza.smartvillage.activity

import android.app.Activity
import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.fragment.SelectPhotoFragment
import com.ixdaza.smartvillage.util.HaAccountManager
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** Logs in and opens the main screen, whose home page chooses the user's approved house. */
fun logInWithHouse(): MainActivity {
    logIn()
    val main = AppDriver.launch(MainActivity::class.java)
    // Room and village ids become positive only after the home page has chosen the house; screens
    // that need them can be opened only after this wait.
    assertTrue(AppDriver.idleUntil { HaAccountManager.manager.roomId > 0 && HaAccountManager.manager.villageId > 0 })
    return main
}

/** Every text shown under the view. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Matches substrings, so any shown text that contains text counts; only the activity's own window
 * is searched.
 */
fun shows(activity: Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }

/**
 * Picks a photo as a user does: the screen's photo button opens SelectPhotoFragment, "local photo"
 * opens SelectPhotoActivity, the gallery (here: the test) answers with a picture, the crop screen
 * cuts it, and the result goes back to the screen.
 */
fun pickPhoto(screen: FragmentActivity, button: Int) {
    tap(screen, button)
    // The wait's result is not asserted; if the fragment never appears, the last call below throws
    // NoSuchElementException.
    AppDriver.idleUntil { screen.supportFragmentManager.fragments.any { it is SelectPhotoFragment } }
    val dialog = screen.supportFragmentManager.fragments.last { it is SelectPhotoFragment } as SelectPhotoFragment
    dialog.view!!.findViewById<View>(R.id.select_album).performClick()
    // Kept so the final result can be sent back to screen under the same request.
    val pick = shadowOf(screen).nextStartedActivityForResult
    val select = AppDriver.launch(SelectPhotoActivity::class.java, pick.intent)
    val gallery = shadowOf(select).nextStartedActivityForResult
    // An 800×600 JPEG written to the app's files directory is the picture the gallery returns.
    val picture = File(select.filesDir, "gallery.jpg")
    FileOutputStream(picture).use {
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }
    // Delivering the file's Uri makes select start the crop screen, whose intent is read next.
    shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    val crop = shadowOf(select).nextStartedActivityForResult
    val cropper = AppDriver.launch(UCropActivity::class.java, crop.intent)
    // The cropper's result goes to select, which sets its own result; that in turn is delivered to
    // screen under the original pick request.
    shadowOf(select).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    shadowOf(screen).receiveResult(pick.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
}
