/*
 * Computes the app's total cache size as a string via CacheUtil and keeps it in one shared, lazily
 * created instance that can also be parcelled. getCacheSize and setCacheSize both recompute from
 * the activity's application context into the same field.
 */
package org.sydarel.mvp.model.data;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import org.sydarel.mvp.model.ModelContract;
import org.sydarel.util.CacheUtil;

public class CacheSizeData implements Parcelable,ModelContract {
   private static volatile CacheSizeData instance ;
    private String cacheSize ;
    public CacheSizeData() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner one stops two threads that both saw null from creating two; volatile publishes the
     * fully built object.
     */
    public static CacheSizeData getInstance(){
        if (instance == null){
            synchronized (CacheSizeData.class){
                if (instance == null){
                    instance  =new CacheSizeData();
                }
            }
        }
        return instance ;
    }

    /**
     * Recomputes on every call; if CacheUtil throws, the stack trace is printed and the last
     * stored value is returned, which is null before any success.
     */
    public String getCacheSize(Activity activity) {
        try {
            cacheSize = CacheUtil.getTotalCacheSize(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }
    public void setCacheSize(Activity activity) {
        try {
            cacheSize = CacheUtil.getTotalCacheSize(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cacheSize);
    }

    protected CacheSizeData(Parcel in) {
        this.cacheSize = in.readString();
    }

    public static final Creator<CacheSizeData> CREATOR = new Creator<CacheSizeData>() {
        @Override
        public CacheSizeData createFromParcel(Parcel source) {
            return new CacheSizeData(source);
        }

        @Override
        public CacheSizeData[] newArray(int size) {
            return new CacheSizeData[size];
        }
    };

    @Override
    public String toString() {
        return "CacheSizeData{" +
                "cacheSize='" + cacheSize + '\'' +
                '}';
    }
}
