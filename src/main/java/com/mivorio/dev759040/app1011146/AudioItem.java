/*
 * A Parcelable that carries no data: writeToParcel writes nothing, and CREATOR builds a new empty
 * instance without reading from the parcel.
 */
package com.mivorio.dev759040.app1011146;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    /**
     * Only CREATOR creates instances.
     */
    private AudioItem() {
    }


    @Override
    public final int describeContents() {
        return 0;
    }
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
    public final static Parcelable.Creator<AudioItem> CREATOR  = new Parcelable.Creator<AudioItem>() {

        @Override
        public final AudioItem createFromParcel(Parcel parcel) {

            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {

            return new AudioItem[size];
        }
    };
}
