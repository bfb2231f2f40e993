/*
 * Shows chosen pictures in a three-column grid, with a trailing add tile while the list is below
 * the limit. Tapping the add tile opens the album or camera chooser. The forwarded activity result
 * adds the picture and starts its upload at once. A successful upload stores the returned url on
 * the bean, which is what getPictureList() filters on, and a failed or impossible upload removes
 * the picture again.
 */
package com.garlaren.guanyun.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.PictureBean
import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.guanyun.platform.http.HttpUpload
import com.garlaren.guanyun.utils.PictureChooseUtils
import com.garlaren.jumpbox.jumpboxlibrary.utils.BitmapUtils
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils
import com.garlaren.jumpbox.jumpboxlibrary.utils.ToastCommom
import io.reactivex.disposables.Disposable

/**
 * 多图选择并上传：网格显示已选图片和一个"添加"格（未达上限时），每张图片选中后即上传，
 * 所在 Activity 需把 onActivityResult 转给 [onActivityResult]
 */
class PictureRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    /**
     * Holds pictures that are still uploading as well as uploaded ones, in grid order.
     */
    private val mPictureList = ArrayList<PictureBean>()

    private var mMaxCount = 9

    init {
        layoutManager = GridLayoutManager(context, 3)
        adapter = PictureAdapter()
    }

    /**
     * Lowering the limit below the current count removes no picture; only the add tile disappears.
     */
    fun init(maxCount: Int) {
        mMaxCount = maxCount
        adapter?.notifyDataSetChanged()
    }

    /**
     * 已上传成功的图片
     */
    fun getPictureList(): List<PictureBean> = mPictureList.filter { !TextUtils.isEmpty(it.url) }

    /**
     * Request codes 0 and 1 are the album and camera launches from PictureChooseUtils; the camera
     * path is rebuilt from the last saved file name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // 相册
            0 -> data?.data?.let { addPicture(BitmapUtils.getInstance().getPath(context, it)) }
            // 相机
            1 -> addPicture(CommonUtils.getPhotoSavePath(context, Environment.DIRECTORY_PICTURES) + "/" + PictureChooseUtils.getPhotoSaveName())
        }
    }

    private fun addPicture(path: String?) {
        // A null path or a full list drops the picture without notice.
        if (path == null || mPictureList.size >= mMaxCount) return
        val bean = PictureBean(path)
        mPictureList.add(bean)
        adapter?.notifyDataSetChanged()
        // The returned handle is kept on the bean so that removePicture can cancel a running
        // upload.
        bean.response = HttpUpload.uploadFile(context, true, path, object : HttpUpload.UploadCallback {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onProgress(progress: Int) {
            }

            override fun uploadSuccess(resultBean: String) {
                bean.url = resultBean
            }

            // The picture leaves the grid so that it cannot be returned without a url.
            override fun uploadFail(errMsg: String) {
                ToastCommom.getInstance().show(GlobalApplication.mContext, errMsg)
                // 上传已结束，不再 dispose：否则 Response.onComplete 不执行，等待圈不关闭
                mPictureList.remove(bean)
                adapter?.notifyDataSetChanged()
            }
        })
        // A null handle is treated as the file not existing.
        if (bean.response == null) {
            ToastCommom.getInstance().show(GlobalApplication.mContext, "图片不存在，请重新选择~")
            removePicture(bean)
        }
    }

    private fun removePicture(bean: PictureBean) {
        // 未完成的上传一并取消
        bean.response?.disposable()
        mPictureList.remove(bean)
        adapter?.notifyDataSetChanged()
    }

    private inner class PictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One extra slot is kept for the add tile: with a limit of 9, four pictures give five
         * items and nine give nine.
         */
        override fun getItemCount(): Int = mPictureList.size + if (mPictureList.size < mMaxCount) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_picture, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView.findViewById<ImageView>(R.id.iv_picture)
            val add = holder.itemView.findViewById<View>(R.id.tv_add)
            val delete = holder.itemView.findViewById<View>(R.id.tv_delete)
            if (position < mPictureList.size) {
                val bean = mPictureList[position]
                Glide.with(context).load(bean.path).into(image)
                add.visibility = View.GONE
                delete.visibility = View.VISIBLE
                delete.setOnClickListener { removePicture(bean) }
                // A recycled holder that was an add tile keeps its click listener unless it is
                // cleared here.
                holder.itemView.setOnClickListener(null)
            } else {
                // Clears any picture left in a recycled holder.
                Glide.with(context).clear(image)
                add.visibility = View.VISIBLE
                delete.visibility = View.GONE
                // The context must be an Activity, or the cast throws.
                holder.itemView.setOnClickListener { PictureChooseUtils.showDialog(context as Activity) }
            }
        }
    }
}
