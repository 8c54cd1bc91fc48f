package com.ixvalor.gfxtool;

/**
 * 字符串解码器
 */
public class StringDecoder {

    private static final String[] offsetChunks = {""};// 字符串在 blankEntries 中的起始偏移表，每项占两个字符
    private static final String[] charChunks = {""};// 所有字符串中的字符表，字符的偏移索引表为 blankEntries

    /**
     * 解码字符串
     *
     * @param stringIdx 字符串索引
     * @return 解码后的字符串
     */
    public static String decodeString(int stringIdx) {
        int chunkIdx0 = stringIdx / 4096;
        int offsetIdx0 = stringIdx % 4096;

        int stringIdx1 = stringIdx + 1;
        int chunkIdx1 = stringIdx1 / 4096;
        int offsetIdx1 = stringIdx1 % 4096;

        String start = offsetChunks[chunkIdx0];
        String end = offsetChunks[chunkIdx1];

        // 开始位置, 得到字符在 blankEntries 的偏移索引（低 16 位与高 16 位组合）
        int startPos = start.charAt(offsetIdx0 * 2) & 0xFFFF | ((start.charAt(offsetIdx0 * 2 + 1) & 0xFFFF) << 16);
        // 字符串长度：下一个字符串的开始位置减去当前开始位置
        int endPos = (end.charAt(offsetIdx1 * 2) | (end.charAt(offsetIdx1 * 2 + 1) << 16)) - startPos;

        char[] symbols = new char[endPos];
        for (int i = 0; i < endPos; i++) {
            // 字符偏移索引
            int charInBlankIdx = startPos + i;
            String chunk = blankEntries[charInBlankIdx / 8192];
            int charIdx = chunk.charAt(charInBlankIdx % 8192) & 0xFFFF;// 每个字符都有对应的偏移索引值
            // 读取字符
            chunk = charChunks[charIdx / 8192];
            char c = chunk.charAt(charIdx % 8192);
            symbols[i] = c;
        }
        return new String(symbols);
    }

}
