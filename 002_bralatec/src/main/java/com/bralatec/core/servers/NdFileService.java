/*
 * Wraps a remote file API behind typed Java methods for folder listing, search, copy, move,
 * delete, comments, tags, favourites, version history, share links, folder sharing, permission
 * checks, uploads, downloads and signed URLs. Each method fills the query, form or header maps of
 * a fresh RequestData and hands it to a request method inherited from ApiServiceBase. For JSON
 * replies, a code of 200000 is the only success (plus 403430 in one folder method). On success the
 * content is parsed with fastjson into a model class; any other code goes to
 * ExceptionHelper.throwOut. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.ProgressListener;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.dto.action.FileCopyDTO;
import com.bralatec.common.dto.action.FileCreateLinkDTO;
import com.bralatec.common.dto.action.FileListDTO;
import com.bralatec.common.dto.action.FileModifyLinkDTO;
import com.bralatec.common.dto.action.FileShareConfigDTO;
import com.bralatec.common.dto.action.NdSearchDTO;
import com.bralatec.common.dto.action.NdSearchFileByTagDTO;
import com.bralatec.common.dto.action.RangeDownDTO;
import com.bralatec.common.enums.FileListSort;
import com.bralatec.common.enums.FileSearchFilter;
import com.bralatec.common.enums.FileSearchPeriod;
import com.bralatec.common.enums.FileSearchType;
import com.bralatec.common.enums.NdFileHashSMode;
import com.bralatec.common.enums.ThumbnailSize;
import com.bralatec.common.enums.filePermission.FilePermissionFlag;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.NdFileInfo;
import com.bralatec.core.modes.file.CountChild;
import com.bralatec.core.modes.file.FileEntry;
import com.bralatec.core.modes.file.FileListResponse;
import com.bralatec.core.modes.file.SearchFileListResponse;
import com.bralatec.core.modes.file.comment.FileComment;
import com.bralatec.core.modes.file.comment.NdComment;
import com.bralatec.core.modes.file.favorite.NdFileFavoriteList;
import com.bralatec.core.modes.file.fileLink.FileLink;
import com.bralatec.core.modes.file.fileLink.FileLinkList;
import com.bralatec.core.modes.file.fileShare.FileShareInfo;
import com.bralatec.core.modes.file.fileShare.FileShareInfoList;
import com.bralatec.core.modes.file.fileShare.FileShareTargetList;
import com.bralatec.core.modes.file.fileVersion.FileHistoryVersionList;
import com.bralatec.core.modes.file.tag.NdFileTag;
import com.bralatec.core.modes.file.tag.NdFileTagListResponse;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.utils.NdStringUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Declares no fields, so every request starts from an empty RequestData. The unqualified calls
 * below (GetAsync, PostAsync, GetStreamAsync, GetStreamfetchRange, GetFile, PostFile,
 * getSignatureUrl) are not defined in this class and are inherited through ApiServiceBase.
 */
public class NdFileService extends ApiServiceBase{
    /**
     * Nothing to set up here; anything the inherited request methods need comes from the base
     * class.
     */
    public NdFileService(){
    }
    /**
     * 获取文件列表
     * @param dto
     * @return
     * @throws NdException
     */
    public FileListResponse GetFileList(FileListDTO dto) throws NdException {
        // Stays null unless the reply code is 200000; if throwOut returns normally instead of
        // throwing, this null is what the caller gets.
        FileListResponse response=null;
        RequestData reqData=new RequestData();
        // Numbers become decimal strings through +"" and are sent unchecked, so a negative Offset
        // or a zero Limit goes to the server as is.
        reqData.QueryParams.put("FileId",dto.getFileId()+"");
        reqData.QueryParams.put("Offset",dto.getOffset()+"");
        reqData.QueryParams.put("Limit",dto.getLimit()+"");
        // The server's Order flag is inverted relative to the name: descending sends "0" and
        // ascending sends "1". GetFolderList, GetFileComments and GetFileTags use the same
        // encoding.
        if(dto.isDESC()){
            reqData.QueryParams.put("Order","0");
        }else {
            reqData.QueryParams.put("Order","1");
        }
        // Maps the sort enum to the server's numeric code, for example TIME_CREATE gives "3". A
        // null sort, or any constant not listed, keeps the initial "0", the same as DEFAULT.
        FileListSort sort=dto.getSort();
        String sortStr="0";
        if(sort== FileListSort.DEFAULT){
            sortStr="0";
        }else if(sort== FileListSort.FILENAME){
            sortStr="1";
        }else if(sort==FileListSort.TIME_UPDATE){
            sortStr="2";
        }else if(sort==FileListSort.TIME_CREATE){
            sortStr="3";
        }else if(sort==FileListSort.FILE_SIZE){
            sortStr="4";
        }
        reqData.QueryParams.put("Sort",sortStr);
        // Sent as a GET, so every value travels in QueryParams, not in FormData.
        SuccessResponse successResponse= GetAsync(NdApiList.FileList,reqData);
        // 200000 is the API's success code. Only then is the content parsed; every other code,
        // including other 2xx-looking values, is handed to throwOut with the whole response.
        if(successResponse.getCode()==200000){
            response= JSONObject.parseObject(successResponse.getContent(), FileListResponse.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }
    /**
     * 新建文件夹
     * @param parentFileId
     * @param name
     * @return
     * @throws NdException
     */
    public FileEntry CreateFolder(int parentFileId,String  name) throws NdException {
        // Works like GetFileList's result handling: null until a 200000 reply is parsed into the
        // new folder's FileEntry.
        FileEntry response=null;
        RequestData reqData=new RequestData();
        // Folder creation is a POST, so the parent id and name go in FormData. The name is sent
        // exactly as given, with no trimming or check for null or empty.
        reqData.FormData.put("ParentFileId",parentFileId+"");
        reqData.FormData.put("FileName",name);
        SuccessResponse successResponse=PostAsync(NdApiList.CreateFolder,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileEntry.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * Sends the same request to the same endpoint as CreateFolder. The only difference is the set
     * of reply codes it treats as success, so changes to one form usually need copying to the
     * other.
     */
    public FileEntry CreateFolderIncluedeExist(int parentFileId,String  name) throws NdException{
        FileEntry response=null;
        RequestData reqData=new RequestData();
        reqData.FormData.put("ParentFileId",parentFileId+"");
        reqData.FormData.put("FileName",name);
        SuccessResponse successResponse=PostAsync(NdApiList.CreateFolder,reqData);
        // 403430 同样按成功解析返回的文件对象
        if(successResponse.getCode()==200000 || successResponse.getCode()== 403430){
            // For both accepted codes, the reply content is expected to hold a FileEntry; if a
            // 403430 reply carries no such object, parseObject decides what comes back.
            response=JSONObject.parseObject(successResponse.getContent(),FileEntry.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }
    /**
     * 文件重命名
     * @param fileId
     * @param name
     * @return
     * @throws NdException
     */
    public boolean FileReName(int fileId,String name) throws NdException {
        // Rename posts FileId and NewFileName to the CreateRename endpoint. The true result
        // carries no extra information, because any non-200000 code goes to throwOut instead.
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        reqData.FormData.put("NewFileName",name);
        SuccessResponse successResponse=PostAsync(NdApiList.CreateRename,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * Copy and FileMove build identical form data; only the endpoint and the return handling
     * differ.
     */
    public boolean FileCopy(FileCopyDTO dto) throws NdException {
        RequestData reqData=new RequestData();
        reqData.FormData.put("Source",dto.getSource()+"");
        reqData.FormData.put("Target",dto.getTarget()+"");
        // AutoRename is always sent, as "1" or "0", so the server never falls back to its own
        // default.
        if(dto.isAutoRename()){
            reqData.FormData.put("AutoRename","1");
        }else {
            reqData.FormData.put("AutoRename","0");
        }
        // Rename is optional: null and "" both leave the field out, so an empty string cannot be
        // used to request an empty name.
        if(dto.getRename()!=null && !"".equals(dto.getRename())){
            reqData.FormData.put("Rename",dto.getRename());
        }
        SuccessResponse successResponse=PostAsync(NdApiList.FileCopy,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 获取文件对象
     * @param fileId
     * @return
     * @throws NdException
     */
    public FileEntry FileMetadata(int fileId) throws NdException {
        // Looks up one entry by id alone; FileMetadataByRelativePath uses the same endpoint with
        // an extra path.
        FileEntry response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        SuccessResponse successResponse= GetAsync(NdApiList.FileMetadata,reqData);
        if(successResponse.getCode()==200000){
            response= JSONObject.parseObject(successResponse.getContent(), FileEntry.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取文件对象
     * @param fileId
     * @param relativePath
     * @return
     * @throws NdException
     */
    public FileEntry FileMetadataByRelativePath(int fileId,String relativePath) throws NdException {
        // Rejects an absolute-looking path before any request is made: "docs/a.txt" passes,
        // "/docs/a.txt" throws NdException. A null relativePath throws NullPointerException here,
        // because indexOf is called on it.
        if(relativePath.indexOf("/")==0){
            throw new NdException("relativePath Can't / Start");
        }
        FileEntry response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        // The relative path travels beside FileId to the same FileMetadata endpoint that
        // FileMetadata uses; only the extra query key tells the two lookups apart.
        reqData.QueryParams.put("RelativePath",relativePath+"");
        SuccessResponse successResponse= GetAsync(NdApiList.FileMetadata,reqData);
        if(successResponse.getCode()==200000){
            response= JSONObject.parseObject(successResponse.getContent(), FileEntry.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * Builds the same Source, Target, AutoRename and optional Rename fields as FileCopy. Unlike
     * FileCopy, it parses the reply into a FileEntry rather than returning true.
     */
    public FileEntry FileMove(FileCopyDTO dto) throws NdException {
        RequestData reqData=new RequestData();
        reqData.FormData.put("Source",dto.getSource()+"");
        reqData.FormData.put("Target",dto.getTarget()+"");
        if(dto.isAutoRename()){
            reqData.FormData.put("AutoRename","1");
        }else {
            reqData.FormData.put("AutoRename","0");
        }
        if(dto.getRename()!=null && !"".equals(dto.getRename())){
            reqData.FormData.put("Rename",dto.getRename());
        }
        SuccessResponse successResponse=PostAsync(NdApiList.FileMove,reqData);
        FileEntry response=null;
        if(successResponse.getCode()==200000){
            response = JSONObject.parseObject(successResponse.getContent(),FileEntry.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取文件夹列表
     * @param dto
     * @return
     * @throws NdException
     */
    public FileListResponse GetFolderList(FileListDTO dto) throws NdException {
        // Same query layout as GetFileList, sent to the FolderList endpoint. The Order and Sort
        // encodings are copied here rather than shared, so keep both methods in step when the
        // server's codes change.
        FileListResponse response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",dto.getFileId()+"");
        reqData.QueryParams.put("Offset",dto.getOffset()+"");
        reqData.QueryParams.put("Limit",dto.getLimit()+"");
        if(dto.isDESC()){
            reqData.QueryParams.put("Order","0");
        }else {
            reqData.QueryParams.put("Order","1");
        }
        // Null or unlisted sort values fall back to "0", as in GetFileList.
        FileListSort sort=dto.getSort();
        String sortStr="0";
        if(sort== FileListSort.DEFAULT){
            sortStr="0";
        }else if(sort== FileListSort.FILENAME){
            sortStr="1";
        }else if(sort==FileListSort.TIME_UPDATE){
            sortStr="2";
        }else if(sort==FileListSort.TIME_CREATE){
            sortStr="3";
        }else if(sort==FileListSort.FILE_SIZE){
            sortStr="4";
        }
        reqData.QueryParams.put("Sort",sortStr);
        SuccessResponse successResponse= GetAsync(NdApiList.FolderList,reqData);
        if(successResponse.getCode()==200000){
            response= JSONObject.parseObject(successResponse.getContent(), FileListResponse.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * Deletes a single entry by id through the FilDelete endpoint; DeleteRange sends a list of ids
     * to a separate endpoint.
     */
    public boolean DeleteFile(int fileId) throws NdException {
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        SuccessResponse successResponse= PostAsync(NdApiList.FilDelete,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * Returns the child-count model for one entry. fileId is passed as a query parameter and is
     * not validated.
     */
    public CountChild FileCountChild(int fileId) throws NdException {
        CountChild response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        SuccessResponse successResponse= GetAsync(NdApiList.CountChild,reqData);
        if(successResponse.getCode()==200000){
            response= JSONObject.parseObject(successResponse.getContent(), CountChild.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * Clears a description by posting an empty Description to the same SetDescription endpoint.
     * The effect is the same as SetFileDescription(fileId, "").
     */
    public boolean CleanFileDescription(int fileId) throws NdException {
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        reqData.FormData.put("Description","");
        SuccessResponse successResponse= PostAsync(NdApiList.SetDescription,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    public boolean SetFileDescription(int fileId,String description) throws NdException {
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        // The description is sent as given; passing "" matches CleanFileDescription, and null is
        // handed to FormData unchanged.
        reqData.FormData.put("Description",description);
        SuccessResponse successResponse= PostAsync(NdApiList.SetDescription,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * Search uses POST with FormData. A few fields are always sent; the rest are added only when
     * they hold a meaningful value, so an unset field is omitted rather than sent as zero.
     */
    public SearchFileListResponse SearchFile(NdSearchDTO dto) throws NdException {
        SearchFileListResponse response=null;
        RequestData reqData=new RequestData();
        // FileId, Filter, Offset and Limit are always present. Here Filter is sent even when null
        // or empty, unlike in SearchFileByTag.
        reqData.FormData.put("FileId",dto.getFileId()+"");
        reqData.FormData.put("Filter",dto.getFilter());
        reqData.FormData.put("Offset",dto.getOffset()+"");
        reqData.FormData.put("Limit",dto.getLimit()+"");
        // A date bound of 0 or less means no bound and is left out; only positive StartDt and
        // EndDt values reach the server.
        if(dto.getStartDt()>0){
            reqData.FormData.put("StartDt",dto.getStartDt()+"");
        }
        if(dto.getEndDt()>0){
            reqData.FormData.put("EndDt",dto.getEndDt()+"");
        }
        // Maps the file type filter to the server's code. OTHER is the only negative code ("-1"),
        // and a null filter keeps "0", the same as ALL.
        FileSearchFilter filter=dto.getFileType();
        String filterStr="0";
        if(filter== FileSearchFilter.ALL){
            filterStr="0";
        }else if(filter== FileSearchFilter.ONLY_FOLDER){
            filterStr="1";
        }else if(filter== FileSearchFilter.ONLY_DOCUMENT){
            filterStr="2";
        }else if(filter== FileSearchFilter.ONLY_VIDEO){
            filterStr="3";
        }else if(filter== FileSearchFilter.ONLY_AUDIO){
            filterStr="4";
        }else if(filter== FileSearchFilter.ONLY_IMAGE){
            filterStr="5";
        }else if(filter== FileSearchFilter.ONLY_APPLICATION){
            filterStr="6";
        }else if(filter== FileSearchFilter.ONLY_COMPRESSION_PACKET){
            filterStr="7";
        }else if(filter== FileSearchFilter.OTHER){
            filterStr="-1";
        }
        reqData.FormData.put("FileType",filterStr);
        // Size bounds and creator id follow the date rule: values of 0 or below are treated as
        // unset and omitted.
        if(dto.getMin()>0){
            reqData.FormData.put("Min",dto.getMin()+"");
        }
        if(dto.getMax()>0){
            reqData.FormData.put("Max",dto.getMax()+"");
        }
        if(dto.getFileCreator()>0){
            reqData.FormData.put("FileCreator",dto.getFileCreator()+"");
        }
        // A null or empty tag is left out entirely.
        if(dto.getTag()!=null && !"".equals(dto.getTag())){
            reqData.FormData.put("Tag",dto.getTag());
        }
        // Only EXACT turns fuzzy matching off. Every other value, including null, sends
        // FuzzySearch "1".
        if(dto.getSearchType()== FileSearchType.EXACT){
            reqData.FormData.put("FuzzySearch","0");
        }else {
            reqData.FormData.put("FuzzySearch","1");
        }
        // Period mapping with "0" as the fallback; a null period, or any constant not listed,
        // searches all time.
        FileSearchPeriod PeriodType=dto.getPeriodType();
        String periodTypeStr="0";
        if(PeriodType== FileSearchPeriod.ALL){
            periodTypeStr="0";
        }else if(PeriodType== FileSearchPeriod.WITHIN_A_DAY){
            periodTypeStr="1";
        }else if(PeriodType== FileSearchPeriod.WITHIN_A_WEEK){
            periodTypeStr="2";
        }else if(PeriodType== FileSearchPeriod.WITHIN_A_MONTH){
            periodTypeStr="3";
        }else if(PeriodType== FileSearchPeriod.WITHIN_A_YEAR){
            periodTypeStr="4";
        }
        reqData.FormData.put("PeriodType",periodTypeStr+"");
        SuccessResponse successResponse= PostAsync(NdApiList.SearchFile,reqData);
        if(successResponse.getCode()==200000){
            response= JSONObject.parseObject(successResponse.getContent(), SearchFileListResponse.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 根据标签搜索文件
     * @param dto
     * @return
     * @throws NdException
     */
    public SearchFileListResponse SearchFileByTag(NdSearchFileByTagDTO dto) throws NdException {
        // Shares its file type, fuzzy and period encodings with SearchFile, so a new enum constant
        // has to be added in both methods.
        SearchFileListResponse response=null;
        RequestData reqData=new RequestData();
        // TagId, Offset and Limit are always sent as decimal strings and are not checked.
        reqData.FormData.put("TagId",dto.getTagId()+"");
        reqData.FormData.put("Offset",dto.getOffset()+"");
        reqData.FormData.put("Limit",dto.getLimit()+"");
        // Same mapping as in SearchFile: null becomes "0" and OTHER becomes "-1".
        FileSearchFilter filter=dto.getFileType();
        String filterStr="0";
        if(filter== FileSearchFilter.ALL){
            filterStr="0";
        }else if(filter== FileSearchFilter.ONLY_FOLDER){
            filterStr="1";
        }else if(filter== FileSearchFilter.ONLY_DOCUMENT){
            filterStr="2";
        }else if(filter== FileSearchFilter.ONLY_VIDEO){
            filterStr="3";
        }else if(filter== FileSearchFilter.ONLY_AUDIO){
            filterStr="4";
        }else if(filter== FileSearchFilter.ONLY_IMAGE){
            filterStr="5";
        }else if(filter== FileSearchFilter.ONLY_APPLICATION){
            filterStr="6";
        }else if(filter== FileSearchFilter.ONLY_COMPRESSION_PACKET){
            filterStr="7";
        }else if(filter== FileSearchFilter.OTHER){
            filterStr="-1";
        }
        reqData.FormData.put("FileType",filterStr);
        // Unlike SearchFile, the text filter is optional here; null or empty omits it.
        if(dto.getFilter()!=null && !"".equals(dto.getFilter())){
            reqData.FormData.put("Filter",dto.getFilter());
        }
        // Fuzzy matching is on unless the type is exactly EXACT.
        if(dto.getSearchType()== FileSearchType.EXACT){
            reqData.FormData.put("FuzzySearch","0");
        }else {
            reqData.FormData.put("FuzzySearch","1");
        }
        // Null or unlisted periods send "0".
        FileSearchPeriod PeriodType=dto.getPeriodType();
        String periodTypeStr="0";
        if(PeriodType== FileSearchPeriod.ALL){
            periodTypeStr="0";
        }else if(PeriodType== FileSearchPeriod.WITHIN_A_DAY){
            periodTypeStr="1";
        }else if(PeriodType== FileSearchPeriod.WITHIN_A_WEEK){
            periodTypeStr="2";
        }else if(PeriodType== FileSearchPeriod.WITHIN_A_MONTH){
            periodTypeStr="3";
        }else if(PeriodType== FileSearchPeriod.WITHIN_A_YEAR){
            periodTypeStr="4";
        }
        reqData.FormData.put("PeriodType",periodTypeStr+"");
        SuccessResponse successResponse= PostAsync(NdApiList.SearchFileByTag,reqData);
        if(successResponse.getCode()==200000){
            response= JSONObject.parseObject(successResponse.getContent(), SearchFileListResponse.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取评论列表
     * @param fileId
     * @param offset
     * @param limit
     * @param desc
     * @return
     * @throws NdException
     */
    public FileComment GetFileComments(int fileId,int offset,int limit,boolean desc) throws NdException {
        // Comment listing is a paged GET. The desc flag uses the inverted Order encoding: true
        // sends "0".
        FileComment response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        if(desc){
            reqData.QueryParams.put("Order","0");
        }else {
            reqData.QueryParams.put("Order","1");
        }
        SuccessResponse successResponse=GetAsync(NdApiList.FileCommentList,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileComment.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 添加评论
     * @param fileId
     * @param comment
     * @return
     * @throws NdException
     */
    public NdComment AddFileComment(int fileId,String comment) throws NdException {
        // The comment text goes in the Content form field unchanged. The created comment is parsed
        // from a 200000 reply.
        NdComment response=null;
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        reqData.FormData.put("Content",comment);
        SuccessResponse successResponse=PostAsync(NdApiList.FileCommentAdd,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),NdComment.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 删除评论
     * @param fileId
     * @param commentId
     * @return
     * @throws NdException
     */
    public boolean DeleteFileComment(int fileId,int commentId) throws NdException {
        // Both the file id and the comment id are sent, so the comment is addressed within its
        // file.
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        reqData.FormData.put("CommentId",commentId+"");
        SuccessResponse successResponse= PostAsync(NdApiList.FileCommentDelete,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 获取文件已关联标签列表
     * @param fileId
     * @param offset
     * @param limit
     * @param sort
     * @param desc
     * @return
     * @throws NdException
     */
    public NdFileTagListResponse GetFileTags(int fileId,int offset,int limit,String sort,boolean desc) throws NdException {
        // Returns a page of the tags attached to one file.
        NdFileTagListResponse response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        // sort must be non-null, because equals is called on it. The match is case-sensitive: only
        // "name" sends Sort "2", while "Name", "" or any other string sends "1".
        if(sort.equals("name")){
            reqData.QueryParams.put("Sort","2");
        }else {
            reqData.QueryParams.put("Sort","1");
        }
        // Same inverted Order flag as the other listing methods.
        if(desc){
            reqData.QueryParams.put("Order","0");
        }else {
            reqData.QueryParams.put("Order","1");
        }
        SuccessResponse successResponse=GetAsync(NdApiList.FileTagList,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),NdFileTagListResponse.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 添加关联标签
     * @param fileId
     * @param tag
     * @return
     * @throws NdException
     */
    public NdFileTag AddFileTag(int fileId,String tag) throws NdException {
        // The tag name goes in the Name field; the server's tag object for it is parsed from the
        // reply.
        NdFileTag response=null;
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        reqData.FormData.put("Name",tag);
        SuccessResponse successResponse=PostAsync(NdApiList.FileTagAdd,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),NdFileTag.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 删除文件已关联标签
     * @param fileId
     * @param fileTagId
     * @return
     * @throws NdException
     */
    public boolean DeleteFileTag(int fileId,int fileTagId) throws NdException {
        // Removes the link between a file and a tag by its FileTagId; the tag name is not used
        // here.
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        reqData.FormData.put("FileTagId",fileTagId+"");
        SuccessResponse successResponse=PostAsync(NdApiList.FileTagDelete,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 获取文件收藏列表
     * @param offset
     * @param limit
     * @return
     * @throws NdException
     */
    public NdFileFavoriteList FileFavoriteList(int offset,int limit) throws NdException {
        // Unlike GetFileHistoryVersionList and the share lists, offset and limit are forwarded
        // unchanged, with no default for a limit of 0 or less.
        NdFileFavoriteList response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileFavoriteList,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),NdFileFavoriteList.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 添加收藏文件
     * @param fileId
     * @return
     * @throws NdException
     */
    public boolean AddFavoriteFile(int fileId) throws NdException {
        // Favourite add and remove both post only FileId, to different endpoints.
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        SuccessResponse successResponse=PostAsync(NdApiList.FileFavoriteAdd,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 移除收藏文件
     * @param fileId
     * @return
     * @throws NdException
     */
    public boolean RemoveFavoriteFile(int fileId) throws NdException {
        // Like AddFavoriteFile, a non-200000 reply goes to throwOut and the method otherwise
        // returns true.
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        SuccessResponse successResponse=PostAsync(NdApiList.FileFavoriteDelete,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 下载文件
     * @param fileId
     * @param localFileName
     * @param overWrite
     * @param listener
     */
    public void FileDownload(int fileId,String localFileName,boolean overWrite,ProgressListener listener){
        // VersionId "-1" is sent whenever the caller gives no version. The download is streamed by
        // GetStreamAsync to localFileName, and overWrite is passed on. Nothing is returned and
        // NdException is not declared, so progress and failures can surface only through the
        // listener or the base method.
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("VersionId","-1");
        GetStreamAsync(NdApiList.FileDownload,reqData,localFileName,overWrite,listener);
    }

    /**
     * Same query as the plain download, but GetStreamfetchRange is handed the RangeDownDTO in
     * place of a local file name.
     */
    public void FileDownload(int fileId,RangeDownDTO rangeDownDTO,boolean overWrite,ProgressListener listener){
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("VersionId","-1");
        GetStreamfetchRange(NdApiList.FileDownload,reqData,rangeDownDTO,overWrite,listener);
    }

    /**
     * 下载文件
     * @param fileId
     * @param localFileName
     * @param listener
     */
    public void FileDownload(int fileId,String localFileName,ProgressListener listener){
        // Convenience form that always passes overWrite as true, so an existing local file is
        // handed to GetStreamAsync with overwriting requested.
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("VersionId","-1");
        GetStreamAsync(NdApiList.FileDownload,reqData,localFileName,true,listener);
    }

    /**
     * Blocking form that returns an NdFileInfo from GetFile. startPos and endPos are passed on as
     * given for the byte range, and the version is fixed at "-1".
     */
    public NdFileInfo FileDownload(int fileId, File outFile, long startPos, long endPos, ProgressListener listener) throws NdException{
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("VersionId","-1");
        return GetFile(NdApiList.FileDownload,reqData,outFile,startPos,endPos,listener);
    }

    /**
     * Same as the previous overload, but with the caller's version in VersionId instead of "-1".
     */
    public NdFileInfo FileDownload(int fileId, int version, File outFile, long startPos, long endPos, ProgressListener listener) throws NdException{
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("VersionId",version+"");
        return GetFile(NdApiList.FileDownload,reqData,outFile,startPos,endPos,listener);
    }

    /**
     * Private, so only code in this class can pick both a version and the overwrite flag for a
     * streamed download.
     */
    private void FileDownload(int fileId,int version,String localFileName,boolean overWrite,ProgressListener listener){
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("VersionId",version+"");
        GetStreamAsync(NdApiList.FileDownload,reqData,localFileName,overWrite,listener);
    }

    /**
     * 下载文件
     * @param fileId
     * @param version
     * @param localFileName
     * @param listener
     */
    public void FileDownload(int fileId,int version,String localFileName,ProgressListener listener){
        // Public versioned download that, like the other convenience forms, always requests
        // overwriting.
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("VersionId",version+"");
        GetStreamAsync(NdApiList.FileDownload,reqData,localFileName,true,listener);
    }

    /**
     *
     * 秒传
     * @param parentFileId
     * @param hash
     * @param fileName
     * @param overwrite
     * @param sMode
     * @return
     * @throws NdException
     */
    public FileEntry FileUploadFlash(int parentFileId,String hash,String fileName,boolean overwrite, NdFileHashSMode sMode) throws NdException {
        // Upload-by-hash: only the hash, name and parent are posted, and no file bytes are sent.
        // The parent id goes under ParentId, not ParentFileId.
        RequestData reqData=new RequestData();
        reqData.FormData.put("ParentId",parentFileId+"");
        reqData.FormData.put("Hash",hash);
        // Overwrite is first set to "0" and is set again to "1" below when overwrite is true, so
        // the field is always present.
        reqData.FormData.put("Overwrite","0");
        reqData.FormData.put("FileName",fileName);
        if(overwrite){
            reqData.FormData.put("Overwrite","1");
        }
        // The hash string is sent as given, and SMode names its algorithm: SHA1 "1", MD5 "2",
        // SHA256 "3". A null or unlisted mode keeps "1", the same as SHA1.
        String sModeStr="1";
        if(sMode== NdFileHashSMode.SHA1){
            sModeStr="1";
        }else if(sMode== NdFileHashSMode.MD5){
            sModeStr="2";
        }else if(sMode== NdFileHashSMode.SHA256){
            sModeStr="3";
        }
        reqData.FormData.put("SMode",sModeStr);
        SuccessResponse successResponse=PostAsync(NdApiList.UploadFlash,reqData);
        FileEntry response=null;
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileEntry.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取文件历史版本列表
     * @param fileId
     * @param offset
     * @param limit
     * @return
     * @throws NdException
     */
    public FileHistoryVersionList GetFileHistoryVersionList(int fileId,int offset,int limit) throws NdException {
        // Paged version history for one file.
        FileHistoryVersionList response=null;
        // A limit of 0 or less becomes 100, for example 0 or -5 both send Limit "100". offset is
        // not checked.
        if(limit<=0){
            limit=100;
        }
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        reqData.QueryParams.put("FileId",fileId+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileHistoryVersionList,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileHistoryVersionList.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 文件历史版本回滚
     * @param fileId
     * @param versionId
     * @return
     * @throws NdException
     */
    public boolean FileVersionRollback(int fileId,int versionId) throws NdException {
        // Rolls the file back to the version given by VersionId. Success is known only from the
        // 200000 code, because the reply content is not read.
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        reqData.FormData.put("VersionId",versionId+"");
        SuccessResponse successResponse= PostAsync(NdApiList.FileVersionRollback,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 获取分享链接列表
     * @param offset
     * @param limit
     * @return
     * @throws NdException
     */
    public FileLinkList FileLinkList(int offset,int limit) throws NdException {
        // Lists share links page by page; offset and limit are sent without the default that the
        // share-list methods apply.
        FileLinkList response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileLinkList,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileLinkList.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取直接链接信息
     * @param shareKey
     * @return
     * @throws NdException
     */
    public FileLink FileLinkInfo(String shareKey) throws NdException {
        // Looks a link up by its ShareKey string, which is sent unchecked.
        FileLink response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("ShareKey",shareKey);
        SuccessResponse successResponse=GetAsync(NdApiList.FileLinkInfo,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileLink.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 创建直接链接
     * @param dto
     * @return
     * @throws NdException
     */
    public FileLink CreateFileLink(FileCreateLinkDTO dto) throws NdException {
        // Link creation posts every option on each call, so the server never has to infer a
        // default for one of them.
        FileLink response=null;
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",dto.getFileId()+"");
        reqData.FormData.put("ExpireTime",dto.getExpireTime()+"");
        reqData.FormData.put("Description",dto.getDescription());
        // Each permission boolean becomes "1" or "0"; Aat and ExpireTime are sent as their decimal
        // strings.
        reqData.FormData.put("Private",dto.isPrivate()?"1":"0");
        reqData.FormData.put("Read",dto.isRead()?"1":"0");
        reqData.FormData.put("Save",dto.isSave()?"1":"0");
        reqData.FormData.put("View",dto.isView()?"1":"0");
        reqData.FormData.put("Upload",dto.isUpload()?"1":"0");
        reqData.FormData.put("Aat",dto.getAat()+"");
        SuccessResponse successResponse=PostAsync(NdApiList.FileLinkCreate,reqData);
        // The reply is read field by field rather than mapped onto FileLink. Only ShareKey,
        // SharePassword, ExpireTime and Description are copied, and any other FileLink field keeps
        // its default.
        if(successResponse.getCode()==200000){
            JSONObject object=JSON.parseObject(successResponse.getContent());
            response=new FileLink();
            response.setShareKey(object.getString("ShareKey"));
            response.setSharePassword(object.getString("SharePassword"));
            response.setExpireTime(object.getInteger("ExpireTime"));
            response.setDescription(object.getString("Description"));
            // Private is not read from the reply. It is copied from the request DTO, so the
            // returned object shows what was asked for.
            response.setPrivate(dto.isPrivate());
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 修改直接外链
     * @param dto
     * @return
     * @throws NdException
     */
    public FileLink ModifyFileLink(FileModifyLinkDTO dto) throws NdException {
        // Works like CreateFileLink, but the link is chosen by ShareKey and no Private flag is
        // sent.
        FileLink response=null;
        RequestData reqData=new RequestData();
        // Description is optional here: when NdStringUtil.IsNullOrEmpty reports it as null or
        // empty, the field is left out of the request.
        if(!NdStringUtil.IsNullOrEmpty(dto.getDescription())) {
            reqData.FormData.put("Description", dto.getDescription());
        }
        reqData.FormData.put("ShareKey",dto.getShareKey());
        reqData.FormData.put("ExpireTime",dto.getExpireTime()+"");
        reqData.FormData.put("Read",dto.isRead()?"1":"0");
        reqData.FormData.put("Save",dto.isSave()?"1":"0");
        reqData.FormData.put("View",dto.isView()?"1":"0");
        reqData.FormData.put("Upload",dto.isUpload()?"1":"0");
        reqData.FormData.put("Aat",dto.getAat()+"");
        SuccessResponse successResponse=PostAsync(NdApiList.FileLinkModify,reqData);
        // Builds the result from the same four reply fields as CreateFileLink. Private is left at
        // the FileLink default because nothing sets it here.
        if(successResponse.getCode()==200000){
            JSONObject object=JSON.parseObject(successResponse.getContent());
            response=new FileLink();
            response.setShareKey(object.getString("ShareKey"));
            response.setSharePassword(object.getString("SharePassword"));
            response.setExpireTime(object.getInteger("ExpireTime"));
            response.setDescription(object.getString("Description"));
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * Deletes a link by its share key; the true result only means the reply code was 200000.
     */
    public boolean DeleteFileLink(String shareKey) throws NdException {
        RequestData reqData=new RequestData();
        reqData.FormData.put("ShareKey",shareKey);
        SuccessResponse successResponse= PostAsync(NdApiList.FileLinkDelete,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 创建文件夹共享
     * @param fileId
     * @param dots
     * @return
     * @throws NdException
     */
    public boolean CreateFileShare(int fileId, java.util.ArrayList<FileShareConfigDTO> dots)  throws  NdException{
        // Folder sharing sends its settings as one form field.
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        // Config is the fastjson serialization of the whole list, a JSON array string; an empty
        // list is sent as "[]" and is not rejected.
        reqData.FormData.put("Config", JSONObject.toJSONString(dots));
        SuccessResponse successResponse=PostAsync(NdApiList.FileCreateShare,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 修改文件夹共享
     * @param fileId
     * @param dots
     * @return
     * @throws NdException
     */
    public boolean ModifyFileShare(int fileId, java.util.ArrayList<FileShareConfigDTO> dots)  throws  NdException{
        // Same FileId plus Config shape as CreateFileShare, posted to the ModifyFileShare endpoint
        // instead.
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        reqData.FormData.put("Config",JSONObject.toJSONString(dots));
        SuccessResponse successResponse=PostAsync(NdApiList.ModifyFileShare,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 获取文件夹共享信息
     * @param fileId
     * @return
     * @throws NdException
     */
    public FileShareInfo FileShareInfo(int fileId) throws NdException {
        // Returns the sharing settings of one folder, parsed straight into FileShareInfo.
        FileShareInfo response=null;
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileShareInfo,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileShareInfo.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * Removes sharing from the folder given by fileId; the reply content is not read.
     */
    public boolean DeleteFileShare(int fileId) throws NdException {
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileId",fileId+"");
        SuccessResponse successResponse= PostAsync(NdApiList.DeleteFileShare,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 获取文件夹共享列表
     * @param offset
     * @param limit
     * @return
     * @throws NdException
     */
    public FileShareInfoList FileShareList(int offset,int limit)  throws  NdException{
        // Returns a page of share entries.
        FileShareInfoList response=null;
        // A limit of 0 or less becomes 100; this rule is the same in all of the share listing
        // methods below.
        if(limit<=0){
            limit=100;
        }
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileShareList,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileShareInfoList.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * Same request shape and result type as FileShareList, but sent to the FileSharedList
     * endpoint, with the same default of 100 for a limit of 0 or less.
     */
    public FileShareInfoList FileSharedList(int offset,int limit)  throws  NdException{
        FileShareInfoList response=null;
        if(limit<=0){
            limit=100;
        }
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileSharedList,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileShareInfoList.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取共享目标
     * @param name
     * @param fileId
     * @param offset
     * @param limit
     * @return
     * @throws NdException
     */
    public FileShareTargetList FileShareSearchNames(String name,int fileId,int offset,int limit)  throws  NdException{
        // Searches share targets by name for a given folder.
        FileShareTargetList response=null;
        // A limit of 0 or less becomes 100. The name is sent as given, without a null check.
        if(limit<=0){
            limit=100;
        }
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("Name",name);
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileShareSearchNames,reqData);
        if(successResponse.getCode()==200000){
            response=JSONObject.parseObject(successResponse.getContent(),FileShareTargetList.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取团队列表
     * @param offset
     * @param limit
     * @return
     * @throws NdException
     */
    public FileShareTargetList FileShareListOu(int offset,int limit)  throws  NdException{
        // Team listing returns org-shaped JSON, and it is reshaped into the common
        // FileShareTargetList model.
        FileShareTargetList response=null;
        if(limit<=0){
            limit=100;
        }
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileShareListOu,reqData);
        if(successResponse.getCode()==200000){
            // 字段名映射为共享目标的 TargetId / TargetName
            String content=successResponse.getContent().replace("\"OrgId\"","\"TargetId\"");
            content=content.replace("\"OrgName\"","\"TargetName\"");
            // The renaming is plain text replacement on the raw JSON before parsing, so every
            // quoted "OrgId" or "OrgName" token in the content is changed, wherever it appears.
            response=JSONObject.parseObject(content,FileShareTargetList.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取群组列表
     * @param offset
     * @param limit
     * @return
     * @throws NdException
     */
    public FileShareTargetList FileShareListGroup(int offset,int limit)  throws  NdException{
        // Group listing follows the same pattern as FileShareListOu, with group field names.
        FileShareTargetList response=null;
        if(limit<=0){
            limit=100;
        }
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileShareListGroup,reqData);
        if(successResponse.getCode()==200000){
            // GroupId and GroupName are renamed to TargetId and TargetName in the raw text, so the
            // same target model can be used for teams, groups and users.
            String content=successResponse.getContent().replace("\"GroupId\"","\"TargetId\"");
            content=content.replace("\"GroupName\"","\"TargetName\"");
            response=JSONObject.parseObject(content,FileShareTargetList.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取可邀请用户、群组列表
     * @param mode
     * @param source
     * @param offset
     * @param limit
     * @return
     * @throws NdException
     */
    public FileShareTargetList FileShareListUser(int mode,int source,int offset,int limit)  throws  NdException{
        // mode and source are forwarded as decimal strings without checks; limit gets the usual
        // default of 100.
        FileShareTargetList response=null;
        if(limit<=0){
            limit=100;
        }
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("Mode",mode+"");
        reqData.QueryParams.put("Source",source+"");
        reqData.QueryParams.put("Offset",offset+"");
        reqData.QueryParams.put("Limit",limit+"");
        SuccessResponse successResponse=GetAsync(NdApiList.FileShareListUser,reqData);
        if(successResponse.getCode()==200000){
            // Users carry a third field, so UserNick is also renamed, to TargetNick, before
            // parsing. As in the other two methods, the replacement is textual and applies to
            // every matching quoted token.
            String content=successResponse.getContent().replace("\"UserId\"","\"TargetId\"");
            content=content.replace("\"UserName\"","\"TargetName\"");
            content=content.replace("\"UserNick\"","\"TargetNick\"");
            response=JSONObject.parseObject(content,FileShareTargetList.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }


    /**
     * 上传文件
     * @param fileInputStream
     * @param fileName 上传后保存的文件名称
     * @param fileTotalLength
     * @return
     * @throws NdException
     */
    public FileEntry UploadFile(InputStream fileInputStream, String fileName,int parentId,String hash, long fileTotalLength,boolean Overwrite, ProgressListener listener) throws NdException {
        // Upload metadata travels in S-* request headers, not in form fields, because the request
        // body is the file stream sent by PostFile.
        RequestData reqData=new RequestData();
        reqData.Headers.put("S-FileName" , fileName);
        reqData.Headers.put("S-Hash",hash);
        reqData.Headers.put("S-Pid",parentId + "");
        reqData.Headers.put("S-FileSize",fileTotalLength + "");
        // The default is the reverse of FileUploadFlash: S-Overwrite starts at "1" and is changed
        // to "0" only when Overwrite is false.
        reqData.Headers.put("S-Overwrite","1");
        if(!Overwrite){
            reqData.Headers.put("S-Overwrite","0");
        }
        // fileTotalLength is passed both as the S-FileSize header and to PostFile, so it should
        // match the number of bytes the stream will yield.
        SuccessResponse successResponse=PostFile(NdApiList.UploadFile,reqData,fileInputStream,fileTotalLength,listener);
        FileEntry response=null;
        if(successResponse.getCode()==200000){
            response= JSONObject.parseObject(successResponse.getContent(),FileEntry.class);
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    public String GetImageThumbnailSignUrl(int fileId,int expiration,int numberOfUses,int width,int height){
        // Returns "" without signing anything when the width, the height or fileId is exactly 0;
        // negative values are not caught.
        if(width==0 || fileId == 0 || height ==0){
            return "";
        }
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        // Size is sent as "width,height", for example 320 by 240 gives "320,240". expiration and
        // numberOfUses are passed to getSignatureUrl unchanged.
        reqData.QueryParams.put("Size",width+","+height);
        return getSignatureUrl(NdApiList.ThumbnailFile,reqData,expiration,numberOfUses);
    }

    public String GetSignFileDownloadUrl(int fileId, int version, int expiration, int numberOfUses){
        // Builds a signed URL for the DownloadFile endpoint, not the FileDownload endpoint used by
        // the download methods. There is no guard on fileId or version.
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("VersionId",version+"");
        return getSignatureUrl(NdApiList.DownloadFile,reqData,expiration,numberOfUses);
    }

    public String GetImageThumbnailSignUrl(int fileId, int expiration, int numberOfUses, ThumbnailSize size){
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        // "480p" is set first so that any constant the switch does not list still sends a size. A
        // null size throws NullPointerException at the switch, because Java switches on enums call
        // ordinal().
        reqData.QueryParams.put("Size","480p");
        switch (size){
            case SIZE_270P:
                reqData.QueryParams.put("Size","270p");
                break;
            case SIZE_340P:
                reqData.QueryParams.put("Size","340p");
                break;
            case SIZE_480P:
                reqData.QueryParams.put("Size","480p");
                break;
            case SIZE_720P:
                reqData.QueryParams.put("Size","720p");
                break;
            case SIZE_1080P:
                reqData.QueryParams.put("Size","1080p");
                break;
        }
        return getSignatureUrl(NdApiList.ThumbnailFile,reqData,expiration,numberOfUses);
    }

    public boolean AllowFilePermission(int fileId,FilePermissionFlag[] flags) throws NdException {
        // An empty flag array returns false without asking the server; a null array throws
        // NullPointerException on length.
        if(flags.length<=0){
            return false;
        }
        // Each flag becomes the server's letter code. Duplicates are kept, so {READ, WRITE, READ}
        // sends "R,W,R", and any constant not listed is silently dropped.
        ArrayList<String> fs=new ArrayList<String>();
        for(FilePermissionFlag flag:flags){
            switch (flag){
                case FLAG_LIST:fs.add("L");break;
                case FLAG_READ:fs.add("R");break;
                case FLAG_VIEW:fs.add("V");break;
                case FLAG_WRITE:fs.add("W");break;
                case FLAG_DELETE:fs.add("D");break;
                case FLAG_MODIFY:fs.add("M");break;
                case FLAG_READ_MEMBER_PERMISSION:fs.add("PR");break;
                case FLAG_MODIFY_MEMBER_PERMISSION:fs.add("PM");break;
            }
        }
        RequestData reqData=new RequestData();
        reqData.QueryParams.put("FileId",fileId+"");
        reqData.QueryParams.put("Flags",String.join(",",fs));
        // Starts as granted. Only an EffectiveAccess key whose value is false turns it off, so a
        // 200000 reply without that key returns true.
        boolean effectiveAccess=true;
        SuccessResponse successResponse=GetAsync(NdApiList.InspectorFilePermission,reqData);
        if(successResponse.getCode()==200000){
            JSONObject object=JSON.parseObject(successResponse.getContent());
            if(object.containsKey("EffectiveAccess")){
                if(!object.getBoolean("EffectiveAccess")) {
                    effectiveAccess = false;
                }
            }
        }else {
            ExceptionHelper.throwOut(successResponse);
        }
        return effectiveAccess;
    }

    /**
     * 删除一批文件或文件夹
     * @param fileIds
     * @return
     */
    public boolean DeleteRange(int[] fileIds) throws NdException {
        // Reports bad input with IllegalArgumentException rather than NdException, and does so
        // before any request is sent.
        if(fileIds==null || fileIds.length==0){
            throw new IllegalArgumentException("fileIds can't be null!");
        }
        int length = fileIds.length;
        StringBuilder sb=new StringBuilder();
        // Each id is written with a leading comma. substring(1) then drops the first comma:
        // {3,7,9} becomes ",3,7,9", then "[3,7,9]". The non-empty check above ensures there is a
        // first character to drop.
        for (int i=0;i<length;i++){
            sb.append(",").append(fileIds[i]);
        }
        RequestData reqData=new RequestData();
        reqData.FormData.put("FileIds","["+sb.substring(1)+"]");
        SuccessResponse successResponse= PostAsync(NdApiList.FilDeleteRange,reqData);
        if(successResponse.getCode()!=200000){
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }
}
