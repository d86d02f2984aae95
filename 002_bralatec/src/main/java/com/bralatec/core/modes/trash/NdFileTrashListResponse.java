/*
 * Pairs a TotalCount with one page of nested TrashItem entries. TotalCount is set independently
 * and can exceed the list's size when the list holds only one page.
 */
package com.bralatec.core.modes.trash;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * One page of the trash.
 */
public class NdFileTrashListResponse extends NdBaseMode {
    private int TotalCount;
    private ArrayList<TrashItem> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<TrashItem> getList() {
        return List;
    }

    public void setList(ArrayList<TrashItem> list) {
        List = list;
    }

    /**
     * Static nested type for one trashed entry. It keeps the entry's own Id apart from the FileId
     * of the file it stands for, plus the name, type code and size.
     */
    public static class TrashItem extends NdBaseMode {
        /**
         * Id names the trash entry while FileId names the file, so code that acts on an entry must
         * pick the right one of the two.
         */
        private int Id;
        private int FileId;
        private String FileName;
        /**
         * Held as a plain int code; this class gives the values no meaning.
         */
        private int FileType;
        /**
         * Kept as a long, so sizes past 2147483647 bytes fit without overflow.
         */
        private long FileSize;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getFileId() {
            return FileId;
        }

        public void setFileId(int fileId) {
            FileId = fileId;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public int getFileType() {
            return FileType;
        }

        public void setFileType(int fileType) {
            FileType = fileType;
        }

        public long getFileSize() {
            return FileSize;
        }

        public void setFileSize(long fileSize) {
            FileSize = fileSize;
        }
    }
}
