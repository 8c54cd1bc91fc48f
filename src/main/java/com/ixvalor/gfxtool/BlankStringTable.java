package com.ixvalor.gfxtool;

public class BlankStringTable {

    private static final String[] dataChunks = {""};
    private static final String[] blankRow = {"",
                                            "",
                                            "",
                                            "",
                                            ""};

}
