/*
 * Holds the drawing settings for one line chart: sizes, colours, axis and grid visibility, fill,
 * data labels, curve smoothing and point circles. Each setting is a plain field with its own
 * getter and setter. Extending LitePalSupport lets LitePal store the object, and Parcelable lets
 * it travel in an Android Parcel. writeToParcel and the Parcel constructor must move all sixteen
 * fields in the same order and with the same types, and CREATOR is how the platform rebuilds an
 * instance. Text colour falls back to black when unset.
 */
package zhao.fenbei.ceshi.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class ChartLineConfig extends LitePalSupport implements Parcelable {

    /**
     * 填充圆圈半径
     */
    private int circleRadius;
    /**
     * 线的类型
     */
    private int lineType;
    /**
     * 线的宽度
     */
    private int dataLineWidth;
    /**
     * 数据文字大小
     */
    private int dataTextSize;
    /**
     * 坐标文字大小
     */
    private int coordinateTextSize;
    /**
     * 颜色
     */
    private int textColor;
    /**
     * Colour ints with no fallback, unlike textColor, so they stay 0 (fully transparent) until a
     * setter is called.
     */
    private int fillColor;
    private int lineColor;
    /**
     * x轴、y轴坐标显示控制
     */
    private boolean showXCoordinate = true;
    private boolean showYCoordinate = true;
    /**
     * x轴、y轴网格显示控制
     */
    private boolean showXGridLine;
    private boolean showYGridLine;
    /**
     * 是否显示填充颜色
     */
    private boolean showFillColor = false;

    /**
     * 是否显示数据
     */
    private boolean showData = false;

    /**
     * Defaults false and is set through setCubicBezier; the getter has the same name as the field.
     */
    private boolean isCubicBezier = false;
    private boolean drawCircles = false;

    /**
     * Leaves every int at 0 and every boolean at the default given on its field.
     */
    public ChartLineConfig() {
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public int getCoordinateTextSize() {
        return coordinateTextSize;
    }

    public int getDataLineWidth() {
        return dataLineWidth;
    }

    public int getDataTextSize() {
        return dataTextSize;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getLineType() {
        return lineType;
    }

    public int getTextColor() {
        // A stored 0 counts as unset, so setting Color.TRANSPARENT (value 0) still gives
        // Color.BLACK. Any other value, such as Color.RED, is returned unchanged.
        return textColor == 0 ? Color.BLACK : textColor;
    }

    public boolean isCubicBezier() {
        return isCubicBezier;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public boolean isShowData() {
        return showData;
    }

    public boolean isShowFillColor() {
        return showFillColor;
    }

    public boolean isShowXCoordinate() {
        return showXCoordinate;
    }

    public boolean isShowXGridLine() {
        return showXGridLine;
    }

    public boolean isShowYCoordinate() {
        return showYCoordinate;
    }

    public boolean isShowYGridLine() {
        return showYGridLine;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setCoordinateTextSize(int coordinateTextSize) {
        this.coordinateTextSize = coordinateTextSize;
    }

    public void setCubicBezier(boolean cubicBezier) {
        isCubicBezier = cubicBezier;
    }

    public void setDataLineWidth(int dataLineWidth) {
        this.dataLineWidth = dataLineWidth;
    }

    public void setDataTextSize(int dataTextSize) {
        this.dataTextSize = dataTextSize;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setShowData(boolean showData) {
        this.showData = showData;
    }

    public void setShowFillColor(boolean showFillColor) {
        this.showFillColor = showFillColor;
    }

    public void setShowXCoordinate(boolean showXCoordinate) {
        this.showXCoordinate = showXCoordinate;
    }

    public void setShowXGridLine(boolean showXGridLine) {
        this.showXGridLine = showXGridLine;
    }

    public void setShowYCoordinate(boolean showYCoordinate) {
        this.showYCoordinate = showYCoordinate;
    }

    public void setShowYGridLine(boolean showYGridLine) {
        this.showYGridLine = showYGridLine;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is lineType, dataLineWidth, showData, dataTextSize, textColor and so on; the
        // Parcel constructor must read in this exact sequence. If one field is added or moved on
        // only one side, every later value shifts silently.
        dest.writeInt(this.lineType);
        dest.writeInt(this.dataLineWidth);
        // Each boolean takes one byte, 1 for true and 0 for false, and is read back as true for
        // any nonzero byte.
        dest.writeByte(this.showData ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dataTextSize);
        dest.writeInt(this.textColor);
        dest.writeByte(this.showXCoordinate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showYCoordinate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.coordinateTextSize);
        dest.writeByte(this.showXGridLine ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showYGridLine ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showFillColor ? (byte) 1 : (byte) 0);
        dest.writeInt(this.circleRadius);
        dest.writeInt(this.fillColor);
        dest.writeInt(this.lineColor);
        dest.writeByte(this.isCubicBezier ? (byte) 1 : (byte) 0);
        dest.writeByte(this.drawCircles ? (byte) 1 : (byte) 0);
    }

    /**
     * The platform looks up a public static final field with this exact name to rebuild instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<ChartLineConfig> CREATOR = new Parcelable.Creator<ChartLineConfig>() {
        @Override
        public ChartLineConfig createFromParcel(Parcel source) {
            return new ChartLineConfig(source);
        }

        @Override
        public ChartLineConfig[] newArray(int size) {
            return new ChartLineConfig[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them. Fields left out here would keep
     * their declared defaults instead of the sent values.
     */
    protected ChartLineConfig(Parcel in) {
        this.lineType = in.readInt();
        this.dataLineWidth = in.readInt();
        // Any nonzero byte becomes true, matching the 1 written for true.
        this.showData = in.readByte() != 0;
        this.dataTextSize = in.readInt();
        this.textColor = in.readInt();
        this.showXCoordinate = in.readByte() != 0;
        this.showYCoordinate = in.readByte() != 0;
        this.coordinateTextSize = in.readInt();
        this.showXGridLine = in.readByte() != 0;
        this.showYGridLine = in.readByte() != 0;
        this.showFillColor = in.readByte() != 0;
        this.circleRadius = in.readInt();
        this.fillColor = in.readInt();
        this.lineColor = in.readInt();
        this.isCubicBezier = in.readByte() != 0;
        this.drawCircles = in.readByte() != 0;
    }
}
