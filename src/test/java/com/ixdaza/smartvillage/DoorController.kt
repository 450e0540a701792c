/*
 * Acts as the door's GATT peripheral for Robolectric. The shadow device intercepts the app's
 * connectGatt, and attach then installs the service and its two characteristics. It also swaps the
 * GATT callback for this object, which passes the app's events on to the app's callback. Written
 * frames are 20 bytes, with the command at index 2 and 16 data bytes at 3..18. 0x4F gets the
 * challenge back, and 0x50 must decrypt to that challenge to set `verified`. 0x51 is answered only
 * while verified. Every answer is posted to the main looper after answerMs, so tests must idle the
 * looper to see it.
 */
package com.ixdaza.smartvillage

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.ixdaza.smartvillage.bluetooth.ParamCoder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for a door's Bluetooth controller (the device can't be had): a GATT peripheral on the
 * service and characteristics that HaBleManager names. It answers the random request with its own
 * challenge, checks the app's encrypted answer with the door's password, and records every command
 * it receives; the open-door command is kept decrypted. Each answer comes answerMs after what it answers.
 */
class DoorController(name: String, password: String, address: String, private val answerMs: Long = 0) : BluetoothGattCallback() {
    /**
     * The AES key is the password passed through ParamCoder; Cipher.init rejects it unless it is
     * 16, 24 or 32 bytes long.
     */
    private val key = ParamCoder().transliteKeyword(password).toByteArray()
    /**
     * Computed from the index, so the challenge is the same in every run.
     */
    private val challenge = ByteArray(16) { (it * 37 + 11).toByte() }
    /**
     * The 0x2902 descriptor is the standard Client Characteristic Configuration descriptor, which
     * the app writes to switch on notifications.
     */
    private val notify = BluetoothGattCharacteristic(uuid("1e4d-4bd9-ba61-23c647249616"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
        addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private lateinit var app: BluetoothGattCallback
    private lateinit var gatt: BluetoothGatt
    /**
     * Every frame the app writes, in order, including those of the wrong length and commands that
     * get no answer.
     */
    val commands = ArrayList<ByteArray>()
    /**
     * Set again by every 0x50 frame, so a later wrong answer clears it and blocks 0x51.
     */
    var verified = false
    /** The last open-door frame received, its 16 data bytes decrypted. */
    var opened: ByteArray? = null

    val device: BluetoothDevice = ShadowBluetoothDevice.newInstance(address).also {
        shadowOf(it).setName(name)
        // The interceptor runs when the app connects, which is the moment attach can reach the
        // BluetoothGatt it gets.
        shadowOf(it).setGattConnectionInterceptor { g -> attach(g) }
    }

    /** What a scan finds when the controller is in range. */
    fun advertise(context: Context) =
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))

    private fun attach(g: BluetoothGatt) {
        gatt = g
        val service = BluetoothGattService(uuid("fe7d-4ae5-8fa9-9fafd205e455"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(notify)
        service.addCharacteristic(BluetoothGattCharacteristic(uuid("8841-43f4-a8d4-ecbe34729bb3"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0))
        val shadow = shadowOf(g)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notify)
        // The app's own callback is kept before this object replaces it, so every event can still
        // be passed on.
        app = shadow.gattCallback
        shadow.setGattCallback(this)
        // A device answers later, never inside the call that reached it.
        later { shadow.notifyConnection(device.address) }
    }

    /**
     * Connection, discovery and descriptor events are passed on unchanged; only writes are
     * inspected.
     */
    override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(g, status, newState)
    override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
    override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(g, d, status)

    override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
        app.onCharacteristicWrite(g, c, status)
        // Cloned, because the characteristic's value array may be overwritten by the next write.
        val frame = c.value.clone()
        commands.add(frame)
        // Frames of any length other than 20 are recorded above but get no answer.
        val data = if (frame.size == 20) frame.copyOfRange(3, 19) else return
        val answer = when (frame[2].toInt()) {
            0x4F -> frame(0x4F, challenge)
            0x50 -> {
                // AES/ECB without padding decrypts exactly the 16 data bytes. The app is verified
                // only if they equal the challenge, and only then is it answered with sixteen 1
                // bytes.
                verified = aes(data).contentEquals(challenge)
                if (verified) frame(0x50, ByteArray(16) { 1 }) else null
            }
            0x51 -> if (!verified) null else {
                // The answer's data adds up to 4 + 4 + 2 + 6 = 16 bytes: bytes 1..4 and 5..6 of
                // the decrypted command follow the leading four fixed bytes.
                val plain = aes(data)
                // The whole 20-byte frame is kept, header and end byte included, with the
                // decrypted data in place of the encrypted bytes.
                opened = frame.copyOf().also { System.arraycopy(plain, 0, it, 3, 16) }
                // result 0, user type 1, the user and the door (site) the command named
                frame(0x51, byteArrayOf(0, 0, 1, 0) + plain.copyOfRange(1, 5) + plain.copyOfRange(5, 7) + ByteArray(6))
            }
            else -> null
        } ?: return
        // notify is the same object on every answer, so its value is set only inside the posted
        // task, just before the app is told.
        later {
            notify.value = answer
            app.onCharacteristicChanged(gatt, notify)
        }
    }

    private fun aes(block: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES")) }.doFinal(block)

    /**
     * 3 header bytes, 16 data bytes and 1 end byte make the 20-byte frame that
     * onCharacteristicWrite accepts.
     */
    private fun frame(command: Int, data: ByteArray) =
        byteArrayOf(0x02, 0x14, command.toByte()) + data + byteArrayOf(0x03)

    private fun later(r: () -> Unit) {
        // Even with answerMs of 0, the answer goes through the main looper and never arrives
        // inside the app's own write call.
        Handler(Looper.getMainLooper()).postDelayed(r, answerMs)
    }

    /**
     * All the UUIDs of the service and its characteristics share this first group.
     */
    private fun uuid(tail: String) = UUID.fromString("49535343-$tail")
}
