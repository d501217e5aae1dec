/*
 * Draws a vertical column of 27 labels, A to Z and then "#", spaced evenly between the top and
 * bottom padding, and maps a touch's y position back to the label under it. The constructor reads
 * the text color and size from styled attributes, builds the paint and fills the label list.
 * onSizeChanged then derives the per-label slot height. onDraw uses that height to place each
 * label, and onTouchEvent uses it to find the touched label. A registered listener gets moveDown
 * for presses and drags over a label and moveUp on release.
 */
package tv.newtv.videocall.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import tv.newtv.videocall.base.R

/**
 * 字母快速索引
 */
class LetterIndexView : View {

    private val letterList = ArrayList<String>() //所有字母
    private var textColor: Int = Color.BLACK //字体颜色
    private var textSize: Float = 14f //字体大小

    private lateinit var textPaint: Paint
    /**
     * Set only in onSizeChanged and shared by drawing and hit testing; it stays 0 until the view
     * is first sized.
     */
    private var letterHeight: Int = 0//字母高度
    private var listener: OnTouchLetterListener? = null //监听器


    interface OnTouchLetterListener {

        /**
         * 移动离开
         */
        fun moveUp()

        /**
         * 移动到指定位置
         *
         * @param position 位置
         * @param letter   位置对应的字母
         */
        fun moveDown(position: Int, letter: String)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.LetterIndexView)
        //获取字体的颜色
        textColor = arr.getColor(R.styleable.LetterIndexView_letterViewTextColor, textColor)
        //获取字体的大小
        textSize = arr.getDimension(R.styleable.LetterIndexView_letterViewTextSize, textSize)
        arr.recycle()

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = textColor
        textPaint.textSize = textSize

        //初始化字母数组
        var c = 'A'
        while (c <= 'Z') {
            letterList.add(c.toString())
            c++
        }
        letterList.add("#")
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width from the spec is widened by the left and right padding.
        val width = MeasureSpec.getSize(widthMeasureSpec) + paddingRight + paddingLeft
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Integer division, so any leftover pixels fall below the last slot; for example, h=570
        // with 15 px top and bottom padding gives 540 / 27 = 20 px per label.
        letterHeight = (h - paddingBottom - paddingTop) / letterList.size
    }

    fun setOnTouchLetterListener(listener: OnTouchLetterListener) {
        this.listener = listener
    }

    @SuppressLint("DrawAllocation", "ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> listener?.moveUp()
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                //点击y坐标所占总高度的比例*字母数组的长度就等于点击字母的位置，从上内边距算起，与绘制一致
                val letterIndex = ((event.y - paddingTop) / letterHeight).toInt()
                // A touch outside the slots produces no callback, but it still counts as handled.
                if (letterIndex >= 0 && letterIndex < letterList.size) {
                    val letter = letterList[letterIndex]
                    listener?.moveDown(letterIndex, letter)
                }
            }
        }
        // Returning true for every action keeps MOVE and UP events coming to this view after the
        // DOWN.
        return true
    }

    @SuppressLint("CanvasSize")
    override fun onDraw(canvas: Canvas?) {
        //画字母
        for (i in letterList.indices) {
            val letter = letterList[i]
            //字母x坐标(总宽度的中间-字母宽度的一半)
            val x = width / 2 - textPaint.measureText(letter) / 2
            //字母y坐标(每个item的中间+一半文字的高度 = 文字的中心)
            val fontMetrics = textPaint.fontMetricsInt
            // This is the offset from a slot's center to the text baseline; for example, top=-15
            // and bottom=4 give 19 / 2 - 4 = 5.
            val baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
            // For example, letterHeight 20, i=2, paddingTop 15 and a baseline offset of 5 give 40
            // + 10 + 5 + 15 = 70.
            val y = letterHeight * i + letterHeight / 2 + baseLine + paddingTop

            canvas!!.drawText(letter, x, y.toFloat(), textPaint)
        }
    }

}
