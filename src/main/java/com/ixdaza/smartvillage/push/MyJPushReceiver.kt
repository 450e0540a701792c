/*
 * Handles JPush broadcasts. Every broadcast starts PushService and caches the NotificationManager,
 * then branches on the intent action. Registration saves the registration ID as the account
 * manager's client id. Received notifications and custom messages are only logged. An opened
 * notification's extra JSON is parsed into a JPushExtraBean, and its msgType picks the activity to
 * launch. If that parsing fails or yields null, MainActivity opens with the incoming push bundle.
 */
package com.ixdaza.smartvillage.push

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.ixdaza.smartvillage.activity.CommentDetailActivity
import com.ixdaza.smartvillage.activity.CommentReplyActivity
import com.ixdaza.smartvillage.activity.MainActivity
import com.ixdaza.smartvillage.activity.PersonalActivity
import com.ixdaza.smartvillage.activity.TopicDetailActivity
import com.ixdaza.smartvillage.bean.CommentBean
import com.ixdaza.smartvillage.bean.JPushExtraBean
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.JsonTool

import org.json.JSONObject

class MyJPushReceiver : BroadcastReceiver() {
    private var nm: NotificationManager? = null

    override fun onReceive(context: Context, intent: Intent) {

        // PushService is started on every broadcast, whatever the action, before any branch is
        // taken.
        context.startService(Intent(context, PushService::class.java))

        // Looked up once per receiver instance and then reused from nm.
        if (null == nm) {
            nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // Every broadcast must carry extras, because the !! throws a NullPointerException here
        // before any action is handled.
        val bundle = intent.extras!!
        Log.e(TAG, "onReceive - " + intent.action + ", extras: " + bundle.toString())

        //注册
        if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
            //获取JPush服务注册号,用于推送消息对用户进行标记。
            val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
            // A null or empty ID leaves the stored client id unchanged, yet the success line below
            // is still logged.
            if (!TextUtils.isEmpty(regId)) {

                Log.d(TAG+"唯一的设备Id",regId)

                //保存设备Id
                HaAccountManager.getManager().clientId = regId!!
                Log.d(TAG+"唯一Id2",HaAccountManager.getManager().clientId)
            }
            Log.d(TAG, "JPush用户注册成功")
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
            //接收到推送下来的自定义消息。
            Log.d(TAG, "接受到推送下来的自定义消息")
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
            //接收到推送下来的通知。
            Log.d(TAG, "接受到推送下来的通知")
            // Only logs; nothing is shown or stored here.
            receivingNotification(context, bundle)
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
            //用户点击打开了通知。
            Log.d(TAG, "用户点击打开了通知")
            // A tap is the one path that leads to navigation.
            openNotification(context, bundle)
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.action!!)
        }
    }

    private fun receivingNotification(context: Context, bundle: Bundle) {
        // Title, alert and extra may each be absent; a missing one is logged as null. The values
        // are only logged.
        val title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
        Log.d(TAG, " title : $title")
        val message = bundle.getString("cn.jpush.android.ALERT")
        Log.d(TAG, "message : $message")
        val extras = bundle.getString("cn.jpush.android.EXTRA")
        Log.d(TAG, "extras : $extras")
    }

    /**
     * The EXTRA string must be a JSON object whose "topic" member is itself a JSON string for
     * JsonTool. For example, a topic that parses to msgType Favorite and targetId 42 opens
     * TopicDetailActivity with a TopicBean whose topicId is 42.
     */
    private fun openNotification(context: Context, bundle: Bundle) {
        val jsonStr = bundle.getString("cn.jpush.android.EXTRA")
        try {
            // optString gives an empty string when "topic" is absent. Malformed JSON throws and is
            // handled by the catch below.
            val obj = JSONObject(jsonStr).optString("topic")
            val jpushBean = JsonTool.parseObject(obj, JPushExtraBean::class.java)
            if (jpushBean != null) {
                // The when has no else, so an unrecognised msgType launches nothing and no
                // fallback runs.
                when (jpushBean.msgType) {
                    "ReleaseTopic" -> {
                        //跳转到社群
                        val bundleMsg = Bundle()
                        bundleMsg.putBoolean("toCommunity", true)
                        ActivityHelper.startNewActivity(context, MainActivity::class.java, bundleMsg)
                    }
                    "Concern" -> {
                        //我的粉丝
                        val bundleMsg = Bundle()
                        // The fan list belongs to the signed-in user. PersonalActivity receives
                        // its page type, request path and title through this bundle rather than
                        // choosing them itself.
                        bundleMsg.putLong("userId", HaAccountManager.getManager().userId)
                        bundleMsg.putString("pageType", Contants.ENUM_PAGE_TYPE_NEW_FANS)
                        bundleMsg.putString("requestUrl", "ownerApi/v3/user/fans/list.do")
                        bundleMsg.putString("pageTitle", "我的粉丝")
                        ActivityHelper.startNewActivity(context, PersonalActivity::class.java, bundleMsg)
                    }
                    "Comment" -> {
                        //有人评论了你发的话题，跳转到该话题
                        //跳转到详情页
                        val bundle = Bundle()
                        // Inside these branches the local bundle shadows the parameter, so the
                        // push extras are not passed on. Only the fallback paths use the
                        // parameter.
                        val topic = TopicBean()
                        topic.topicId = jpushBean.targetId
                        bundle.putSerializable("data", topic)
                        bundle.putBoolean("isNotifyIme", false)
                        ActivityHelper.startNewActivity(context, CommentDetailActivity::class.java, bundle)
                    }
                    "Favorite" -> {
                        //有人给你点了赞，跳转到该话题
                        val bundle = Bundle()
                        val topic = TopicBean()
                        topic.topicId = jpushBean.targetId
                        bundle.putSerializable("data", topic)
                        ActivityHelper.startNewActivity(context, TopicDetailActivity::class.java, bundle)
                    }
                    "CommentReply" -> {
                        //有人给你的评论回复了评论，跳转到评论详情
                        val bundle = Bundle()
                        // Here targetId is used as a comment id, whereas the Comment and Favorite
                        // branches treat it as a topic id.
                        val comment = CommentBean()
                        comment.commentId = jpushBean.targetId
                        bundle.putSerializable("data", comment)
                        bundle.putBoolean("isNotifyIme", false)
                        ActivityHelper.startNewActivity(context, CommentReplyActivity::class.java, bundle)
                    }
                }
            } else {
                //jpush解析错误，跳转到主页
                ActivityHelper.startNewActivity(context, MainActivity::class.java, bundle)
            }
        } catch (e: Exception) {
            // Any exception from JSON or bean parsing lands here. MainActivity then gets the
            // original push bundle, the same as the null-bean path.
            Log.w(TAG, "Unexpected: extras is not a valid json", e)
            //jpush解析错误，跳转到主页
            ActivityHelper.startNewActivity(context, MainActivity::class.java, bundle)
            return
        }
    }

    companion object {
        private val TAG = "MyJPushReceiver"
    }
}
