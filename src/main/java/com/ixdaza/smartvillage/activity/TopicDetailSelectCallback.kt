/*
 * Routes a tapped entry of a CustomSelectDialog to an action on TopicDetailActivity, chosen by the
 * menu type given at construction and by the tapped position. Type 0 offers reply and report, type
 * 1 an alert dialog in mode 1 and a copy of the current comment, type 2 report only, and type 3 an
 * alert dialog in mode 0. Any other pair does nothing. Actions on a comment read
 * activity.commentPosition when the tap happens.
 */
package com.ixdaza.smartvillage.activity

import android.os.Handler

import com.ixdaza.smartvillage.dialog.CustomSelectDialog
import com.ixdaza.smartvillage.util.ClipboardUtil

class TopicDetailSelectCallback(val activity: TopicDetailActivity, private val type:Int, private val reportType:String, private val targetId:String, private val userId:Long):CustomSelectDialog.CustomSelectDialogCallBack {
    override fun onItemClick(position: Int) {
        when(type){
            0->{
                when(position){
                    // The no-argument Handler posts to the looper of the calling thread.
                    0->{    // 回复
                        // 延迟300ms后弹出回复输入框
                        Handler().postDelayed(TopicDetailReplyRunnable(this),300)
                    }
                    1->{    // 投诉
                        activity.getReportList(reportType, targetId, userId)
                    }
                }
            }
            1->{
                when(position){
                    0->{
                        activity.createALertDialog(1, targetId, activity.commentPosition)
                    }
                    1->{    // 复制
                        ClipboardUtil.copy(activity, activity.commentList[activity.commentPosition].content.toString())
                        activity.showToast("复制成功")
                    }
                }
            }
            2->{
                when(position){
                    0->{    // 投诉
                        activity.getReportList(reportType, targetId, userId)
                    }
                }
            }
            3->{
                when(position){
                    0->{
                        activity.createALertDialog(0, targetId, activity.commentPosition)
                    }
                }
            }
        }
    }
}
