/*
 * Robolectric tests of the GFX screen, a MainGfxFragment shown in SecondActivity, driven through
 * the fragment's widgets. Each test that writes settings first puts a UserCustom.ini with every
 * value at 9 under a game package's folder in emulated external storage. After Accept is pressed,
 * the test reads the file back and compares it with text built by profile(). Other tests check
 * toasts, the spinners that depend on the graphics preset, choices kept over destroy and rebuild,
 * and the store and donate links. The last test counts interstitial load failures in the log.
 */
package com.ixvalor.gfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainGfxFragmentTest {

    /**
     * The CVar keys in the order profile() writes them after the two fixed lines, so expected and
     * written files can be compared as whole strings.
     */
    private static final String[] KEYS = {"r.PUBGDeviceFPSLow", "r.PUBGDeviceFPSMid", "r.PUBGDeviceFPSHigh",
            "r.PUBGDeviceFPSHDR", "r.PUBGDeviceFPSDef", "r.MobileContentScaleFactor", "r.UserShadowSwitch",
            "r.ShadowQuality", "r.Shadow.MaxCSMResolution", "r.Shadow.CSM.MaxCascades", "r.Shadow.DistanceScale",
            "r.Shadow.RadiusThreshold", "r.Shadow.CSM.TransitionScale", "r.PUBGMSAASupport", "r.MobileMSAA",
            "r.MSAACount", "r.UserMSAASetting", "r.ACESStyle", "r.BloomQuality", "r.SSR.Quality"};

    /**
     * Kept as a field so a test can pause, stop and destroy the screen, then call openGfxScreen
     * again to build a new one.
     */
    private ActivityController<SecondActivity> controller;
    private SecondActivity activity;
    private MainGfxFragment fragment;

    @Before
    public void openGfxScreen() {
        controller = Robolectric.buildActivity(SecondActivity.class).setup();
        activity = controller.get();
        // The fragment is looked up in the activity's content container.
        fragment = (MainGfxFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    // One profile of the game's UserCustom.ini: every key at 9 but the changed ones
    private static String profile(String header, String level, String... changes) {
        // changes are key and value pairs. For example, profile("[H]", "1", "r.MSAACount", "4")
        // gives the header, r.PUBGQualityLevel=1, r.UserQualitySetting=0, then every key in KEYS
        // at 9 except r.MSAACount=4.
        StringBuilder ini = new StringBuilder(header + "\n+CVars=r.PUBGQualityLevel=" + level + "\n+CVars=r.UserQualitySetting=0\n");
        List<String> changed = Arrays.asList(changes);
        for (String key : KEYS) {
            int i = changed.indexOf(key);
            ini.append("+CVars=").append(key).append('=').append(i < 0 ? "9" : changed.get(i + 1)).append('\n');
        }
        return ini.toString();
    }

    private static File gameFile(String pkg, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg
                + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/" + name);
        // Creates the folders only; the file itself is written by the caller or by the screen.
        file.getParentFile().mkdirs();
        return file;
    }

    private static File installConfig(String pkg) throws Exception {
        // Only the SaveGames folder is created; Active.sav does not exist until the screen writes
        // it.
        gameFile(pkg, "SaveGames/Active.sav");
        File config = gameFile(pkg, "Config/Android/UserCustom.ini");
        // Two sections, each with every value at 9, so the tests can tell which section the screen
        // rewrote and which it left alone.
        String ini = profile("[UserCustom DeviceProfile]", "9") + profile("[BackUp DeviceProfile]", "9");
        Files.write(config.toPath(), ini.getBytes(StandardCharsets.UTF_8));
        return config;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs main-looper work due within 100 ms, such as spinner selection callbacks that change
     * other spinners.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Used for the graphics spinner, whose selection changes the enabled state and selection of
     * other spinners, so the looper must run before those are set.
     */
    private void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    @Test
    public void acceptWithoutVersionShowsToast() throws Exception {
        File config = installConfig("com.tencent.ig");
        String before = read(config);
        fragment.btnAccept.performClick();
        assertEquals("Please select your game version first", ShadowToast.getTextOfLatestToast());
        // The config must be byte for byte unchanged when no version is chosen.
        assertEquals(before, read(config));
    }

    @Test
    public void globalWritesSettingsThenLaunchesGame() throws Exception {
        File config = installConfig("com.tencent.ig");
        ComponentName game = new ComponentName("com.tencent.ig", "com.epicgames.ue4.SplashActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        // The game's launcher activity is registered so a launch intent can be resolved for
        // com.tencent.ig after the settings are written.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);

        fragment.rbGooglePlay.performClick();
        // Only this selection is idled, so the dependent spinners have changed before the explicit
        // choices below overwrite them.
        choose(fragment.spnGraphics, 2);
        fragment.spnResolution.setSelection(3);
        fragment.spnShadows.setSelection(1);
        fragment.spnMsaa.setSelection(2);
        fragment.spnStyle.setSelection(2);
        fragment.spnBl.setSelection(1);
        fragment.spnRe.setSelection(2);
        fragment.spnControl.setSelection(0);
        ((Spinner) activity.findViewById(R.id.spinnerFps)).setSelection(3);
        fragment.btnAccept.performClick();

        // The expected text is a single profile, so after a Global accept the whole file is the
        // rewritten UserCustom section and the BackUp section is gone. The shadow radius and
        // transition keys stay at 9.
        assertEquals(profile("[UserCustom DeviceProfile]", "1", "r.PUBGDeviceFPSLow", "60", "r.PUBGDeviceFPSMid", "60",
                "r.PUBGDeviceFPSHigh", "60", "r.PUBGDeviceFPSHDR", "60", "r.PUBGDeviceFPSDef", "60",
                "r.MobileContentScaleFactor", "1.5", "r.UserShadowSwitch", "0", "r.ShadowQuality", "0",
                "r.Shadow.MaxCSMResolution", "4", "r.Shadow.CSM.MaxCascades", "1", "r.Shadow.DistanceScale", "0",
                "r.PUBGMSAASupport", "1", "r.MobileMSAA", "4", "r.MSAACount", "4", "r.UserMSAASetting", "2",
                "r.ACESStyle", "3", "r.BloomQuality", "0", "r.SSR.Quality", "0"), read(config));
        // Accept also writes the chosen frame rate into Active.sav and creates EnjoyCJZC.ini.
        assertEquals("60 FPS\n", read(gameFile("com.tencent.ig", "SaveGames/Active.sav")));
        assertTrue(gameFile("com.tencent.ig", "Config/Android/EnjoyCJZC.ini").exists());
        assertEquals("RUN GAME", fragment.btnAccept.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.colorRun), fragment.btnAccept.getSupportBackgroundTintList().getDefaultColor());

        // The second press, after the button turned into RUN GAME, must start the registered game
        // activity and finish this screen.
        fragment.btnAccept.performClick();
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liteDisablesSpinnersAndWritesOnlyFps() throws Exception {
        File config = installConfig("com.tencent.iglite");
        // Choosing Lite disables every spinner except the FPS one.
        fragment.rbLite.performClick();
        for (Spinner spinner : new Spinner[]{fragment.spnGraphics, fragment.spnResolution, fragment.spnStyle,
                fragment.spnMsaa, fragment.spnShadows, fragment.spnControl, fragment.spnGpu}) {
            assertFalse(spinner.isEnabled());
        }
        ((Spinner) activity.findViewById(R.id.spinnerFps)).setSelection(1);
        fragment.btnAccept.performClick();

        // For Lite only the five FPS keys change, the quality level stays 9, and the BackUp
        // section is kept unchanged after the first section.
        assertEquals(profile("[UserCustom DeviceProfile]", "9", "r.PUBGDeviceFPSLow", "30", "r.PUBGDeviceFPSMid", "30",
                "r.PUBGDeviceFPSHigh", "30", "r.PUBGDeviceFPSHDR", "30", "r.PUBGDeviceFPSDef", "30")
                + profile("[BackUp DeviceProfile]", "9"), read(config));
    }

    @Test
    public void chinaShadowsDisableSetsItsExtraKeys() throws Exception {
        File config = installConfig("com.tencent.tmgp.pubgmhd");
        fragment.rbChina.performClick();
        choose(fragment.spnGraphics, 2);
        fragment.spnShadows.setSelection(1);
        fragment.btnAccept.performClick();

        String written = read(config);
        // China writes quality level 1 for graphics position 2, as Global does.
        assertTrue(written.startsWith("[UserCustom DeviceProfile]\n+CVars=r.PUBGQualityLevel=1\n"));
        assertTrue(written.contains("+CVars=r.UserShadowSwitch=0\n"));
        // Unlike Global, disabling shadows here also sets the radius threshold and transition
        // scale keys.
        assertTrue(written.contains("+CVars=r.Shadow.RadiusThreshold=1\n"));
        assertTrue(written.contains("+CVars=r.Shadow.CSM.TransitionScale=0\n"));
    }

    @Test
    public void chinaPresetNotYetThereLeavesProfileLine() throws Exception {
        File config = installConfig("com.tencent.tmgp.pubgmhd");
        fragment.rbChina.performClick();
        // Graphics position 5 is a preset the China branch reports as not ready.
        choose(fragment.spnGraphics, 5);
        fragment.btnAccept.performClick();

        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        // Only the quality level line is checked, and it must keep the installed value 9.
        assertTrue(read(config).startsWith("[UserCustom DeviceProfile]\n+CVars=r.PUBGQualityLevel=9\n"));
    }

    @Test
    public void choicesPersistAcrossPauseAndResume() {
        Spinner spnFps = activity.findViewById(R.id.spinnerFps);
        choose(fragment.spnGraphics, 4);
        Spinner[] spinners = {fragment.spnResolution, spnFps, fragment.spnMsaa, fragment.spnShadows,
                fragment.spnStyle, fragment.spnControl, fragment.spnGpu};
        for (Spinner spinner : spinners) {
            spinner.setSelection(spinner.getCount() - 1);
        }
        // Destroys the screen completely, so only stored choices can bring the selections back in
        // the new one.
        controller.pause().stop().destroy();

        openGfxScreen();
        idle();
        assertEquals(4, fragment.spnGraphics.getSelectedItemPosition());
        // spnRe and spnBl were never set here; 2 and 1 are the values graphics position 4 gives
        // them, as the preset test below shows.
        assertEquals(2, fragment.spnRe.getSelectedItemPosition());
        assertEquals(1, fragment.spnBl.getSelectedItemPosition());
        for (int id : new int[]{R.id.spinner_resolution, R.id.spinnerFps, R.id.spinnerMSAA, R.id.spinnerShadows,
                R.id.spinnerStyles, R.id.spinnerControls, R.id.spinnerGPU}) {
            Spinner spinner = activity.findViewById(id);
            assertEquals(spinner.getCount() - 1, spinner.getSelectedItemPosition());
        }
    }

    @Test
    public void graphicsPresetAdjustsDependentSpinners() {
        choose(fragment.spnGraphics, 4);
        assertEquals(2, fragment.spnRe.getSelectedItemPosition());
        assertEquals(1, fragment.spnBl.getSelectedItemPosition());
        assertTrue(fragment.spnShadows.isEnabled());

        choose(fragment.spnGraphics, 0);
        assertEquals(0, fragment.spnRe.getSelectedItemPosition());
        assertEquals(0, fragment.spnBl.getSelectedItemPosition());
        // Graphics position 0 disables the shadow and MSAA spinners and resets the two dependent
        // spinners to 0.
        assertFalse(fragment.spnShadows.isEnabled());
        assertFalse(fragment.spnMsaa.isEnabled());
    }

    @Test
    public void donateOpensItsPageWhenNotAvailable() {
        // With donateAvailable left at its starting value, a click starts no activity.
        fragment.donateButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        fragment.donateAvailable = false;
        fragment.donateButton.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixvalor.gfxtool", page.getDataString());
    }

    @Test
    public void rateButtonAndRowOpenStorePage() {
        activity.findViewById(R.id.rate).performClick();
        // The rate view in the activity and the fragment's liner_rate row must both open the same
        // market link.
        assertEquals("market://details?id=com.ixvalor.gfxtool", shadowOf(activity).getNextStartedActivity().getDataString());
        fragment.liner_rate.performClick();
        assertEquals("market://details?id=com.ixvalor.gfxtool", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialRetriesFourTimesReloadsOnceAfterDismissAndIsDestroyed() throws Exception {
        // The InterstitialAd shown here reports an error on every loadAd, so 5 logged failures
        // after setup are the first load plus four retries.
        assertEquals(5, failedLoads());
        MainGfxFragment.InterstitialAdHandler handler = fragment.new InterstitialAdHandler();
        handler.onInterstitialDismissed(null);
        // Two dismissals add only one load, so the reload after a dismissal happens once.
        handler.onInterstitialDismissed(null);
        assertEquals(6, failedLoads());

        controller.pause().stop().destroy();
        // The field is private, so reflection is used to check that destroying the screen cleared
        // it.
        Field interstitialAd = MainGfxFragment.class.getDeclaredField("interstitialAd");
        interstitialAd.setAccessible(true);
        assertNull(interstitialAd.get(fragment));
    }

    private static int failedLoads() {
        int count = 0;
        // Counts log entries under the fragment's tag whose message starts with the failure text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainGfxFragment")) {
            if (item.msg.startsWith("Interstitial ad failed to load")) {
                count++;
            }
        }
        return count;
    }
}
