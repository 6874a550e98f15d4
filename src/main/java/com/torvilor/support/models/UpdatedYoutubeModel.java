/*
 * Holds one video as six strings, set one by one after the empty constructor or read back from a
 * Parcel through CREATOR. writeToParcel and the private Parcel constructor must handle the fields
 * in the same order. equals and hashCode look only at the video id, so title, description,
 * thumbnail, category and product play no part in set or map membership.
 */
package com.torvilor.support.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video in the flat form the screens, the favourites table and the offline cache use. It is
 * passed between components as a Parcelable. Two models are equal when their video ids are equal,
 * so a LinkedHashSet drops repeated videos.
 */
public class UpdatedYoutubeModel implements Parcelable {

    private String YoutubeVideoID;
    private String YoutubeTitle;
    private String YoutubeDescription;
    private String YoutubeThumbnailURL;
    private String CategoryName;
    private String ProductName;

    /**
     * Android looks up this creator by the exact public static name CREATOR when it rebuilds the
     * object from a Parcel, so it cannot be renamed.
     */
    public static final Parcelable.Creator<UpdatedYoutubeModel> CREATOR = new Parcelable.Creator<UpdatedYoutubeModel>() {
        @Override
        public UpdatedYoutubeModel createFromParcel(Parcel in) {
            return new UpdatedYoutubeModel(in);
        }

        @Override
        public UpdatedYoutubeModel[] newArray(int size) {
            return new UpdatedYoutubeModel[size];
        }
    };

    /**
     * Leaves every field null until the setters run.
     */
    public UpdatedYoutubeModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    private UpdatedYoutubeModel(Parcel in) {
        // If the reads and writes drifted apart, the fields would shift. Reading the title first,
        // for example, would put it into YoutubeVideoID and change which models count as equal.
        YoutubeVideoID = in.readString();
        YoutubeTitle = in.readString();
        YoutubeDescription = in.readString();
        YoutubeThumbnailURL = in.readString();
        CategoryName = in.readString();
        ProductName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel.writeString accepts null and readString gives null back, so unset fields stay
        // null after the trip.
        parcel.writeString(YoutubeVideoID);
        parcel.writeString(YoutubeTitle);
        parcel.writeString(YoutubeDescription);
        parcel.writeString(YoutubeThumbnailURL);
        parcel.writeString(CategoryName);
        parcel.writeString(ProductName);
    }

    public String getYoutubeVideoID() {
        return YoutubeVideoID;
    }

    public void setYoutubeVideoID(String youtubeVideoID) {
        YoutubeVideoID = youtubeVideoID;
    }

    public String getYoutubeTitle() {
        return YoutubeTitle;
    }

    public void setYoutubeTitle(String youtubeTitle) {
        YoutubeTitle = youtubeTitle;
    }

    public String getYoutubeDescription() {
        return YoutubeDescription;
    }

    public void setYoutubeDescription(String youtubeDescription) {
        YoutubeDescription = youtubeDescription;
    }

    public String getYoutubeThumbnailURL() {
        return YoutubeThumbnailURL;
    }

    public void setYoutubeThumbnailURL(String youtubeThumbnailURL) {
        YoutubeThumbnailURL = youtubeThumbnailURL;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    /**
     * Equal when the video ids are equal (two models without an id are equal too).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes rather than using instanceof keeps equals symmetric, since an instance
        // of a subclass is never equal to this class.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        UpdatedYoutubeModel other = (UpdatedYoutubeModel) obj;
        return YoutubeVideoID == null ? other.YoutubeVideoID == null : YoutubeVideoID.equals(other.YoutubeVideoID);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, to match equals, and a null id hashes to 0. Changing the id with
        // setYoutubeVideoID while the model is in a hash set leaves it in the wrong bucket.
        return YoutubeVideoID == null ? 0 : YoutubeVideoID.hashCode();
    }
}
