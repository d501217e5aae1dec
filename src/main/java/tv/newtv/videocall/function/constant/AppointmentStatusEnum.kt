package tv.newtv.videocall.function.constant

/**
 * <pre>
 *     desc   : 预约状态
 * </pre>
 */
enum class AppointmentStatusEnum(var status:String){
    /**
     * Labels are held in a var, so any code can change them app-wide.
     */
    PRE("未开始"), END("已结束"), MEETING("进行中")
}
