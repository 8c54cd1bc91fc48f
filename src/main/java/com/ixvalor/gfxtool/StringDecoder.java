package com.ixvalor.gfxtool;

public class StringDecoder {
    private static final String[] charChunks = {"",};

    private static final String[] blankEntries = {"", "", "", "", "",};

}
