// Stand-in for PictureSelector 2.x's LocalMedia (com.luck.picture.lib.entity): one picked image or
// video, with the paths of its cropped and compressed copies.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the library's LocalMedia, this stub has no position, width, height or int mimeType
 * fields.
 */
public class LocalMedia implements Parcelable {

    private String path;
    private String compressPath;
    private String cutPath;
    /** Milliseconds, for videos. */
    private long duration;
    /** MIME type, e.g. "image/jpeg" or "video/mp4". */
    private String pictureType;
    private boolean checked;
    private boolean cut;
    private boolean compressed;
    private int num;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeString(cutPath);
        dest.writeLong(duration);
        dest.writeString(pictureType);
        dest.writeInt((checked ? 1 : 0) | (cut ? 2 : 0) | (compressed ? 4 : 0));
        dest.writeInt(num);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            LocalMedia media = new LocalMedia(in.readString(), 0, null);
            media.compressPath = in.readString();
            media.cutPath = in.readString();
            media.duration = in.readLong();
            media.pictureType = in.readString();
            int flags = in.readInt();
            media.checked = (flags & 1) != 0;
            media.cut = (flags & 2) != 0;
            media.compressed = (flags & 4) != 0;
            media.num = in.readInt();
            return media;
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
