/*
 * Describes one downloadable white-noise entry (icon, time, title, download address) that can be
 * passed between Android components as a Parcelable. Two instances count as equal when their url
 * matches, even if the other fields differ, so lists and sets treat one address as one entry.
 */
package zhao.fenbei.ceshi.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 白噪音下载的文件model
 */
class WhiteNoiseModel : Parcelable {
    /** 图标地址 */
    var img: String=""
    var time:String=""
    /** 白噪音名称 */
    var title: String=""
    /** 下载的地址 */
    var url: String=""

    constructor()
    constructor(url: String) {
        this.url = url
    }
    constructor(parcel: Parcel) : this() {
        // A null string read back from the parcel becomes "", so the non-null fields stay
        // non-null.
        img = parcel.readString().orEmpty()
        time = parcel.readString().orEmpty()
        title = parcel.readString().orEmpty()
        url = parcel.readString().orEmpty()
    }

    /**
     * Only url is compared, so an entry with url "a" and title "x" equals one with url "a" and
     * title "y".
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WhiteNoiseModel
        if (url != other.url) return false
        return true
    }

    /**
     * The hash uses url alone, which keeps it consistent with equals for HashSet and HashMap
     * lookups.
     */
    override fun hashCode(): Int {
        return url.hashCode()
    }

    /**
     * The order img, time, title, url must match the reads in the Parcel constructor, or fields
     * are restored into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(img)
        parcel.writeString(time)
        parcel.writeString(title)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WhiteNoiseModel> {
        override fun createFromParcel(parcel: Parcel): WhiteNoiseModel {
            return WhiteNoiseModel(parcel)
        }

        override fun newArray(size: Int): Array<WhiteNoiseModel?> {
            return arrayOfNulls(size)
        }
    }


}
