package com.meltatia.androidbridge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.meltatia.androidbridge.SXAndroidBridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

public class SXDirectorInput<T extends SXProject> implements Parcelable {

    /**
     * Main object, representing the project itself.
     */
    public T project;

    public Parameters parameters = new Parameters();

    /**
     * Environment variables.
     */
    public Environment environment = new Environment();

    /**
     * Base constructor for external use.
     */
    public SXDirectorInput(T project) {
        this.project = project;
    }

    /**
     * Creates the project from the given class. Throws if it can't be instantiated.
     */
    public SXDirectorInput(Class<T> projectClass) {
        try {
            // Needs a public no-argument constructor, and the class must be instantiable and
            // accessible from here.
            this.project = projectClass.newInstance();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Converts the current {@link SXDirectorInput}' object to JSON.
     * @return the JSON-encoded object.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Creates a {@link SXDirectorInput} object from a JSON-encoded object and a type (an extension of {@link SXProject}).
     * You can create a custom type and use reflection to retrieve it using the following code:
     * <code>Type type = new TypeToken<SXDirectorInput<CustomProjectWrapper>>() { }.getType();</code>
     * @param json the JSON-encoded {@link SXDirectorInput} object.
     * @param type the type (i.e an extension of {@link SXProject}) used to store the project's data.
     * @param <E> the extension of {@link SXProject} used to store project's data.
     * @return a newly created {@link SXDirectorInput} object, ready to use.
     */
    public static <E extends SXProject> SXDirectorInput<E> fromJson(String json, Type type) {
        // Gson builds the object without running the constructors, so only fields present in the
        // JSON are set; parameters can come back null if the JSON lacks it.
        SXDirectorInput<E> dirInput = new Gson().fromJson(json, type);

        // Create a new environment
        dirInput.environment = new Environment<>();

        return dirInput;
    }

    /**
     * Project parameters.
     */
    public static class Parameters<T extends SXDirectorInput> implements Parcelable {

        public int framerate = 30;

        public int width = 1;

        public int height = 1;

        public
        @AspectRatio
        String aspect_ratio = ASPECT_RATIO_1_1;

        protected Parameters() {
        }

        /**
         * Returns the ratio represented as a double array.
         * [16, 9] if the ratio is 16:9
         * [1, 1] if the ratio is 1:1
         */
        public double[] getRatio() {
            // Only the "large" value maps to 16:9; any other string, including an unknown one, is
            // treated as 1:1.
            if (isLarge()) {
                return new double[]{16, 9};
            }
            return new double[]{1, 1};
        }

        /**
         * {@see SXDirectorInput#ASPECT_RATIO_16_9}
         */
        public boolean isLarge() {
            // Throws NullPointerException if aspect_ratio was set to null, for example by JSON or
            // a parcel that carried no value.
            return aspect_ratio.equals(ASPECT_RATIO_16_9);
        }

        /**
         * {@see SXDirectorInput#ASPECT_RATIO_1_1}
         */
        public boolean isSquare() {
            return aspect_ratio.equals(ASPECT_RATIO_1_1);
        }

        protected Parameters(Parcel in) {
            // Read order must match writeToParcel exactly: framerate, width, height, aspect_ratio.
            framerate = in.readInt();
            width = in.readInt();
            height = in.readInt();
            aspect_ratio = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(framerate);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(aspect_ratio);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Parameters> CREATOR = new ParametersCreator();

        static class ParametersCreator implements Creator<Parameters> {
            @Override
            public Parameters createFromParcel(Parcel in) {
                return new Parameters(in);
            }

            @Override
            public Parameters[] newArray(int size) {
                return new Parameters[size];
            }
        }
    }

    /**
     * Environment variables.
     */
    public static class Environment<T extends SXDirectorInput> implements Parcelable {

        String platform = "android";

        String cache_path;
        String fonts_dir;

        String bundle_path;

        String device = "high_end";

        boolean debug = false;

        public Environment() {
            // Runs on every construction, including the field initialiser of SXDirectorInput, so
            // building a director input needs the bridge to be initialised first.
            SXAndroidBridge.checkInitialization();
            bundle_path = SXAndroidBridge.BUNDLE_PATH;
            cache_path = SXAndroidBridge.LIB_CACHE_PATH;
            fonts_dir = SXAndroidBridge.FONT_PATH;
        }

        protected Environment(Parcel in) {
            // Read order must match writeToParcel: platform, cache_path, fonts_dir, bundle_path,
            // device, then debug as one byte.
            platform = in.readString();
            cache_path = in.readString();
            fonts_dir = in.readString();
            bundle_path = in.readString();
            device = in.readString();
            debug = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(platform);
            dest.writeString(cache_path);
            dest.writeString(fonts_dir);
            dest.writeString(bundle_path);
            dest.writeString(device);
            dest.writeByte((byte) (debug ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Environment> CREATOR = new EnvironmentCreator();

        static class EnvironmentCreator implements Creator<Environment> {
            @Override
            public Environment createFromParcel(Parcel in) {
                return new Environment(in);
            }

            @Override
            public Environment[] newArray(int size) {
                return new Environment[size];
            }
        }

    }

    /**
     * Constant indicating the current project has an aspect ratio of 1:1 (ie square aspect ratio).
     */
    public final static String ASPECT_RATIO_1_1 = "square";
    /**
     * Constant indicating the current project has an aspect ratio of 16:9 (ie widescreen aspect ratio).
     */
    public final static String ASPECT_RATIO_16_9 = "large";

    @Retention(RetentionPolicy.SOURCE)
    public @interface AspectRatio {
    }

    protected SXDirectorInput(Parcel in) {
        // Reads with the base class loader; the concrete project type comes from the class name
        // stored by writeParcelable, so subclasses such as SXLegendProject come back as
        // themselves.
        project = in.readParcelable(SXProject.class.getClassLoader());
        parameters = in.readParcelable(Parameters.class.getClassLoader());
        environment = in.readParcelable(Environment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written with its class name, so null fields stay null when read back.
        // Order must match the parcel constructor: project, parameters, environment.
        dest.writeParcelable(project, flags);
        dest.writeParcelable(parameters, flags);
        dest.writeParcelable(environment, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static class SXDirectorInputCreator implements Creator<SXDirectorInput> {
        @Override
        public SXDirectorInput createFromParcel(Parcel in) {
            return new SXDirectorInput(in);
        }

        @Override
        public SXDirectorInput[] newArray(int size) {
            return new SXDirectorInput[size];
        }
    }

    public static final Creator<SXDirectorInput> CREATOR = new SXDirectorInputCreator();
}
