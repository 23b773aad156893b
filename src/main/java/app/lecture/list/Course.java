package app.lecture.list;

/**
 * One lecture as the web service lists it.
 */
public final class Course {
    public String title;
    public String timing;
    public String youtubeLink;
    public String lastUpdated;
    public String videoId;
}
