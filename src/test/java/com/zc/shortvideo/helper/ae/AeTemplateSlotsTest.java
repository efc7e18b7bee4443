/*
 * Writes a small AE template into a temporary folder, loads it through AeConfigUtils and the
 * LanSong loader, and checks what the engine makes of it. The template has a config.json naming
 * its files and two image elements, and a data.json with two image assets, a precomp and a text
 * layer. template must run first, since it fills info.aeConfig, which both tests read. One test
 * checks the slots' order, timing and match to config. The other builds an AECompositionExecute
 * from the same template and expects the export to be refused through its error listener.
 */
package com.zc.shortvideo.helper.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.LanSongAe.LSOLoadAeJsons;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.model.AEConfig;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zz.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A downloaded AE template: its config and JSON give the replaceable slots; its batch export meets the engine's licence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AeTemplateSlotsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VideoTemplateInfo template() throws Exception {
        File dir = tmp.newFolder("tpl");
        // image_1 can be edited and image_0 cannot. The keys are matched to the JSON's asset ids.
        FileUtils.write(new File(dir, "config.json").getPath(), "{\"aeJson\":\"data.json\",\"bgVideo\":\"bg.mp4\","
                + "\"music\":\"m.mp3\",\"mvColor\":\"c.mp4\",\"mvMask\":\"k.mp4\",\"width\":720,\"height\":1280,\"elements\":["
                + "{\"canEdit\":true,\"aeKey\":\"image_1\",\"imageName\":\"a.png\",\"type\":0},"
                + "{\"canEdit\":false,\"aeKey\":\"image_0\",\"imageName\":\"b.png\",\"type\":0}]}");
        // 25 fps and op 125 give 125/25 = 5 s, so 5000000 µs. image_1 plays in frames 0–50. comp_0
        // starts at frame 50 and holds image_0 for 75 frames, so image_0 starts at 50/25 = 2 s and
        // lasts 75/25 = 3 s. The text layer starts at frame 10, which is 0.4 s.
        FileUtils.write(new File(dir, "data.json").getPath(), "{\"w\":720,\"h\":1280,\"fr\":25,\"ip\":0,\"op\":125,"
                + "\"assets\":[{\"id\":\"image_0\",\"w\":360,\"h\":640,\"p\":\"img_0.png\"},"
                + "{\"id\":\"image_1\",\"w\":720,\"h\":720,\"p\":\"img_1.png\"},"
                + "{\"id\":\"comp_0\",\"layers\":[{\"ty\":2,\"refId\":\"image_0\",\"ip\":0,\"op\":75}]}],"
                + "\"layers\":[{\"ty\":2,\"refId\":\"image_1\",\"ip\":0,\"op\":50},"
                + "{\"ty\":0,\"refId\":\"comp_0\",\"ip\":50,\"op\":125,\"st\":50},"
                + "{\"ty\":5,\"ip\":10,\"op\":60,\"t\":{\"d\":{\"k\":[{\"s\":{\"t\":\"Hello\"},\"t\":0}]}}}]}");
        FileUtils.write(new File(dir, "bg.mp4").getPath(), "not really a video");
        VideoTemplateInfo info = new VideoTemplateInfo();
        info.aePath = dir.getPath();
        // initAeConfig must return true and fill info.aeConfig from config.json.
        assertTrue(AeConfigUtils.initAeConfig(RuntimeEnvironment.getApplication(), info));
        return info;
    }

    /**
     * loadAsync answers through a callback. The loop polls 200 times, 10 ms apart, running the
     * main looper each time, and expects exactly one drawable.
     */
    private LSOAeDrawable load(Context ctx, String json) throws Exception {
        final List<LSOAeDrawable> loaded = new ArrayList<>();
        LSOLoadAeJsons.loadAsync(ctx, new String[]{json}, ds -> {
            for (LSOAeDrawable d : ds) loaded.add(d);
        });
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }

    @Test
    public void templateListsSlotsInTimeOrderMatchedToConfig() throws Exception {
        VideoTemplateInfo info = template();
        LSOAeDrawable drawable = load(RuntimeEnvironment.getApplication(), info.aeConfig.aeJson);

        // Slots come in start-time order: image_1 at 0 s, then image_0 at 2 s with index 1.
        List<String> keys = new ArrayList<>(drawable.getJsonImages().keySet());
        assertEquals("[image_1, image_0]", keys.toString());
        LSOAexImage second = drawable.getJsonImages().get("image_0");
        assertEquals(1, second.index);
        assertEquals(2f, second.startTimeS, 0.001f);
        assertEquals(3f, second.durationS, 0.001f);
        assertEquals(360, second.width);

        AEConfig.Element e = AeConfigUtils.getElement(info.aeConfig.elements, second);
        assertNotNull(e);
        assertEquals("b.png", e.imageName);
        // cannotChange is true for the canEdit=false element (b.png) and false for image_1.
        assertTrue(AeConfigUtils.cannotChange(e));
        assertFalse(AeConfigUtils.cannotChange(AeConfigUtils.getElement(info.aeConfig.elements, drawable.getJsonImages().get("image_1"))));

        assertEquals(1, drawable.getComposition().getTexts().size());
        LSOAexText text = drawable.getComposition().getTexts().get(0);
        assertEquals("Hello", text.getOriginalText());
        assertEquals(0.4f, text.startTimeS, 0.001f);
        assertEquals(5000000L, drawable.getComposition().getDurationUs());
    }

    /** The app started without the engine's key file: the batch export is refused through its error listener. */
    @Test
    public void batchExportIsRefusedWithoutEngineLicence() throws Exception {
        VideoTemplateInfo info = template();
        Context ctx = RuntimeEnvironment.getApplication();
        LSOAeDrawable drawable = load(ctx, info.aeConfig.aeJson);
        drawable.updateBitmap("image_0", "/sdcard/x.png");

        AECompositionExecute execute = new AECompositionExecute(ctx);
        execute.addFirstLayer(info.aeConfig.bgVideo);
        execute.addSecondLayer(drawable);
        execute.addFifthLayer(info.aeConfig.mvColor, info.aeConfig.mvMask);
        execute.addAudioLayer(info.aeConfig.music);
        final List<String> errors = new ArrayList<>();
        // A completion is also sent into the error list, so a finished export would show up there
        // and break the size check.
        execute.setOnAERenderErrorListener(errors::add);
        execute.setOnAERenderCompletedListener(path -> errors.add("completed " + path));

        // startExport returns false at once. The error listener is called through the main looper,
        // so the looper is run before the list is checked.
        assertFalse(execute.startExport());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("licence"));
    }
}
