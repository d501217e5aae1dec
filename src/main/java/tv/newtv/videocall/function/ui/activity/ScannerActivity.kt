/*
 * Scans QR codes and reads each result as QRCode JSON with Gson. A parsed code opens a centered
 * dialog that offers to add the scanned user as a contact. Confirm sends its userId and deviceId
 * through QRCodeViewModel.addContact. On success, the callback tracks completion, queries user
 * info by the code's mobile number, shows a toast and dismisses the dialog. Close dismisses the
 * dialog and also finishes the scanner.
 */
package tv.newtv.videocall.function.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import org.json.JSONObject

import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogGravity
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.javathirdpart.zxinglite.CaptureActivity
import tv.newtv.videocall.base.javathirdpart.zxinglite.DecodeFormatManager
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.model.QRCode
import tv.newtv.videocall.function.viewmodel.QRCodeViewModel

class ScannerActivity : CaptureActivity(), View.OnClickListener {

    override fun transparentStatusBar(): Boolean = true

    /**
     * Scoped to this activity and created only on the first confirm tap.
     */
    private val qrCodeViewModel by lazy {
        ViewModelProviders.of(this).get(QRCodeViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets no beep, vibration on, QR formats only and continuous scanning off.
        captureHelper.playBeep(false)
            .vibrate(true)
            .decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)
            .continuousScan(false)
    }

    override fun onClick(v: View?) {
        // Compares against the back view found by id, so only that view closes the scanner.
        if (v == findViewById<FrameLayout>(R.id.back)) {
            finish()
        }
    }

    override fun onResultCallback(result: String?): Boolean {
        // A null or empty result, or one that is not a user's JSON (a web link, plain text), is
        // ignored, and no dialog appears.
        if (!TextUtils.isEmpty(result)) {
            // Malformed JSON throws JsonSyntaxException, which is turned into null so the scan is
            // dropped instead of crashing.
            val content: QRCode? = try { Gson().fromJson(result!!, QRCode::class.java) } catch (e: JsonSyntaxException) { null }
            content?.let { showQRCodeAddDialog(it) }
        }
        return true
    }

    private fun showQRCodeAddDialog(content: QRCode) {
        val dialog = CommonDialog().apply {
            dialogOptions.apply {
                unLeak = true
                // Sizes are given in dp and converted to pixels with this activity's resources:
                // 280 by 235 dp.
                width = UtilsExtension.dp2px(this@ScannerActivity.resources, 280f)
                height = UtilsExtension.dp2px(this@ScannerActivity.resources, 235f)
                // With both cancel options off, leaving the dialog is left to the confirm and
                // close buttons below.
                touchCancel = false
                outCancel = false
                layoutId = R.layout.qrcode_add_contact_dialog_layout
                initMode = DialogInitMode.NORMAL
                gravity = DialogGravity.CENTER_CENTER
                convertListener = object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                        holder.getView<TextView>(R.id.add_hint)?.apply {
                            // The hint names the scanned nickName.
                            text = "添加\"${content.nickName}\"为联系人"
                        }
                        holder.setOnClickListener(R.id.confirm) { v ->
                            SensorData.track("ContactAdd",JSONObject().put("addMethod","扫码添加联系人"))
                            // On failure only desc is shown and the dialog stays open, so confirm
                            // can be tapped again; code and msg are ignored.
                            qrCodeViewModel.addContact(content.userId, content.deviceId, {
                                SensorData.track("completeContactAdd",JSONObject().put("addMethod","扫码添加联系人"))
                                // Runs after a successful add, using the mobile number carried in
                                // the QR content.
                                qrCodeViewModel.queryUserInfoByMobile(content.mobile)
                                Toast.makeText(this@ScannerActivity, "添加${content.nickName}成功",Toast.LENGTH_SHORT).show()
                                dialog.dismiss()
                            }, { code, msg, desc ->
                                Toast.makeText(this@ScannerActivity,"$desc",Toast.LENGTH_SHORT).show()
                            })
                        }.setOnClickListener(R.id.close_dialog) { v ->
                            dialog.dismiss()
                            // Closing also ends the scanner, unlike a successful add, which only
                            // dismisses the dialog.
                            finish()
                        }
                    }
                }
            }
        }
        // Shown through this activity's fragment manager.
        dialog.showOnWindow(supportFragmentManager)
    }
}
