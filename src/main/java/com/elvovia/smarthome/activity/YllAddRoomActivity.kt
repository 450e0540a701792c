/*
 * Screen for adding a room. It shows a 保存 text on the right of the title bar and takes its title
 * from the launching intent's "data" bundle.
 */
package com.elvovia.smarthome.activity

import android.os.Bundle
import com.elvovia.smarthome.R

/**
 * 添加房间
 */
class YllAddRoomActivity:YllBaseActivity() {
    override fun initLayout(): Int {
        return R.layout.yll_activity_add_room
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRightText("保存","#5B83F7")
        // If there is no "data" bundle, the title stays blank; any exception while reading the
        // bundle is printed and creation continues.
        try {
            val bundle=intent.getBundleExtra("data")
            bundle?.let {
                 val titleName=bundle.getString("title")
                setTitleText(titleName,null)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        setRightTextClick(object :YllBaseActivity.TitleRightTvOnClickListener{
            override fun onClick() {

            }
        })
    }
}
