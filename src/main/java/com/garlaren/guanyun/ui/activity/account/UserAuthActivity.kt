/*
 * Collects a user's real-name verification: typed identity, home and company details, a community
 * chosen on another screen, and five photos, then submits them in one request. Each photo tile,
 * when tapped, is remembered as the current target and opens the picture-choice dialog. The
 * gallery or camera result goes to DynamicCropActivity, and the crop result is written back into
 * that remembered tile. The community selection returns as a ChooseAddressEvent over EventBus,
 * which fills the city and community fields and stores mPoiId. Submit checks the fields in a fixed
 * order, and on success it opens HealthRegistActivity and closes this screen.
 */
package com.garlaren.guanyun.ui.activity.account

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.event.ChooseAddressEvent
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.activity.DynamicCropActivity
import com.garlaren.guanyun.ui.activity.home.ChooseAddressActivity
import com.garlaren.guanyun.utils.PictureChooseUtils
import com.garlaren.guanyun.widget.PictureLayout
import com.garlaren.jumpbox.jumpboxlibrary.utils.BitmapUtils
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_user_auth.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserAuthActivity : BaseUIActivity() {
    /**
     * Read once from the "userId" extra that launch puts in; it is null if the activity was
     * started without that extra.
     */
    private val mUserId by lazy {
       intent.getStringExtra("userId")
    }

    /**
     * Set by whichever photo tile was tapped last and read when the crop result arrives, so the
     * image always lands in the most recently tapped tile.
     */
    private var mCurrentImageLayout: PictureLayout? = null
    /**
     * Filled only by onMainEvent; submit is refused while it is empty.
     */
    var mPoiId:String? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_user_auth
    }

    override fun getToolbarTitle(): String {
        return "实名认证"
    }

    /**
     * Registration here is paired with unregistration in onViewDetach, so community events are
     * only received while the view is attached.
     */
    override fun onViewAttach() {
        super.onViewAttach()
        EventBus.getDefault().register(this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(bundle: Bundle?) {
        initToolbar()
    }

    override fun initListener() {

        iv_card_front.setOnClickListener {
            mCurrentImageLayout = it as PictureLayout
            PictureChooseUtils.showDialog(mActivity)
        }

        iv_card_back.setOnClickListener {
            mCurrentImageLayout = it as PictureLayout
            PictureChooseUtils.showDialog(mActivity)
        }

        iv_face_front.setOnClickListener {
            mCurrentImageLayout = it as PictureLayout
            PictureChooseUtils.showDialog(mActivity)
        }

        iv_mask_front.setOnClickListener {
            mCurrentImageLayout = it as PictureLayout
            PictureChooseUtils.showDialog(mActivity)
        }

        iv_half_body_front.setOnClickListener {
            mCurrentImageLayout = it as PictureLayout
            PictureChooseUtils.showDialog(mActivity)
        }

        ll_current_community.setOnClickListener {
            ChooseAddressActivity.launch(mActivity)
        }

        // Checks run in order and stop at the first failure, so the user sees only one message per
        // tap and nothing is sent until every check passes.
        btn_confirm.setOnClickListener {
            val realName = tv_real_name.text.toString().trim()
            val cardNo = tv_card_no.text.toString().trim()
            val city = tv_city.text.toString().trim()
            val communityName = tv_community_name.text.toString().trim()
            val communityAddress = tv_community_address.text.toString().trim()
            val houseNo = tv_house_number.text.toString().trim()
            val companyName = tv_company_name.text.toString().trim()
            val companyAddress = tv_company_address.text.toString().trim()
            val cardFront = iv_card_front.getImageUrl()
            val cardBack = iv_card_back.getImageUrl()
            val faceFront = iv_face_front.getImageUrl()
            val maskFront = iv_mask_front.getImageUrl()
            val halfBodyFront = iv_half_body_front.getImageUrl()

            if (TextUtils.isEmpty(realName)) {
                toastShow("请输入您的姓名")
                return@setOnClickListener
            }

            // Only the trimmed length is checked: 17 or 19 characters are rejected, while any
            // 18-character text passes.
            if (cardNo.length != 18) {
                toastShow("请输入正确的身份证号码")
                return@setOnClickListener
            }

            // The community counts as chosen only if the event has set mPoiId and both text fields
            // are non-empty.
            if (TextUtils.isEmpty(mPoiId) || TextUtils.isEmpty(communityName)
                    || TextUtils.isEmpty(communityAddress)) {
                toastShow("请选择所在小区")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(houseNo)) {
                toastShow("请输入您的详细门牌号")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(companyName)) {
                toastShow("请输入您的公司名称")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(companyAddress)) {
                toastShow("请输入您的公司地址")
                return@setOnClickListener
            }

            // The image values come from each tile's getImageUrl, so a tile that has not yet
            // received a cropped image fails here.
            if (TextUtils.isEmpty(cardFront) || TextUtils.isEmpty(cardBack)) {
                toastShow("请选择身份证照片")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(faceFront)) {
                toastShow("请选择人脸照")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(maskFront)) {
                toastShow("请选择口罩照片")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(halfBodyFront)) {
                toastShow("请选择半身照片")
                return@setOnClickListener
            }

            // City is sent without its own check; it is empty unless a community event has filled
            // it.
            ApiManager.getService()
                    .userAuth(
                            mUserId,
                            realName,
                            cardNo,
                            city,
                            cardFront,
                            cardBack,
                            mPoiId,
                            communityName,
                            communityAddress,
                            faceFront,
                            maskFront,
                            halfBodyFront,
                            houseNo,
                            companyName,
                            companyAddress
                    )
                    .compose(RxScheduler.applyScheduler())
                    .subscribe(object : Response<BaseResult<UserInfo>>(mActivity, true) {
                        // On success the user goes on to health registration with the same id, and
                        // finish removes this screen from the back stack.
                        override fun _onNext(result: BaseResult<UserInfo>?) {
                            toastShow(true, "认证成功")
                            HealthRegistActivity.launch(mActivity, userId = mUserId)
                            finish()
                        }
                    })


        }
    }

    /**
     * Runs on the main thread, so it can update the text views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(info: ChooseAddressEvent) {
        tv_community_name.visibility = View.VISIBLE
        val poiItem = info.poiItem
        // For example, province "A", city "B" and district "C" give "ABC", and a null part adds
        // nothing.
        tv_city.text = (poiItem?.provinceName?:"") + "" +
                (poiItem?.cityName?:"") + "" +
                (poiItem?.adName?:"")
        tv_community_name.text = poiItem.title
        // The address shown is the city text followed by the item's snippet.
        tv_community_address.text = (poiItem?.provinceName?:"") + "" +
                (poiItem?.cityName?:"") + "" +
                (poiItem?.adName?:"") + "" +
                (poiItem?.snippet?:"")
        mPoiId = poiItem.poiId
    }

    companion object {
        /**
         * Callers must pass the userId that the submit request later sends.
         */
        fun launch(context: Context, userId: String) {
            val intent = Intent(context, UserAuthActivity::class.java)
            intent.putExtra("userId", userId)
            // A start from a plain Application context needs FLAG_ACTIVITY_NEW_TASK, because there
            // is no existing task to join.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun loadData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed picks are ignored, so the tile keeps whatever image it had.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 图库
                0 -> {
                    data?.let {
                        // The gallery Uri is turned into a file path before cropping.
                        val path = BitmapUtils.getInstance().getPath(this, it.data)
                        // The tile's measured size is passed so the crop can match it, falling
                        // back to 1 by 1 when no tile is set.
                        DynamicCropActivity.launch(this, path, mCurrentImageLayout?.measuredWidth ?: 1, mCurrentImageLayout?.measuredHeight?:1)
                    }
                }
                // 相机
                1 -> {
                    // The camera result's Intent is not used; the photo path is rebuilt from the
                    // save directory and PictureChooseUtils.getPhotoSaveName.
                    val path = "${CommonUtils.getPhotoSavePath(this, Environment.DIRECTORY_PICTURES)}/${PictureChooseUtils.getPhotoSaveName()}"
                    DynamicCropActivity.launch(this, path, mCurrentImageLayout?.measuredWidth ?: 1, mCurrentImageLayout?.measuredHeight?:1)
                }
                // 裁剪
                2 -> {
                    // A crop result with no "path" extra passes an empty string to the tile.
                    data?.let {
                        setImage(it.getStringExtra("path")?:"")
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no tile has been tapped.
     */
    private fun setImage(path: String) {
        mCurrentImageLayout?.setImage(path)
    }
}
