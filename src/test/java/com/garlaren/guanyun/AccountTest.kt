/*
 * Robolectric tests that drive the account screens against a backend whose request log is read
 * through server.log(). They cover registration with an SMS code taken from that log,
 * authentication with photos that are picked, cropped and uploaded, health registration, login
 * routing, password reset and change, the mine tab and the user info screen. Helpers type into
 * views by id, click them and wait for the next toast. pickPhoto plays the system's part by
 * feeding gallery or camera results, and then the crop activity's result, back to the host. Each
 * test that creates an account uses its own phone number.
 */
package com.garlaren.guanyun

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.event.ChooseAddressEvent
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.activity.CropActivity
import com.garlaren.guanyun.ui.activity.DynamicCropActivity
import com.garlaren.guanyun.ui.activity.account.ChangePwdActivity
import com.garlaren.guanyun.ui.activity.account.ForgetPwdActivity
import com.garlaren.guanyun.ui.activity.account.HealthRegistActivity
import com.garlaren.guanyun.ui.activity.account.LoginActivity
import com.garlaren.guanyun.ui.activity.account.RegisterActivity
import com.garlaren.guanyun.ui.activity.account.UserAuthActivity
import com.garlaren.guanyun.ui.activity.home.ChooseAddressActivity
import com.garlaren.guanyun.ui.activity.home.MyPhotoActivity
import com.garlaren.guanyun.ui.activity.mine.UserInfoActivity
import com.garlaren.guanyun.utils.PictureChooseUtils
import com.garlaren.guanyun.widget.PictureLayout
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class AccountTest : AppTest() {
    /**
     * Fetched anew on each access, so it always uses the service ApiManager currently holds.
     */
    private val api get() = ApiManager.getService()

    /**
     * Takes the last server log line that starts with SMS and the phone and returns its final
     * word, so a line ending in 4821 yields 4821.
     */
    private fun smsCode(phone: String) = server.log().last { it.startsWith("SMS $phone ") }.substringAfterLast(' ')

    /** A new account made through the app's API client (SMS code, then registration). */
    private fun newAccount(phone: String): UserInfo {
        // Requesting a code makes the server log one for smsCode to read; every account made here
        // has the password 123456.
        api.getSmsCode(phone).blockingFirst()
        return api.register(phone, "123456", smsCode(phone)).blockingFirst().data!!
    }

    /**
     * The view type is inferred from the call, so one helper serves any view class.
     */
    private fun <V : View> Activity.view(id: Int): V = findViewById(id)
    private fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = view<View>(id).performClick()
    /**
     * Earlier toasts are cleared first so that a stale one is not returned; the helper then waits
     * for the toast the action causes.
     */
    private fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        waitUntil { toast() != null }
        return toast()!!
    }

    /** Follows [from] to [cls] once the app has started it. */
    private fun <A : Activity> followWhenStarted(from: Activity, cls: Class<A>): A {
        // Peeking leaves the started intent in place for follow to consume.
        waitUntil { shadowOf(from).peekNextStartedActivity()?.component?.className == cls.name }
        return follow(from, cls)
    }

    /**
     * Taps [tile], takes a real image from the chooser's gallery (or camera), confirms the crop activity started
     * for code 2 and hands its result back, as the system would.
     */
    private fun pickPhoto(host: Activity, tile: View, crop: Class<out CropActivity>, camera: Boolean = false) {
        // Chooser item 0 is the album and item 1 the camera, in PictureChooseUtils' order.
        tile.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, if (camera) 1 else 0, 0)
        // Reading the next started activity consumes it, so the crop launch is read next.
        val pick = shadowOf(host).nextStartedActivityForResult
        val image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to 1, pick.intent.action to pick.requestCode)
            val output = pick.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // the camera app writes to the shared Uri: a file in the app's external Pictures folder
            assertEquals(PictureChooseUtils.AUTHORITY, output.authority)
            // The file is named after the Uri's last segment, the IMG_ name the app saved for
            // rebuilding the path.
            File(host.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).outputStream()
                    .use { image.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // A camera result carries no data Intent, so the app must find the photo by its saved
            // name.
            shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, null)
        } else {
            assertEquals(Intent.ACTION_PICK to 0, pick.intent.action to pick.requestCode)
            val file = File(host.filesDir, "photo.png")
            file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // A gallery result carries the image Uri as data, here a file Uri in the app's private
            // files.
            shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        val cropping = shadowOf(host).nextStartedActivityForResult
        // After either source, the host must start the given crop activity with request code 2.
        assertEquals(crop.name to 2, cropping.intent.component?.className to cropping.requestCode)
        val cropper = start(crop, cropping.intent)
        cropper.click(R.id.btn_confirm)
        // The result read here is whatever btn_confirm made the cropper set.
        shadowOf(host).receiveResult(cropping.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    @Test
    fun aNewPhoneRegistersWithItsSmsCodePassesAuthenticationAndHealthRegistrationAndLogsIn() {
        val phone = "13700000001"
        // The register link on the login screen must open RegisterActivity.
        val register = follow(start(LoginActivity::class.java).apply { click(R.id.tv_register) }, RegisterActivity::class.java)
        register.type(R.id.et_phone, phone)
        // The code button must show a toast and then turn into a disabled countdown.
        assertEquals("✓ 验证码已发送", toastAfter { register.click(R.id.tv_get_code) })
        val resend = register.view<TextView>(R.id.tv_get_code)
        waitUntil { resend.text.endsWith("s后重新获取") }
        assertFalse(resend.isEnabled)
        // The code is read from the server log rather than guessed.
        register.type(R.id.et_code, smsCode(phone))
        register.type(R.id.et_password, "abc123")
        assertEquals("✓ 注册成功", toastAfter { register.click(R.id.btn_confirm) })
        val auth = follow(register, UserAuthActivity::class.java)
        // Registration hands the new account's id to the authentication screen, and the later
        // backend checks use that id.
        val id = auth.intent.getStringExtra("userId")!!

        auth.type(R.id.tv_real_name, "林新")
        auth.type(R.id.tv_card_no, "310117199901010018")
        auth.click(R.id.ll_current_community)
        // Tapping the community row opens the address chooser, and its first search hit becomes
        // the community.
        val choose = follow(auth, ChooseAddressActivity::class.java)
        choose.type(R.id.et_search, "人民广场")
        val places = choose.view<RecyclerView>(R.id.search_recycler_view)
        waitUntil { (places.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView that is not attached has no children until it is measured and laid out,
        // so it gets a 480 by 800 frame before its first row is clicked.
        places.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        places.layout(0, 0, 480, 800)
        places.getChildAt(0).performClick()
        assertEquals("人民广场", auth.view<TextView>(R.id.tv_community_name).text.toString())
        auth.type(R.id.tv_house_number, "3号201")
        auth.type(R.id.tv_company_name, "示例科技")
        auth.type(R.id.tv_company_address, "文诚路1号")
        val tiles = listOf(R.id.iv_card_front, R.id.iv_card_back, R.id.iv_face_front, R.id.iv_mask_front, R.id.iv_half_body_front)
                .map { auth.view<PictureLayout>(it) }
        for (tile in tiles) {
            // Only the half-body tile goes through the camera; the other four use the gallery.
            pickPhoto(auth, tile, DynamicCropActivity::class.java, camera = tile.id == R.id.iv_half_body_front)
            // Each photo must finish uploading, and so report an upload/ url, before the next one
            // is picked.
            waitUntil { tile.getImageUrl().startsWith("upload/") }
        }
        assertEquals("✓ 认证成功", toastAfter { auth.click(R.id.btn_confirm) })
        val sent = api.userInfo(id).blockingFirst().data!!
        // Compares what the backend stored with what was typed and uploaded, in field order.
        assertEquals(listOf("林新", "人民广场", "3号201") + tiles.map { it.getImageUrl() },
                listOf(sent.name, sent.plot, sent.house_number, sent.open, sent.obverse, sent.human_face, sent.masks, sent.half))

        val health = follow(auth, HealthRegistActivity::class.java)
        // Confirming without the arrival date is refused first.
        assertEquals("请选择来沪时间", toastAfter { health.click(R.id.btn_confirm) })
        health.click(R.id.ll_enter_hu_time)
        // Submitting the date picker untouched fills in 2020-01-01.
        health.click(R.id.btn_submit)
        assertEquals("2020-01-01", health.view<TextView>(R.id.tv_enter_hu_time).text.toString())
        listOf(R.id.rb_no1, R.id.rb_no2, R.id.rb_no3, R.id.rb_no4, R.id.rb_no5, R.id.rb_yes6).forEach { health.click(it) }
        assertEquals("✓ 提交成功~", toastAfter { health.click(R.id.btn_confirm) })
        val answers = api.healthLook(id).blockingFirst().data!!
        // The backend's stored answers are checked field by field against the expected list.
        assertEquals(listOf("2020-01-01", 0, 0, 0, 0, 0, 0, 1), with(answers) {
            listOf(h_cometime, h_shanghai, h_goaway, h_contacts, h_heat, h_family, h_infection, h_isolation) })

        val login = follow(health, LoginActivity::class.java)
        login.type(R.id.et_phone, phone)
        login.type(R.id.et_password, "abc123")
        login.click(R.id.btn_login)
        // Logging in with the new password leads to MainActivity.
        followWhenStarted(login, MainActivity::class.java)
        // The login must persist the account, because it is read back after the process restarts.
        restartProcess()
        assertEquals(id to phone, GlobalParam.getUserInfo()?.userId to GlobalParam.getUserInfo()?.phone)
    }

    @Test
    fun loginAndRegistrationCheckTheirInputAndShowTheBackendsAnswer() {
        val login = start(LoginActivity::class.java)
        // A 10-digit phone is rejected.
        login.type(R.id.et_phone, "1380000000")
        login.type(R.id.et_password, "123456")
        assertEquals("请输入正确的手机号", toastAfter { login.click(R.id.btn_login) })
        login.type(R.id.et_phone, "13800000010")
        // With a valid phone, a 5-character password fails the 6 to 16 length rule.
        login.type(R.id.et_password, "12345")
        assertEquals("请输入6-16位密码", toastAfter { login.click(R.id.btn_login) })
        login.type(R.id.et_password, "654321")
        ShadowToast.reset()
        // A valid but wrong password reaches the backend: a loading dialog shows until the error
        // toast appears, and then it closes.
        login.click(R.id.btn_login)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is ProgressDialog && loading.isShowing)
        waitUntil { toast() != null }
        assertEquals("密码错误", toast())
        assertFalse(loading.isShowing)
        // not yet authenticated: authentication opens for that account
        login.type(R.id.et_phone, "13800000012")
        login.type(R.id.et_password, "123456")
        login.click(R.id.btn_login)
        // The account behind 13800000012 is expected to have id 10, and no login is kept.
        assertEquals("10", followWhenStarted(login, UserAuthActivity::class.java).intent.getStringExtra("userId"))
        assertFalse(Auth.isLogin())
        // authenticated, health not yet registered: the health registration opens for that account
        val fresh = newAccount("13700000006")
        // Authenticates the account directly through the API instead of through the screen.
        api.userAuth(fresh.userId, "钱七", "310117199901010018", "", "", "", "SH001", "人民广场", "", "", "", "", "1号", "", "")
                .blockingFirst()
        login.type(R.id.et_phone, "13700000006")
        login.click(R.id.btn_login)
        val health = followWhenStarted(login, HealthRegistActivity::class.java).intent
        // The health screen opens in WRITE mode for the same account, and again nobody is logged
        // in.
        assertEquals(HealthRegistActivity.WRITE to fresh.userId, health.getIntExtra("type", 0) to health.getStringExtra("userId"))
        assertFalse(Auth.isLogin())

        val register = start(RegisterActivity::class.java)
        register.type(R.id.et_phone, "1370000000")
        assertEquals("请输入正确的手机号", toastAfter { register.click(R.id.tv_get_code) })
        register.type(R.id.et_phone, "13700000002")
        register.type(R.id.et_password, "123456")
        // A 5-digit code is refused before the backend is involved.
        register.type(R.id.et_code, "12345")
        assertEquals("请输入正确的验证码", toastAfter { register.click(R.id.btn_confirm) })
        // Only with a valid phone, password and 6-digit code does the backend's duplicate-phone
        // answer appear.
        register.type(R.id.et_phone, "13800000010")
        register.type(R.id.et_code, "123456")
        assertEquals("该手机号已注册", toastAfter { register.click(R.id.btn_confirm) })
    }

    @Test
    fun aForgottenPasswordIsResetWithTheSmsCode() {
        val phone = "13700000003"
        newAccount(phone)
        val forget = follow(start(LoginActivity::class.java).apply { click(R.id.tv_forget_pwd) }, ForgetPwdActivity::class.java)
        forget.type(R.id.et_phone, phone)
        assertEquals("✓ 验证码已发送", toastAfter { forget.click(R.id.tv_get_code) })
        forget.type(R.id.et_password, "newpass1")
        // A 5-digit code is refused before the real one is tried.
        forget.type(R.id.et_code, "12345")
        assertEquals("请输入正确的验证码", toastAfter { forget.click(R.id.btn_confirm) })
        forget.type(R.id.et_code, smsCode(phone))
        assertEquals("✓ 密码重置成功", toastAfter { forget.click(R.id.btn_confirm) })
        // Success closes the screen, and the new password then logs in with code 200.
        assertTrue(forget.isFinishing)
        assertEquals(200, api.login(phone, "newpass1").blockingFirst().code)
    }

    @Test
    fun authenticationAsksForWhatIsMissingInTurn() {
        // Each missing or invalid field is reported one at a time, in screen order.
        val auth = start(UserAuthActivity::class.java, Intent().putExtra("userId", "10"))
        assertEquals("请输入您的姓名", toastAfter { auth.click(R.id.btn_confirm) })
        auth.type(R.id.tv_real_name, "赵六")
        auth.type(R.id.tv_card_no, "31011719990101001")
        assertEquals("请输入正确的身份证号码", toastAfter { auth.click(R.id.btn_confirm) })
        auth.type(R.id.tv_card_no, "310117199901010018")
        assertEquals("请选择所在小区", toastAfter { auth.click(R.id.btn_confirm) })
        // The address choice arrives as an event instead of through ChooseAddressActivity. The
        // screen shows the two 上海市 names, the district and the street joined with no separator.
        EventBus.getDefault().post(ChooseAddressEvent(101, PoiItem("SH007", LatLonPoint(31.2, 121.4), "新天地", "太仓路181弄", "上海市", "上海市", "黄浦区")))
        assertEquals("上海市上海市黄浦区太仓路181弄", auth.view<TextView>(R.id.tv_community_address).text.toString())
        assertEquals("请输入您的详细门牌号", toastAfter { auth.click(R.id.btn_confirm) })
        auth.type(R.id.tv_house_number, "1号")
        auth.type(R.id.tv_company_name, "某公司")
        auth.type(R.id.tv_company_address, "某路1号")
        // With everything else filled in, the missing ID card photos are reported last.
        assertEquals("请选择身份证照片", toastAfter { auth.click(R.id.btn_confirm) })
    }

    @Test
    fun myHealthRegistrationShowsTheStoredAnswers() {
        loginAs("13800000010")
        val health = start(HealthRegistActivity::class.java, Intent().putExtra("type", HealthRegistActivity.LOOK))
        val date = health.view<TextView>(R.id.tv_enter_hu_time)
        waitUntil { date.text.isNotEmpty() }
        // For this account the stored arrival date is expected to be three days before today.
        assertEquals(java.time.LocalDate.now().minusDays(3).toString(), date.text.toString())
        assertFalse(health.view<CheckBox>(R.id.cb_regist_agent).isChecked)
        assertTrue(health.view<android.widget.RadioButton>(R.id.rb_no1).isChecked)
        // In LOOK mode the confirm button is hidden.
        assertEquals(View.GONE, health.view<Button>(R.id.btn_confirm).visibility)
    }

    @Test
    fun changingThePasswordNeedsMatchingEntriesAndTheRightOldOne() {
        val phone = "13700000004"
        Auth.loginSuccess(newAccount(phone))
        val change = start(ChangePwdActivity::class.java)
        change.type(R.id.et_old_password, "111111")
        change.type(R.id.et_password, "654321")
        change.type(R.id.et_repassword, "654320")
        // The confirm button stays disabled while the repeated password differs.
        assertFalse(change.view<Button>(R.id.btn_login).isEnabled)
        change.type(R.id.et_repassword, "654321")
        assertTrue(change.view<Button>(R.id.btn_login).isEnabled)
        // 111111 is not the 123456 that newAccount set, so the backend refuses it.
        assertEquals("原密码错误", toastAfter { change.click(R.id.btn_login) })
        change.type(R.id.et_old_password, "123456")
        assertEquals("✓ 修改成功~", toastAfter { change.click(R.id.btn_login) })
        assertTrue(change.isFinishing)
        assertEquals(200, api.login(phone, "654321").blockingFirst().code)
    }

    @Test
    fun theMineTabShowsTheProfileFromTheBackendAndMyPhotosLoadFromIt() {
        loginAs("13800000010")
        // The name is blanked locally, so 张三 can only come from the backend.
        GlobalParam.saveUserInfo(GlobalParam.getUserInfo()!!.copy(name = "", exist = 1))
        val main = start(MainActivity::class.java)
        // Child 3 of the bottom menu opens the mine tab.
        main.view<ViewGroup>(R.id.ll_bottom_menu).getChildAt(3).performClick()
        // The nickname fills in only after the profile request returns, so the test waits for it.
        waitUntil { main.findViewById<TextView>(R.id.tv_nickname)?.text == "张三" }
        assertEquals("已认证", main.view<TextView>(R.id.tv_isauth).text.toString())
        assertEquals("手机号：13800000010", main.view<TextView>(R.id.tv_phone).text.toString())
        main.click(R.id.ll_photo)
        val photos = follow(main, MyPhotoActivity::class.java)
        // All three photos must end up with a drawable.
        waitUntil { listOf(R.id.iv_face, R.id.iv_mask, R.id.iv_half_body_front).all { photos.view<ImageView>(it).drawable != null } }
    }

    @Test
    fun theAvatarIsPickedCroppedUploadedAndShownTheGenderChangesAndLogoutOpensLogin() {
        val user = newAccount("13700000005")
        Auth.loginSuccess(user)
        val info = start(UserInfoActivity::class.java)
        info.click(R.id.ll_sex)
        // Choosing 女 must reach both the screen and the backend.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_woman).performClick()
        waitUntil { info.view<TextView>(R.id.tv_sex).text == "女" }
        assertEquals("女", api.userInfo(user.userId).blockingFirst().data!!.gender)

        ShadowToast.reset()
        pickPhoto(info, info.view(R.id.ll_avatar), CropActivity::class.java)
        // The avatar upload shows a loading dialog until the success toast appears.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is ProgressDialog && loading.isShowing)
        waitUntil { toast() == "✓ 修改成功" }
        assertFalse(loading.isShowing)
        assertEquals("女", info.view<TextView>(R.id.tv_sex).text.toString())
        // The stored avatar path must point to an uploaded file.
        val avatar = api.userInfo(user.userId).blockingFirst().data!!.avatar!!
        assertTrue(avatar, avatar.startsWith("upload/"))
        // Waits until the server has served the uploaded file, so the image shown comes from the
        // backend.
        waitUntil { server.log().contains("GET /$avatar 200") }
        val avatarView = info.view<ImageView>(R.id.iv_avatar)
        // the uploaded picture is black; the default picture is not
        waitUntil { (avatarView.drawable as? BitmapDrawable)?.bitmap?.run { getPixel(width / 2, height / 2) } == Color.BLACK }
        val shown = avatarView.drawable

        info.click(R.id.ll_sex)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_man).performClick()
        waitUntil { info.view<TextView>(R.id.tv_sex).text == "男" }
        // Changing the gender must not reload the avatar, so the same drawable instance stays.
        assertSame(shown, avatarView.drawable)

        info.click(R.id.tv_exit)
        // Logging out clears the login and opens the login screen.
        assertFalse(Auth.isLogin())
        follow(info, LoginActivity::class.java)
    }

    @Test
    fun aLoginTheBackendNoLongerKnowsLeadsToTheLoginScreen() {
        // A login stored locally for an id the backend does not know.
        Auth.loginSuccess(UserInfo(userId = "99999", phone = "13700000099"))
        val info = start(UserInfoActivity::class.java)
        info.click(R.id.ll_sex)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_man).performClick()
        waitUntil { toast() != null }
        assertEquals("登录失效，请重新登录", toast())
        // The first rejected request logs the user out and returns to the login screen.
        assertFalse(Auth.isLogin())
        follow(info, LoginActivity::class.java)
    }
}
