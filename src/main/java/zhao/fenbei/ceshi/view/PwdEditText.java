/*
 * An EditText that draws itself as six fixed slots, each with an underline, and draws each typed
 * character centred in its slot. The view's width is split into six equal cells with a fixed gap
 * between them. The cell size is worked out again on every draw from the current width.
 * onTextChanged stores the typed length, asks for a redraw and, once the length reaches six,
 * passes the full text to the registered listener.
 */
package zhao.fenbei.ceshi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class PwdEditText extends AppCompatEditText {
    /**
     * Gap in pixels between neighbouring cells. Six cells have five gaps, so the cell width is
     * (width - 5 * 28) / 6.
     */
    private final int PWD_SPACING = 28;
    private final int PWD_SIZE = 16;
    private final int PWD_LENGTH = 6;//密码长度

    private Paint mPwdPaint;
    private Paint borderPaint;
    private Paint mRectPaint;
    private int mWidth;//控件总宽度
    private int mHeight;//控件总高度
    private RectF mRect;

    /**
     * Set only in onTextChanged, so it always matches the current text length. onDraw relies on
     * this to take substring(i, i + 1) safely for every i below it.
     */
    private int mInputLength;//输入密码的长度
    private Context mContext;
    private OnInputFinishListener mOnInputFinishListener;
    private int radius;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化输入密码画笔
        mPwdPaint = new Paint();
        mPwdPaint.setColor(Color.WHITE);
        mPwdPaint.setStyle(Paint.Style.FILL);
        mPwdPaint.setTextSize(QMUIDisplayHelper.sp2px(getContext(), 14));
        mPwdPaint.setAntiAlias(true);
        mPwdPaint.setTextAlign(Paint.Align.CENTER);

        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setColor(Color.parseColor("#ffffff"));
        mRectPaint.setAntiAlias(true);

        //设置边框画笔
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        //抗锯齿
        borderPaint.setAntiAlias(true);
        radius = QMUIDisplayHelper.dpToPx(10);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //控件总宽度
        mWidth = getWidth();
        //控件总高度
        mHeight = getHeight();

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0, 0, mWidth, mHeight, backgroundPaint);


        //每个密码的宽度（不含间距）
        int pwdWidth = (mWidth - PWD_SPACING * 5) / PWD_LENGTH;

        //==绘制底部边框==
        for (int i = 0; i < PWD_LENGTH; i++) {
            //矩形left值
            float rectLeft = pwdWidth * i + PWD_SPACING * i;

            mRect = new RectF(rectLeft, 2, rectLeft + pwdWidth, mHeight - 2);
            // The underline sits 2px above the bottom edge. Cell i starts at i * (cell + gap). For
            // a width of 600, the cell is (600 - 140) / 6 = 76 after integer division, so cell 5
            // spans 520 to 596 and the last 4px stay empty.
            canvas.drawLine(rectLeft, mHeight - 2, rectLeft + pwdWidth, mHeight - 2, borderPaint);
        }

        //==绘制密码==
        for (int i = 0; i < mInputLength; i++) {
            //文字的绘制X为控件左上角x加上一个矩形的宽度和间距
            int ptX = pwdWidth / 2 + pwdWidth * i + PWD_SPACING * i;
            //文字纵坐标得从控件的中间算起
            String substring = getText().toString().substring(i, i + 1);
            // Each character is centred horizontally at half a cell plus i * (cell + gap). With
            // the 76px cell above, the second character goes at x = 38 + 104 = 142.
            Paint.FontMetrics fontMetrics = mPwdPaint.getFontMetrics();
            // Moves the baseline so the glyph's ascent-to-descent box is centred on the view's
            // vertical middle.
            float y = ((fontMetrics.descent - fontMetrics.ascent) / 2) + mHeight / 2 - fontMetrics.bottom;
            canvas.drawText(substring, ptX, y, mPwdPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        //记录输入密码的长度，在ondraw中绘制长度
        mInputLength = text.toString().length();
        //调用ondraw方法
        invalidate();
        //接口OnInputFinishListener的回调方法
        if (mInputLength == PWD_LENGTH && mOnInputFinishListener != null) {
            // Fires on every change that leaves exactly six characters, so removing and retyping a
            // character fires it again.
            mOnInputFinishListener.onInputFinish(text.toString());
        }
    }

    public interface OnInputFinishListener {
        void onInputFinish(String psw);
    }

    /**
     * Holds a single listener. A new call replaces the old one, and null turns the callback off.
     */
    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.mOnInputFinishListener = onInputFinishListener;
    }
}
