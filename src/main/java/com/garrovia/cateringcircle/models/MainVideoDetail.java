/*
 * Holds one video entry that Gson fills from the sponsor list reply, all strings except a nullable
 * favourite flag.
 */
package com.garrovia.cateringcircle.models;

public class MainVideoDetail {
    public String CategoryName;
    public String CategoryDesc;
    public String VideoDesc;
    public String YouTubeLink;
    public String YouTubeLinkID;
    public String SortCategory;
    public String SortVideo;
    public String Username;
    public String IsActive;
    public Boolean IsFavourite;
}
