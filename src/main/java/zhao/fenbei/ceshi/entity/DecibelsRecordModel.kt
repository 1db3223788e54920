/*
 * Decibel record that is stored with LitePal, passed through Parcel, and shown as a multi-type
 * list item. The type string maps to itemType 1, 2 or 3. The Parcel write order and read order
 * must match field for field.
 */
package zhao.fenbei.ceshi.entity

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.text.SimpleDateFormat

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

/**
 * 分贝记录Model
 *
 */
class DecibelsRecordModel() : LitePalSupport(), Parcelable, MultiItemEntity {

    var path = ""//路径
    var decibel = ""
    var duration: Long = 0L//时长
    var date = "1900/01/01"//日期
    var time = System.currentTimeMillis()//时间
    var remarks = "录音取证"//备注
    var type = "voice"//类型
    var albumPath = ""//缩略图路径
    var videoRatio =1F
    var id: Long = 0L
    var max = 0
    var min = 0
    var avg = 0

    /**
     * Not shown being parsed here. It is only carried through storage and the Parcel.
     */
    var barDataString: String? = null
    var chartType = 0//0：柱状，1：折线
    /**
     * Excluded from the database and from the Parcel, so after a reload or an unparcel it is
     * always false.
     */
    @Column(ignore = true)
    var isPlaying = false

    /**
     * "voice" maps to 1 and "video" maps to 2. Any other string, including "", maps to 3, which is
     * the photo type in RecordModel.
     */
    override val itemType: Int
        get() {
            return if (type == "voice") {
                1
            } else if (type == "video") {
                2
            } else {
                3
            }
        }

    /**
     * Uses the default locale and an unpadded month, formatting the time field in milliseconds.
     */
    fun getTimeFormat():String{
        return SimpleDateFormat("yyyy/M/dd HH:mm").format(time)
    }

    /**
     * isPlaying is not written, and the order here must match the reads in the Parcel constructor
     * below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(id)
            writeInt(max)
            writeInt(min)
            writeInt(avg)
            writeString(path)
            writeString(decibel)
            writeLong(duration)
            writeString(date)
            writeLong(time)
            writeString(remarks)
            writeString(type)
            writeString(barDataString)
            writeInt(chartType)
            writeString(albumPath)
            writeFloat(videoRatio)
        }
    }

    /**
     * Named CREATOR so the Android Parcelable machinery can find it.
     */
    companion object CREATOR : Parcelable.Creator<DecibelsRecordModel> {
        override fun createFromParcel(parcel: Parcel): DecibelsRecordModel {
            return DecibelsRecordModel(parcel)
        }

        override fun newArray(size: Int): Array<DecibelsRecordModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * orEmpty turns null strings into "". As a result, a null barDataString comes back as "" after
     * a round trip.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        max = parcel.readInt()
        min = parcel.readInt()
        avg = parcel.readInt()
        path = parcel.readString().orEmpty()
        decibel = parcel.readString().orEmpty()
        duration = parcel.readLong()
        date = parcel.readString().orEmpty()
        time = parcel.readLong()
        remarks = parcel.readString().orEmpty()
        type = parcel.readString().orEmpty()
        barDataString = parcel.readString().orEmpty()
        chartType = parcel.readInt()
        albumPath = parcel.readString().orEmpty()
        videoRatio = parcel.readFloat()
    }
}
