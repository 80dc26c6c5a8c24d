/*
 * Gathers the web service endpoints and the preference and extra keys used across the app. Each
 * endpoint is a base address plus a method name. The bases are read from system properties once,
 * when the class initialises, so a property set after that has no effect.
 */
package com.garrovia.cateringcircle.util;

public class Constants {

    /**
     * The web service's, the YouTube Data API's and YouTube's thumbnails' base addresses. A run or
     * a test points them elsewhere with the system properties cateringcircle.service,
     * cateringcircle.youtube and cateringcircle.thumbnails.
     */
    public static final String URL_SERVICE = System.getProperty("cateringcircle.service", "https://api.example/services/Service.asmx/");
    /**
     * Read the same way as URL_SERVICE; each of the three bases falls back to its default on its
     * own.
     */
    public static final String URL_YOUTUBE_API = System.getProperty("cateringcircle.youtube", "https://www.googleapis.com/youtube/v3/");
    public static final String URL_YOUTUBE_THUMBNAIL = System.getProperty("cateringcircle.thumbnails", "https://img.youtube.com/vi/");

    /**
     * Joined during class initialisation, so these follow whatever base the property supplied; a
     * base ending in /Service.asmx/ gives .../Service.asmx/CCForgotPassword.
     */
    public static final String URL_FORGOTPASSWORD = URL_SERVICE + "CCForgotPassword";
    public static final String URL_VIDEO_MAIN = URL_SERVICE + "GetCCAppVideoMain";
    public static final String URL_VIDEO_SPONSORS = URL_SERVICE + "GetCCAppVideoSponsors";
    public static final String URL_VIDEO_CONFERENCE = URL_SERVICE + "GetCCAppVideoConference";
    public static final String URL_VIDEO_CLIPS = URL_SERVICE + "GetCCAppVideoClips";
    public static final String URL_MYTUBE_PUBLIC_VIDEO = URL_SERVICE + "GetCCAppVideoMyTubePublic";
    public static final String URL_MYTUBE_PRIVATE_VIDEO = URL_SERVICE + "GetCCAppVideoMyTubePrivate";
    public static final String URL_MYTUBE_DELETE_VIDEO = URL_SERVICE + "DeleteCCAppVideoMyTube";
    public static final String URL_ADD_FAVOURITE_CCAPPVIDEO_MYTUBE = URL_SERVICE + "AddFavouriteCCAppVideoMyTube";

    /**
     * LOGIN_DETAIL holds the logged-in user as JSON and LOGIN_COMPLETE holds "1" once login is
     * done; MainActivity checks only the latter.
     */
    public static final String LOGIN_DETAIL = "LOGIN_DETAIL";
    public static final String LOGIN_COMPLETE = "LOGIN_COMPLETE";
    /**
     * Intent extra key that carries a bare YouTube video id to YouTubePlayerMainActivity.
     */
    public static final String VIDEO_ID = "VIDEO_ID";
}
