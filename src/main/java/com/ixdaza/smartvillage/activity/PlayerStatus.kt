package com.ixdaza.smartvillage.activity

/**
 * 播放器状态变量
 * IDLE 空闲
 * LOADING 加载
 * SUCCESS 成功
 * STOPPING
 * FAILED 失败
 * EXCEPTION 异常
 * FINISH 结束
 */
enum class PlayerStatus {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes those values.
     */
    IDLE, LOADING, SUCCESS, STOPPING, FAILED, EXCEPTION, FINISH
}
