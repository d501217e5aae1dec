package tv.newtv.videocall.base.constant

/**
 * Defaults used until the boot guide (NewtvSdk) hands out the real addresses.
 */
object Constant {
    const val IS_DEBUG = false
    const val BASE_URL = "http://localhost:8080/"
    const val UPDATE_URL = BASE_URL
    const val SA_SERVER_URL = BASE_URL + "sa"
    const val SHARE_H5_INVITE = BASE_URL + "h5/invite"
    const val SHARE_H5_PROMOTE = BASE_URL + "h5/promote"
    const val TING_YUN_HOST = "localhost:8080"
    const val TING_YUN_KEY = "YOUR_APP_KEY"
    const val RETRY_CODE = 1001
    const val READ_CONTACTS_REQUEST_CODE = 2
}
