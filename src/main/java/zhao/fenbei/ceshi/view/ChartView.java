/*
 * Draws 256 audio samples either as bars or as a line through every fourth sample, optionally with
 * a labelled grid. Callers push data through setWaveData, setVisualizerWaveData or
 * generateData(int), each of which rebuilds waveData as a 256-byte array and calls invalidate.
 * onDraw then lays out axis labels and grid lines unless onlyBar is set, computes SCALE from the
 * chart height, and either calls drawLump for each sample or builds a path. Styling setters change
 * shared Paint objects directly, and drawLump temporarily recolours mLinePaint, so the order of
 * setter calls decides the final colours.
 */
package zhao.fenbei.ceshi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zhao.fenbei.ceshi.App;
import zhao.fenbei.ceshi.util.SampleData;

/**
 * 柱状图+点线图
 */
public class ChartView extends View {
    private static final int LUMP_COUNT = 256;
    private static final int LUMP_SIZE = 12;
    private static final int LUMP_MAX_HEIGHT = 200;
    private static final int LUMP_MIN_HEIGHT = 6;
    private static final int LUMP_WIDTH = 6;
    private static final int LUMP_SPACE = LUMP_SIZE - LUMP_WIDTH;
    private static final int LUMP_COLOR= Color.parseColor("#FFFFFF");
    /**
     * Half of LUMP_COUNT, 128; onDraw divides the chart height by it to get SCALE.
     */
    private static final int MAX_VALUE_INDEX = LUMP_COUNT/2;
    //波形数据采样间隔
    private static final int WAVE_SAMPLING_INTERVAL = 4;

    /**
     * Pixels per unit of sample value, overwritten at the start of every onDraw before any bar or
     * path uses it.
     */
    private float SCALE = 1.0f;
    //波形数据采样点列表
    List<Point> pointList ;

    //绘制柱形的画笔
    private Paint alphaPaint;
    //默认paint
    private Paint mLinePaint;
    private Paint mPointPaint;
    private Path mPath = new Path();
    //网格线画笔
    private Paint gridLinePaint;
    private Paint pointPaint;
    private Paint textPaint ;
    private Paint blockPaint ;
    /**
     * Holds LUMP_COUNT bytes after construction: every method that replaces it allocates 256
     * entries, which the bar loop relies on when indexing 0 to 255.
     */
    private byte[] waveData;
    private Rect rect = new Rect();
    private RectF barRect = new RectF();

    //显示的行数
    private int rowCount = 9;
    //Y轴最大值
    private int maxY = 180;
    private String [] xAxisAry = {"32","64","125","250","500","1k","2k","4k","6k","8k","12k","16k"};
    /**
     * Set by readyData to the largest clamped sample and by generateData(int) to its peak value.
     */
    private int maxCount = 0;
    /**
     * Divisor for bar and line heights; starts at 1, becomes 3 after setVisualizerWaveData, and
     * nothing shown sets it back.
     */
    private int reduceCount = 1;
    private int lineColor =  Color.WHITE;
    private int maxShowColor =  Color.WHITE;
    private int alpha = 255;
    private boolean showPoint;
    private boolean showBarChart;
    private boolean onlyBar;//只显示柱形图
    private float lineHeight;
    private RectF lineRect;
    private float pointRadius;
    /**
     * Height of the marker drawn above each bar and its gap from the bar top, in pixels; the
     * defaults are 2dp and 10dp.
     */
    private int blockSize,blockMargin;

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all four constructors: builds the paints once, converts sizes from dp or sp, and
     * fills waveData with ones so a first draw shows short bars before any data arrives.
     */
    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);

        alphaPaint = new Paint();
        alphaPaint.setAntiAlias(true);
        alphaPaint.setColor(Color.WHITE);
        alphaPaint.setAlpha(100);
        alphaPaint.setStyle(Paint.Style.FILL);

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStrokeWidth(3);
        mPointPaint.setStyle(Paint.Style.STROKE);

        blockPaint = new Paint();
        blockPaint.setAntiAlias(true);
        blockPaint.setColor(Color.parseColor("#A4C9FF"));
        blockPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextSize(QMUIDisplayHelper.sp2px(App.getInstance(), 8));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#6C6C6C"));

        gridLinePaint = new Paint();
        gridLinePaint.setColor(Color.parseColor("#202020"));
        gridLinePaint.setAntiAlias(true);

        pointPaint = new Paint();
        pointPaint.setColor(Color.parseColor("#ffffff"));
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);

        lineHeight = QMUIDisplayHelper.dpToPx(2);
        lineRect = new RectF();
        // dpToPx returns an int, so the halving rounds down: 9 px becomes a 4 px radius.
        pointRadius = QMUIDisplayHelper.dpToPx(3) /2;

        blockSize = QMUIDisplayHelper.dpToPx(2);
        blockMargin = blockSize*5;

        generateData();
    }

    private void generateData() {
        waveData = new byte[LUMP_COUNT];
        for (int i = 0; i < LUMP_COUNT; i++) {
            waveData[i] = 1;
        }
    }

    /**
     * Places bar index at left + index * LUMP_SIZE, LUMP_WIDTH wide, so bar 255 starts 3060 px
     * past left whatever the view width. Height is sample * SCALE / reduceCount plus
     * LUMP_MIN_HEIGHT: sample 64 with SCALE 3.9 and reduceCount 1 reaches 249.6 + 6 = 255.6 px
     * above bottom.
     */
    private void drawLump(Canvas canvas, int index, float bottom, float left) {

        float top = bottom - (waveData[index] * SCALE)/reduceCount - LUMP_MIN_HEIGHT;

        float l = left + index * LUMP_SIZE;
        float r = l + LUMP_WIDTH;

        // Every bar equal to maxCount is highlighted; mLinePaint gets its line colour back.
        if (waveData[index] == maxCount)
        {
            mLinePaint.setColor(maxShowColor);
            canvas.drawRect(l, top, r, bottom, mLinePaint);
            mLinePaint.setColor(lineColor);
        }else{
            canvas.drawRect(l, top, r, bottom, alphaPaint);
        }

        //绘制滑块
        canvas.drawRect(l, top - blockMargin - blockSize, r, top - blockMargin, blockPaint);

    }
    /**
     * 获取波形采样点
     */
    private void genSamplingPoint(byte [] data){
        // One list is reused across calls, so earlier points are dropped.
        if(pointList==null) {
            pointList = new ArrayList<>();
        }else{
            pointList.clear();
        }

        int size = LUMP_COUNT;
        //生成采样点
        //起点宽度为0
        pointList.add(new Point(0 * LUMP_SIZE, 0));
        // Reads waveData at indices 4, 8, ... 252 with x in bar-grid pixels; the endpoints at x 0
        // and 256 * 12 = 3072 pin the outline to zero height.
        for(int i=WAVE_SAMPLING_INTERVAL;i< size;i+=WAVE_SAMPLING_INTERVAL){
            pointList.add(new Point(i * LUMP_SIZE, waveData[i]));
        }
        //终点宽度为max
        pointList.add(new Point(size * LUMP_SIZE, 0));
    }

    /**
     * AT_MOST and EXACTLY both take the parent's size, so a wrap_content width fills all offered
     * space; only UNSPECIFIED falls back to the suggested minimum.
     */
    private int measureWidth(int origin) {
        int specMode = MeasureSpec.getMode(origin);
        int specSize = MeasureSpec.getSize(origin);

        int result = getSuggestedMinimumWidth();

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * AT_MOST keeps the smaller of the suggested minimum and the offer, so wrap_content gives the
     * minimum height; EXACTLY keeps the larger, and UNSPECIFIED uses the minimum.
     */
    private int measureHeight(int origin) {
        int specMode = MeasureSpec.getMode(origin);
        int specSize = MeasureSpec.getSize(origin);

        int result = getSuggestedMinimumHeight();

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = Math.max(result, specSize);
                break;
        }

        return result;
    }

    /**
     * Copies at most LUMP_COUNT samples as magnitudes into a fresh 256-byte array and records
     * their maximum; longer input is cut off. Example: {-5, 3} gives 5, 3, then zeros, with
     * maxCount 5.
     */
    private byte[] readyData(byte[] data) {
        int count = Math.min(data.length, LUMP_COUNT);
        byte[] temp = new byte[LUMP_COUNT];
        maxCount = 0;
        for (int i = 0; i < count ; i++) {
            // Math.abs(-128) is 128, which a byte cannot hold, so it is kept at 127. Samples past
            // the input length stay 0, and an empty array gives all zeros with maxCount 0.
            temp[i] = (byte)Math.min(127, Math.abs(data[i]));
            // Every clamped value is 0 or more, so this test just keeps the running maximum.
            if(maxCount==0 || maxCount< temp[i]){
                maxCount = temp[i];
            }
        }
        return temp;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float yLabelWidth = 0;

        float left = 0;

        int height = getHeight();
        int width = getWidth();
        int h ;
        float xSpacing=0;
        //图表区域宽度
        float chartWidth;

        // Labelled mode reserves a left margin of 1.5 times the top label's width and a bottom
        // strip of two text heights for the x labels; onlyBar uses the whole view.
        if(!onlyBar){
            //Y轴顶部标签值
            String yLabel = String.valueOf(maxY);
            yLabelWidth = textPaint.measureText(yLabel);
            left = yLabelWidth*3/2;
            textPaint.getTextBounds(yLabel,0,yLabel.length(),rect);

            int textHeight = rect.height();
            int xLabelAreaHeight = textHeight  *2 ;

            height -= xLabelAreaHeight ;   //显示尺寸变小
            // A 500 px chart gives 500 / 128 = 3.9 for SCALE, so a byte's largest value, 127, maps
            // to about the chart height.
            SCALE = height / (float) MAX_VALUE_INDEX;
            // Row height in whole pixels; integer division drops the remainder, e.g. 450 / 9 = 50.
            h = height/rowCount;

            chartWidth = width - left;

            for (int i = 0; i <= rowCount; i++) {
                // Steps down by maxY / rowCount, 20 with the defaults, giving ten labels 180, 160,
                // ... 0; each is centred in the label column and sits textHeight above the bottom
                // of its row.
                String num = maxY-(maxY/rowCount)*i+"";
                textPaint.getTextBounds(num, 0,num.length(), rect);
                int w = rect.width();
            canvas.drawText(num,(yLabelWidth - w)/2, h*(i+1) - textHeight,textPaint);
            }

            //画网格线，lineHeight
            for (int i = 0; i < rowCount ; i++) {
                // Only rowCount lines are drawn, each at a row top shifted down by textHeight,
                // lineHeight tall with fully rounded ends.
                lineRect.left = left;
                lineRect.top = i * h + (textHeight);
                lineRect.bottom = lineRect.top + lineHeight;
                lineRect.right = width;
                canvas.drawRoundRect(lineRect, lineHeight/2, lineHeight/2, gridLinePaint);
            }

        //画X轴刻度
            xSpacing = chartWidth /xAxisAry.length;
            for (int i = 0; i < xAxisAry.length; i++) {
                String xLabel = xAxisAry[i];
                textPaint.getTextBounds(xLabel,0,xLabel.length(),rect);
                int textWidth = rect.width();
                // The first label is aligned to the chart's left edge; the others are shifted left
                // by their whole width from the tick at left + xSpacing * i, with textWidth / 2
                // rounded down as an int.
                if(i==0){
                    canvas.drawText(xLabel,left,  height + xLabelAreaHeight,textPaint);
                }else {
                    canvas.drawText(xLabel, (float) (xSpacing * i - textWidth / 2) + left-textWidth/2, height + xLabelAreaHeight, textPaint);
                }
            }

        }else {
            // Without labels left stays 0, so bars and the line start at the view's left edge and
            // use its whole height.
            SCALE = height / (float) MAX_VALUE_INDEX;
            h = height/rowCount;
            chartWidth = width - left;
        }
        // Bars always number LUMP_COUNT and are spaced by LUMP_SIZE pixels, while the line below
        // is stretched to chartWidth.
        if (showBarChart) {
            for (int i = 0; i < LUMP_COUNT; i++) {
                drawLump(canvas, i, height, left);
            }
        }
        else {
            mPath.reset();
            //画波形图：每WAVE_SAMPLING_INTERVAL个数据取一个采样点
            int size = waveData.length;
            // Number of plotted points, rounded up: 256 samples give 64, so xUnit is chartWidth /
            // 64 and the last point lands one xUnit short of the right edge.
            if(waveData.length %4==0) {
                size /=4;
            }else{
                size /=4;
                size +=1;
            }

            float xUnit = chartWidth /size;
            for (int index = 0; index < waveData.length; index += WAVE_SAMPLING_INTERVAL)
            {
                float x = left + (index/4) * xUnit;

                // Same height formula as drawLump without the LUMP_MIN_HEIGHT offset; value is in
                // pixels and is also what the point colours compare against.
                float value = waveData[index] * SCALE / reduceCount;
                float y = height - value;
                if (index == 0) {
                    mPath.moveTo(left, y);
                } else{
                    mPath.lineTo(x, y);
                }
                // Each pass draws the whole path built so far.
                canvas.drawPath(mPath, mLinePaint);

                //画交点
                if(showPoint){
                    // Picks the first type bean whose getNum() is at most the pixel value and
                    // colours the point with the bean before it, or with the first bean when the
                    // match is at index 0; if none match, no point is drawn.
                    for (int i = 0; i < SampleData.getTypeBeans().size(); i++) {

                        if(SampleData.getTypeBeans().get(i).getNum()<= value){
                            int colorIndex = i;
                            if(colorIndex>0) colorIndex--;
                            pointPaint.setColor(Color.parseColor(SampleData.getTypeBeans().get(colorIndex).getColor()));
                            canvas.drawCircle(x, y, pointRadius, pointPaint);
                            break;
                        }
                    }
                }

            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void resetData() {
        generateData();
        invalidate();
    }

    /**
     * Heights use whatever reduceCount was last set.
     */
    public void setWaveData(byte[] data) {
        waveData = readyData(data);
        invalidate();
    }

    /**
     * Heights are divided by 3 from now on: sample 127 with SCALE 3.9 draws about 165 px instead
     * of 495 px.
     */
    public void setVisualizerWaveData(byte[] data) {
        waveData = readyData(data);
        reduceCount = 3;
        invalidate();
    }

    /**
     * Builds random test data: one peak of value at a random index from 3 to 66 (nextInt(64) + 3),
     * the rest below value / 2, e.g. value 100 gives a 100 peak among samples 0 to 49. Value 0
     * gives all zeros.
     */
    public void generateData(int value) {
        waveData = new byte[LUMP_COUNT];
        Random rand = new Random();
        int index = rand.nextInt(LUMP_COUNT/4)+3;
        maxCount = value;
        for (int i = 0; i < LUMP_COUNT; i++) {
            if(value==0){
                waveData[i] = 0;
            }
            else if(i==index){
                waveData[i] = (byte)maxCount;
            }else{
                // The bound is at least 1, as nextInt throws for 0 or less: value 1 gives zeros
                // around its peak. Values above 127 wrap when cast to byte.
                waveData[i] = (byte) rand.nextInt(Math.max(1, maxCount/2));
            }
        }
        invalidate();
    }

    /**
     * Paint.setColor also takes alpha from the colour, so this overrides the alpha given to
     * setBarColor; call setBarColor afterwards to keep it.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        mLinePaint.setColor(lineColor);
        alphaPaint.setColor(lineColor);
        invalidate();
    }

    /**
     * mLinePaint keeps this colour until drawLump next restores lineColor, so in line mode the
     * path is stroked with it.
     */
    public void setMaxShowColor(int maxShowColor) {
        this.maxShowColor = maxShowColor;
        mLinePaint.setColor(maxShowColor);
        invalidate();
    }

    /**
     * Stores maxShowColor for the next highlight and sets the fill alpha of ordinary bars, 0 to
     * 255.
     */
    public void setBarColor(int maxShowColor, int alpha) {
        this.maxShowColor = maxShowColor;
        this.alpha = alpha;
        alphaPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * The marker paint turns white whether the flag is set or cleared.
     */
    public void setOnlyBar(boolean onlyBar) {
        this.onlyBar = onlyBar;
        blockPaint.setColor(Color.WHITE);
        invalidate();
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
        invalidate();
    }


    /**
     * Setting false leaves mLinePaint filled; setViewType with 1 or another non-zero type restores
     * STROKE.
     */
    public void setShowBarChart(boolean showBarChart) {
        this.showBarChart = showBarChart;
        if(showBarChart)
            mLinePaint.setStyle(Paint.Style.FILL);
        invalidate();
    }

    /**
     * Both values are pixels, not dp.
     */
    public void setBlockSize(int blockSize, int blockMargin) {
        this.blockSize = blockSize;
        this.blockMargin = blockMargin;
        invalidate();
    }

    /**
     * @param type
     * 0：柱状图；
     * 1：点线图；
     * 其他：折线图
     */
    public void setViewType(int type) {
        // Bar mode fills mLinePaint so highlighted bars are solid and keeps showPoint as it was;
        // the line modes switch back to STROKE and differ only in showPoint.
        if(type==0){
            showBarChart = true;
            mLinePaint.setStyle(Paint.Style.FILL);
        }else if(type==1){
            showBarChart = false;
            showPoint = true;
            mLinePaint.setStyle(Paint.Style.STROKE);
        }else {
            showBarChart = false;
            showPoint = false;
            mLinePaint.setStyle(Paint.Style.STROKE);
        }
        invalidate();
    }
}
