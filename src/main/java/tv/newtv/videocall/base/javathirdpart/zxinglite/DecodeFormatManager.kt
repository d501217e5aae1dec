/*
 * Holds the format list that limits decoding to QR codes.
 */
package tv.newtv.videocall.base.javathirdpart.zxinglite

import com.google.zxing.BarcodeFormat

object DecodeFormatManager {
    @JvmField
    val QR_CODE_FORMATS: Collection<BarcodeFormat> = listOf(BarcodeFormat.QR_CODE)
}
