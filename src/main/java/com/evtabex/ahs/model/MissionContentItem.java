/*
 * Data holder for one mission content entry: its title and link, a summary, a video flag, and
 * video, read-more, thumbnail and call-to-action links. The helpers work on a link passed in, not
 * on VideoLink. extractThumbnailFromVideo builds a thumbnail address according to which host the
 * link names.
 */
package com.evtabex.ahs.model;

public class MissionContentItem
{
    public int MissionContentID;
    public String MissionContentTitle;
    public String MissionContentLink;
    public String Summary;
    public boolean IsVideoContent;
    public String VideoLink;
    public String ReadMoreTitle;
    public String ReadMoreLink;
    public String ThumbnailLink;
    public String CallToActionTitle;
    public String CallToActionLink;
   
    /**
     * Takes the text after the last slash and cuts it at the first ampersand. For a link ending in
     * "/abc123&t=5", that gives "abc123&t=5" and then "abc123".
     */
    public String extractYouTubeVideoId(String videoLink)
    {
        String videoId = videoLink.substring(videoLink.lastIndexOf("/") + 1); // Extract what appears as the video ID in the URL
        int paramStart = videoId.indexOf("&", 0);
        return paramStart < 0 ? videoId : videoId.substring(0, paramStart); // Just in case there are extra query string parameters after the video ID
    }
    
    public String extractLongtailVideoId(String videoLink)
    {
        String videoId = videoLink.substring(videoLink.lastIndexOf("/")); // Extract what appears as the video ID in the URL
        return videoId.substring(0, videoId.lastIndexOf("/"));
    }
    
    /**
     * Hosts are checked in order and the first match wins; a link that names none of them returns
     * null.
     */
    public String extractThumbnailFromVideo(String videoLink)
    {
        String thumbnailLink = null;
        
        if(videoLink.contains("thinkcreative.com/"))
        {
            // String.replace swaps every occurrence, so a path ending in "/videos/clip.mp4"
            // becomes "/thumbs/clip-320.jpg".
            thumbnailLink = videoLink.replace("/videos/", "/thumbs/").replace(".mp4", "-320.jpg");
        }
        else if(videoLink.contains("jwpsrv.com/"))
        {
            String videoID = extractLongtailVideoId(videoLink);
            thumbnailLink = String.format("http://assets.jwpsrv.com/thumbs/%s-320.jpg", videoID);
        }
        else if(videoLink.contains("youtube.com/") || videoLink.contains("youtu.be/"))
        {
            String videoID = extractYouTubeVideoId(videoLink);
            thumbnailLink = String.format("http://img.youtube.com/vi/%s/0.jpg", videoID);
        }
        
        return thumbnailLink;
    }
    
   
}
