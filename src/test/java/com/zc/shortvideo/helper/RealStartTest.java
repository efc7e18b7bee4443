/*
 * Creates the manifest's own application class by hand, while Robolectric runs under a plain
 * Application. It attaches the test context and calls onCreate, expecting a NullPointerException
 * whose top frame is SignUtils.check. manifestApplication finds the class name by reading the
 * merged manifest that the build's test config names.
 */
package com.zc.shortvideo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.zc.shortvideo.helper.utils.SignUtils;
import com.zz.utils.DLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The real start: the manifest's application, debug flag off. Its signature check finds no
 * matching key and stops the start there, as a copy with a foreign signature stops.
 * (The application is created by hand so that the stop can be observed.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealStartTest {

    @Test
    public void stopsAtSignatureCheck() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = manifestApplication(context.getPackageName());
        // The class is known only by name at run time, so its no-argument constructor is called
        // through reflection.
        Application app = (Application) Class.forName(name).getDeclaredConstructor().newInstance();
        // attach is hidden from the SDK, so it is called through Robolectric's reflection; it sets
        // the base context that onCreate reads.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, context.getApplicationContext()));
        DLog.EnableLog = false;
        try {
            app.onCreate();
            // Reaching this line means onCreate returned normally, and the test fails.
            fail("the start went past the signature check");
        } catch (NullPointerException stop) {
            // Element 0 is the frame that threw, so matching its class and method pins the stop to
            // SignUtils.check rather than to any other null dereference.
            StackTraceElement where = stop.getStackTrace()[0];
            assertEquals(SignUtils.class.getName() + ".check",
                    where.getClassName() + "." + where.getMethodName());
        }
    }

    /** android:name of the manifest's application (Robolectric's build config names the file). */
    private String manifestApplication(String packageName) throws Exception {
        Properties config = new Properties();
        // android_merged_manifest in this classpath resource is the path of the manifest after
        // merging.
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest")))
                .getElementsByTagName("application").item(0);
        // getAttribute takes the qualified name as it is written, prefix included.
        String name = application.getAttribute("android:name");
        // A name that starts with a dot is relative to the package: ".App" in com.x becomes
        // com.x.App.
        return name.startsWith(".") ? packageName + name : name;
    }
}
