package com.ixvalor.gfxtool;

public class BlankStringTable {
    private static final String[] dataChunks = {
		""
	};
    private static final String[] blankRow = {"",
                                            "",
                                            "",
                                            "",
                                            ""};
    private static final String[] indexChunks = 	{
		""
	};

    // Looks up the start and end offsets of the string in the index table, then maps
    // each offset through blankRow to a character in the data table.
    public static String decodeString(int index)
    {
        int indexRow = index / 4096;
        int indexCol = index % 4096;
        int nextIndexRow = (index + 1) / 4096;
        int nextIndexCol = (index + 1) % 4096;
        char strIndexFrom = (char) (indexChunks[indexRow].charAt(indexCol * 2) | indexChunks[indexRow].charAt(indexCol * 2 + 1) << 16);
        int strIndexUpTo = indexChunks[nextIndexRow].charAt(nextIndexCol * 2) | indexChunks[nextIndexRow].charAt(nextIndexCol * 2 + 1) << 16;
        char[] retVal = new char[strIndexUpTo - strIndexFrom];
        for (int i = 0; i < strIndexUpTo - strIndexFrom; ++i)
        {
            char codePointRow = blankRow[(strIndexFrom + i) / 8192].charAt((strIndexFrom + i) % 8192);
            retVal[i] = dataChunks[codePointRow / 8192].charAt(codePointRow % 8192);
        }
        return new String(retVal);
    }

}
