/*
 * Holds a file's name, id and cover strings and makes them Parcelable so the object can be passed
 * between Android components. writeToParcel writes the three fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package zhao.fenbei.ceshi.util.oss;

import android.os.Parcel;
import android.os.Parcelable;

public class OssFile implements Parcelable {
    private String fileName ;
    private String fileId ;
    private String cover ;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public OssFile() {
    }

    public String getCover() {
        return cover;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in OssFile(Parcel). Reordering only one side
        // would swap field values on restore.
        dest.writeString(this.fileName);
        dest.writeString(this.fileId);
        dest.writeString(this.cover);
    }

    /**
     * Reads with readString, so fields written as null come back as null.
     */
    protected OssFile(Parcel in) {
        this.fileName = in.readString();
        this.fileId = in.readString();
        this.cover = in.readString();
    }

    /**
     * Android uses this Creator to rebuild OssFile instances. newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<OssFile> CREATOR = new Parcelable.Creator<OssFile>() {
        @Override
        public OssFile createFromParcel(Parcel source) {
            return new OssFile(source);
        }

        @Override
        public OssFile[] newArray(int size) {
            return new OssFile[size];
        }
    };
}
