/*
 * Lets the user add or edit a person for a plot: collect name, sex, phone, portrait and job, then
 * submit them to the server. Launch settings arrive as intent extras through the companion launch
 * and are read lazily. The portrait comes back through onActivityResult. Sex and job are filled in
 * by pop-up pickers, and the job's number is kept in the view's tag. Confirm validates the form
 * and calls the API. On success it posts UpdateCommunityDetailEvent so listeners can refresh, then
 * closes the screen.
 */
package com.garlaren.guanyun.ui.activity.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.event.UpdateCommunityDetailEvent
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.utils.PictureChooseUtils
import com.garlaren.guanyun.widget.PictureLayout
import com.garlaren.guanyun.widget.SexDialog
import com.garlaren.jumpbox.jumpboxlibrary.utils.BitmapUtils
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

import org.greenrobot.eventbus.EventBus

/**
 * 新增人员
 */
class NewCommunityManagerActivity : BaseUIActivity() {

    /**
     * Lazy because the intent can only be read once the activity exists; a missing extra falls
     * back to the default given here.
     */
    private val mGroupType: Int by lazy { intent.getIntExtra("groupType", GroupType.COMMUNITY) }
    internal val mType: Int by lazy { intent.getIntExtra("type", NEW) }
    /**
     * A missing or null string extra becomes an empty string, so mPlotId is never null.
     */
    internal val mPlotId: String by lazy { intent.getStringExtra("plotId") ?: "" }
    internal val mManagerId: Int by lazy { intent.getIntExtra("managerId", -1) }

    override fun getContentLayout(): Int {
        return R.layout.activity_new_community_manager
    }

    override fun getToolbarLayout(): Int {
        return R.layout.edit_community_toolbar
    }

    override fun getToolbarTitle(): String {
        // Any type other than NEW, including EDIT, gets the edit title.
        return if (mType == NEW) "添加人员" else "编辑人员"
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        // Deleting makes no sense for a person not yet saved, so the button only shows when
        // editing.
        findViewById<TextView>(R.id.tv_delete).visibility = if (mType == NEW) View.GONE else View.VISIBLE
    }

    override fun loadData() {
    }

    override fun initListener() {
        findViewById<PictureLayout>(R.id.iv_manager_pic).setOnClickListener {
            // The chosen picture is not returned here; it arrives later through onActivityResult
            // with request code 0 or 1.
            PictureChooseUtils.showDialog(mActivity)
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val managerName = findViewById<EditText>(R.id.tv_manager_name).text.toString().trim()
            val manageSex = findViewById<TextView>(R.id.tv_manager_sex).text.toString().trim()
            val managePhone = findViewById<EditText>(R.id.tv_manager_phone).text.toString().trim()
            val managerPprtrait = findViewById<PictureLayout>(R.id.iv_manager_pic).getImageUrl()
            // The tag stays null until a job is picked in the job picker, which makes null mean
            // "no job chosen".
            val managerJob = findViewById<TextView>(R.id.tv_manager_job).tag as Int?
            if (TextUtils.isEmpty(managerName)) {
                toastShow("请输入姓名")
            } else if (TextUtils.isEmpty(manageSex)) {
                toastShow("请选择性别")
            } else if (!CommonUtils.isMobileNO(managePhone)) {
                toastShow("请输入正确的手机号")
            } else if (TextUtils.isEmpty(managerPprtrait)) {
                toastShow("请选择人员头像")
            } else if (managerJob == null) {
                toastShow("请选择人员职务")
            } else {
                if (mType == NEW){
                    // The job goes up as the string of its 1-based index, so "社区人员" is sent as
                    // "2". The sex goes up as the displayed text.
                    ApiManager.getService().newCommunityManager(Auth.getUserIdOrJump(), mPlotId, managerName, managePhone, manageSex, managerPprtrait, managerJob.toString())
                            .compose(RxScheduler.applyScheduler())
                            .subscribe(object : Response<BaseResult<String>>(mActivity, true) {
                                override fun _onNext(t: BaseResult<String>?) {
                                    // Posting the event lets other screens that subscribe to it
                                    // reload their community details before this one finishes.
                                    EventBus.getDefault().post(UpdateCommunityDetailEvent())
                                    toastShow(true, "添加成功")
                                    finish()
                                }
                            })
                }else{
                    ApiManager.getService().newCommunityManager(Auth.getUserIdOrJump(), mPlotId, managerName, managePhone, manageSex, managerPprtrait, managerJob.toString())
                            .compose(RxScheduler.applyScheduler())
                            .subscribe(object : Response<BaseResult<String>>(mActivity, true) {
                                override fun _onNext(t: BaseResult<String>?) {
                                    EventBus.getDefault().post(UpdateCommunityDetailEvent())
                                    toastShow(true, "添加成功")
                                    finish()
                                }
                            })
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_manager_sex).setOnClickListener {
            SexDialog(mActivity, {
                // A callback value of 1 shows "男"; any other value shows "女".
                findViewById<TextView>(R.id.tv_manager_sex).text = if (it == 1) "男" else "女"
            }).show()
        }
        findViewById<LinearLayout>(R.id.ll_manager_job).setOnClickListener {

            val jobList = listOf("检验人员", "社区人员")
            // Declared before building so the custom layout's click handlers can capture it. They
            // only run on a later click, after pvOptions has been assigned.
            var pvOptions: OptionsPickerView<String>? = null
            pvOptions = OptionsPickerBuilder(mActivity, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    // options1 is the 0-based row in jobList.
                    val tx = jobList[options1]
                    findViewById<TextView>(R.id.tv_manager_job).text = tx
                    // Stored as options1 + 1, so the first job is 1 and the second is 2; confirm
                    // reads this tag back.
                    findViewById<TextView>(R.id.tv_manager_job).tag = options1 + 1
                }
            })
                    .setLayoutRes(R.layout.dialog_choose, object : CustomListener {
                        override fun customLayout(v: View) {
                            v.findViewById<TextView>(R.id.tv_dialog_title).text = "选择职务"
                            // returnData hands the current wheel position to onOptionsSelect,
                            // which fills in the job; the dialog is then closed.
                            v.findViewById<TextView>(R.id.btn_submit).setOnClickListener { pvOptions?.returnData();pvOptions?.dismiss() }
                            v.findViewById<ImageView>(R.id.iv_close).setOnClickListener { pvOptions?.dismiss() }
                        }
                    }).build<String>()
            // A single-level picker: the second and third levels are passed as null.
            pvOptions.setPicker(jobList, null, null)

            pvOptions.show()
        }
        // The listener gets this activity; the delete button is only visible when editing.
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(DeleteManagerListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed picks leave the current portrait unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            0 -> {
                // A gallery pick with no data is ignored; otherwise its URI is turned into a file
                // path.
                data ?: return
                val path = BitmapUtils.getInstance().getPath(this, data.data)
                findViewById<PictureLayout>(R.id.iv_manager_pic).setImage(path)
            }
            1 -> {
                // A camera result carries no URI, so the path is rebuilt from the pictures
                // directory and PictureChooseUtils.getPhotoSaveName().
                val path = CommonUtils.getPhotoSavePath(this, Environment.DIRECTORY_PICTURES) + "/" + PictureChooseUtils.getPhotoSaveName()
                findViewById<PictureLayout>(R.id.iv_manager_pic).setImage(path)
            }
        }
    }

    companion object {
        /**
         * Values for the "type" extra; NEW is also the default when the extra is absent.
         */
        const val NEW = 0x01
        const val EDIT = 0x02

        /**
         * 新增类型 [com.garlaren.guanyun.ui.activity.community.NewCommunityManagerActivity.NEW]
         */
        fun launch(activity: Activity, type:Int = NEW, groupType: Int = GroupType.COMMUNITY, plotId: String = "", managerId: Int = -1) {
            // These extra keys must match the ones read by the lazy fields at the top of the
            // class.
            activity.startActivity(Intent(activity, NewCommunityManagerActivity::class.java).apply {
                putExtra("type", type)
                putExtra("groupType", groupType)
                putExtra("plotId", plotId)
                putExtra("managerId", managerId)
            })
        }
    }
}
