package tv.newtv.videocall.function.model

/**
 *  消息
 */
data class Message(
        var appointmentTopic: String = "", //预约主题
        var sender: String = "", //消息对象id
        var messageTopic: String = "", //消息标题
        var startTime: String = "", //开始时间
        var serialNumber: String = "", //医联分配id
        var numberType: String = ""//分配类型0不可分配1可以分配
)
