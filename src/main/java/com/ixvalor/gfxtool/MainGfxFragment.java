package com.ixvalor.gfxtool;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MainGfxFragment extends Fragment {

    public AppCompatButton btnAccept;
    public Spinner spnShadows, spnGraphics, spnResolution, spnStyle, spnControl, spnMsaa, spnBl, spnRe, spnGpu;
    private Spinner spnFps;
    /**
     * Null until onViewCreated sets it to false. Any region click sets it to true.
     */
    public Boolean regionSelected;
    public RadioButton rbGooglePlay, rbChina, rbkr, rbVn, rbLite, rbBeta;
    public LinearLayout liner_rate;
    /**
     * buildType follows the region listeners: 1 Google Play, 2 China, 3 KR, 4 VN, 5 Lite, 6 Beta.
     * settingsApplied switches Accept from writing settings (0) to launching the game (1).
     */
    public int buildType = 1, settingsApplied = 0;
    private Boolean controlSelected;
    public String configPathSuffix, secondaryPathSuffix, tertiaryPathSuffix;

    private ImageView btnRate;

    public int donateTier = 1;

    public ImageView donateButton;


    public Boolean donateAvailable = true;

    private SharedPreferences myPref; // Used for saving UI preferences between sessions

    private InterstitialAd interstitialAd;
    private static final String TAG = MainGfxFragment.class.getSimpleName();
    private boolean shouldLoadAd = true;



    /**
     * Skips the request when an ad is already loaded.
     */
    public void loadInterstitialAd() {
        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    class InterstitialAdHandler implements InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback
            Log.e(TAG, "Interstitial ad displayed.");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            Log.e(TAG, "Interstitial ad dismissed.");
            // Reloads after a dismissal only once per fragment instance, because shouldLoadAd
            // never turns back to true.
            if (shouldLoadAd) {
                shouldLoadAd = false;
                interstitialAd.loadAd();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            // retryCount is not reset after a successful load. Failed loads therefore get at most
            // four retries in total over the fragment's life.
            if (retryCount < MAX_NUMBER_OF_RETRIES) {
                retryCount++;
                interstitialAd.loadAd();
            }
        }


        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            Log.d(TAG, "Interstitial ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            Log.d(TAG, "Interstitial ad impression logged!");
        }
    }


    private static final int MAX_NUMBER_OF_RETRIES = 4;
    private int retryCount = 0;


    @SuppressLint("ResourceType")
    private void applyGraphicsSettings() {

        Resources resources = getResources();
        String graphicsSettingLine;

        // Picks the preset line for the selected graphics level and build type. Build types 1, 3
        // and 4 share decoded presets, 6 uses beta resources, and the rest use default or pro
        // resources.
        switch (spnGraphics.getSelectedItemPosition()) {

            case 0:
                // Positions 0 and 1 reset shadows to 0. applyShadowSettings runs later, so it
                // leaves the shadow keys alone for these presets.
                spnShadows.setSelection(0);
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    graphicsSettingLine = StringDecoder.decodeString(20);
                } else {
                    if (buildType == 6) {
                        graphicsSettingLine = resources.getString(R.string.beta_ultra);
                    } else {
                        graphicsSettingLine = resources.getString(R.string.default_ultra);
                    }
                }
                writePrimaryConfig(graphicsSettingLine);
                break;

            case 1:
                spnShadows.setSelection(0);
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    graphicsSettingLine = StringDecoder.decodeString(21);
                } else {
                    if (buildType == 6) {
                        graphicsSettingLine = resources.getString(R.string.beta_high);
                    } else {
                        graphicsSettingLine = resources.getString(R.string.default_high);
                    }
                }
                writePrimaryConfig(graphicsSettingLine);
                break;


            case 2:
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    graphicsSettingLine = StringDecoder.decodeString(22);
                } else {
                    if (buildType == 6) {
                        graphicsSettingLine = resources.getString(R.string.beta_smooth);
                    } else {
                        graphicsSettingLine = resources.getString(R.string.pro_smooth);
                    }
                }
                writePrimaryConfig(graphicsSettingLine);
                break;

            case 3:
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    graphicsSettingLine = StringDecoder.decodeString(23);
                } else {
                    if (buildType == 6) {
                        graphicsSettingLine = resources.getString(R.string.beta_ultra_fps);
                    } else {
                        graphicsSettingLine = resources.getString(R.string.pro_fps);
                    }
                }
                writePrimaryConfig(graphicsSettingLine);
                break;

            case 4:
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    graphicsSettingLine = StringDecoder.decodeString(24);
                } else {
                    if (buildType == 6) {
                        graphicsSettingLine = resources.getString(R.string.beta_60fps);
                    } else {
                        graphicsSettingLine = resources.getString(R.string.pro_60fps);
                    }
                }
                writePrimaryConfig(graphicsSettingLine);
                break;

            case 5:
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    graphicsSettingLine = StringDecoder.decodeString(25);
                } else {
                    if (buildType == 6) {
                        graphicsSettingLine = resources.getString(R.string.beta_90fps);
                    } else {
                        // Positions 5 and 6 have no preset outside build types 1, 3, 4 and 6, and
                        // the break leaves the config untouched. From the accept button this only
                        // happens for buildType 2, since Lite never reaches this method.
                        graphicsSettingLine = getResources().getString(R.string.comingsoon);
                        // No such preset for this version yet: say so and leave the profile line as it is
                        Toast.makeText(getActivity(), graphicsSettingLine, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                writePrimaryConfig(graphicsSettingLine);
                break;

            case 6:
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    graphicsSettingLine = StringDecoder.decodeString(26);
                } else {
                    if (buildType == 6) {
                        // Position 6 reuses the position 5 beta preset.
                        graphicsSettingLine = resources.getString(R.string.beta_90fps);
                    } else {
                        graphicsSettingLine = getResources().getString(R.string.comingsoon);
                        // No such preset for this version yet: say so and leave the profile line as it is
                        Toast.makeText(getActivity(), graphicsSettingLine, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                writePrimaryConfig(graphicsSettingLine);
        }


    }

    /**
     * Position 0 maps to false and 1 to true. Any other position keeps the previous value.
     */
    public void applyControlSetting() {

        switch (spnControl.getSelectedItemPosition()) {

            case 0:
                controlSelected = false;
                break;

            case 1:
                controlSelected = true;
                break;

        }
    }

    public void applyShadowSettings() {

        String shNs = StringDecoder.decodeString(27);
        String shQ = StringDecoder.decodeString(28);
        String shQn = StringDecoder.decodeString(29);
        String ngsq = StringDecoder.decodeString(30);
        String csn = StringDecoder.decodeString(31);
        String csqn = StringDecoder.decodeString(32);
        String btc = StringDecoder.decodeString(33);

        // Position 0 leaves every shadow key unchanged. Two extra keys are written only for
        // buildType 2.
        switch (spnShadows.getSelectedItemPosition()) {

            case 0:
                break;
            case 1:
                replaceConfigValue(shNs, StringDecoder.decodeString(34));
                replaceConfigValue(shQ, StringDecoder.decodeString(35));
                replaceConfigValue(shQn, StringDecoder.decodeString(36));
                replaceConfigValue(ngsq, StringDecoder.decodeString(37));
                replaceConfigValue(csn, StringDecoder.decodeString(38));
                if (buildType == 2) {
                    replaceConfigValue(csqn, StringDecoder.decodeString(39));
                    replaceConfigValue(btc, StringDecoder.decodeString(40));
                }
                break;
        }
    }

    public void applyResolutionSettings() {
        String resolutionKey = StringDecoder.decodeString(54);

        // Positions 0 to 5 each map to one value. A position not listed leaves the key unchanged;
        // the same holds for style (0 to 4), bloom (0 to 3), reflection (0 to 2) and MSAA (0 to
        // 2).
        switch (spnResolution.getSelectedItemPosition()) {

            case 0:
                replaceConfigValue(resolutionKey, StringDecoder.decodeString(55));
                break;
            case 1:
                replaceConfigValue(resolutionKey, StringDecoder.decodeString(56));
                break;
            case 2:
                replaceConfigValue(resolutionKey, StringDecoder.decodeString(57));
                break;
            case 3:
                replaceConfigValue(resolutionKey, StringDecoder.decodeString(58));
                break;
            case 4:
                replaceConfigValue(resolutionKey, StringDecoder.decodeString(59));
                break;
            case 5:
                replaceConfigValue(resolutionKey, StringDecoder.decodeString(60));
                break;
        }
    }

    public void applyStyleSettings() {

        String styleKey = StringDecoder.decodeString(61);
        switch (spnStyle.getSelectedItemPosition()) {
            case 0:
                replaceConfigValue(styleKey, StringDecoder.decodeString(62));
                break;
            case 1:
                replaceConfigValue(styleKey, StringDecoder.decodeString(63));
                break;
            case 2:
                replaceConfigValue(styleKey, StringDecoder.decodeString(64));
                break;
            case 3:
                replaceConfigValue(styleKey, StringDecoder.decodeString(65));
                break;
            case 4:
                replaceConfigValue(styleKey, StringDecoder.decodeString(66));
                break;
        }
    }

    public void applyBlSettings() {

        String bloomKey = StringDecoder.decodeString(67);
        switch (spnBl.getSelectedItemPosition()) {
            case 0:
                replaceConfigValue(bloomKey, StringDecoder.decodeString(68));
                break;
            case 1:
                replaceConfigValue(bloomKey, StringDecoder.decodeString(69));
                break;
            case 2:
                replaceConfigValue(bloomKey, StringDecoder.decodeString(70));
                break;
            case 3:
                replaceConfigValue(bloomKey, StringDecoder.decodeString(71));
                break;
        }
    }

    public void applyReflectionSettings() {

        String reflectionKey = StringDecoder.decodeString(88);

        switch (spnRe.getSelectedItemPosition()) {
            case 0:
                replaceConfigValue(reflectionKey, StringDecoder.decodeString(89));
                break;
            case 1:
                replaceConfigValue(reflectionKey, StringDecoder.decodeString(90));
                break;
            case 2:
                replaceConfigValue(reflectionKey, StringDecoder.decodeString(91));
                break;
        }
    }

    public void applyMsaaSettings() {

        String mPsM = StringDecoder.decodeString(92);
        String mSNr = StringDecoder.decodeString(93);
        String msaq = StringDecoder.decodeString(94);
        String vPsn = StringDecoder.decodeString(95);

        // Each MSAA position sets all four related keys together, so they never mix values from
        // different positions.
        switch (spnMsaa.getSelectedItemPosition()) {
            case 0:
                replaceConfigValue(mPsM, StringDecoder.decodeString(96));
                replaceConfigValue(mSNr, StringDecoder.decodeString(97));
                replaceConfigValue(msaq, StringDecoder.decodeString(98));
                replaceConfigValue(vPsn, StringDecoder.decodeString(99));
                break;

            case 1:
                replaceConfigValue(mPsM, StringDecoder.decodeString(100));
                replaceConfigValue(mSNr, StringDecoder.decodeString(101));
                replaceConfigValue(msaq, StringDecoder.decodeString(102));
                replaceConfigValue(vPsn, StringDecoder.decodeString(103));
                break;
            case 2:
                replaceConfigValue(mPsM, StringDecoder.decodeString(104));
                replaceConfigValue(mSNr, StringDecoder.decodeString(105));
                replaceConfigValue(msaq, StringDecoder.decodeString(106));
                replaceConfigValue(vPsn, StringDecoder.decodeString(107));
                break;
        }
    }


    /**
     * Writes five FPS-related keys for FPS positions 1 to 3; position 0 leaves them unchanged.
     * Values are picked per build type, with 1, 3 and 4 sharing one set. Any other buildType
     * writes nothing.
     */
    private void applyFpsSettings() {
        String tppn = StringDecoder.decodeString(124);
        String tpwn = StringDecoder.decodeString(125);
        String mppn = StringDecoder.decodeString(126);
        String mpwn = StringDecoder.decodeString(127);
        String fpsn = StringDecoder.decodeString(128);

        switch (spnFps.getSelectedItemPosition()) {

            case 0:
                break;


            case 1:
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    replaceConfigValue(fpsn, StringDecoder.decodeString(129));
                    replaceConfigValue(tppn, StringDecoder.decodeString(130));
                    replaceConfigValue(tpwn, StringDecoder.decodeString(131));
                    replaceConfigValue(mppn, StringDecoder.decodeString(132));
                    replaceConfigValue(mpwn, StringDecoder.decodeString(133));

                    // controlSelected must be non-null here. onViewCreated sets it to false, and
                    // applyControlSetting updates it before this method runs from the accept
                    // button. With the control option at position 0 the secondary file is
                    // overwritten from the matching asset; position 1 leaves that file alone.
                    if (!controlSelected) {
                        copyAssetToSecondaryFile(StringDecoder.decodeString(134));
                    }
                } else {
                    if (buildType == 6) {
                        replaceConfigValue(fpsn, StringDecoder.decodeString(135));
                        replaceConfigValue(tppn, StringDecoder.decodeString(136));
                        replaceConfigValue(tpwn, StringDecoder.decodeString(137));
                        replaceConfigValue(mppn, StringDecoder.decodeString(138));
                        replaceConfigValue(mpwn, StringDecoder.decodeString(139));

                        if (!controlSelected) {
                            copyAssetToSecondaryFile(StringDecoder.decodeString(140));
                        }
                    } else {
                        if (buildType == 2) {
                            replaceConfigValue(fpsn, StringDecoder.decodeString(141));
                            replaceConfigValue(tppn, StringDecoder.decodeString(142));
                            replaceConfigValue(tpwn, StringDecoder.decodeString(143));
                            replaceConfigValue(mppn, StringDecoder.decodeString(144));
                            replaceConfigValue(mpwn, StringDecoder.decodeString(145));

                            if (!controlSelected) {
                                copyAssetToSecondaryFile(StringDecoder.decodeString(146));
                            }
                        } else {
                            if (buildType == 5) {
                                replaceConfigValue(fpsn, StringDecoder.decodeString(147));
                                replaceConfigValue(tppn, StringDecoder.decodeString(148));
                                replaceConfigValue(tpwn, StringDecoder.decodeString(149));
                                replaceConfigValue(mppn, StringDecoder.decodeString(150));
                                // Lite gets key edits only, never the secondary asset.
                                replaceConfigValue(mpwn, StringDecoder.decodeString(151));
                            }
                        }
                    }
                }
                break;

            case 2:
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    replaceConfigValue(fpsn, StringDecoder.decodeString(152));
                    replaceConfigValue(tppn, StringDecoder.decodeString(153));
                    replaceConfigValue(tpwn, StringDecoder.decodeString(154));
                    replaceConfigValue(mppn, StringDecoder.decodeString(155));
                    replaceConfigValue(mpwn, StringDecoder.decodeString(156));

                    if (!controlSelected) {
                        copyAssetToSecondaryFile(StringDecoder.decodeString(157));
                    }
                } else {
                    if (buildType == 6) {
                        replaceConfigValue(fpsn, StringDecoder.decodeString(158));
                        replaceConfigValue(tppn, StringDecoder.decodeString(159));
                        replaceConfigValue(tpwn, StringDecoder.decodeString(160));
                        replaceConfigValue(mppn, StringDecoder.decodeString(161));
                        replaceConfigValue(mpwn, StringDecoder.decodeString(162));

                        if (!controlSelected) {
                            copyAssetToSecondaryFile(StringDecoder.decodeString(163));
                        }
                    } else {
                        if (buildType == 2) {
                            replaceConfigValue(fpsn, StringDecoder.decodeString(164));
                            replaceConfigValue(tppn, StringDecoder.decodeString(165));
                            replaceConfigValue(tpwn, StringDecoder.decodeString(166));
                            replaceConfigValue(mppn, StringDecoder.decodeString(167));
                            replaceConfigValue(mpwn, StringDecoder.decodeString(168));

                            if (!controlSelected) {
                                copyAssetToSecondaryFile(StringDecoder.decodeString(169));
                            }
                        } else {
                            if (buildType == 5) {
                                replaceConfigValue(fpsn, StringDecoder.decodeString(170));
                                replaceConfigValue(tppn, StringDecoder.decodeString(171));
                                replaceConfigValue(tpwn, StringDecoder.decodeString(172));
                                replaceConfigValue(mppn, StringDecoder.decodeString(173));
                                replaceConfigValue(mpwn, StringDecoder.decodeString(174));
                            }
                        }
                    }
                }
                break;

            case 3:
                if (buildType == 1 || buildType == 3 || buildType == 4) {
                    replaceConfigValue(fpsn, StringDecoder.decodeString(175));
                    replaceConfigValue(tppn, StringDecoder.decodeString(176));
                    replaceConfigValue(tpwn, StringDecoder.decodeString(177));
                    replaceConfigValue(mppn, StringDecoder.decodeString(178));
                    replaceConfigValue(mpwn, StringDecoder.decodeString(179));

                    if (!controlSelected) {
                        copyAssetToSecondaryFile(StringDecoder.decodeString(180));
                    }
                } else {
                    if (buildType == 6) {
                        replaceConfigValue(fpsn, StringDecoder.decodeString(181));
                        replaceConfigValue(tppn, StringDecoder.decodeString(182));
                        replaceConfigValue(tpwn, StringDecoder.decodeString(183));
                        replaceConfigValue(mppn, StringDecoder.decodeString(184));
                        replaceConfigValue(mpwn, StringDecoder.decodeString(185));

                        if (!controlSelected) {
                            copyAssetToSecondaryFile(StringDecoder.decodeString(186));
                        }
                    } else {
                        if (buildType == 2) {
                            replaceConfigValue(fpsn, StringDecoder.decodeString(187));
                            replaceConfigValue(tppn, StringDecoder.decodeString(188));
                            replaceConfigValue(tpwn, StringDecoder.decodeString(189));
                            replaceConfigValue(mppn, StringDecoder.decodeString(190));
                            replaceConfigValue(mpwn, StringDecoder.decodeString(191));

                            if (!controlSelected) {
                                copyAssetToSecondaryFile(StringDecoder.decodeString(192));
                            }
                        } else {
                            if (buildType == 5) {
                                replaceConfigValue(fpsn, StringDecoder.decodeString(193));
                                replaceConfigValue(tppn, StringDecoder.decodeString(194));
                                replaceConfigValue(tpwn, StringDecoder.decodeString(195));
                                replaceConfigValue(mppn, StringDecoder.decodeString(196));
                                replaceConfigValue(mpwn, StringDecoder.decodeString(197));
                            }
                        }
                    }
                }
                break;
        }


    }


    /**
     * Overwrites the tertiary file with the asset, copied in 1 KB chunks. Any failure is printed
     * and swallowed, so callers carry on as if the copy worked.
     */
    public void copyAssetToStorage() {
        try {
            InputStream in;
            FileOutputStream out;

            // Init the files and open streams
            in = getActivity().getAssets().open(StringDecoder.decodeString(198));
            out = new FileOutputStream(getTertiaryFilePath());

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            out.flush();
            in.close();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the first occurrence of the prefixed key in the game config with the new value,
     * rereading and rewriting the whole file on every call. If the prefixed key is absent the file
     * is left as it was, so a value for a key the file lacks is silently dropped.
     */
    public void replaceConfigValue(String keyword, String value) {
        try {
            String filePath = getConfigFilePath(); // Path to game config

            FileInputStream fistream = new FileInputStream(filePath);
            byte[] buffer = new byte[fistream.available()];
            fistream.read(buffer);
            fistream.close();
            String unformattedConfig = new String(buffer);

            String keywordFormat = StringDecoder.decodeString(206) + keyword;
            if (unformattedConfig.contains(keywordFormat)) {
                int keyLine = unformattedConfig.indexOf(keywordFormat);
                // The end marker is only looked for within 80 characters of the key start.
                // Example: a key found at 100 in a 150-character file gives a window of 100..150;
                // in a 1000-character file it gives 100..180.
                String modifiedSubstring = unformattedConfig.substring(keyLine, Math.min(keyLine + 80, unformattedConfig.length()));
                int valueEnd = keyLine + modifiedSubstring.indexOf(StringDecoder.decodeString(207));
                // oldValue runs from the key start up to, but not including, the end marker.
                String oldValue = unformattedConfig.substring(keyLine, valueEnd);

                String firstHalf = unformattedConfig.substring(0, valueEnd);
                String secondHalf = unformattedConfig.substring(valueEnd);

                // keyLine is the first place the prefixed key occurs, so firstHalf holds oldValue
                // exactly once and this replace touches only that span. secondHalf still begins
                // with the end marker that was found, and it is kept as well.
                firstHalf = firstHalf.replace(oldValue, keywordFormat + value + StringDecoder.decodeString(208));
                FileOutputStream fos = new FileOutputStream(getConfigFilePath()); // overwrite the local file
                String newConfig = firstHalf + secondHalf;
                fos.write(newConfig.getBytes());
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same chunked copy as copyAssetToStorage, but from the given asset to the secondary path. The
     * target is overwritten, not appended to.
     */
    public void copyAssetToSecondaryFile(String asset) {
        try {
            InputStream in;
            FileOutputStream out;

            // Init the files and open streams
            in = getActivity().getAssets().open(asset);
            out = new FileOutputStream(getSecondaryFilePath());

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            out.flush();
            in.close();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("RestrictedApi")
    public void tintAcceptButton() {
        // The single empty state set matches every view state. The button therefore keeps the
        // colorRun tint whether it is enabled, pressed or neither.
        btnAccept.setSupportBackgroundTintList(new ColorStateList(new int[][]{
                new int[]{}
        }, new int[]{
                getResources().getColor(R.color.colorRun)
        }));

    }

    /**
     * Rebuilds the game config as the preset line, a separator, then only the text from the
     * section start marker up to the section end marker. Anything before the start marker, or from
     * the end marker on, is dropped. Nothing is written unless the marker string is found.
     */
    public void writePrimaryConfig(String settingLine) {

        try {
            String filePath = getConfigFilePath(); // Path to game config
            String generalSection;

            FileInputStream fistream = new FileInputStream(filePath);
            byte[] buffer = new byte[fistream.available()];
            fistream.read(buffer);
            fistream.close();
            String unformattedConfig = new String(buffer);

            if (unformattedConfig.contains(StringDecoder.decodeString(199))) {
                int sectionBegin = unformattedConfig.indexOf(StringDecoder.decodeString(200));
                int sectionEnd = unformattedConfig.indexOf(StringDecoder.decodeString(201));

                generalSection = unformattedConfig.substring(sectionBegin, sectionEnd);
                generalSection.trim();

                FileOutputStream fos = new FileOutputStream(getConfigFilePath()); // overwrite the local file
                String newConfig = settingLine + StringDecoder.decodeString(202) + generalSection;
                fos.write(newConfig.getBytes());
                fos.close();
            } else {
                unformattedConfig.trim();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call sits outside the try block. The secondary rewrite therefore runs even when the
        // primary one threw or found no marker. It reads the file the primary step just wrote.
        writeSecondaryConfig(settingLine);
    }


    /**
     * Rebuilds the config again as the same preset line, a separator, and everything from its own
     * start marker to the end of the file. Without that marker the file is left untouched.
     */
    public void writeSecondaryConfig(String settingLine) {

        try {
            String filePath = getConfigFilePath(); // Path to game config

            FileInputStream fistream = new FileInputStream(filePath);
            byte[] buffer = new byte[fistream.available()];
            fistream.read(buffer);
            fistream.close();
            String unformattedConfig = new String(buffer);

            if (unformattedConfig.contains(StringDecoder.decodeString(203))) {
                int sectionBegin = unformattedConfig.indexOf(StringDecoder.decodeString(204));
                String generalSection = unformattedConfig.substring(sectionBegin);
                generalSection.trim();


                FileOutputStream fos = new FileOutputStream(getConfigFilePath());
                String newConfig = settingLine + StringDecoder.decodeString(205) + generalSection;
                fos.write(newConfig.getBytes());
                fos.close();


            } else {
                unformattedConfig.trim();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each path is the external storage root plus the suffix chosen by the last region listener.
     * The suffix is null before any region is picked.
     */
    private String getConfigFilePath() {
        return Environment.getExternalStorageDirectory().getPath() + configPathSuffix;
    }

    private String getSecondaryFilePath() {
        return Environment.getExternalStorageDirectory().getPath() + secondaryPathSuffix;
    }

    private String getTertiaryFilePath() {
        return Environment.getExternalStorageDirectory().getPath() + tertiaryPathSuffix;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gfx, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // MODE_PRIVATE keeps this preferences file readable by this app only.
            myPref = getActivity().getSharedPreferences(StringDecoder.decodeString(15), Context.MODE_PRIVATE);

            btnAccept = view.findViewById(R.id.accept);
            btnRate = view.findViewById(R.id.rate); // Binds code to UI
            // Accept stays disabled until the setup below finishes. If anything throws before it
            // is re-enabled, the catch leaves it disabled and the later listeners unattached.
            btnAccept.setEnabled(false);

            spnResolution = view.findViewById(R.id.spinner_resolution);
            spnFps = view.findViewById(R.id.spinnerFps);
            spnMsaa = view.findViewById(R.id.spinnerMSAA);
            spnBl = view.findViewById(R.id.spinnerBl);
            spnRe = view.findViewById(R.id.spinnerRe);
            spnShadows = view.findViewById(R.id.spinnerShadows);
            spnGraphics = view.findViewById(R.id.spinner_graphics);
            spnStyle = view.findViewById(R.id.spinnerStyles);
            spnControl = view.findViewById(R.id.spinnerControls);
            spnGpu = view.findViewById(R.id.spinnerGPU);

            rbGooglePlay = view.findViewById(R.id.google_play);
            rbChina = view.findViewById(R.id.china);
            rbkr = view.findViewById(R.id.kr);
            rbVn = view.findViewById(R.id.vn);
            rbLite = view.findViewById(R.id.lite);
            rbBeta = view.findViewById(R.id.beta);
            liner_rate = view.findViewById(R.id.liner_rate);





            regionSelected = Boolean.FALSE;
            controlSelected = Boolean.FALSE;


            interstitialAd = new InterstitialAd(getActivity(), getString(R.string.interstitial_id));
            InterstitialAdHandler interstitialAdListener = new InterstitialAdHandler();
            interstitialAd.setAdListener(interstitialAdListener);
            loadInterstitialAd();


            donateButton = view.findViewById(R.id.button_donate);
            donateButton.setOnClickListener(new DonateClickListener());


            btnAccept.setEnabled(true);

            btnRate.setOnClickListener(new RateClickListener());
            btnAccept.setOnClickListener(new AcceptClickListener());
            spnGraphics.setOnItemSelectedListener(new GraphicsSpinnerListener());
            rbGooglePlay.setOnClickListener(new GooglePlayRegionListener());
            rbChina.setOnClickListener(new ChinaRegionListener());
            rbkr.setOnClickListener(new KrRegionListener());
            rbVn.setOnClickListener(new VnRegionListener());
            rbLite.setOnClickListener(new LiteRegionListener());
            rbBeta.setOnClickListener(new BetaRegionListener());

            liner_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                        // The market scheme opens the store app. When no app handles it, the web
                        // store page is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

                    }
                }
            });

            copyAssetToStorage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Click Listener for Donate
    class DonateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (donateAvailable) {

                switch (donateTier) {
                    case 1:

                        getActivity();
                        break;


                    case 2:

                        getActivity();
                        break;

                    case 3:

                        getActivity();
                        break;
                    default:
                        break;
                }

            } else {
                // With donateAvailable false, this launches an implicit intent built from decoded
                // action and data strings.
                Intent intent = new Intent(StringDecoder.decodeString(253));
                intent.setData(Uri.parse(StringDecoder.decodeString(254)));
                startActivity(intent);
            }
        }
    }

    // Click listener for RATING BUTTON
    class RateClickListener implements View.OnClickListener {
        /**
         * Same store-then-web fallback as the rating row in onViewCreated.
         */
        @Override
        public void onClick(View view) {

            try {
                String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

            }
        }
    }

    /**
     * Each region listener acts as a radio group by hand. It checks its own button and unchecks
     * the other five, then sets buildType and the three path suffixes.
     */
    class BetaRegionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            rbGooglePlay.setChecked(false);
            rbChina.setChecked(false);
            rbkr.setChecked(false);
            rbVn.setChecked(false);
            rbLite.setChecked(false);
            rbBeta.setChecked(true);

            configPathSuffix = StringDecoder.decodeString(255);
            secondaryPathSuffix = StringDecoder.decodeString(256);
            tertiaryPathSuffix = StringDecoder.decodeString(257);


            // buildType 6 is Beta; the other listeners use 5 for Lite, 4 for VN, 3 for KR, 2 for
            // China and 1 for Google Play.
            buildType = 6;
            // Re-enabling shadows and MSAA here overrides any locking done by
            // GraphicsSpinnerListener until the graphics preset is changed again.
            spnGraphics.setEnabled(true);
            spnGraphics.setClickable(true);
            spnResolution.setEnabled(true);
            spnResolution.setClickable(true);
            spnStyle.setEnabled(true);
            spnStyle.setClickable(true);
            spnMsaa.setEnabled(true);
            spnMsaa.setClickable(true);
            spnShadows.setEnabled(true);
            spnShadows.setClickable(true);
            spnControl.setEnabled(true);
            spnControl.setClickable(true);
            spnGpu.setEnabled(true);
            spnGpu.setClickable(true);

            regionSelected = true;


        }
    }

    class LiteRegionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            rbGooglePlay.setChecked(false);
            rbChina.setChecked(false);
            rbkr.setChecked(false);
            rbVn.setChecked(false);
            rbLite.setChecked(true);
            rbBeta.setChecked(false);

            configPathSuffix = StringDecoder.decodeString(267);
            secondaryPathSuffix = StringDecoder.decodeString(268);
            tertiaryPathSuffix = StringDecoder.decodeString(269);

            buildType = 5;
            // Lite disables every option spinner the region listeners toggle. spnFps, spnBl and
            // spnRe are left as they were, which matches Accept applying only the FPS edits for
            // Lite.
            spnGraphics.setEnabled(false);
            spnGraphics.setClickable(false);
            spnResolution.setEnabled(false);
            spnResolution.setClickable(false);
            spnStyle.setEnabled(false);
            spnStyle.setClickable(false);
            spnMsaa.setEnabled(false);
            spnMsaa.setClickable(false);
            spnShadows.setEnabled(false);
            spnShadows.setClickable(false);
            spnControl.setEnabled(false);
            spnControl.setClickable(false);
            spnGpu.setEnabled(false);
            spnGpu.setClickable(false);

            regionSelected = true;


        }
    }

    class VnRegionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            rbGooglePlay.setChecked(false);
            rbChina.setChecked(false);
            rbkr.setChecked(false);
            rbVn.setChecked(true);
            rbLite.setChecked(false);
            rbBeta.setChecked(false);

            configPathSuffix = StringDecoder.decodeString(258);
            secondaryPathSuffix = StringDecoder.decodeString(259);
            tertiaryPathSuffix = StringDecoder.decodeString(260);


            buildType = 4;
            spnGraphics.setEnabled(true);
            spnGraphics.setClickable(true);
            spnResolution.setEnabled(true);
            spnResolution.setClickable(true);
            spnStyle.setEnabled(true);
            spnStyle.setClickable(true);
            spnMsaa.setEnabled(true);
            spnMsaa.setClickable(true);
            spnShadows.setEnabled(true);
            spnShadows.setClickable(true);
            spnControl.setEnabled(true);
            spnControl.setClickable(true);
            spnGpu.setEnabled(true);
            spnGpu.setClickable(true);

            regionSelected = true;


        }
    }

    class KrRegionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            rbGooglePlay.setChecked(false);
            rbChina.setChecked(false);
            rbkr.setChecked(true);
            rbVn.setChecked(false);
            rbLite.setChecked(false);
            rbBeta.setChecked(false);

            configPathSuffix = StringDecoder.decodeString(264);
            secondaryPathSuffix = StringDecoder.decodeString(265);
            tertiaryPathSuffix = StringDecoder.decodeString(266);

            buildType = 3;
            spnGraphics.setEnabled(true);
            spnGraphics.setClickable(true);
            spnResolution.setEnabled(true);
            spnResolution.setClickable(true);
            spnStyle.setEnabled(true);
            spnStyle.setClickable(true);
            spnMsaa.setEnabled(true);
            spnMsaa.setClickable(true);
            spnShadows.setEnabled(true);
            spnShadows.setClickable(true);
            spnControl.setEnabled(true);
            spnControl.setClickable(true);
            spnGpu.setEnabled(true);
            spnGpu.setClickable(true);

            regionSelected = true;


        }
    }

    class ChinaRegionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            rbGooglePlay.setChecked(false);
            rbChina.setChecked(true);
            rbkr.setChecked(false);
            rbVn.setChecked(false);
            rbLite.setChecked(false);
            rbBeta.setChecked(false);


            configPathSuffix = StringDecoder.decodeString(261);
            secondaryPathSuffix = StringDecoder.decodeString(262);
            tertiaryPathSuffix = StringDecoder.decodeString(263);
            buildType = 2;
            spnGraphics.setEnabled(true);
            spnGraphics.setClickable(true);
            spnResolution.setEnabled(true);
            spnResolution.setClickable(true);
            spnStyle.setEnabled(true);
            spnStyle.setClickable(true);
            spnMsaa.setEnabled(true);
            spnMsaa.setClickable(true);
            spnShadows.setEnabled(true);
            spnShadows.setClickable(true);
            spnControl.setEnabled(true);
            spnControl.setClickable(true);
            spnGpu.setEnabled(true);
            spnGpu.setClickable(true);

            regionSelected = true;
        }
    }

    class GooglePlayRegionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            rbGooglePlay.setChecked(true);
            rbChina.setChecked(false);
            rbkr.setChecked(false);
            rbVn.setChecked(false);
            rbLite.setChecked(false);
            rbBeta.setChecked(false);

            configPathSuffix = StringDecoder.decodeString(270);
            secondaryPathSuffix = StringDecoder.decodeString(271);
            tertiaryPathSuffix = StringDecoder.decodeString(272);

            buildType = 1;
            spnGraphics.setEnabled(true);
            spnGraphics.setClickable(true);
            spnResolution.setEnabled(true);
            spnResolution.setClickable(true);
            spnStyle.setEnabled(true);
            spnStyle.setClickable(true);
            spnMsaa.setEnabled(true);
            spnMsaa.setClickable(true);
            spnShadows.setEnabled(true);
            spnShadows.setClickable(true);
            spnControl.setEnabled(true);
            spnControl.setClickable(true);
            spnGpu.setEnabled(true);
            spnGpu.setClickable(true);

            regionSelected = true;
            // Only the Google Play region shows the interstitial when it is picked, and only if
            // one is already loaded.
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }


    // Adjusts the dependent spinners when the graphics preset changes
    class GraphicsSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Reads spnGraphics directly, which gives the same value as i because this listener is
            // attached only to spnGraphics. Presets 0 and 1 lock shadows, and 0 also locks MSAA.
            // Reflection and bloom get preset defaults: 1 and 3 set reflection 1, and 4 to 6 set
            // reflection 2 and bloom 1.
            switch (spnGraphics.getSelectedItemPosition()) {
                case 0:
                    spnShadows.setEnabled(false);
                    spnShadows.setClickable(false);

                    spnMsaa.setEnabled(false);
                    spnMsaa.setClickable(false);

                    spnStyle.setEnabled(true);
                    spnStyle.setClickable(true);

                    // Locked spinners can't be changed by the user, yet their positions are still
                    // written on accept. Resetting them to 0 keeps those writes predictable.
                    spnShadows.setSelection(0);
                    spnMsaa.setSelection(0);
                    spnRe.setSelection(0);
                    spnBl.setSelection(0);


                    break;
                case 1:

                    spnShadows.setEnabled(false);
                    spnShadows.setClickable(false);

                    spnMsaa.setEnabled(true);
                    spnMsaa.setClickable(true);

                    spnStyle.setEnabled(true);
                    spnStyle.setClickable(true);

                    spnRe.setSelection(1);
                    spnBl.setSelection(0);
                    break;
                case 2:
                    spnShadows.setEnabled(true);
                    spnShadows.setClickable(true);

                    spnMsaa.setEnabled(true);
                    spnMsaa.setClickable(true);

                    spnStyle.setEnabled(true);
                    spnStyle.setClickable(true);

                    spnRe.setSelection(0);
                    spnBl.setSelection(0);

                    break;
                case 3:
                    spnShadows.setEnabled(true);
                    spnShadows.setClickable(true);

                    spnMsaa.setEnabled(true);
                    spnMsaa.setClickable(true);

                    spnStyle.setEnabled(true);
                    spnStyle.setClickable(true);

                    spnRe.setSelection(1);
                    spnBl.setSelection(0);

                    break;
                case 4:
                    spnShadows.setEnabled(true);
                    spnShadows.setClickable(true);

                    spnMsaa.setEnabled(true);
                    spnMsaa.setClickable(true);

                    spnStyle.setEnabled(true);
                    spnStyle.setClickable(true);

                    spnRe.setSelection(2);
                    spnBl.setSelection(1);

                    break;
                case 5:
                    spnShadows.setEnabled(true);
                    spnShadows.setClickable(true);

                    spnMsaa.setEnabled(true);
                    spnMsaa.setClickable(true);

                    spnStyle.setEnabled(true);
                    spnStyle.setClickable(true);

                    spnRe.setSelection(2);
                    spnBl.setSelection(1);

                    break;
                case 6:
                    spnShadows.setEnabled(true);
                    spnShadows.setClickable(true);

                    spnMsaa.setEnabled(true);
                    spnMsaa.setClickable(true);

                    spnStyle.setEnabled(true);
                    spnStyle.setClickable(true);

                    spnRe.setSelection(2);
                    spnBl.setSelection(1);

                    break;

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }


    // ACCEPTANCE BUTTON
    class AcceptClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            String packageName = StringDecoder.decodeString(2);
            // A region must be picked first because the region listeners are what set buildType
            // and the three path suffixes. Until then the suffixes are null.
            if (!regionSelected) {
                Toast.makeText(getActivity(), StringDecoder.decodeString(10), Toast.LENGTH_SHORT).show();
            } else {
                // The first press (settingsApplied 0) writes the settings. Once this is 1, the
                // next press launches the game package for the chosen build type and closes this
                // activity.
                if (settingsApplied == 1) {
                    if (buildType == 2) { // For China packages
                        packageName = StringDecoder.decodeString(3);
                    }
                    if (buildType == 3) { // For Korean packages
                        packageName = StringDecoder.decodeString(4);
                    }
                    if (buildType == 4) { // For Vietnam packages
                        packageName = StringDecoder.decodeString(5);
                    }
                    if (buildType == 5) { // For Lite packages
                        packageName = StringDecoder.decodeString(6);
                    }
                    if (buildType == 6) { // For Beta packages
                        packageName = StringDecoder.decodeString(7);
                    }
                    // packageName keeps its index 2 value for buildType 1. If the package is not
                    // installed the launch intent is null and nothing starts, but the activity
                    // still finishes.
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        // We found the activity now start the activity
                        startActivity(intent);
                    }
                    getActivity().finish(); // close GFXTool
                } else {
                    // Both branches apply the same edits. They differ only in showing the
                    // interstitial first and in the label put on the button.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();

                        // Order matters here. applyControlSetting must run before
                        // applyFpsSettings, which reads controlSelected. applyGraphicsSettings
                        // rebuilds the file around a fresh preset line, so it runs before the
                        // per-key edits. Run later, it would undo any edit that fell outside the
                        // part it keeps.
                        if (buildType == 1 || buildType == 2 || buildType == 3 || buildType == 4 || buildType == 6) {
                            applyControlSetting();
                            applyGraphicsSettings();
                            applyFpsSettings();
                            applyResolutionSettings();
                            applyShadowSettings();
                            applyMsaaSettings();
                            applyStyleSettings();
                            applyBlSettings();
                            applyReflectionSettings();}
                        else {
                            applyFpsSettings();
                        }
                        copyAssetToStorage();
                        btnAccept.setText(StringDecoder.decodeString(8));
                        tintAcceptButton();
                        settingsApplied = 1;

                    } else {

                        if (buildType == 1 || buildType == 2 || buildType == 3 || buildType == 4 || buildType == 6) {
                            applyControlSetting();
                            applyGraphicsSettings();
                            applyFpsSettings();
                            applyResolutionSettings();
                            applyShadowSettings();
                            applyMsaaSettings();
                            applyStyleSettings();
                            applyBlSettings();
                            applyReflectionSettings();}
                        else {
                            applyFpsSettings();
                        }
                        copyAssetToStorage();


                        settingsApplied = 1;

                        btnAccept.setText(StringDecoder.decodeString(9));
                        tintAcceptButton();

                    }


                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set UI to last selected settings from SharedPreferences

        if (myPref.contains(StringDecoder.decodeString(219))) {
            spnResolution.setSelection(myPref.getInt(StringDecoder.decodeString(220), 0));
            spnGraphics.setSelection(myPref.getInt(StringDecoder.decodeString(221), 0));
            spnFps.setSelection(myPref.getInt(StringDecoder.decodeString(222), 0));
            spnMsaa.setSelection(myPref.getInt(StringDecoder.decodeString(223), 0));
            spnBl.setSelection(myPref.getInt(StringDecoder.decodeString(224), 0));
            spnRe.setSelection(myPref.getInt(StringDecoder.decodeString(225), 0));
            spnShadows.setSelection(myPref.getInt(StringDecoder.decodeString(226), 0));
            spnStyle.setSelection(myPref.getInt(StringDecoder.decodeString(227), 0));
            spnControl.setSelection(myPref.getInt(StringDecoder.decodeString(228), 0));
            spnGpu.setSelection(myPref.getInt(StringDecoder.decodeString(229), 0));
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // apply() writes asynchronously, so the positions are saved without blocking onPause.
        SharedPreferences.Editor ed = myPref.edit();
        ed.putInt(StringDecoder.decodeString(209), spnResolution.getSelectedItemPosition());
        ed.putInt(StringDecoder.decodeString(210), spnGraphics.getSelectedItemPosition());
        ed.putInt(StringDecoder.decodeString(211), spnFps.getSelectedItemPosition());
        ed.putInt(StringDecoder.decodeString(212), spnMsaa.getSelectedItemPosition());
        ed.putInt(StringDecoder.decodeString(213), spnBl.getSelectedItemPosition());
        ed.putInt(StringDecoder.decodeString(214), spnRe.getSelectedItemPosition());
        ed.putInt(StringDecoder.decodeString(215), spnStyle.getSelectedItemPosition());
        ed.putInt(StringDecoder.decodeString(216), spnShadows.getSelectedItemPosition());
        ed.putInt(StringDecoder.decodeString(217), spnControl.getSelectedItemPosition());
        ed.putInt(StringDecoder.decodeString(218), spnGpu.getSelectedItemPosition());
        ed.apply();

    }

    @Override
    public void onDestroy() {

        // The ad is destroyed and the field nulled before super.onDestroy, and the null check
        // makes a second call harmless.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    public void onLoadStart() {
    }

    public void onLoadError(int requestCode, Throwable throwable) {
    }

    public void onLoadFinish() {
    }

}
