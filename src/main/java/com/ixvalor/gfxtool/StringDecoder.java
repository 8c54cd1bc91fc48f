/*
 * Rebuilds a numbered string from three constant tables. The offset table gives where string n
 * starts, and entry n+1 gives where it ends. Each position in that range is read from
 * blankEntries, and the character there is used as an index into charChunks, which yields the
 * output character. decodeString is the only method and keeps no state between calls, so calls can
 * come in any order. Strings sit end to end with no separators, so their boundaries come only from
 * the offset table.
 */
package com.ixvalor.gfxtool;

/**
 * 字符串解码器
 */
public class StringDecoder {

    /**
     * Each string number n owns two chars, at 2n and 2n+1, holding the low and high halves of its
     * 32-bit start position. Entry n+1 also marks the end of string n, so the table needs one more
     * entry than there are strings. There is only one chunk, so an index whose own slot or whose
     * successor's slot lies past the end of that string makes charAt throw.
     */
    private static final String[] offsetChunks = {"\0\0\0\0\0\0\16\0\46\0\67\0\111\0\133\0\153\0\166\0\176\0\243\0\243\0\243\0\243\0\243\0\257\0\257\0\257\0\257\0\257\0\345\0\u011b\0\u0151\0\u0187\0\u01bd\0\u01f3\0\u0229\0\u023c\0\u024c\0\u0266\0\u027f\0\u0296\0\u02af\0\u02cc\0\u02cd\0\u02ce\0\u02cf\0\u02d0\0\u02d1\0\u02d2\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02d3\0\u02ee\0\u02f2\0\u02f5\0\u02f9\0\u02fc\0\u0300\0\u0303\0\u030f\0\u0310\0\u0311\0\u0312\0\u0313\0\u0314\0\u0323\0\u0324\0\u0325\0\u0326\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0327\0\u0335\0\u0336\0\u0337\0\u0338\0\u034a\0\u0357\0\u0363\0\u0375\0\u0376\0\u0377\0\u0378\0\u0379\0\u037a\0\u037b\0\u037c\0\u037d\0\u037e\0\u037f\0\u0380\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0381\0\u0394\0\u03a7\0\u03bb\0\u03ce\0\u03e1\0\u03e3\0\u03e5\0\u03e7\0\u03e9\0\u03eb\0\u03f4\0\u03f6\0\u03f8\0\u03fa\0\u03fc\0\u03fe\0\u0407\0\u0409\0\u040b\0\u040d\0\u040f\0\u0411\0\u041a\0\u041c\0\u041e\0\u0420\0\u0422\0\u0424\0\u0426\0\u0428\0\u042a\0\u042c\0\u042e\0\u0437\0\u0439\0\u043b\0\u043d\0\u043f\0\u0441\0\u044a\0\u044c\0\u044e\0\u0450\0\u0452\0\u0454\0\u045d\0\u045f\0\u0461\0\u0463\0\u0465\0\u0467\0\u0469\0\u046b\0\u046d\0\u046f\0\u0471\0\u047a\0\u047c\0\u047e\0\u0480\0\u0482\0\u0484\0\u048d\0\u048f\0\u0491\0\u0493\0\u0495\0\u0497\0\u04a0\0\u04a2\0\u04a4\0\u04a6\0\u04a8\0\u04aa\0\u04b7\0\u04cd\0\u04e8\0\u04fe\0\u04ff\0\u0519\0\u0534\0\u0535\0\u053c\0\u053d\0\u053d\0\u0547\0\u054f\0\u0552\0\u0556\0\u055b\0\u0565\0\u056a\0\u0571\0\u0579\0\u057c\0\u0586\0\u0590\0\u0598\0\u059b\0\u059f\0\u05a4\0\u05ae\0\u05b5\0\u05ba\0\u05c2\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05c5\0\u05df\0\u0620\0\u0696\0\u0703\0\u0778\0\u07f0\0\u085f\0\u08d6\0\u0954\0\u09c9\0\u0a46\0\u0abd\0\u0b2b\0\u0ba1\0\u0c19\0\u0c88\0\u0cff\0\u0d73\0\u0dde\0\u0e51\0"};// 字符串在 blankEntries 中的起始偏移表，每项占两个字符
    private static final String[] charChunks = {"\0\1\2\3\4\5\6\7\10\11\n\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37 !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~\177"};// 所有字符串中的字符表，字符的偏移索引表为 blankEntries

    /**
     * Positions from the offset table index into these chunks at 8192 characters each: position p
     * is read from chunk p / 8192 at p % 8192. Each character found there is not output directly
     * but becomes an index into charChunks.
     */
    private static final String[] blankEntries = {"com.tencent.igcom.tencent.tmgp.pubgmhdcom.pubg.krmobilecom.vng.pubgmobilecom.tencent.iglitecom.tencent.igceLAUNCH GAMERUN GAMEPlease select your game version firstgfx_settings[UserCustom DeviceProfile]\n+CVars=r.PUBGQualityLevel=5[UserCustom DeviceProfile]\n+CVars=r.PUBGQualityLevel=4[UserCustom DeviceProfile]\n+CVars=r.PUBGQualityLevel=1[UserCustom DeviceProfile]\n+CVars=r.PUBGQualityLevel=2[UserCustom DeviceProfile]\n+CVars=r.PUBGQualityLevel=3[UserCustom DeviceProfile]\n+CVars=r.PUBGQualityLevel=6[UserCustom DeviceProfile]\n+CVars=r.PUBGQualityLevel=7r.UserShadowSwitch=r.ShadowQuality=r.Shadow.MaxCSMResolution=r.Shadow.CSM.MaxCascades=r.Shadow.DistanceScale=r.Shadow.RadiusThreshold=r.Shadow.CSM.TransitionScale=0041010r.MobileContentScaleFactor=0.751.01.251.51.752.0r.ACESStyle=12345r.BloomQuality=3015r.SSR.Quality=310r.PUBGMSAASupport=r.MobileMSAA=r.MSAACount=r.UserMSAASetting=011012211442r.PUBGDeviceFPSLow=r.PUBGDeviceFPSMid=r.PUBGDeviceFPSHigh=r.PUBGDeviceFPSHDR=r.PUBGDeviceFPSDef=3030303030fps30.sav3030303030fps30.sav3030303030fps30.sav30303030304040404040fps40.sav4040404040fps40.sav4040404040fps40.sav40404040406060606060fps60.sav6060606060fps60.sav6060606060fps60.sav6060606060EnjoyCJZC.ini[BackUp DeviceProfile]+CVars=r.UserQualitySetting[BackUp DeviceProfile]\n[UserCustom DeviceProfile]+CVars=r.UserQualitySetting\n+CVars=\nresolutiongraphicsfpsmsaabloomreflectionstyleshadowscontrolsgpuresolutionresolutiongraphicsfpsmsaabloomreflectionshadowsstylecontrolsgpuandroid.intent.action.VIEWhttps://play.google.com/store/apps/details?id=com.ixvalor.gfxtool/Android/data/com.tencent.igce/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini/Android/data/com.tencent.igce/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav/Android/data/com.tencent.igce/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/EnjoyCJZC.ini/Android/data/com.vng.pubgmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini/Android/data/com.vng.pubgmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav/Android/data/com.vng.pubgmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/EnjoyCJZC.ini/Android/data/com.tencent.tmgp.pubgmhd/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini/Android/data/com.tencent.tmgp.pubgmhd/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav/Android/data/com.tencent.tmgp.pubgmhd/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/EnjoyCJZC.ini/Android/data/com.pubg.krmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini/Android/data/com.pubg.krmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav/Android/data/com.pubg.krmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/EnjoyCJZC.ini/Android/data/com.tencent.iglite/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini/Android/data/com.tencent.iglite/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav/Android/data/com.tencent.iglite/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/EnjoyCJZC.ini/Android/data/com.tencent.ig/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini/Android/data/com.tencent.ig/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav/Android/data/com.tencent.ig/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/EnjoyCJZC.ini", "", "", "", "",};

    /**
     * 解码字符串
     *
     * @param stringIdx 字符串索引
     * @return 解码后的字符串
     */
    public static String decodeString(int stringIdx) {
        // Splits the string number into a chunk and a slot by 4096. For example, number 3 gives
        // chunk 0, slot 3, so its start is read from chars 6 and 7.
        int chunkIdx0 = stringIdx / 4096;
        int offsetIdx0 = stringIdx % 4096;

        // The end is taken from the next number's entry, and its chunk and slot are worked out on
        // their own because n+1 can cross a chunk boundary. For example, 4095 moves on to chunk 1,
        // slot 0.
        int stringIdx1 = stringIdx + 1;
        int chunkIdx1 = stringIdx1 / 4096;
        int offsetIdx1 = stringIdx1 % 4096;

        // Both start and end entries are decoded the same way, as low half | high half << 16. The
        // length is the end position minus the start position.
        String start = offsetChunks[chunkIdx0];
        String end = offsetChunks[chunkIdx1];

        // 开始位置, 得到字符在 blankEntries 的偏移索引（低 16 位与高 16 位组合）
        int startPos = start.charAt(offsetIdx0 * 2) & 0xFFFF | ((start.charAt(offsetIdx0 * 2 + 1) & 0xFFFF) << 16);
        // 字符串长度：下一个字符串的开始位置减去当前开始位置
        int length = (end.charAt(offsetIdx1 * 2) | (end.charAt(offsetIdx1 * 2 + 1) << 16)) - startPos;

        // For number 3 the length is entry 4 (chars 8 and 9) minus entry 3 (chars 6 and 7). If the
        // two entries are equal, the result is an empty string. If the end is smaller than the
        // start, the negative length makes this allocation throw NegativeArraySizeException.
        char[] symbols = new char[length];
        for (int i = 0; i < length; i++) {
            // 字符偏移索引
            int charInBlankIdx = startPos + i;
            // This is the first of two lookups: the absolute position picks its chunk and offset
            // in blankEntries. The char found there, masked to 0 to 65535, is the index used in
            // the second lookup.
            String chunk = blankEntries[charInBlankIdx / 8192];
            int charIdx = chunk.charAt(charInBlankIdx % 8192) & 0xFFFF;// 每个字符都有对应的偏移索引值
            // 读取字符
            chunk = charChunks[charIdx / 8192];
            char c = chunk.charAt(charIdx % 8192);
            symbols[i] = c;
        }
        // The array is filled in position order, so the returned string has exactly length
        // characters taken from the start position onward.
        return new String(symbols);
    }

}
