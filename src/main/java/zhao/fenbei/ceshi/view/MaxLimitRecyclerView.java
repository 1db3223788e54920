/*
 * RecyclerView that caps its own measured height and width at limits read from layout attributes.
 * All constructors pass through to init, which reads both limits once. onMeasure then lets
 * RecyclerView measure normally and shrinks the result to the caps. A limit of zero or less means
 * no cap, so a view created in code without attributes is never limited.
 */
package zhao.fenbei.ceshi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import zhao.fenbei.ceshi.R;

/**
 * <p>Description  : 控制最大宽高的RecyclerView.</p>
 */
public class MaxLimitRecyclerView extends RecyclerView {

    /**
     * Pixel limit. Zero, the default, or a negative value disables the cap for that dimension.
     */
    private int mMaxHeight;
    private int mMaxWidth;

    public MaxLimitRecyclerView(Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    /**
     * Returns early when there are no attributes, leaving both limits at zero. Errors while
     * reading are printed and ignored, and the TypedArray is recycled in finally whenever it was
     * obtained.
     */
    private void init(AttributeSet attrs) {
        if (getContext() == null || attrs == null) {
            return;
        }
        TypedArray array = null;
        try {
            array = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            if (array.hasValue(R.styleable.MaxLimitRecyclerView_limit_maxHeight)) {
                // The -1 default is never used here, because hasValue has already confirmed the
                // attribute exists.
                mMaxHeight = array.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_limit_maxHeight, -1);
            }
            if (array.hasValue(R.styleable.MaxLimitRecyclerView_limit_maxWidth)) {
                mMaxWidth = array.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_limit_maxWidth, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (array != null)
                array.recycle();
        }
    }




    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // super must run first so the measured size exists before it is capped. Example: measured
        // height 800 px with mMaxHeight 500 becomes 500, while 300 px stays 300.
        super.onMeasure(widthSpec, heightSpec);
        boolean isNeedReset = mMaxHeight > 0 || mMaxWidth > 0;
        if (isNeedReset) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            if (mMaxHeight > 0 && getMeasuredHeight() > mMaxHeight) {
                height = mMaxHeight;
            }
            if (mMaxWidth > 0 && getMeasuredWidth() > mMaxWidth) {
                width = mMaxWidth;
            }
            // A dimension is only ever lowered, never raised, and this runs only when at least one
            // cap is set.
            setMeasuredDimension(width, height);
        }
    }
}
