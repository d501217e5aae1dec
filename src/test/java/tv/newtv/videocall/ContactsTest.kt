/*
 * Tests the contact screens (directory, search, rename, delete, adding by address book, typed
 * number or QR code, and the settings sync) against the test server and the Room database. Helpers
 * seed server users and contacts, mirror them into Room, read the server and Room lists back, and
 * read screens as lists of row texts. A ContentProvider subclass answers the contacts authority
 * with fixed name and number rows. A scanner helper feeds the camera one preview frame drawn from
 * a generated QR code. Some tests hold the server object's monitor so requests time out, then wait
 * up to 20 seconds for the failure text.
 */
package tv.newtv.videocall

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.hardware.Camera
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import tv.newtv.call.CallManager
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserCallLog
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.base.view.LetterIndexView
import tv.newtv.videocall.function.ui.activity.ScannerActivity
import tv.newtv.videocall.function.ui.activity.ShellActivity
import tv.newtv.videocall.function.ui.adapter.CallDirectoryHeaderAdapter
import tv.newtv.videocall.function.ui.fragment.CallLogFragment
import tv.newtv.videocall.function.viewmodel.CallDirectoryViewModel
import tv.newtv.videocall.user.repository.Api

class ContactsTest : AppTest() {

    /** The phone's address book, as the contacts provider answers it. */
    class AddressBook(private vararg val rows: Pair<String, String>) : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
                MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)).apply { rows.forEach { addRow(arrayOf(it.first, it.second)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Contacts put on the server, then stored in Room as the login stores them; returns their ids. */
    private fun contacts(me: LoginInfo, vararg names: String): List<String> {
        // Each name becomes a server user with a fresh mobile and a contact of `me`; the ids come
        // back in the order of the names.
        val ids = names.map { server.addUser(newMobile(), it).also { id -> server.addContact(me.user_id, id) } }
        // The whole server list is read back, so Room receives every contact the server has,
        // including ones from earlier calls, with the server's own fields such as the serial
        // number.
        val onServer = serverContacts(me)
        // Each server entry gets a fixed avatar colour before it is wrapped in a Room Contact.
        onWorker { UserDb.instance().contactDao().insertAll(onServer.map { Contact(it.apply { avatarColor = "#3F51B5" }) }) }
        return ids
    }

    /**
     * Reads one page of up to 100 directory entries; a missing body or results list fails the test
     * through the non-null assertions.
     */
    private fun serverContacts(me: LoginInfo) =
            onWorker { Api.getCallDirectoryList(me.access_token, 1, 100).execute().body()!!.data.results!! }

    private fun roomContacts() = onWorker { UserDb.instance().contactDao().getAll() }

    /**
     * Opens the main screen and switches to the directory tab, idling after each step so the tab's
     * content is bound before it is returned.
     */
    private fun directory(): MainActivity = launch<MainActivity>(Intent(app, MainActivity::class.java)).also {
        idle()
        it.click(R.id.call_directory)
        idle()
    }

    private fun Activity.rows(listId: Int, textId: Int): List<String> {
        val list = findViewById<RecyclerView>(listId)
        // measure(0, 0) passes an UNSPECIFIED spec both ways; the fixed layout then gives the list
        // 1080 by 1920 pixels to place its children in.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Only children laid out within those bounds are read, so rows beyond them are not
        // returned.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
    }

    private fun MainActivity.directoryRows() = rows(R.id.directory_list, R.id.nick_name)

    private fun MainActivity.row(name: String): View {
        val list = findViewById<RecyclerView>(R.id.directory_list)
        // The child index is the name's position among the bound rows; item_container is the part
        // of the row that takes taps.
        return list.getChildAt(directoryRows().indexOf(name)).findViewById(R.id.item_container)
    }

    private fun search(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        // The clock moves 500 ms after typing so a filter that waits that long has run before the
        // rows are read.
        advance(500)
    }

    /** The dialog the screen shows last. */
    private fun dialogView(activity: FragmentActivity): View {
        idle()
        // Idles so a dialog opened by the last action is showing, then takes the newest showing
        // one; throws when none is showing.
        return activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }.requireView()
    }

    /**
     * Unlike dialogView, this does not idle first and returns false instead of throwing.
     */
    private fun dialogShown(activity: FragmentActivity) =
            activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().any { it.dialog?.isShowing == true }

    private fun addContactScreen(): ShellActivity {
        // Read and discarded so that the single() below sees only the intent started by the add
        // button.
        startedActivities()
        directory().click(R.id.btn_add_contact)
        val next = startedActivities().single { it.component?.className == ShellActivity::class.java.name }
        // The shell screen is checked to have been asked for the add-contact fragment through
        // FRAGMENT_TYPE.
        assertEquals("add_contact", next.getStringExtra(ShellActivity.FRAGMENT_TYPE))
        return launch(next)
    }

    /**
     * Twelve contacts are listed in pinyin order under letter headers, and a touch on the letter
     * index scrolls the list to the first D name.
     */
    @Test
    fun directoryListsContactsUnderTheirLettersAndTheIndexJumpsToALetter() {
        val me = signIn()
        // Twelve names whose pinyin initials run A, B, C, D, F, G, H, J, L, W, Z and Z.
        contacts(me, "张三", "李四", "王五", "赵六", "艾米", "白雪", "陈晨", "丁一", "方芳", "高山", "黄河", "金星")
        val main = directory()
        waitFor { main.directoryRows().size == 12 }
        assertEquals(listOf("艾米", "白雪", "陈晨", "丁一", "方芳", "高山", "黄河", "金星", "李四", "王五", "张三", "赵六"),
                main.directoryRows())
        val list = main.findViewById<RecyclerView>(R.id.directory_list)
        val adapter = list.adapter as CallDirectoryHeaderAdapter
        // Each header id is the char code of the row's letter, so converting it back gives one
        // letter per row; 张三 and 赵六 both give Z.
        val headers = (0 until adapter.itemCount).map { adapter.getHeaderId(it).toInt().toChar() }
        assertEquals("ABCDFGHJLWZZ", headers.joinToString(""))

        val index = main.findViewById<LetterIndexView>(R.id.right_letter_index)
        // The index is laid out 30 by 270 pixels; a touch at y 35 falls in the fourth 10-pixel
        // band, from 30 to 40.
        index.layout(0, 0, 30, 270)
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15f, 3 * 10 + 5f, 0))
        // Laying the list out again at 300 pixels shows where the jump left it: the first child
        // must be 丁一, the only D name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 300)
        assertEquals("丁一", list.getChildAt(0).findViewById<TextView>(R.id.nick_name).text.toString())
    }

    /**
     * A name of only spaces sorts after 张三 and gets '#' as its header, since it has no letter.
     */
    @Test
    fun aNameOfOnlySpacesIsListedUnderHash() {
        val me = signIn()
        contacts(me, "张三", "  ")
        val main = directory()
        waitFor { main.directoryRows() == listOf("张三", "  ") }
        val adapter = main.findViewById<RecyclerView>(R.id.directory_list).adapter as CallDirectoryHeaderAdapter
        assertEquals('#', adapter.getHeaderId(1).toInt().toChar())
    }

    /**
     * Search matches 张三 by the pinyin initials "zs", 李四 by room serial number and 王五 by a Chinese
     * character; "xyz" shows the no-result text and an empty box restores all three.
     */
    @Test
    fun searchNarrowsTheDirectoryByPinyinNumberAndChinese() {
        val me = signIn()
        val (_, liSi) = contacts(me, "张三", "李四", "王五")
        // The serial number comes from the server list so the search can be tried on it.
        val serial = serverContacts(me).single { it.userId == liSi }.serialNumber!!
        val main = directory()
        waitFor { main.directoryRows().size == 3 }
        search(main, R.id.search_edit, "zs")
        waitFor { main.directoryRows() == listOf("张三") }
        search(main, R.id.search_edit, serial)
        waitFor { main.directoryRows() == listOf("李四") }
        search(main, R.id.search_edit, "王")
        waitFor { main.directoryRows() == listOf("王五") }
        search(main, R.id.search_edit, "xyz")
        waitFor { visibleTexts(main).contains("未搜索到联系人，请重新输入") }
        search(main, R.id.search_edit, "")
        waitFor { main.directoryRows().size == 3 && !visibleTexts(main).contains("未搜索到联系人，请重新输入") }
    }

    /**
     * Renames two contacts through the long-press menu, then checks the directory, server, Room
     * and call log; a rename of a contact already deleted elsewhere shows only the server's error.
     */
    @Test
    fun renameShowsInTheDirectoryAndTheCallLog() {
        val me = signIn()
        val (zhangSan, liSi) = contacts(me, "张三", "李四")
        // 张三 has not named themselves yet.
        namedOnlyByRemark(zhangSan)
        // Only 李四 has called; 张三, renamed first, has no call log.
        CallManager.limitInsertCallLog(UserCallLog(userId = liSi, nickName = "李四", mobile = newMobile(), serialNumber = "654321"))
        // Waits until the call log row is stored in Room before the screen is opened.
        waitFor { onWorker { UserDb.instance().userCallLogDao().findByUserId(liSi) } != null }
        val main = directory()
        waitFor { main.directoryRows().size == 2 }
        // For each contact, a long press opens the menu dialog, the modify entry opens a second
        // dialog with the edit box, and the directory then lists the remark instead of the name.
        for ((name, remark) in listOf("张三" to "阿三", "李四" to "老李")) {
            main.row(name).performLongClick()
            dialogView(main).findViewById<View>(R.id.modify_nick_name).performClick()
            val rename = dialogView(main)
            rename.findViewById<EditText>(R.id.edit_nick_name).setText(remark)
            rename.findViewById<View>(R.id.edit_finish).performClick()
            waitFor { main.directoryRows().contains(remark) }
        }
        // Remarks are sorted too: 阿三 under A comes before 老李 under L.
        assertEquals(listOf("阿三", "老李"), main.directoryRows())
        assertEquals(setOf("阿三", "老李"), serverContacts(me).map { it.linkUserRemark }.toSet())
        waitFor { roomContacts().map { it.linkUserRemark }.toSet() == setOf("阿三", "老李") }

        main.click(R.id.call_log)
        idle()
        // The call log lists only 李四, shown under the remark.
        waitFor { main.rows(R.id.recycle_view, R.id.user_name) == listOf("老李") }
        waitFor { onWorker { UserDb.instance().userCallLogDao().findByUserId(liSi) }!!.linkUserRemark == "老李" }
        // Config.modifiedItemList ends up empty once the call log has shown the change.
        waitFor { Config.modifiedItemList!!.isEmpty() }

        // 张三, deleted meanwhile from another phone of the account, can't be renamed: only the server's error shows.
        CallDirectoryViewModel().batchDelContact(arrayOf(zhangSan), {}, { _, _, _ -> })
        waitFor { serverContacts(me).size == 1 }
        main.click(R.id.call_directory)
        // Cleared so the toast count below counts only what the failed rename shows.
        ShadowToast.reset()
        main.row("阿三").performLongClick()
        dialogView(main).findViewById<View>(R.id.modify_nick_name).performClick()
        dialogView(main).findViewById<EditText>(R.id.edit_nick_name).setText("三哥")
        dialogView(main).findViewById<View>(R.id.edit_finish).performClick()
        waitFor { ShadowToast.shownToastCount() > 0 }
        // Half a second more shows that no second toast follows the first.
        advance(500)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("错误码400,错误not_found，错误描述联系人不存在", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Two contacts are deleted together in edit mode, then the last one through the long-press
     * menu, with the server, Room and the empty text checked after each.
     */
    @Test
    fun deleteTwoContactsWithTheBottomBarThenTheLastByLongPress() {
        val me = signIn()
        contacts(me, "张三", "李四", "王五")
        val main = directory()
        waitFor { main.directoryRows().size == 3 }
        // Edit mode makes taps on rows select them instead of starting a call.
        main.click(R.id.btn_edit)
        main.row("张三").performClick()
        main.row("李四").performClick()
        assertTrue(main.findViewById<View>(R.id.btn_bottom_delete).isShown)
        main.click(R.id.btn_bottom_delete)
        waitFor { ShadowToast.getTextOfLatestToast() == "删除成功" }
        waitFor { main.directoryRows() == listOf("王五") }
        assertEquals(listOf("王五"), serverContacts(me).map { it.nickName })
        waitFor { roomContacts().map { it.nickName } == listOf("王五") }
        // The bottom bar hides once the selected contacts are gone.
        assertTrue(!main.findViewById<View>(R.id.btn_bottom_delete).isShown)

        ShadowToast.reset()
        val last = main.row("王五")
        last.performLongClick()
        // The long-press menu's delete removes the last contact.
        dialogView(main).findViewById<View>(R.id.delete).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertEquals(emptyList<Any>(), serverContacts(me))
        waitFor { roomContacts().isEmpty() }
        assertTrue(visibleTexts(main).contains("暂无联系人，请添加联系人"))
        // Where 王五's row was, the empty view takes the tap: no call starts.
        startedActivities()
        // The touch lands where 王五's row was, now covered by the empty view.
        main.touch(last)
        assertEquals(emptyList<Intent>(), startedActivities())
    }

    /**
     * The address book's three numbers show add, added and invite by their server state, and an
     * add becomes a server contact and a Room row.
     */
    @Test
    fun addressBookNumbersShowAddAddedInviteAndAnAddReachesTheServer() {
        val me = signIn()
        // Three fresh mobiles: friend is a registered user, known is registered and already a
        // contact, stranger is not registered.
        val (friend, known, stranger) = listOf(newMobile(), newMobile(), newMobile())
        server.addUser(friend, "张三")
        server.addContact(me.user_id, server.addUser(known, "李四"))
        // Registers the provider under the contacts authority, so the screen's address-book
        // queries read these three rows.
        ShadowContentResolver.registerProviderInternal("com.android.contacts",
                AddressBook("张三" to friend, "李四" to known, "王五" to stranger))
        val screen = addContactScreen()
        // The permission dialog's button asks for READ_CONTACTS alone; the grant is made on the
        // app's shadow and the result is delivered by hand below.
        dialogView(screen).findViewById<View>(R.id.open_permission).performClick()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // While the test holds the server stand-in's lock it answers nothing: the first check times
        // out and the list offers a retry.
        synchronized(server) {
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            waitFor(20_000) { visibleTexts(screen).contains("加载失败，点击重试") }
        }
        // Tapping the failure view retries the check, which now gets answers.
        screen.click(R.id.emptyView)
        waitFor { screen.rows(R.id.add_contact_recycler_view, R.id.btn_status).size == 3 }
        assertEquals(listOf("张三", "李四", "王五"), screen.rows(R.id.add_contact_recycler_view, R.id.name))
        // Add for a registered non-contact, added for an existing contact, invite for an
        // unregistered number.
        assertEquals(listOf("添加", "已添加", "邀请"), screen.rows(R.id.add_contact_recycler_view, R.id.btn_status))

        // The search box's first filter pass comes 500 ms (a worker's clock) after the screen opens
        // and redraws the rows from the list; a person's tap comes after it, so this one does too.
        Thread.sleep(500)
        idle()
        val list = screen.findViewById<RecyclerView>(R.id.add_contact_recycler_view)
        // Taps add on 张三's row, the first one, and confirms in the dialog.
        list.getChildAt(0).findViewById<View>(R.id.btn_status).performClick()
        dialogView(screen).findViewById<View>(R.id.confirm).performClick()
        waitFor { !dialogShown(screen) }
        assertEquals("已添加", screen.rows(R.id.add_contact_recycler_view, R.id.btn_status)[0])
        assertEquals(setOf("张三", "李四"), serverContacts(me).map { it.nickName }.toSet())
        // Room holds only 张三, since 李四 was made a contact on the server only and never stored
        // locally.
        assertEquals(listOf("张三"), roomContacts().map { it.nickName })
        // A search by room number shows the matching contact with their own mobile.
        search(screen, R.id.add_contact_edit, serverContacts(me).single { it.nickName == "李四" }.serialNumber!!)
        waitFor { screen.rows(R.id.add_contact_recycler_view, R.id.mobile) == listOf(known) }
        // Reopening the directory shows the added contact.
        assertTrue(directory().directoryRows().contains("张三"))
    }

    /**
     * Adding someone Room already holds, though the server does not link them yet, still adds them
     * on the server, closes the dialog and leaves one Room row.
     */
    @Test
    fun addingSomeoneAlreadyInTheDirectoryClosesTheDialog() {
        val me = signIn()
        val friend = newMobile()
        val id = server.addUser(friend, "张三")
        contacts(me, "李四")
        // 张三 is in the directory on the phone, though not yet on the server.
        onWorker { UserDb.instance().contactDao().insert(Contact(userId = id, nickName = "张三", mobile = friend)) }
        ShadowContentResolver.registerProviderInternal("com.android.contacts", AddressBook("张三" to friend))
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val screen = addContactScreen()
        // The status reads add because the server does not yet list 张三 as a contact, though Room
        // holds him.
        waitFor { screen.rows(R.id.add_contact_recycler_view, R.id.btn_status) == listOf("添加") }
        screen.findViewById<RecyclerView>(R.id.add_contact_recycler_view).getChildAt(0).findViewById<View>(R.id.btn_status).performClick()
        dialogView(screen).findViewById<View>(R.id.confirm).performClick()
        waitFor { !dialogShown(screen) }
        assertEquals(setOf("张三", "李四"), serverContacts(me).map { it.nickName }.toSet())
        // The add does not store a second 张三 row.
        assertEquals(1, roomContacts().count { it.nickName == "张三" })
    }

    /**
     * Without address-book access, a typed mobile finds a registered user who is then added; stale
     * results are not tappable and an unnamed user is still found.
     */
    @Test
    fun aTypedNumberFindsARegisteredUserWhoCanBeAdded() {
        val me = signIn()
        val friend = newMobile()
        server.addUser(friend, "张三")
        val screen = addContactScreen()
        // No access to the address book: the search by number is what is left.
        dialogView(screen).findViewById<View>(R.id.close_dialog).performClick()
        idle()
        assertTrue(visibleTexts(screen).contains("输入手机号添加联系人"))
        // A number no one registered with gives the no-result text.
        search(screen, R.id.add_contact_edit, "13799999999")
        waitFor { visibleTexts(screen).contains("无搜索结果，对方可能未注册视频通话，可邀请您的好友下载app注册") }
        search(screen, R.id.add_contact_edit, friend)
        waitFor { visibleTexts(screen).containsAll(listOf("张三", friend)) }
        // Tapping the found person and confirming adds them on the server and in Room.
        screen.click(R.id.no_permission_item_container)
        dialogView(screen).findViewById<View>(R.id.confirm).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "添加成功" }
        assertEquals(listOf("张三"), serverContacts(me).map { it.nickName })
        assertEquals(listOf("张三"), roomContacts().map { it.nickName })

        // A search that finds nobody, or an emptied box, leaves no earlier result to tap.
        val result = screen.findViewById<View>(R.id.no_permission_item_container)
        for ((text, shown) in listOf("13799999999" to "无搜索结果，对方可能未注册视频通话，可邀请您的好友下载app注册", "" to "输入手机号添加联系人")) {
            search(screen, R.id.add_contact_edit, text)
            waitFor { visibleTexts(screen).contains(shown) }
            screen.touch(result)
            assertTrue(!dialogShown(screen))
        }
        // Someone registered who has not named themselves yet is found too.
        val unnamed = newMobile().also { server.addUser(it, "") }
        search(screen, R.id.add_contact_edit, unnamed)
        waitFor { screen.findViewById<TextView>(R.id.no_permission_item_user_mobile).run { isShown && text.toString() == unnamed } }
    }

    /** The camera opens once the preview surface is there; one preview frame shows a QR code of the text. */
    private fun ScannerActivity.showCode(text: String) {
        // Calling each surface callback's surfaceCreated with the shadow holder opens the camera.
        val holder = shadowOf(findViewById<SurfaceView>(R.id.surfaceView)).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        // The camera is read from captureHelper's private camera field by reflection so its
        // preview size and callback can be used.
        val camera = captureHelper.javaClass.getDeclaredField("camera").apply { isAccessible = true }.get(captureHelper) as Camera
        val size = camera.parameters.previewSize
        // The matrix is encoded at exactly the preview size, so each matrix bit becomes one frame
        // pixel.
        val qr = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        // A 4:2:0 YUV frame holds width × height luma bytes plus half as many again for chroma; a
        // 640 × 480 preview needs 307,200 + 153,600 = 460,800 bytes, all filled with 128 first.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        // Only the luma plane is drawn, row by row at y × width + x: a set bit becomes 0 and a
        // clear bit 255.
        for (y in 0 until size.height) for (x in 0 until size.width) frame[y * size.width + x] = (if (qr[x, y]) 0 else 255).toByte()
        // Hands the frame to the camera's preview callback as a real preview would.
        shadowOf(camera).invokePreviewCallback(frame)
    }

    /**
     * A code whose text is not user data opens no dialog and leaves the scanner open.
     */
    @Test
    fun aQrCodeThatIsNoUsersLeavesTheScannerWithoutADialog() {
        val scanner = launch<ScannerActivity>(Intent(app, ScannerActivity::class.java))
        scanner.showCode("https://example.com/download")
        assertTrue(!dialogShown(scanner) && !scanner.isFinishing)
    }

    /**
     * A scanned user's QR code opens an add dialog naming them, and confirming adds them on the
     * server and in Room.
     */
    @Test
    fun scanningAUsersQrCodeAddsThem() {
        val me = signIn()
        val friend = newMobile()
        val id = server.addUser(friend, "张三")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java)).also { idle() }
        startedActivities()
        // The call log fragment's button opens a menu dialog whose scanner entry starts the
        // scanner screen.
        main.supportFragmentManager.fragments.filterIsInstance<CallLogFragment>().single().requireView().findViewById<View>(R.id.muti_dialog).performClick()
        dialogView(main).findViewById<View>(R.id.scanner).performClick()
        val scanner = launch<ScannerActivity>(startedActivities().single { it.component?.className == ScannerActivity::class.java.name })
        // The code's text is a JSON object with the nickname, mobile, user id and device id.
        scanner.showCode("{\"nickName\":\"张三\",\"mobile\":\"$friend\",\"userId\":\"$id\",\"deviceId\":\"phone-1\"}")

        val dialog = dialogView(scanner)
        // The dialog quotes the scanned nickname.
        assertEquals("添加\"张三\"为联系人", dialog.findViewById<TextView>(R.id.add_hint).text.toString())
        dialog.findViewById<View>(R.id.confirm).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "添加张三成功" }
        assertEquals(listOf("张三"), serverContacts(me).map { it.nickName })
        waitFor { roomContacts().map { it.nickName } == listOf("张三") }
    }

    private fun settingsScreen(): ShellActivity {
        // Reached from the mine tab's settings entry; the settings screen is the shell screen it
        // starts.
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java)).also { idle() }
        startedActivities()
        main.click(R.id.mine)
        idle()
        main.click(R.id.settings)
        return launch(startedActivities().single { it.component?.className == ShellActivity::class.java.name })
    }

    /**
     * The loading dialog is told apart from other dialogs by its loading_icon view.
     */
    private fun loadingShown(activity: FragmentActivity) = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .any { it.dialog?.isShowing == true && it.view?.findViewById<View>(R.id.loading_icon) != null }

    /**
     * Sync makes Room match the server's list, dropping a contact the server no longer lists, and
     * sets Config.needRefreshCallDirectory.
     */
    @Test
    fun syncReplacesTheLocalListWithTheServers() {
        val me = signIn()
        contacts(me, "张三", "李四")
        // A contact the phone still holds but the server no longer lists.
        onWorker { UserDb.instance().contactDao().insert(Contact(userId = "1", nickName = "王五")) }
        val settings = settingsScreen()
        settings.click(R.id.sync_contact_list)
        waitFor { ShadowToast.getTextOfLatestToast() == "同步成功" }
        waitFor { roomContacts().map { it.nickName }.toSet() == setOf("张三", "李四") }
        assertTrue(Config.needRefreshCallDirectory)
    }

    /**
     * With no contacts on the server the sync leaves Room as it was; a bad token and a server that
     * never answers each end in the failure toast with the loading dialog closed.
     */
    @Test
    fun syncWithNoContactsOnTheServerKeepsTheListAndAFailureSaysSo() {
        signIn()
        onWorker { UserDb.instance().contactDao().insert(Contact(userId = "1", nickName = "王五")) }
        val settings = settingsScreen()
        settings.click(R.id.sync_contact_list)
        // The sync finishes without replacing Room, so 王五 stays.
        waitFor { !loadingShown(settings) }
        assertEquals(listOf("王五"), roomContacts().map { it.nickName })
        // An invalid token makes the next sync fail.
        Config.loginInfo!!.access_token = "expired"
        settings.click(R.id.sync_contact_list)
        waitFor { ShadowToast.getTextOfLatestToast() == "同步失败，请稍后重试" }
        assertTrue(!loadingShown(settings))
        // While the test holds the server stand-in's lock it answers nothing: the sync times out and says so.
        ShadowToast.reset()
        synchronized(server) {
            settings.click(R.id.sync_contact_list)
            waitFor(20_000) { ShadowToast.getTextOfLatestToast() == "同步失败，请稍后重试" }
        }
        assertTrue(!loadingShown(settings))
    }
}
