/*
 * Checks the bridge's project models. A legend project moves its legend text between the part's
 * own text and a text addon as its first video part switches between text, image and video. A
 * director input keeps its project, parameters and environment through JSON and through a Parcel,
 * and its project copies deeply. Random effect and colour reach every allowed value, and project
 * content inserts video parts by index and reports audio from either volume source.
 */
package com.meltatia.androidbridge.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.reflect.TypeToken;
import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.models.SXProject.ProjectContent;
import com.meltatia.androidbridge.models.SXProject.ProjectContent.VideoPart;
import com.tools.text.animation.animated.techno.world.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProjectModelTest extends AppTestBase {

    @Test
    public void legendTextGoesWhereThePartTypeKeepsIt() {
        SXLegendProject project = new SXLegendProject();
        project.setLegendText("Hi");
        VideoPart part = project.getProjectContent().videoParts.get(0);
        assertEquals("Text", part.type);
        assertEquals("Hi", part.text);
        assertNull(part.addons);

        // After setupLegendForImage the part's type is "Image" and the path is kept. The legend
        // text leaves part.text and moves to the first text addon, so code that reads the legend
        // must look in the addons whenever the type is not "Text".
        project.setupLegendForImage("/a.png");
        part = project.getProjectContent().videoParts.get(0);
        assertEquals("Image", part.type);
        assertEquals("/a.png", project.getMediaFilePath());
        assertNull(part.text);
        assertEquals("Hi", part.addons.textAddons.get(0).text);

        project.setupLegendForVideo("/v.mp4");
        assertEquals("Video", project.getProjectContent().videoParts.get(0).type);
        assertEquals("Hi", project.getLegendText());

        // The empty string clears the legend entirely: the addons become null and getLegendText
        // returns null, not "".
        project.setLegendText("");
        part = project.getProjectContent().videoParts.get(0);
        assertNull(part.addons);
        assertNull(project.getLegendText());

        // Going back to text still leaves exactly one part, and the media path is dropped.
        project.setupLegendForText();
        assertEquals(1, project.getProjectContent().videoParts.size());
        assertNull(project.getMediaFilePath());

        // A project without text, or without parts, takes a medium all the same.
        project.setupLegendForVideo("/v.mp4");
        assertNull(project.getLegendText());
        // A fresh project, with no text ever set, still takes an image path.
        SXLegendProject empty = new SXLegendProject();
        empty.setupLegendForImage("/a.png");
        assertEquals("/a.png", empty.getMediaFilePath());
    }

    @Test
    public void directorInputSurvivesJsonAndParcelAndCopyIsDeep() {
        SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);
        input.project.setLegendText("Hi");
        input.project.effect = 5;
        input.project.color = "pink";
        // A 16:9 ratio is what makes isLarge true after both round trips below.
        input.parameters.aspect_ratio = SXDirectorInput.ASPECT_RATIO_16_9;
        input.environment.bundle_path = "/old/";

        // The TypeToken carries the generic project type, so the project comes back as an
        // SXLegendProject and its JSON matches the source.
        SXDirectorInput<SXLegendProject> fromJson = SXDirectorInput.fromJson(input.toJson(),
                new TypeToken<SXDirectorInput<SXLegendProject>>() { }.getType());
        assertEquals(input.project.toJson(), fromJson.project.toJson());
        assertTrue(fromJson.parameters.isLarge());
        // Through JSON the environment's bundle path is replaced by SXAndroidBridge.BUNDLE_PATH.
        // Through the Parcel, as checked below, "/old/" is kept.
        assertEquals(SXAndroidBridge.BUNDLE_PATH, fromJson.environment.bundle_path);

        Parcel parcel = Parcel.obtain();
        input.writeToParcel(parcel, 0);
        // The parcel is rewound so that the creator reads from the first byte written.
        parcel.setDataPosition(0);
        SXDirectorInput<?> fromParcel = SXDirectorInput.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // CREATOR is untyped, yet the parcel restores the concrete project class.
        assertEquals(SXLegendProject.class, fromParcel.project.getClass());
        assertEquals(input.project.toJson(), fromParcel.project.toJson());
        assertTrue(fromParcel.parameters.isLarge());
        assertEquals("/old/", fromParcel.environment.bundle_path);

        // The copy's text and audio list are changed afterwards. The original staying at "Hi" with
        // no audio parts shows that neither the text nor the list is shared.
        SXLegendProject copy = input.project.copy();
        assertEquals(input.project.toJson(), copy.toJson());
        copy.setLegendText("Other");
        copy.getProjectContent().audioParts.add(new ProjectContent.AudioPart());
        assertEquals("Hi", input.project.getLegendText());
        assertTrue(input.project.getProjectContent().audioParts.isEmpty());
    }

    @Test
    public void randomEffectAndColourCoverTheirWholeRange() {
        SXLegendProject project = new SXLegendProject();
        Set<Integer> effects = new HashSet<>();
        Set<String> colours = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            project.randomizeEffect();
            project.randomizeColor();
            effects.add(project.effect);
            colours.add(project.color);
        }
        Set<Integer> allEffects = new HashSet<>();
        for (int i = 0; i < SXLegendProject.MAX_EFFECTS; i++) {
            allEffects.add(i);
        }
        Set<String> allColours = new HashSet<>();
        for (SXLegendProject.LegendColor colour : SXLegendProject.COLORS) {
            allColours.add(colour.name);
        }
        // The sets are compared exactly. A value never drawn fails the test, and so does a value
        // outside 0..MAX_EFFECTS-1 or outside the COLORS names.
        assertEquals(allEffects, effects);
        assertEquals(allColours, colours);
    }

    @Test
    public void videoPartsInsertByIndexAndAudioComesFromAnyVolume() {
        ProjectContent content = new SXProject().getProjectContent();
        // Trace of the inserts: index 0 gives [a]; index 5 is past the end and appends, giving
        // [a,b]; -1 appends, giving [a,b,c]; index 1 inserts, giving [a,d,b,c]; index 4 equals the
        // size and appends, giving [a,d,b,c,e].
        content.addVideoPart(0, "a", SXProject.MEDIA_TYPE_TEXT, "A");
        content.addVideoPart(5, "b", SXProject.MEDIA_TYPE_TEXT, null);
        content.addVideoPart(-1, "c", SXProject.MEDIA_TYPE_IMAGE, "C");
        content.addVideoPart(1, "d", SXProject.MEDIA_TYPE_TEXT, null);
        content.addVideoPart(4, "e", SXProject.MEDIA_TYPE_TEXT, null);
        List<String> urls = new ArrayList<>();
        for (VideoPart part : content.videoParts) {
            urls.add(part.url);
        }
        assertEquals(List.of("a", "d", "b", "c", "e"), urls);

        SXProject project = new SXProject();
        project.getProjectContent().addVideoPart(0, "v", SXProject.MEDIA_TYPE_VIDEO, null);
        // A lone video part at the default assets volume counts as silent, while an assets volume
        // of 0.5 gives audio.
        assertFalse(project.hasAudio());
        project.getProjectContent().setAssetsVolume(0.5f);
        assertTrue(project.hasAudio());
        project.getProjectContent().setAssetsVolume(0);
        // With the assets volume back at 0, a default audio part gives audio and setting its
        // volume to 0 removes it. hasAudio therefore needs a nonzero volume from one of the two
        // sources.
        ProjectContent.AudioPart audio = new ProjectContent.AudioPart();
        project.getProjectContent().audioParts.add(audio);
        assertTrue(project.hasAudio());
        audio.volume = 0;
        assertFalse(project.hasAudio());
    }
}
