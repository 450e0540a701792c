/*
 * Gathers the house requests behind one manager built from a Context: door access, passwords,
 * authorised users, visitor photos, door logs, villages and room claims. Every method takes the
 * same path. It turns a string resource id into an address with the inherited convertUrl. It then
 * hands that address, the caller's options object, a result class and the callback to the shared
 * HaRequestManager instance. In every method the result class matches the callback's type
 * parameter, so changing one without the other breaks the typed callback. The class adds no fields
 * of its own, so its methods need no particular call order.
 */
package com.ixdaza.smartvillage.house

import android.content.Context

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.OpenDoor
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaBasicManager
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback

/**
 * ctx goes straight to HaBasicManager, which also supplies the convertUrl used by every method
 * below.
 */
class HaHouseManager(ctx:Context) : HaBasicManager(ctx) {
    /**
     * 查询门禁授权列表
     */
    fun asyncGetHouseInfos(opts: HouseOption.QueryHouse, callback: INetworkCallback<HouseInfoListResult>) {
        // The callback receives a HouseInfoListResult whose data holds RoomBean entries.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getDoorPermissionListUrl), opts, HouseInfoListResult::class.java, callback)
    }
    /**
     * 获取密码列表
     */
    fun asyncGetHousePasswordInfos(opts: HousePasswordOption.Query, callback: INetworkCallback<HouseKeyListResult>) {
        // The callback receives RoomKey entries inside a HouseKeyListResult.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getPasswordListUrl), opts, HouseKeyListResult::class.java, callback)
    }
    /**
     * 新建密码
     */
    fun asyncCreateHousePassword(opts: HousePasswordOption.Create, callback: INetworkCallback<BasicNetworkResponseBody>) {
        // Creation reports back only the generic BasicNetworkResponseBody, not a
        // HouseKeyListResult.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getBuildPasswordUrl), opts, BasicNetworkResponseBody::class.java, callback)
    }
    /**
     * 查询授权用户列表
     */
    fun asyncGetHouseHolderInfos(opts: HouseHolderOption.Query, callback: INetworkCallback<RoomAuthorListResult>) {
        // HouseHolderOption.Query carries only the roomId.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getAuthListUrl), opts, RoomAuthorListResult::class.java, callback)
    }

    /**
     * 添加授权人
     */
    fun asyncAddHouseHolder(opts: HouseHolderOption.Create, callback: INetworkCallback<BasicNetworkResponseBody>) {
        // HouseHolderOption.Create requires authPhone, while roomId falls back to 0 when the
        // caller omits it.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getAddAuthUrl), opts, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     * 删除授权人
     */
    fun asyncDelectHouseHolder(opts: HouseHolderOption.Delete, callback: INetworkCallback<BasicNetworkResponseBody>) {
        // The holder to remove is named by the pair roomId and relateId.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getDelAuthUrl), opts, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     * 直接开门
     */
    fun asyncOpenDoor(opts: DoorOption, callback: INetworkCallback<OpenDoor>) {
        // The switch is chosen by the roomId and switchId in DoorOption, and the outcome arrives
        // as an OpenDoor.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getOpenDoorUrl), opts, OpenDoor::class.java, callback)
    }

    /**
     * 获取拍摄照片
     */
    fun asyncGetVisitorLogs(opts: HouseOption.CallerPhotoList, callback: INetworkCallback<VisitorLogListResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getCallerPhotoUrl), opts, VisitorLogListResult::class.java, callback)
    }

    /**
     * 呼叫指定用户
     */
    fun asyncGetHouseHolderConstacts(opts: HouseOption.QueryContact, callback: INetworkCallback<HouseContactListResult>) {
        // The address comes from getCallUserByNumber, and the result is a list of UserInfo
        // contacts.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getCallUserByNumber), opts, HouseContactListResult::class.java, callback)
    }

    /**
     * 用户开门日志
     */
    fun asyncGetHandleDoorLogs(opts: HouseOption.OpenDoorListRecord, callback: INetworkCallback<HouseHandleDoorLogListResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getOpenDoorList), opts, HouseHandleDoorLogListResult::class.java, callback)
    }

    /**
     * 用户开门统计
     */
    fun asyncGetDoorAnalysisLogs(opts: HouseOption.Simple, callback: INetworkCallback<HouseHandleDoorAnalysisResult>) {
        // Statistics arrive as a single HouseHandleDoorAnalysisResult, not as a list.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getOpenDoorTimes), opts, HouseHandleDoorAnalysisResult::class.java, callback)
    }

    /**
     * 切换工作模式
     */
    fun asyncChangeHouseMode(opts: HouseOption.ContactMode, callback: INetworkCallback<BasicNetworkResponseBody>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.switchUserMode), opts, BasicNetworkResponseBody::class.java, callback)
    }
    /**
     * 获取所有小区列表
     */
    fun asyncGetAllVillageInfos(callback: INetworkCallback<VillageInfoListResult>) {
        // This is the only method that passes null instead of an options object, so the caller
        // supplies no parameters.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getAllVillageList_Url), null, VillageInfoListResult::class.java, callback)
    }

    /**
     * 验证房间码状态
     */
    fun asyncVerifyHouseCode(option: HouseOption.VerifyHouseCode, callback: INetworkCallback<ValidateHouseCodeStatusResult>) {
        // Checks a room code before a claim is submitted with asyncClaimHouse.
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getCheckBuildingRoom_Url), option, ValidateHouseCodeStatusResult::class.java, callback)
    }

    /**
     * 提交认领房间信息
     */
    fun asyncClaimHouse(option: HouseOption.ClaimInfo, callback: INetworkCallback<BasicNetworkResponseBody>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getSubmitRoomOwner_Url), option, BasicNetworkResponseBody::class.java, callback)
    }

    /**
     * 查询认领房间记录
     */
    fun asyncQueryClaimInfos(opts: HouseOption.QueryClaimInfo, callback: INetworkCallback<ClaimHouseListResult>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getRoomOwnerRecord_Url), opts, ClaimHouseListResult::class.java, callback)
    }
}
