/*
 * Holds the three values of one activity result in final fields. The Parcel constructor and
 * writeToParcel carry them through saved state, and CREATOR rebuilds an instance from a Parcel.
 */
package com.torvibex.core.arch;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One onActivityResult call: request code, result code and data, kept so it can be delivered
 * later, also across recreation.
 */
public class ActivityResult implements Parcelable {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Reads in the same order writeToParcel writes: the request code, the result code, then the
     * Intent, which may be null.
     */
    protected ActivityResult(Parcel in) {
        requestCode = in.readInt();
        resultCode = in.readInt();
        // Intent's class loader lets the platform find the Intent class while unparcelling.
        data = in.readParcelable(Intent.class.getClassLoader());
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        dest.writeInt(resultCode);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel source) {
            return new ActivityResult(source);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };
}
