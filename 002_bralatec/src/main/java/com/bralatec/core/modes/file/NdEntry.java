/*
 * Models one stored entry with permission flags, counters, names, a size, ids and timestamps. It
 * also has three inner types: AuthList for a role name with rights flags, FileSignature for a hash
 * and its algorithm, and FileTag for tags. FileListResponse, SearchFileListResponse and FileEntry
 * hold NdEntry values. Every property is a plain field with a getter and setter and no validation,
 * so values keep whatever was last assigned.
 */
package com.bralatec.core.modes.file;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

public class NdEntry extends NdBaseMode {


    /**
     * EncryptionKey and KeyId are two independent strings; nothing here links a key to its id or
     * checks either, and both stay null until set.
     */
    private String EncryptionKey;
    private String KeyId;

    public String getEncryptionKey() {
        return EncryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        EncryptionKey = encryptionKey;
    }

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    /**
     * The flags start as false and the counters as 0, so an entry that was never filled reads as
     * having no rights and no activity. CreateTime, CreatorNick and Description have no
     * initializer, so they stay 0, null and null.
     */
    private boolean CanCreateShare = false;
    private boolean CanCreateShareLink = false;
    private boolean CanDelete = false;
    private boolean CanLock = false;
    private boolean CanSetSecurityProperty = false;
    private int CommentCount = 0;
    private long CreateTime;
    private String CreatorNick;
    private String Description;
    private int DownloadCount = 0;
    /**
     * FileName starts as the literal "fname" rather than null or "", so an entry whose name was
     * never set returns "fname" from getFileName.
     */
    private String FileName = "fname";
    /**
     * FileSize is a long, so values above 2147483647 fit, unlike the int counters beside it.
     */
    private long FileSize = 0;
    /**
     * FileType is an int starting at 0; this class gives its values no meaning and does not check
     * them.
     */
    private int FileType = 0;
    private boolean HasLinkShare = false;
    /**
     * Id, ParentFileId, UserId and VersionId are ints that default to 0, so 0 is what an unset id
     * reads as.
     */
    private int Id = 0;
    private boolean IsCollected = false;
    private boolean IsLocked = false;
    private boolean IsShared = false;
    /**
     * LastModifyTime is an int while CreateTime is a long, so LastModifyTime is limited to the
     * 32-bit int range.
     */
    private int LastModifyTime = 0;
    /**
     * MimeType and OwnerNick start as empty strings, so an unset value reads as "", while an unset
     * CreatorNick reads as null.
     */
    private String MimeType = "";
    private String OwnerNick = "";
    private int ParentFileId = 0;
    private int UserId = 0;
    private int VersionId = 0;
    /**
     * AuthList, FileSignature and FileTags start as null, so callers must check before use.
     * getFileTags returns the stored list itself, so changes made to it show up in this entry.
     */
    private AuthList AuthList;
    private FileSignature FileSignature;
    private ArrayList<FileTag> FileTags;

    public AuthList getAuthList() {
        return AuthList;
    }

    public void setAuthList(AuthList AuthList) {
        this.AuthList = AuthList;
    }

    public ArrayList<FileTag> getFileTags() {
        return FileTags;
    }

    public void setFileTags(ArrayList<FileTag> FileTags) {
        this.FileTags = FileTags;
    }

    public boolean isCanCreateShare() {
        return CanCreateShare;
    }

    public void setCanCreateShare(boolean CanCreateShare) {
        this.CanCreateShare = CanCreateShare;
    }

    public boolean isCanCreateShareLink() {
        return CanCreateShareLink;
    }

    public void setCanCreateShareLink(boolean CanCreateShareLink) {
        this.CanCreateShareLink = CanCreateShareLink;
    }

    /**
     * This CanDelete flag and AuthList's CanDelete are separate fields, and no code here keeps
     * them in step.
     */
    public boolean isCanDelete() {
        return CanDelete;
    }

    public void setCanDelete(boolean CanDelete) {
        this.CanDelete = CanDelete;
    }

    public boolean isCanLock() {
        return CanLock;
    }

    public void setCanLock(boolean CanLock) {
        this.CanLock = CanLock;
    }

    public boolean isCanSetSecurityProperty() {
        return CanSetSecurityProperty;
    }

    public void setCanSetSecurityProperty(boolean CanSetSecurityProperty) {
        this.CanSetSecurityProperty = CanSetSecurityProperty;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int CommentCount) {
        this.CommentCount = CommentCount;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreatorNick() {
        return CreatorNick;
    }

    public void setCreatorNick(String CreatorNick) {
        this.CreatorNick = CreatorNick;
    }

    public int getDownloadCount() {
        return DownloadCount;
    }

    public void setDownloadCount(int DownloadCount) {
        this.DownloadCount = DownloadCount;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long FileSize) {
        this.FileSize = FileSize;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int FileType) {
        this.FileType = FileType;
    }

    public boolean isHasLinkShare() {
        return HasLinkShare;
    }

    public void setHasLinkShare(boolean HasLinkShare) {
        this.HasLinkShare = HasLinkShare;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * These accessors drop the Is prefix of their fields, so by JavaBean naming rules the
     * properties are "collected", "locked" and "shared", not "isCollected" and so on.
     */
    public boolean isCollected() {
        return IsCollected;
    }

    public void setCollected(boolean isCollected) {
        IsCollected = isCollected;
    }

    public boolean isLocked() {
        return IsLocked;
    }

    public void setLocked(boolean isLocked) {
        IsLocked = isLocked;
    }

    public boolean isShared() {
        return IsShared;
    }

    public void setShared(boolean isShared) {
        IsShared = isShared;
    }

    public int getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(int LastModifyTime) {
        this.LastModifyTime = LastModifyTime;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String MimeType) {
        this.MimeType = MimeType;
    }

    public String getOwnerNick() {
        return OwnerNick;
    }

    public void setOwnerNick(String OwnerNick) {
        this.OwnerNick = OwnerNick;
    }

    public int getParentFileId() {
        return ParentFileId;
    }

    public void setParentFileId(int ParentFileId) {
        this.ParentFileId = ParentFileId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public int getVersionId() {
        return VersionId;
    }

    public void setVersionId(int VersionId) {
        this.VersionId = VersionId;
    }

    public FileSignature getFileSignature() {
        return FileSignature;
    }

    public void setFileSignature(FileSignature FileSignature) {
        this.FileSignature = FileSignature;
    }
    /**
     * FileTag, AuthList and FileSignature are inner classes, not static ones, so each instance
     * holds a hidden reference to an NdEntry and must be made through one, e.g. entry.new
     * FileTag(). Serializing one of them with Java serialization also writes that enclosing
     * NdEntry.
     */
    public class FileTag extends NdBaseMode {
        private int TagId;
        private String TagName;

        public int getTagId() {
            return TagId;
        }

        public void setTagId(int tagId) {
            TagId = tagId;
        }

        public String getTagName() {
            return TagName;
        }

        public void setTagName(String tagName) {
            TagName = tagName;
        }
    }
    /**
     * AuthList holds eleven independent permission flags and a RoleName. All flags default to
     * false and none is derived from another, so setting CanFullControl to true does not set
     * CanRead or any other flag.
     */
    public class AuthList extends NdBaseMode{
        private boolean CanDelete;
        private boolean CanExecute;
        private boolean CanFullControl;
        private boolean CanGetOwnership;
        private boolean CanList;
        private boolean CanModify;
        private boolean CanPerModify;
        private boolean CanPerRead;
        private boolean CanRead;
        private boolean CanViewer;
        private boolean CanWrite;
        private String RoleName;

        public boolean isCanDelete() {
            return CanDelete;
        }

        public void setCanDelete(boolean CanDelete) {
            this.CanDelete = CanDelete;
        }

        public boolean isCanExecute() {
            return CanExecute;
        }

        public void setCanExecute(boolean CanExecute) {
            this.CanExecute = CanExecute;
        }

        public boolean isCanFullControl() {
            return CanFullControl;
        }

        public void setCanFullControl(boolean CanFullControl) {
            this.CanFullControl = CanFullControl;
        }

        public boolean isCanGetOwnership() {
            return CanGetOwnership;
        }

        public void setCanGetOwnership(boolean CanGetOwnership) {
            this.CanGetOwnership = CanGetOwnership;
        }

        public boolean isCanList() {
            return CanList;
        }

        public void setCanList(boolean CanList) {
            this.CanList = CanList;
        }

        public boolean isCanModify() {
            return CanModify;
        }

        public void setCanModify(boolean CanModify) {
            this.CanModify = CanModify;
        }

        public boolean isCanPerModify() {
            return CanPerModify;
        }

        public void setCanPerModify(boolean CanPerModify) {
            this.CanPerModify = CanPerModify;
        }

        public boolean isCanPerRead() {
            return CanPerRead;
        }

        public void setCanPerRead(boolean CanPerRead) {
            this.CanPerRead = CanPerRead;
        }

        public boolean isCanRead() {
            return CanRead;
        }

        public void setCanRead(boolean CanRead) {
            this.CanRead = CanRead;
        }

        public boolean isCanViewer() {
            return CanViewer;
        }

        public void setCanViewer(boolean CanViewer) {
            this.CanViewer = CanViewer;
        }

        public boolean isCanWrite() {
            return CanWrite;
        }

        public void setCanWrite(boolean CanWrite) {
            this.CanWrite = CanWrite;
        }

        public String getRoleName() {
            return RoleName;
        }

        public void setRoleName(String RoleName) {
            this.RoleName = RoleName;
        }
    }

    /**
     * FileSignature pairs a Hash string with the name of its Algorithm; the class stores both as
     * given and does not compute or check the hash.
     */
    public class FileSignature extends NdBaseMode{
    private String Hash;
    private String Algorithm;

        public String getHash() {
            return Hash;
        }

        public void setHash(String hash) {
            Hash = hash;
        }

        public String getAlgorithm() {
            return Algorithm;
        }

        public void setAlgorithm(String algorithm) {
            Algorithm = algorithm;
        }
    }
}
