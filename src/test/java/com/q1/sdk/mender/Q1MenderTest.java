/*
 * Drives the SDK's patch loader through starts of Q1InitProvider against a stub server, using
 * resources-only patches that aapt builds while the test runs. The patch state lives in
 * process-wide statics, MenderPatch.sInstance and Q1Mender.patch, so every test clears them before
 * and after, and tearDown also restores the default uncaught-exception handler and withdraws any
 * offered patch. A patch reaches the device either through the server's update check at start or
 * directly through MenderManager.onPatchReceived. The tests read the outcome from the stored
 * mender_local_version, Q1Mender.isMenderInstalled, PatchResUtils.resContext and the action names
 * in server.appLogs.
 */
package com.q1.sdk.mender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.q1.common.util.FileIOUtils;
import com.q1.common.util.SpUtils;
import com.q1.mender.MenderManager;
import com.q1.mender.callback.MenderParseCallback;
import com.q1.mender.entity.ParseResult;
import com.q1.mender.patch.MenderPatch;
import com.q1.mender.patch.util.PatchResUtils;
import com.q1.sdk.GameHarness;
import com.q1.sdk.provider.Q1InitProvider;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.stub.server.StubServer;
import com.q1.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The patch job from the provider's start: fetch, download, staging, load at the next start, removal. */
@RunWith(RobolectricTestRunner.class)
public class Q1MenderTest {

    private Application app;
    private StubState server;
    /**
     * The default handler from before the test. crashRemovesTheLoadedPatch calls the handler that
     * exists after start(), so starting the SDK replaces this one; tearDown puts it back so later
     * tests do not run under the SDK's handler.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Cleared before as well as after each test, so no test begins with a patch that an
        // earlier one loaded.
        forgetPatch();
        // Set in the manifest meta-data before any start(), so the provider sees the value when it
        // starts.
        GameHarness.manifestMeta().putBoolean("MenderDebug", true);
        // SpUtils must be bound to the app before the Q1SpUtils writes below and before the
        // mender_local_version reads in the tests.
        SpUtils.init(app);
        Q1SpUtils.saveAgreePrivacyPolicy(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // patchWithdrawnByTheServerIsRemoved relies on this server offering no patch, which
        // tearDown's offerPatch(null, null) ensures after an earlier test.
        server = StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.offerPatch(null, null);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        forgetPatch();
    }

    /** MenderPatch is a process singleton: later tests see the app's own resources again. */
    private static void forgetPatch() throws Exception {
        // The field is private, so it is reset by reflection; with it and Q1Mender.patch both
        // null, nothing from an earlier load stays in the process.
        Field instance = MenderPatch.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Q1Mender.patch = null;
    }

    /** A resources-only APK for this app, as aapt builds it, with its own version of a layout of the SDK. */
    private File buildPatch(int version) throws Exception {
        File dir = Files.createTempDirectory("patch").toFile();
        // The manifest carries the app's own package name, so the APK's resources belong to this
        // app.
        assertTrue(FileIOUtils.writeString(new File(dir, "AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + app.getPackageName() + "\"/>"));
        // The tag "patched" marks this copy of resutils_linlayout: inflating the layout gives that
        // tag while the patch is loaded and null from the app's own layout.
        assertTrue(FileIOUtils.writeString(new File(dir, "res/layout/resutils_linlayout.xml"), "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:tag=\"patched\" android:layout_width=\"match_parent\" android:layout_height=\"wrap_content\"/>"));
        File apk = new File(dir, "patch.apk");
        // Needs aapt on the PATH and the framework resources at that fixed path; --version-code
        // stamps the given number into the APK, so buildPatch(3) yields a version-3 patch.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "--version-code", String.valueOf(version),
                "-F", apk.getPath()).inheritIO().start();
        // A non-zero exit fails the test here, before any SDK code is handed a broken file.
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    private void start() {
        // Each call creates the provider and runs its onCreate, which acts as one app start;
        // calling it twice models a restart in the same process.
        Robolectric.setupContentProvider(Q1InitProvider.class);
    }

    private void install(File patch) {
        // A one-element array, because the anonymous callback can only write to a final local.
        final boolean[] staged = new boolean[1];
        // Stages the patch directly, without the server; "q1sdk" matches the prefix of the file
        // name the server offers.
        MenderManager.onPatchReceived(app, "q1sdk", patch, new MenderParseCallback() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(ParseResult result) {
                staged[0] = true;
            }
        });
        // The callback can come after onPatchReceived returns, so the harness idles until the
        // callback sets the flag.
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return staged[0];
            }
        });
        assertTrue(Q1Mender.isMenderInstalled());
    }

    @Test
    public void patchOfTheServerIsStagedAndLoadedAtTheNextStart() throws Exception {
        // The server offers a version-3 patch, and the stored flag turns patching on for the start
        // below.
        server.offerPatch("q1sdk-3.apk", Files.readAllBytes(buildPatch(3).toPath()));
        Q1SpUtils.saveNeedMender(true);
        start();
        // Runs the main-looper work due within one second of the start, before the test waits on
        // the background result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return SpUtils.getInt("mender_local_version", 0) == 3;
            }
        });
        assertEquals(3, SpUtils.getInt("mender_local_version", 0));
        assertTrue(Q1Mender.isMenderInstalled());
        // The patch is staged but not loaded: its resources are used only from the next start.
        assertNull(PatchResUtils.resContext());
        // The parse event can reach the server after the version is stored, so the test waits for
        // it before checking all three actions.
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.appLogs.toString().contains("action=sdkParsePatch");
            }
        });
        String events = server.appLogs.toString();
        assertTrue(events, events.contains("action=sdkUpdateCheck") && events.contains("action=sdkDownloadPatch")
                && events.contains("action=sdkParsePatch"));

        // A second start in the same process loads the staged patch, and the SDK layout now
        // inflates with the patch's tag.
        start();
        assertNotNull(PatchResUtils.resContext());
        assertEquals("patched", ResUtils.inflate(app, "resutils_linlayout", null, false).getTag());
    }

    @Test
    public void patchWithdrawnByTheServerIsRemoved() throws Exception {
        // Starts with a version-3 patch staged and recorded, while the server offers nothing.
        install(buildPatch(3));
        SpUtils.putInt("mender_local_version", 3);
        Q1SpUtils.saveNeedMender(true);
        start();
        // This start loads the patch before its update check has answered.
        assertNotNull(PatchResUtils.resContext());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The update check finds no patch on the server and removes the installed one.
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !Q1Mender.isMenderInstalled();
            }
        });
        assertFalse(Q1Mender.isMenderInstalled());
        // The default of -1 shows that the version was rewritten to 0 rather than left unset.
        assertEquals(0, SpUtils.getInt("mender_local_version", -1));
        // Removal also unloads the patch's resources from the running process.
        assertNull(PatchResUtils.resContext());
    }

    @Test
    public void flagOffRemovesTheInstalledPatch() throws Exception {
        install(buildPatch(3));
        // With patching turned off, the start removes the patch at once, without any idling.
        Q1SpUtils.saveNeedMender(false);
        start();
        assertFalse(Q1Mender.isMenderInstalled());
    }

    @Test
    public void crashRemovesTheLoadedPatch() throws Exception {
        install(buildPatch(3));
        Q1SpUtils.saveNeedMender(true);
        start();
        assertNotNull(PatchResUtils.resContext());
        // Calls the handler installed by the start, just as a crash on this thread would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertFalse(Q1Mender.isMenderInstalled());
        assertNull(PatchResUtils.resContext());
        // The app's own layout has no tag, so null shows that inflation went back to it.
        assertNull(ResUtils.inflate(app, "resutils_linlayout", null, false).getTag());
    }

    @Test
    public void fileThatIsNoPatchIsRejected() throws Exception {
        // The offered bytes are not an APK: parsing is reported as sdkParsePatchFailed and nothing
        // is installed.
        server.offerPatch("q1sdk-3.apk", "not a patch".getBytes("UTF-8"));
        Q1SpUtils.saveNeedMender(true);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.appLogs.toString().contains("sdkParsePatchFailed");
            }
        });
        assertFalse(Q1Mender.isMenderInstalled());
    }
}
