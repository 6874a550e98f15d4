/*
 * Carries one saved video between Android components as a Parcelable: product ID, category, video
 * ID, title, description and thumbnail string. writeToParcel writes the six strings in a fixed
 * order. The private constructor, reached through CREATOR, reads them back in that same order, so
 * the two lists must change together. Fields are set only through the constructors and exposed
 * through getters.
 */
package com.torvilor.support.models.YoutubeModels;

import android.os.Parcel;
import android.os.Parcelable;

public class YoutubeFavouriteModel implements Parcelable {
    private String productID;
    private String category;
    private String videoID;
    private String title;
    private String desc;
    private String thumbnails;

    public static final Parcelable.Creator<YoutubeFavouriteModel> CREATOR =  new Parcelable.Creator<YoutubeFavouriteModel>() {
        @Override
        public YoutubeFavouriteModel createFromParcel(Parcel in) {
            return new YoutubeFavouriteModel(in);
        }

        @Override
        public YoutubeFavouriteModel[] newArray(int size) {
            return new YoutubeFavouriteModel[size];
        }
    };

    public YoutubeFavouriteModel(String productID, String category, String videoID, String title, String desc, String thumbnails) {
        this.productID = productID;
        this.category = category;
        this.videoID = videoID;
        this.title = title;
        this.desc = desc;
        this.thumbnails = thumbnails;
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Swapping two lines would put, for example,
     * the title into the video ID field.
     */
    private YoutubeFavouriteModel(Parcel in){
        this.productID = in.readString();
        this.category = in.readString();
        this.videoID = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.thumbnails = in.readString();
    }
    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(productID);
        parcel.writeString(category);
        parcel.writeString(videoID);
        parcel.writeString(title);
        parcel.writeString(desc);
        parcel.writeString(thumbnails);
    }

    public String getProductID() {
        return productID;
    }

    public String getCategory() {
        return category;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbnails() {
        return thumbnails;
    }
}
