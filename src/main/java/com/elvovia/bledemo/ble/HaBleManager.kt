/*
 * Drives a door-unlock exchange with one Bluetooth LE device at a time. A broadcast receiver
 * reports devices found by classic discovery, and connect opens a GATT client. The callback chain
 * then runs in order: connection state, service discovery, then descriptor writes that enable
 * notifications, ending in a connection-success report. After that, verifyDevice and unlock write
 * commands built by ParamCoder to the write characteristic, while notifications go to
 * ParamDecoder, whose listener answers the challenge and reports verify and unlock results. Each
 * stage posts a 5-second timeout on the shared handler that reports to the listener and
 * disconnects, and the matching response removes it.
 */
package com.elvovia.bledemo.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import com.ixdaza.smartvillage.bluetooth.ParamCoder
import com.ixdaza.smartvillage.util.LoggerUtil
import java.util.UUID

/**
 * With a null listener every stage still runs and timeouts still disconnect, but no result or
 * timeout is reported anywhere.
 */
class HaBleManager(private val ctx: Context, val listener: OnHaBleManagerListener? = null) {

    companion object {
        val TAG = HaBleManager::class.java.simpleName
    }

    /**
     * Builds outgoing command bytes and keeps the key set by verifyDevice, which the challenge
     * answer later reads back as coder.key.
     */
    private val coder    = ParamCoder()
    private val decoder  = ParamDecoder()
    private val bleCallback = HaBluetoothGattCallback()

    /**
     * Looked up in onServicesDiscovered; if the device lacks the service, notifyChara and
     * writeChara stay null.
     */
    private val SERVICE_UUID = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455")
    private val NOTIFY_CHARA_UUID = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616")
    private val WRITE_CHARA_UUID = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3")

    private var notifyChara: BluetoothGattCharacteristic? = null
    private var writeChara: BluetoothGattCharacteristic? = null

    /**
     * 超时操作相关
     */
    private val timeOut = 5000L
    /**
     * Timeout tasks for the scan, connection, verify and unlock stages, each posted with a delay
     * of timeOut ms and removed when the matching callback arrives.
     */
    private var scannRunnable: Runnable? = null
    private var connectionRunnable: Runnable? = null
    internal var verifyRunnable: Runnable? = null
    internal var unlockRunnable: Runnable? = null
    /**
     * 写入descriptor相关参数锁
     */
    private var descriptorWriting = false
    private var descriptorWriteLock = false

    private var mGatt: BluetoothGatt? = null

    /**
     * Uses the Looper of the thread that constructs this manager, so the manager must be built on
     * a thread with a Looper and every timeout runnable runs on that thread.
     */
    internal var handler: Handler = Handler()
    /**
     * 搜索广播监测
     */
    private val mReceiver = object: BroadcastReceiver() {
        // No filtering by name or service happens here: every found device is forwarded, and the
        // start and finish actions are only logged.
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action){
                BluetoothDevice.ACTION_FOUND -> {
                    val devices: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    devices?.let {
                        listener?.onDeviceDiscovered(devices)
                    }
                }
                BluetoothAdapter.ACTION_DISCOVERY_STARTED ->{
                    Log.d("mReceiver", "开始扫描...")
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED ->{
                    Log.d("mReceiver", "扫描结束.")
                }
            }
        }
    }

    /**
     * mReceiver must stay declared above this block because property initializers and init blocks
     * run in source order; destroy is the only place that unregisters it.
     */
    init {
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        ctx.registerReceiver(mReceiver,filter)
    }


    /**
     * BLE adapter
     */
    private var mAdapter: BluetoothAdapter? = null

    init {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // From API 18 the adapter comes from BluetoothManager, below that from the default
            // adapter; on hardware without Bluetooth mAdapter stays null, which the scan methods
            // check.
            this.mAdapter = (ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        } else {
            this.mAdapter = BluetoothAdapter.getDefaultAdapter()
        }
    }

    /**
     * 开始扫描设备
     */
    fun startScanBleDevice(){
        // The scan timeout is armed even when mAdapter is null; after 5 s it reports code_1001,
        // stops discovery and disconnects any GATT client.
        if (mAdapter != null){
            mAdapter?.startDiscovery()
        }

        scannRunnable = object : Runnable {
            override fun run() {
                listener ?.onTimeOut(BleManagerTimeOutStatus.SCANN,BleManagerTimeOutCode.code_1001)
                stopScanBleDevice()
                disconnect()
            }
        }
        handler.postDelayed(scannRunnable,timeOut)
    }

    fun stopScanBleDevice(){
        if (mAdapter != null){
            mAdapter?.cancelDiscovery()
        }
        // Removing the runnable here keeps a stopped scan from later reporting a timeout and
        // disconnecting.
        scannRunnable?.let {
            handler.removeCallbacks(it)
        }
    }

    fun destroy(){
        // Only unregisters the receiver; an open GATT client and any posted timeouts are left as
        // they are.
        ctx.unregisterReceiver(mReceiver)
    }

    /**
     * 连接蓝牙设备
     *
     * @param device
     */
    fun connect(device: BluetoothDevice){
        // Opens a client without auto-connect and arms the code_1002 timeout, which only
        // onDescriptorWrite removes; below API 18 nothing happens and no callback or timeout
        // follows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mGatt = device.connectGatt(ctx, false, bleCallback)
            connectionRunnable = object : Runnable {
                override fun run() {
                    listener ?.onTimeOut(BleManagerTimeOutStatus.CONNECTION,BleManagerTimeOutCode.code_1002)
                    disconnect()
                }
            }
            handler.postDelayed(connectionRunnable,timeOut)
        }
    }

    /**
     * 断开蓝牙连接
     */
    fun disconnect(){
        // A second call, or a call after onConnectionStateChange cleared mGatt, does nothing
        // because of the null-safe calls.
        mGatt?.disconnect()
        mGatt?.close()
        mGatt = null
    }

    /**
     * 验证设备
     */
    fun verifyDevice(keyword: String) {
        // The keyword is converted by the coder, its UTF-8 bytes become the key at offset 0, and a
        // random-challenge command is sent. The reply reaches onSendRandResponse, which sends the
        // verify command, and onVerifyResponse removes this timeout, so the 5 s covers both round
        // trips.
        val rightKeyword = coder.transliteKeyword(keyword)
        val keyBytes = rightKeyword.toByteArray()
        coder.setKey(keyBytes, 0)
        val verifyBytes = coder.sendRandCommand()
        LoggerUtil.e(TAG, "verify:$verifyBytes")
        sendMsgBytes(verifyBytes)
        verifyRunnable = object : Runnable {
            override fun run() {
                listener ?.onTimeOut(BleManagerTimeOutStatus.VERIFY,BleManagerTimeOutCode.code_1003)
                disconnect()
            }
        }
        handler.postDelayed(verifyRunnable,timeOut)
    }

    /**
     * 发送开门指令
     */
    fun unlock(user: String) {
        // Only the text after the first '-' is used; its last seven digits become the user ID and
        // any digits before them the door ID, which stays 0 when there are seven digits or fewer.
        // Non-numeric input makes Integer.parseInt throw NumberFormatException.
        var doorID = "0000"
        var userID: String
        userID = if (user.indexOf("-") != -1) {
            user.substring(user.indexOf("-") + 1)
        } else {
            user
        }
        if (userID.length > 7) {
            // The door ID is taken from the front of the user string after the prefix. For
            // "1230001234", the door ID is "123" and the user ID is "0001234".
            doorID = userID.substring(0, userID.length - 7)
            val start = userID.length - 7
            userID = userID.substring(start)
        }
        // Both IDs become fixed-width upper-case hex: user 1234 gives "000004D2" and door 123
        // gives "007B".
        userID = "%08X".format(Integer.parseInt(userID))
        doorID = "%04X".format(Integer.parseInt(doorID))

        // Byte order is reversed: two hex digits at a time from the end
        var id = ""
        var door = ""
        var index = 8
        // With "000004D2" the pairs D2, 04, 00, 00 are taken in that order, giving "D2040000"; the
        // door loop turns "007B" into "7B00".
        while (index > 0) {
            id += userID.substring(index - 2, index)
            index -= 2
        }
        index = 4
        while (index > 0) {
            door += doorID.substring(index - 2, index)
            index -= 2
        }

        // The device's reply is handled in onOpenDoorResponse, which removes the code_1004 timeout
        // armed below.
        val openDoorBytes = coder.openDoorCommand(true, id, door)
        sendMsgBytes(openDoorBytes)
        unlockRunnable = object : Runnable {
            override fun run() {
                listener ?.onTimeOut(BleManagerTimeOutStatus.UNLOCK,BleManagerTimeOutCode.code_1004)
                disconnect()
            }
        }
        handler.postDelayed(unlockRunnable,timeOut)
    }


    /**
     * 向服务端发送数据包
     *
     * @param datas
     */
    internal fun sendMsgBytes(datas: ByteArray) {
        // When mGatt is null, for example before connect or after any disconnect, nothing is
        // written.
        writeChara?.value = datas
        mGatt?.writeCharacteristic(writeChara)
    }


    /**
     * 与硬件交互回调
     */
    inner class HaBluetoothGattCallback : BluetoothGattCallback() {
        /**
         * Notifications are the only path into the decoder, and its listener below drives the
         * verify and unlock replies.
         */
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            LoggerUtil.e(TAG, "onCharacteristicChanged:" + characteristic?.value)
            characteristic?.let {
                characteristic.value?.let {
                    val bytes = it
                    decoder.decoder(bytes,notifyDateListener)
                }
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
            LoggerUtil.e(TAG, "onCharacteristicRead:" + characteristic?.value)
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            LoggerUtil.e(TAG, "send:" + characteristic?.value)
        }

        /**
         * 连接到设备,寻找服务
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            // If notifications cannot be enabled, code_1005 is reported and the connection timeout
            // keeps running until it fires and disconnects.
            super.onServicesDiscovered(gatt, status)
            val service = gatt?.getService(SERVICE_UUID)
            notifyChara = service?.getCharacteristic(NOTIFY_CHARA_UUID)
            writeChara = service?.getCharacteristic(WRITE_CHARA_UUID)
            LoggerUtil.e(TAG, "notify:$notifyChara")
            LoggerUtil.e(TAG, "writeChara:$writeChara")
            // The scan timeout is cancelled by stopScanBleDevice or once notifications are enabled
            // on a connected device. Otherwise it fires 5 s after startScanBleDevice and also disconnects.
            if (gatt?.setCharacteristicNotification(notifyChara, true) == true) {
                scannRunnable?.let {
                    handler.removeCallbacks(scannRunnable)
                }
                try {
                    // Waits 200 ms on the callback thread before the descriptor writes; if
                    // interrupted it logs and skips every write, so the connection stage can then
                    // end only by its timeout.
                    Thread.sleep(200)
                    val descriptorList = notifyChara?.descriptors
                    descriptorList?.let {
                        if (!descriptorList.isEmpty()) {
                            for (descriptor: BluetoothGattDescriptor in descriptorList) {
                                // When the characteristic supports both notify and indicate, the
                                // second check overwrites the value, so indication is what gets
                                // enabled.
                                if ((notifyChara?.properties!! and BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                    descriptor.value =
                                            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                }
                                if ((notifyChara?.properties!! and BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                                    descriptor.value =
                                            BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                                }
                                descriptorWriting = true
                                gatt?.writeDescriptor(descriptor)
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    LoggerUtil.e(TAG, "can't write desc.")
                }
            } else {
                listener ?.onConnectionFailed("can not notify characteristic",BleManagerTimeOutCode.code_1005)
            }
        }

        /**
         * 连接蓝牙设备
         */
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            // On connect, services are discovered; the result of discoverServices is only logged.
            super.onConnectionStateChange(gatt, status, newState)
            LoggerUtil.e(TAG, "onConnectionStateChange:$status->$newState")
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    val result = gatt?.discoverServices()
                    LoggerUtil.e(TAG, "discoverServices:" + result)
                }
                else -> {
                    // Any state other than connected closes the client and drops the reference, so
                    // later sendMsgBytes and disconnect calls do nothing.
                    gatt?.close()
                    mGatt = null
                }
            }
        }

        override fun onDescriptorRead(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorRead(gatt, descriptor, status)
            LoggerUtil.e(TAG, "onDescriptorRead:" + descriptor?.value)
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorWrite(gatt, descriptor, status)
            // The write status is not checked and descriptorWriting is not cleared, so a
            // characteristic with several descriptors reports success once per descriptor written.
            if (descriptorWriting) {
                connectionRunnable?.let {
                    handler.removeCallbacks(connectionRunnable)
                }
                listener ?.onConnectionSuccess()
            }
            LoggerUtil.e(TAG, "onDescriptorWrite:" + descriptor?.value)
        }

        private val notifyDateListener = object
            : BleNotifyDateListener {
            override fun onSendRandResponse(bArr: ByteArray, description: String, flag1: Int, flag2: Int) {
                // Answers the device's challenge with bytes built from the reply and the key set
                // in verifyDevice; the verify timeout keeps running until onVerifyResponse.
                val verify = coder.verifyCommand(bArr, coder.key)
                sendMsgBytes(verify)
            }

            override fun onVerifyResponse(suc: Boolean) {
                LoggerUtil.e(TAG, "onVerifyResponse:" + suc)
                // Both a passed and a failed verification remove the timeout and leave the
                // connection open; the outcome travels in suc.
                verifyRunnable?.let {
                    handler.removeCallbacks(verifyRunnable)
                }
                listener ?.onVerifyStatus(suc,BleManagerTimeOutCode.code_1006)
            }

            override fun onOpenDoorResponse(flag1: Int, flag2: Int, flag3: Long, flag4: Long) {
                LoggerUtil.e(TAG, "onOpenDoorResponse:$flag1,$flag2,$flag3,$flag4")
                // Any open-door response counts as success: the flags are only logged, and the
                // client is closed before the listener hears of it, so the next command needs a
                // new connect.
                unlockRunnable?.let {
                    handler.removeCallbacks(unlockRunnable)
                }
                disconnect()
                listener ?.onUnlockStatus(true,BleManagerTimeOutCode.code_1007)
            }
        }
    }
}
