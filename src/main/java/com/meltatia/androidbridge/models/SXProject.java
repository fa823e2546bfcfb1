/*
 * Models a project as Gson-ready, Parcelable data: one content object that holds ordered video
 * parts and audio parts, plus a language, a random seed and an app name. Callers reach the content
 * only through getProjectContent, which reads slot 0 of a one-element array, and add, retitle or
 * re-volume parts there. Each nested class writes its fields to a Parcel in a fixed order, and its
 * Parcel constructor reads them back in that same order. A video part's text is stored in one of
 * two places, chosen by its type string.
 */
package com.meltatia.androidbridge.models;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Base model class representing a project. This class is an extension of {@code Parcelable}, so it
 * can be passed between activities and fragments. Subclasses (example: {@link SXLegendProject})
 * add their own settings on top of the project content.
 */
@SuppressLint("NewApi")
public class SXProject implements Parcelable {
    public String language;

    /**
     * Returns element 0 of content. The constructor fills that slot; after unparcelling, the slot
     * holds whatever array was written, so the array must have at least one element.
     */
    public ProjectContent getProjectContent(){
        return content[0];
    }

    /**
     * Kept as an array so Gson writes "content" as a JSON array holding one object. All code in
     * this class uses only index 0.
     */
    private ProjectContent[] content = {new ProjectContent()};

    /**
     * Chosen by the no-argument constructor and kept unchanged through parcelling. It can be any
     * int, including negative values.
     */
    public int seed;

    public String app_name;

    /**
     * Returns true as soon as any audio part, then any video part, has a volume strictly above
     * zero. Audio parts default to 100 and video parts to 0. So a project with one untouched audio
     * part returns true, and a project with only untouched video parts returns false.
     */
    public boolean hasAudio() {
        final ProjectContent projectContent = getProjectContent();
        for (int i = 0; i < projectContent.audioParts.size(); i++) {
            if (projectContent.audioParts.get(i).volume > 0.0f) {
                return true;
            }
        }

        for (int i = 0; i < projectContent.videoParts.size(); i++) {
            if (projectContent.videoParts.get(i).volume > 0.0f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Constant indicating the Media Type being an video.
     */
    public static final String MEDIA_TYPE_VIDEO = "Video";

    /**
     * Constant indicating the Media Type being an image.
     */
    public static final String MEDIA_TYPE_IMAGE = "Image";

    /**
     * Constant indicating the Media Type being a text.
     */
    public static final String MEDIA_TYPE_TEXT = "Text";

    /**
     * With SOURCE retention the annotation is dropped at compile time. It only marks parameters
     * that expect one of the three media type strings, and nothing checks them at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    /**
     * The language is the default locale's language code, for example "fr" under a French locale.
     * The seed covers the full int range.
     */
    public SXProject() {
        language = Locale.getDefault().getLanguage();
        seed = new Random().nextInt();
    }

    /**
     * Converts the current {@link SXProject} object to a JSON-encoded object.
     * @return the JSON-string representing this object.
     */
    public String toJson() {
        // Gson includes the private content array and the subclass's fields. Lists annotated with
        // @SerializedName appear under their annotated keys.
        return new Gson().toJson(this);
    }

    /**
     * The project's video and audio content.
     */
    public static class ProjectContent implements Parcelable {

        /**
         * Written to and read from JSON under the key "video", not "videoParts".
         */
        @SerializedName("video")
        public List<VideoPart> videoParts;

        @SerializedName("audio")
        public List<AudioPart> audioParts;

        public ProjectContent() {
            videoParts = new ArrayList<>();
            audioParts = new ArrayList<>();
        }

        /**
         * The name becomes the part's url. An index from 0 to size inserts there and shifts later
         * parts. Any other index appends, for example index 5 or -1 on a list of two.
         */
        public void addVideoPart(int index, String name, @MediaType String type, String customText) {
            VideoPart vp = new VideoPart(name, customText, type);
            if (index > -1 && index <= videoParts.size()) {
                videoParts.add(index, vp);
            } else {
                videoParts.add(vp);
            }
        }

        /**
         * Gives every video part the same volume and leaves audio parts alone. Any value above
         * zero makes hasAudio return true once at least one video part exists.
         */
        public void setAssetsVolume(float volume) {
            final int count = videoParts.size();
            for (int i = 0; i < count; ++i) {
                VideoPart part = videoParts.get(i);
                part.volume = volume;
            }
        }

        /**
         * A single part of video in the content data.
         */
        public static class VideoPart implements Parcelable {

            public String uid;

            public String url;

            public String text;

            public Addons addons;

            /**
             * Both default to -1. writeToParcel unboxes them through writeDouble, so they must be
             * non-null whenever the part is parcelled.
             */
            public Double skip = -1d;

            public Double duration = -1d;

            public String type;

            /**
             * Defaults to {-1, -1}. The array travels through the Parcel with its length intact.
             */
            public double[] poi = {-1, -1};

            public boolean spotlight = false;

            public boolean trim_lock = false;

            public float volume = 0;

            public VideoPart() {
            }

            public VideoPart(String url, String customText, @MediaType String type) {
                this.url = url;
                this.type = type;
                if (customText != null) {
                    setText(customText);
                }
            }

            public void setText(String text) {
                // Null or empty text clears both places. Other text is stored in addons for image
                // and video parts, and in the text field for text parts. Any other type leaves the
                // part unchanged.
                if (text == null || text.isEmpty()) {
                    clearText();
                } else if (isImage() || isVideo()) {
                    addons = new Addons(text);
                    this.text = null;
                } else if (isText()) {
                    this.text = text;
                    addons = null;
                }
            }

            /**
             * Reads from the same place setText writes for each type. For image and video parts it
             * returns the first text addon's text, or null if there are no addons or the list is
             * empty. For text parts it returns the text field. For any other type it returns null.
             */
            public String getText() {
                String text = null;
                if (isImage() || isVideo()) {
                    if (addons != null && !addons.textAddons.isEmpty()) {
                        text = addons.textAddons.get(0).text;
                    }
                }

                if (isText()) {
                    text = this.text;
                }

                return text;
            }

            public void clearText() {
                addons = null;
                this.text = null;
            }

            /**
             * The type must be non-null, or this and the two checks below throw
             * NullPointerException. The comparison is case-sensitive, so "video" does not match
             * MEDIA_TYPE_VIDEO.
             */
            public boolean isVideo() {
                return type.equals(MEDIA_TYPE_VIDEO);
            }

            public boolean isImage() {
                return type.equals(MEDIA_TYPE_IMAGE);
            }

            public boolean isText() {
                return type.equals(MEDIA_TYPE_TEXT);
            }

            public static class Addons implements Parcelable {

                @SerializedName("text")
                public ArrayList<TextAddon> textAddons;

                /**
                 * Always starts with exactly one TextAddon that wraps the given string.
                 */
                public Addons(String str) {
                    textAddons = new ArrayList<>();
                    textAddons.add(new TextAddon(str));
                }

                private Addons(Parcel in) {
                    textAddons = new ArrayList<>();
                    in.readTypedList(textAddons, TextAddon.CREATOR);
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeTypedList(textAddons);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                static class AddonsCreator implements Creator<Addons> {
                    @Override
                    public Addons createFromParcel(Parcel in) {
                        return new Addons(in);
                    }

                    @Override
                    public Addons[] newArray(int size) {
                        return new Addons[size];
                    }
                }

                public static final Creator<Addons> CREATOR = new AddonsCreator();

                public static class TextAddon implements Parcelable {
                    public String text;
                    /**
                     * Defaults to "TextAddon" and is carried through both JSON and the Parcel.
                     */
                    public String type = "TextAddon";

                    public TextAddon(String str) {
                        text = str;
                    }

                    private TextAddon(Parcel in) {
                        text = in.readString();
                        type = in.readString();
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(text);
                        dest.writeString(type);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    public static final Creator<TextAddon> CREATOR = new TextAddonCreator();

                    static class TextAddonCreator implements Creator<TextAddon> {
                        @Override
                        public TextAddon createFromParcel(Parcel in) {
                            return new TextAddon(in);
                        }

                        @Override
                        public TextAddon[] newArray(int size) {
                            return new TextAddon[size];
                        }
                    }
                }
            }

            /**
             * Must read in exactly the order writeToParcel writes, with doubles for duration and
             * skip, a byte per boolean, and addons in the middle. Reordering either side shifts
             * every later field. A null addons value is written as a null Parcelable, so text
             * parts come back with addons null.
             */
            protected VideoPart(Parcel in) {
                uid = in.readString();
                url = in.readString();
                text = in.readString();
                duration = in.readDouble();
                skip = in.readDouble();
                spotlight = in.readByte() != 0;
                volume = in.readFloat();
                addons = in.readParcelable(Addons.class.getClassLoader());
                type = in.readString();
                poi = in.createDoubleArray();
                trim_lock = in.readByte() != 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(uid);
                dest.writeString(url);
                dest.writeString(text);
                dest.writeDouble(duration);
                dest.writeDouble(skip);
                dest.writeByte((byte) (spotlight ? 1 : 0));
                dest.writeFloat(volume);
                dest.writeParcelable(addons, flags);
                dest.writeString(type);
                dest.writeDoubleArray(poi);
                dest.writeByte((byte) (trim_lock ? 1 : 0));
            }

            public static final Creator<VideoPart> CREATOR = new VideoPartCreator();

            static class VideoPartCreator implements Creator<VideoPart> {
                @Override
                public VideoPart createFromParcel(Parcel in) {
                    return new VideoPart(in);
                }

                @Override
                public VideoPart[] newArray(int size) {
                    return new VideoPart[size];
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Compares each non-null url with equals. A null argument never matches, because parts
         * with a null url are skipped. For parts ["a.mp4", null], "a.mp4" returns true and null
         * returns false.
         */
        public boolean containsPath(String url) {
            final int count = videoParts.size();
            for (int i = 0; i < count; ++i) {
                VideoPart part = videoParts.get(i);
                if (part.url != null && part.url.equals(url)) {
                    return true;
                }
            }

            return false;
        }

        public static class AudioPart implements Parcelable {
            public String unique_id;
            public String url;

            public String metas_path;

            /**
             * Volume mapping.
             */
            public float volume = 100.0f;

            /**
             * Skip parameter.
             */
            public float skip = 0.0f;

            /**
             * Defaults to "AudioAddon" and is sent in JSON and the Parcel like the other fields.
             */
            public String type = "AudioAddon";

            public String name;
            public float len;

            public AudioPart() {

            }

            public AudioPart(String unique_id, String url, String metas_path, String name, float len) {
                this.unique_id = unique_id;
                this.url = url;
                this.metas_path = metas_path;
                this.name = name;
                this.len = len;
            }

            private AudioPart(Parcel in) {
                unique_id = in.readString();
                url = in.readString();
                metas_path = in.readString();
                volume = in.readFloat();
                skip = in.readFloat();
                type = in.readString();
                name = in.readString();
                len = in.readFloat();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(unique_id);
                dest.writeString(url);
                dest.writeString(metas_path);
                dest.writeFloat(volume);
                dest.writeFloat(skip);
                dest.writeString(type);
                dest.writeString(name);
                dest.writeFloat(len);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            static class AudioPartCreator implements Creator<AudioPart> {
                @Override
                public AudioPart createFromParcel(Parcel in) {
                    return new AudioPart(in);
                }

                @Override
                public AudioPart[] newArray(int size) {
                    return new AudioPart[size];
                }
            }

            public static final Creator<AudioPart> CREATOR = new AudioPartCreator();
        }

        /**
         * Reads the video list and then the audio list, matching the two writeTypedList calls in
         * writeToParcel below.
         */
        private ProjectContent(Parcel in) {
            videoParts = new ArrayList<>();
            in.readTypedList(videoParts, VideoPart.CREATOR);
            audioParts = new ArrayList<>();
            in.readTypedList(audioParts, AudioPart.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(videoParts);
            dest.writeTypedList(audioParts);
        }

        static class ProjectContentCreator implements Creator<ProjectContent> {
            @Override
            public ProjectContent createFromParcel(Parcel in) {
                return new ProjectContent(in);
            }

            @Override
            public ProjectContent[] newArray(int size) {
                return new ProjectContent[size];
            }
        }

        public static final Creator<ProjectContent> CREATOR = new ProjectContentCreator();

    }

    /**
     * Reads content, seed, language and app_name in the order writeToParcel writes them.
     * SXLegendProject calls this constructor first and then reads color and effect, so this base
     * order must stay fixed for subclasses to line up.
     */
    protected SXProject(Parcel in) {
        content = in.createTypedArray(ProjectContent.CREATOR);
        seed = in.readInt();
        language = in.readString();
        app_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each ProjectContent element is written with flags 0 rather than the caller's flags.
        dest.writeTypedArray(content, 0);
        dest.writeInt(seed);
        dest.writeString(language);
        dest.writeString(app_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain SXProject. A subclass needs its own CREATOR, as SXLegendProject has,
     * to come back from a Parcel as that subclass.
     */
    static class SXProjectCreator implements Creator<SXProject> {
        @Override
        public SXProject createFromParcel(Parcel in) {
            return new SXProject(in);
        }

        @Override
        public SXProject[] newArray(int size) {
            return new SXProject[size];
        }
    }

    public static final Creator<SXProject> CREATOR = new SXProjectCreator();
}
