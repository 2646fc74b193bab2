/*
 * Holds one image's path, its size as a string and a selected flag, and is Parcelable so a list of
 * them can travel in an Intent extra. writeToParcel and the Parcel constructor must keep the same
 * order: path, size, then selected as one byte (1 for true, 0 for false).
 */
package org.telnerix.imageresizer.MultiImagePicker;

import android.os.Parcel;
import android.os.Parcelable;

public class item_model implements Parcelable {

    String path;
    String size;
    boolean selected;

    protected item_model(Parcel in) {
        path = in.readString();
        size = in.readString();
        selected = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild instances, e.g. when a parcelable list is read back from an
     * Intent.
     */
    public static final Creator<item_model> CREATOR = new Creator<item_model>() {
        @Override
        public item_model createFromParcel(Parcel in) {
            return new item_model(in);
        }

        @Override
        public item_model[] newArray(int size) {
            return new item_model[size];
        }
    };

    public item_model(String path, String size, boolean selected) {
        this.path = path;
        this.size = size;
        this.selected = selected;
    }


    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(size);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
