/*
 * Tests how start-up fills PrefsUtil with effects data. They use the bundled data when no database
 * file is set, and a JSON file read as the database when the system property names one. They also
 * check that bad or null stored text reads back as empty lists. The property is set per test and
 * cleared after each one, so it does not reach later tests.
 */
package com.torremex.editor.blurphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdetix.study.purchase.firebasedata.Blur;
import com.ixdetix.study.purchase.firebasedata.EffectsData;
import com.ixdetix.study.purchase.firebasedata.PrefsUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Start-up: Prefs ready and the effects data stored, from the database or the bundled asset. */
@RunWith(RobolectricTestRunner.class)
public class BlurPhotoApplicationTest {
    /**
     * System property holding the path of a JSON file that the tests use as the database contents.
     */
    private static final String SETTING = "firebase.database.file";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void unset() {
        // Clearing the property after every test keeps a path from one test out of the next
        // application start.
        System.clearProperty(SETTING);
    }

    @Test
    public void withoutDatabaseStoresTheBundledEffects() {
        // The application is already created before the test body; idling lets the start-up work
        // it posted finish storing the data.
        shadowOf(Looper.getMainLooper()).idle();

        EffectsData data = PrefsUtil.getEffectsItemsData();
        List<String> blurTitles = new ArrayList<>();
        for (Blur blur : data.getEffects().getBlur()) {
            blurTitles.add(blur.getTitle());
        }
        // Row i is matched by position to the local blur filters
        assertEquals(List.of("Smooth Blur", "Gaussian Blur", "MotionBlur", "ZoomBlur", "Pixelete", "Paint",
                "Emboss", "Posterize", "PolkaDot", "Toon"), blurTitles);
        assertFalse(data.getEffects().getBokeh().isEmpty());
        assertFalse(data.getEffects().getLightFx().isEmpty());
        assertFalse(data.getEffects().getSnow().isEmpty());
        assertEquals("None", data.getEffects().getCrop().get(0).getTitle());
        // Frame image paths in the bundled data point at the test content host.
        assertTrue(data.getFrameitems().get(0).getImagepath().startsWith("http://content.blurphoto.test/"));
        // The first filter of the second filter category names a tone-curve file ending in .acv.
        assertTrue(data.getFiltercategory().get(1).getFilterList().get(0).getFilterCommand().endsWith(".acv"));
    }

    @Test
    public void withDatabaseStoresItsData() throws Exception {
        File root = tmp.newFile("root.json");
        // One snow effect and one frame item; blur and filtercategory are left out on purpose, for
        // the empty-list checks below.
        Files.writeString(root.toPath(), "{\"effects\":{\"snow\":[{\"title\":\"Sleet\",\"maskImage\":"
                + "\"http://content.blurphoto.test/snow/sleet.png\",\"isfree\":false}]},"
                + "\"frameitems\":[{\"title\":\"Wood\",\"isfree\":true}]}");
        System.setProperty(SETTING, root.getPath());

        // onCreate is called again after the property is set because the application was created
        // before the test ran.
        RuntimeEnvironment.getApplication().onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        EffectsData data = PrefsUtil.getEffectsItemsData();
        assertEquals("Sleet", data.getEffects().getSnow().get(0).getTitle());
        assertFalse(data.getEffects().getSnow().get(0).getIsfree());
        assertEquals("Wood", data.getFrameitems().get(0).getTitle());
        // Lists the data leaves out read as empty, never null
        assertTrue(data.getEffects().getBlur().isEmpty());
        assertTrue(data.getFiltercategory().isEmpty());
    }

    @Test
    public void unreadableDataReadsAsEmptyLists() {
        // Text that is not JSON still yields an effects object whose lists are empty.
        PrefsUtil.setItemsData("not json");
        assertTrue(PrefsUtil.getEffectsItemsData().getEffects().getSnow().isEmpty());
        // Storing null clears the data: hasData turns false and getters still return empty lists.
        PrefsUtil.setItemsData(null);
        assertFalse(PrefsUtil.hasData());
        assertTrue(PrefsUtil.getEffectsItemsData().getFrameitems().isEmpty());
    }
}
