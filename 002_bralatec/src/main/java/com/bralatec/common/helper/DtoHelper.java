/*
 * Maps a FileListSort value to a numeric string code: DEFAULT 0, FILENAME 1, TIME_UPDATE 2,
 * TIME_CREATE 3, FILE_SIZE 4.
 */
package com.bralatec.common.helper;

import com.bralatec.common.enums.FileListSort;

public class DtoHelper {
    public static String formatSort(FileListSort sort){
        // Starts at "0" so a null or unlisted sort falls back to the same code as DEFAULT.
        String sortStr = "0";
        if (sort == FileListSort.DEFAULT)
        {
            sortStr = "0";
        }
        else if (sort == FileListSort.FILENAME)
        {
            sortStr = "1";
        }
        else if (sort == FileListSort.TIME_UPDATE)
        {
            sortStr = "2";
        }
        else if (sort == FileListSort.TIME_CREATE)
        {
            sortStr = "3";
        }
        else if (sort == FileListSort.FILE_SIZE)
        {
            sortStr = "4";
        }
        return sortStr;
    }
}
