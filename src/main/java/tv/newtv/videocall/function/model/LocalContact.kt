package tv.newtv.videocall.function.model

data class LocalContact(
        var localNickName: String = "",//名称
        var localMobileNumber: String = "",//号码
        var localNoteInfo: String = "",//人脸识别唯一标识+jpg
        var localAvatar: String = ""//头像地址
) {
    /**
     * Only the four constructor fields count in equals, hashCode and toString; copy() resets these
     * body properties to their defaults.
     */
    var avatarColor: String? = null//头像颜色值
    var showNumberIndex: Int = 0//号码或搜索框所在位置索引
    var numberList: ArrayList<String> = arrayListOf()//号码列表
    var matchIndex: Int = 0//匹配条目
    var matchType: Int = 0//匹配类型
    var highlightedStart: Int = 0//匹配条目高亮起始位置
    var highlightedEnd: Int = 0//匹配条目高亮结束位置
    var verifyCode: String = ""//医院信息校验码
    var serialNumber: String = ""//医联分配id
    var linkUserId: String = ""//患者id
    var userId: String = ""//医生id
    var joined: Boolean = false//视频通话时是否已加入
    var roomMatchIndex: Int = 0//匹配条目
    var roomHighlightedStart: Int = 0//匹配条目高亮起始位置
    var roomHighlightedEnd: Int = 0//匹配条目高亮结束位置
}
