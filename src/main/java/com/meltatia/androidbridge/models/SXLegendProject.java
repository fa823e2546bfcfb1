package com.meltatia.androidbridge.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Model class for "legend" projects.
 * This project is used to create minimal projects using 1 media and 1 text.
 */
public class SXLegendProject extends SXProject {

    public String color = "darkgray"; // See below

    /**
     * Valid range is [0,21], one below MAX_EFFECTS.
     */
    public int effect = 0; // [0,21]

    /**
     * Maximum number of effects.
     */
    public static final int MAX_EFFECTS = 22;

    /**
     * List of colors available.
     */
    public static final LegendColor[] COLORS = new LegendColor[]{
            new LegendColor("messenger", 0xFF252525, 0xFFFFFFFF),
            new LegendColor("darkgray", 0xFFFFFFFF, 0xFF212121),
            new LegendColor("offwhite", 0xFFFF33AD, 0xFFEAE8D2),
            new LegendColor("mustard", 0xFF000000, 0xFFF7DE5F),
            new LegendColor("purple", 0xFFF7DE5F, 0xFF741EDD),
            new LegendColor("pink", 0xFF000000, 0xFFFF33AD),
            new LegendColor("bluesky", 0xFFFFFFFF, 0xFF10B3F9),
            new LegendColor("white", 0xFF000000, 0xFFFFFFFF),
            new LegendColor("redpeach", 0xFFFFFFFF, 0xFFFA424D),
            new LegendColor("gray", 0xFFF7DE5F, 0xFF333333),
            new LegendColor("sand", 0xFF1E283D, 0xFFD9BFA0),
            new LegendColor("green", 0xFF000000, 0xFF06E59B),
            new LegendColor("orange", 0xFFFFFFFF, 0xFFFF6847),
            new LegendColor("blue", 0xFFFFFFFF, 0xFF003FE0),
            new LegendColor("red", 0xFFFFFFFF, 0xFFE82C42),
            new LegendColor("lightgray", 0xFFF2EEE7, 0xFF565157),
            new LegendColor("beige", 0xFF2B1A11, 0xFFF5EABF),
            new LegendColor("seagreen", 0xFFF5EABF, 0xFF09CEB6),
            new LegendColor("white", 0xFF000000, 0xFFFFFFFF),
            new LegendColor("midgray", 0xFFFFFFFF, 0xFF333333)
    };

    public static class LegendColor {
        public String name;
        public int fontColor;
        public int bgColor;

        public LegendColor(String name, int fontColor, int bgColor) {
            this.name = name;
            this.fontColor = fontColor;
            this.bgColor = bgColor;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Equality looks at the name only; font and background colours are ignored, so the two
            // "white" entries in COLORS compare equal.
            if (o == null || getClass() != o.getClass()) return false;

            LegendColor that = (LegendColor) o;

            if (name != null) {
                if (!name.equals(that.name)) {
                    return false;
                }
            } else if (that.name != null) {
                return false;
            }

            return true;
        }
    }

    /**
     * Generate a copy of this object instance.
     * @return a non-null instance of SXLegendProject.
     */
    public SXLegendProject copy() {
        // The copy is a deep copy made by a parcel round trip, so every field must be written and
        // read back in the same order.
        final Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        // readValue rebuilds the object through its CREATOR, so subclasses need their own Creator
        // for this cast to hold.
        final SXLegendProject n = (SXLegendProject) p.readValue(SXLegendProject.class.getClassLoader());
        p.recycle();
        return n;
    }

    /**
     * Select a random effect.
     */
    public void randomizeEffect() {
        Random r = new Random();
        effect = r.nextInt(MAX_EFFECTS);
    }

    /**
     * Select a random color.
     */
    public void randomizeColor() {
        Random r = new Random();
        color = COLORS[r.nextInt(COLORS.length)].name;
    }

    /**
     * Creates a legend project.
     */
    public SXLegendProject() {
        app_name = "legend";
    }

    /**
     * Set up the legend project to use a video.
     * @param mediaFilePath path to the video file.
     */
    public void setupLegendForVideo(String mediaFilePath) {
        // The text is read before the video part list is replaced, then set again on the new part,
        // so the legend text survives the switch. For a video or image part it goes into addons
        // rather than the text field.
        String text = getLegendText();
        setVideoPartNode(MEDIA_TYPE_VIDEO, mediaFilePath);
        setLegendText(text);
    }

    /**
     * Set up the legend project to use an image.
     * @param mediaFilePath path to the image file.
     */
    public void setupLegendForImage(String mediaFilePath) {
        String text = getLegendText();
        Log.d("dsfdsfsfssasasetget",mediaFilePath);
        setVideoPartNode(MEDIA_TYPE_IMAGE, mediaFilePath);
        setLegendText(text);
    }

    /**
     * Set up the legend project to use text only.
     */
    public void setupLegendForText() {
        // This replaces the whole video part list with a single text part that has no URL and no
        // text.
        setVideoPartNode(MEDIA_TYPE_TEXT, null);
    }

    private void setVideoPartNode(@MediaType String type, String path) {
        final ProjectContent.VideoPart videoPart = new ProjectContent.VideoPart();
        videoPart.type = type;
        videoPart.url = path;

        final List<ProjectContent.VideoPart> videoParts = new ArrayList<>();
        videoParts.add(videoPart);
        getProjectContent().videoParts = videoParts;
    }

    public String getMediaFilePath(){
        ProjectContent content = getProjectContent();
        // Returns null when there is no video part; otherwise it returns the first part's URL,
        // which is null for a text part.
        if (content.videoParts.size() == 0) {
            return null;
        }

        return content.videoParts.get(0).url;
    }

    /**
     * Set the legend's text.
     * It will be used to set the media's text or the
     * content of the video node.
     * @param text the text to use.
     */
    public void setLegendText(String text) {
        ProjectContent projectContent = getProjectContent();
        if (projectContent.videoParts.size() == 0) {
            // Creating a text part first makes sure get(0) below has an element. The content
            // object stays the same one, so the projectContent reference is still valid.
            setupLegendForText();
        }

        // Null text leaves the part without text.
        projectContent.videoParts.get(0).setText(text);
    }

    /**
     * Get the content of the video node.
     * @return a String representing the content of the video node.
     */
    public String getLegendText() {
        ProjectContent projectContent = getProjectContent();
        if (getProjectContent().videoParts.size() == 0) {
            return null;
        }
        return projectContent.videoParts.get(0).getText();
    }

    /**
     * Order: the base project fields first, then color and effect, matching writeToParcel.
     */
    private SXLegendProject(Parcel in) {
        super(in);
        color = in.readString();
        effect = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(color);
        dest.writeInt(effect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static class SXLegendProjectCreator implements Creator<SXLegendProject> {
        @Override
        public SXLegendProject createFromParcel(Parcel in) {
            return new SXLegendProject(in);
        }

        @Override
        public SXLegendProject[] newArray(int size) {
            return new SXLegendProject[size];
        }
    }

    public static final Creator<SXLegendProject> CREATOR = new SXLegendProjectCreator();
}
