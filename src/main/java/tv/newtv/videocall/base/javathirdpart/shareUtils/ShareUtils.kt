/*
 * Shares a video-call invitation in one of three ways: as a WeChat webpage message, through the
 * system SMS app, or by copying text to the clipboard. init must run first. It creates and
 * registers the WeChat API handle kept in mApi. shareWeChat reads that handle to check whether
 * WeChat is installed and to send the request. The SMS and clipboard paths use only the Context
 * they are given.
 */
package tv.newtv.videocall.base.javathirdpart.shareUtils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.socks.library.KLog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.R

object ShareUtils {
    private val TAG = ShareUtils::class.java.canonicalName
    private var mApi: IWXAPI? = null
    /**
     * Each call replaces any earlier handle. registerApp runs only when createWXAPI returned
     * non-null.
     */
    fun init(context: Context) {
        mApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        mApi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * 发起微信分享
     *
     * @param context
     */
    fun shareWeChat(context: Context ,appName:String, url: String) {
        // The installed check runs only when init has set mApi. When mApi is null, execution goes
        // on and the sendReq call at the end does nothing.
        if (mApi != null && !mApi!!.isWXAppInstalled) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show()
            return
        }
        val webPageObject = WXWebpageObject()
        webPageObject.webpageUrl = url
        KLog.d(TAG,url)
        val msg = WXMediaMessage(webPageObject)
        // Title and description both dereference Config.userInfo with !!, so it must be set before
        // this call or a NullPointerException is thrown.
        msg.title = "视频邀请:"+Config.userInfo!!.nickName+"邀请您进行视频通话"
        msg.description = "“"+appName+"”家庭视频通话软件\n邀请人："+Config.userInfo!!.serialNumber
        val  bitmap: Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.resources, R.mipmap.ic_launcher);
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument 100 does not change the output bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos) //设置压缩参数
        msg.thumbData = baos.toByteArray() // 设置缩略图

        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        // WXSceneSession sends the message to a chat, not to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession // 目前支持会话
        mApi?.sendReq(req)
    }

    // 调用系统发送短信
    fun shareMessage(context: Context ,mobile: String, msg: String) {
        // The smsto: URI fills in the recipient and the sms_body extra fills in the text;
        // startActivity throws ActivityNotFoundException if no app handles this intent.
        val uri = Uri.parse("smsto:$mobile")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.putExtra("sms_body", msg)
        context.startActivity(intent)
    }

    fun shareLink(context: Context, text: String) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, text)
        // The new clip replaces whatever the clipboard held before, and it has a null label.
        cm.primaryClip = clipData
        Toast.makeText(context, "已复制到剪粘板", Toast.LENGTH_SHORT).show()
    }
}
