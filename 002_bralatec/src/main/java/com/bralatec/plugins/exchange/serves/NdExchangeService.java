/*
 * Wraps the exchange server's HTTP API and a message-subscription client behind one service.
 * Configure must run before any messaging call. It reads the access key, secret key and client
 * UUID from the request factory and builds the SubscribeClient held in cli, which the send, list,
 * ack, read and listener methods delegate to. Most other methods fill a RequestData with form
 * fields for POST or query parameters for GET, call PostAsync or GetAsync with an
 * NdExchangeApiList constant, and turn the SuccessResponse into a typed bean through
 * RequestHelper.requestOk. File encryption and decryption go straight to AESUtil.
 */
package com.bralatec.plugins.exchange.serves;

import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.factories.imp.INdRequestFactory;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.common.helper.RequestHelper;
import com.bralatec.core.modes.file.FileEntry;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.plugins.exchange.NdExchangeApiList;
import com.bralatec.plugins.exchange.modes.KmsEntity;
import com.bralatec.plugins.exchange.modes.message.SubscribeClient;
import com.bralatec.plugins.exchange.modes.message.base.MessageListener;
import com.bralatec.plugins.exchange.modes.message.jsonBean.MessageSendFiles;
import com.bralatec.plugins.exchange.modes.message.jsonBean.messageContent.SendFileMessageContent;
import com.bralatec.plugins.exchange.modes.message.jsonBean.messageContent.messageItem.MessageFileItem;
import com.bralatec.plugins.exchange.modes.message.jsonBean.responseBean.ScpFileInfo;
import com.bralatec.plugins.exchange.modes.message.jsonBean.responseBean.SwitchFolderInfo;
import com.bralatec.plugins.exchange.modes.message.jsonBean.responseBean.TagInfo;
import com.bralatec.plugins.exchange.modes.responseBean.ExchangeRecords;
import com.bralatec.plugins.exchange.modes.responseBean.ResponseMessage;
import com.bralatec.plugins.exchange.modes.responseBean.messageContent.ExchangeResInfo;
import com.bralatec.utils.AESUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 数据交换Service
 *
 */
public class NdExchangeService extends ApiServiceBase {

    /**
     * Base URL of the message server, null until setMsgServerUrl or Configure fills it. It is read
     * only inside Configure, so a value set after Configure never reaches cli.
     */
    private String msgServerUrl;

    /**
     * Created by Configure and null before that, so messaging methods called earlier fail with a
     * NullPointerException.
     */
    private SubscribeClient cli = null;

    @Override
    public void Configure(INdRequestFactory requestFactory) {
        super.Configure(requestFactory);
        // Credentials and client options are read through RequestFactory after super.Configure has
        // been given the factory, so this order must stay.
        String uak = RequestFactory.getConfigureBaseInfo().UserAccessKey;
        String usk = RequestFactory.getConfigureBaseInfo().getUserSecretKey();
        String uuid = RequestFactory.getConfigureBaseInfo().ClientUUID;
        String httpStr = RequestFactory.getConfigureClientOptions().isUseHttps() ? "https://" : "http://";
        msgServerUrl = (msgServerUrl == null) ?
                httpStr + RequestFactory.getConfigureClientOptions().getEndpoint() + ":1234" : msgServerUrl;
        // Each Configure call replaces cli with a new client built from the values above.
        cli = new SubscribeClient(uak, usk, uuid, msgServerUrl);
    }

    /**
     * 设置msgServerUrl
     *
     * @param msgServerIpAndPort 信鸽服务器ip&port
     */
    public void setMsgServerUrl(String msgServerIpAndPort) {
        // Takes effect only if called before Configure. The value replaces the whole default URL,
        // scheme and port included, and is used as given.
        this.msgServerUrl = msgServerIpAndPort;
    }

    /**
     * 顺序进行加密文件写操作
     *
     * @param inFile       加密输入文件
     * @param outFilePath  输出文件路径
     * @param enDeCryptKey 密钥
     * @return 返回加密后文件
     */
    public File EncryptFile(File inFile, String outFilePath, String enDeCryptKey) throws IOException {
        // The output path is wrapped in a File and passed with the key to AESUtil, whose returned
        // File is handed back unchanged.
        return AESUtil.encryptFile(inFile, new File(outFilePath), enDeCryptKey);
    }

    /**
     * 顺序进行解密文件读操作
     *
     * @param inFile       解密输入文件
     * @param outFilePath  输出文件路径
     * @param enDeCryptKey 密钥
     * @return 返回解密后文件
     */
    public File DecryptFile(File inFile, String outFilePath, String enDeCryptKey) throws IOException {
        // Mirror of EncryptFile: same argument handling, but it calls AESUtil.decryptFile.
        return AESUtil.decryptFile(inFile, new File(outFilePath), enDeCryptKey);
    }

    /**
     * scp一个文件夹或文件到本租户下
     * 这里总是递归复制
     *
     * @param SourceFileId    源文件或者文件夹ID
     * @param SourceTenant    源文件或者文件夹租户
     * @param TargetTenant    要保存到的租户ID
     * @param TargetUser      要保存到的个人ID
     * @param SavePath        要保存的路径
     * @param forcedOverwrite 是否强制覆盖
     * @return scp结果
     */
    public ScpFileInfo ScpFile(int SourceFileId, String SourceTenant, String TargetTenant, String TargetUser, String SavePath, boolean forcedOverwrite) throws NdException {
        // SourceFileId is turned into text. TargetBaseFileId is always "0", and R is fixed at "1",
        // so this overload always asks for a recursive copy. F is "1" only when forcedOverwrite is
        // true.
        RequestData reqData = new RequestData();
        reqData.FormData.put("SourceTenant", SourceTenant);
        reqData.FormData.put("SourceFileId", SourceFileId + "");
        reqData.FormData.put("TargetTenant", TargetTenant);
        reqData.FormData.put("TargetUser", TargetUser);
        reqData.FormData.put("TargetBaseFileId", "0");
        reqData.FormData.put("SavePath", SavePath);
        reqData.FormData.put("R", "1");
        reqData.FormData.put("F", forcedOverwrite ? "1" : "0");
        // requestOk maps the SuccessResponse body onto ScpFileInfo.
        SuccessResponse successResponse = PostAsync(NdExchangeApiList.TenantScp, reqData);
        ScpFileInfo response = RequestHelper.requestOk(successResponse, ScpFileInfo.class);
        return response;
    }

    /**
     * scp一个文件夹或文件到本租户下
     *
     * @param SourceFileId        源文件或者文件夹ID
     * @param SourceTenant        源文件或者文件夹租户
     * @param TargetTenant        要保存到的租户ID
     * @param TargetUser          要保存到的个人ID
     * @param SavePath            要保存的路径
     * @param isRecursive         是否递归处理
     * @param forcedOverwrite     是否强制覆盖
     * @return scp结果
     */
    public ScpFileInfo ScpFile(int SourceFileId, String SourceTenant, String TargetTenant, String TargetUser, String SavePath,boolean isRecursive, boolean forcedOverwrite) throws NdException {
        // Same request as the six-argument overload, except that R follows isRecursive: true sends
        // "1" and false sends "0".
        RequestData reqData = new RequestData();
        reqData.FormData.put("SourceTenant", SourceTenant);
        reqData.FormData.put("SourceFileId", SourceFileId + "");
        reqData.FormData.put("TargetTenant", TargetTenant);
        reqData.FormData.put("TargetUser", TargetUser);
        reqData.FormData.put("TargetBaseFileId", "0");
        reqData.FormData.put("SavePath", SavePath);
        reqData.FormData.put("R", isRecursive?"1":"0");
        reqData.FormData.put("F", forcedOverwrite ? "1" : "0");
        SuccessResponse successResponse = PostAsync(NdExchangeApiList.TenantScp, reqData);
        ScpFileInfo response = RequestHelper.requestOk(successResponse, ScpFileInfo.class);
        return response;
    }

    /**
     * 发送一个文件的信息至用户
     *
     * @param targetUser 目标id
     * @param fs         要传输的文件
     * @param msgTitle   消息文本
     */
    public void SendFileMessageToTargetUser(String targetUser, FileEntry[] fs, String msgTitle) throws NdException {
        // Builds one MessageFileItem per FileEntry in array order, carrying the metadata id, name,
        // size and signature hash. A null fs throws NullPointerException from the loop. An empty
        // array still sends a message, with no items.
        ArrayList<MessageFileItem> items = new ArrayList<MessageFileItem>();
        for (FileEntry e : fs) {
            MessageFileItem item = new MessageFileItem(
                    e.getMetadata().getId(),
                    e.getMetadata().getFileName(),
                    e.getMetadata().getFileSize(),
                    e.getMetadata().getFileSignature().getHash()
            );
            items.add(item);
        }
        // The second content argument is always an empty string.
        SendFileMessageContent fc = new SendFileMessageContent(msgTitle, "", items);
        // Wraps the content for targetUser with the fixed numeric fields 1, 3 and 1, then sends it
        // through cli, which Configure must already have created.
        MessageSendFiles sf = new MessageSendFiles(targetUser, 1, 3, 1, fc);
        cli.sendMessage(sf);
    }

    /**
     * 获取分页的消息列表详情
     *
     * @param target_id 目标id（用户id）
     * @param offset    偏移值
     * @param limit     显示数量
     * @return 特定目标的消息列表
     */
    public ArrayList<ResponseMessage> GetMessages(String target_id, int target_Type, int offset, int limit) throws NdException {
        // Target type and paging values pass straight to the subscribe client, which builds and
        // returns the list.
        return cli.getMessageList(target_id, target_Type, offset, limit);
    }

    /**
     * Passes the acknowledgement of msg_id to cli and returns cli's boolean result.
     */
    public boolean MessageAck(int msg_id) throws NdException {
        return cli.messageAck(msg_id);
    }

    /**
     * Marks msg_id as read through cli and returns cli's boolean result.
     */
    public boolean MessageRead(int msg_id) throws NdException {
        return cli.messageRead(msg_id);
    }

    /**
     * 启动只订阅消息监听
     *
     * @param callback 消息到达后的回调处理函数
     */
    public void StartSubscribeListener(MessageListener callback) {

        // 监听方法
        cli.startSubscribeListener(callback);
    }

    /**
     * 停止监听
     */
    public void StopListener() {

        // 结束监听
        cli.stopSubscribe();
    }
    /**
     * tag词库搜索.
     *
     * @param offset 分页的索引.
     * @param limit  分页后的条目数.
     * @param tag    关键字.
     */
    public TagInfo TagSearch(int offset, int limit, String tag) throws NdException {
        // The keyword goes in Kw and the paging values in Limit and Offset. The GET response is
        // read as TagInfo.
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Limit", limit + "");
        reqData.QueryParams.put("Offset", offset + "");
        reqData.QueryParams.put("Kw", tag);
        SuccessResponse response = GetAsync(NdExchangeApiList.ExchangeTagSearch, reqData);
        TagInfo data = RequestHelper.requestOk(response, TagInfo.class);
        return data;
    }

    /**
     * kms入库绑定.
     *
     * @param FileId     文件id.
     * @param CipherText 密文.
     * @param KeyId      密钥id.
     */
    public boolean FileKms(String FileId, String CipherText, String KeyId) throws NdException {
        // FileId and CipherText are joined with "", so a null becomes the text "null". KeyId is
        // put as given.
        RequestData reqData = new RequestData();
        reqData.FormData.put("FileId", FileId + "");
        reqData.FormData.put("CipherText", CipherText + "");
        reqData.FormData.put("KeyId", KeyId);
        SuccessResponse response = PostAsync(NdExchangeApiList.Bind_KMS_KEY, reqData);
        // Success is judged only by code 200000. Any other code yields false rather than an
        // exception, though PostAsync itself is declared to throw NdException.
        if (response.getCode() == 200000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * tag词库列表.
     *
     * @param offset 分页的索引.
     * @param limit  分页后的条目数.
     */
    public TagInfo TagList(int offset, int limit) throws NdException {
        // Same paging pair as TagSearch but with no keyword; the response is read as TagInfo.
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Offset", offset + "");
        reqData.QueryParams.put("Limit", limit + "");
        SuccessResponse successResponse = GetAsync(NdExchangeApiList.ExchangeTagList, reqData);
        TagInfo responseInfo = RequestHelper.requestOk(successResponse, TagInfo.class);
        return responseInfo;
    }

    /**
     * 最近使用的tag.
     *
     * @param lastUseCount 作为参数C传给服务端.
     */
    public List<TagInfo.TagBase> TagLatest(int lastUseCount) throws NdException {
        // lastUseCount is sent as the query parameter C.
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("C", lastUseCount + "");
        SuccessResponse successResponse = GetAsync(NdExchangeApiList.ExchangeTagRentUse, reqData);
        // The body is parsed as a bare TagBase array, not a TagInfo wrapper.
        TagInfo.TagBase[] tagArray = RequestHelper.requestOk(successResponse, TagInfo.TagBase[].class);
        // A null array yields null. Otherwise the fixed-size Arrays.asList view is copied into an
        // ArrayList, so callers can add or remove entries.
        List<TagInfo.TagBase> tagBases = tagArray == null ? null : new ArrayList<TagInfo.TagBase>(Arrays.asList(tagArray));
        return tagBases;
    }

    /**
     * 获取用户kms返回的密钥.
     */
    public KmsEntity getKmsInfo() throws NdException {

        // No RequestData is passed, and the response is read as KmsEntity.
        SuccessResponse successResponse = GetAsync(NdExchangeApiList.KMSURL, null);
        KmsEntity kmsInfo = RequestHelper.requestOk(successResponse, KmsEntity.class);
        return kmsInfo;
    }

    /**
     * 获取用户data返回的密钥，失败时返回null.
     */

    public KmsEntity getDesKmsInfo(String FileId, String CipherText, String KeyId) {
        // Any exception from building, posting or parsing is caught. Callers get null instead of
        // an NdException and must check the result.
        try {
            RequestData reqData = new RequestData();
            // Same three form fields and null-to-"null" conversion as FileKms, but posted to the
            // decrypt endpoint.
            reqData.FormData.put("FileId", FileId + "");
            reqData.FormData.put("CipherText", CipherText + "");
            reqData.FormData.put("KeyId", KeyId);
            SuccessResponse response = PostAsync(NdExchangeApiList.KMS_Decrypt, reqData);
            KmsEntity data = RequestHelper.requestOk(response, KmsEntity.class);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 切换获取默认文件夹.
     */
    public SwitchFolderInfo.SwFolderInfo defaultSwithFolder() throws NdException {
        // Sends an empty RequestData. The result is the inner SwFolderInfo type, not the
        // SwitchFolderInfo wrapper that switchFolderList returns.
        RequestData reqData = new RequestData();
        SuccessResponse successResponse = GetAsync(NdExchangeApiList.ExchangeUserDefault, reqData);
        SwitchFolderInfo.SwFolderInfo responseInfo = RequestHelper.requestOk(successResponse, SwitchFolderInfo.SwFolderInfo.class);
        return responseInfo;
    }

    /**
     * 获取当前空间下默认文件夹和文件列表.
     *
     * @param offset 分页的索引.
     * @param limit  分页后的条目数.
     */
    public SwitchFolderInfo switchFolderList(int offset, int limit) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Offset", offset + "");
        reqData.QueryParams.put("Limit", limit + "");
        SuccessResponse successResponse = GetAsync(NdExchangeApiList.ExchangeFileList, reqData);
        SwitchFolderInfo response = RequestHelper.requestOk(successResponse, SwitchFolderInfo.class);
        return response;
    }

    /**
     * 数据切换.
     * @param fileIds 选中列表fileId
     * @param targetUserId 发送的目标用户id
     * @param tagId 使用词库的时候的tagId
     * @param tagName 手动写tag的时候标签名
     */
    public ExchangeResInfo switchFile(Set<Integer> fileIds, int targetUserId, int tagId, String BatchIdentification, String tagName) throws NdException {
        // An empty set is rejected as well as null, with the same message.
        if (fileIds == null || fileIds.size() == 0) {
            throw new NdException("fileIds can't be null!");
        }
        RequestData reqData = new RequestData();
        // Set.toString supplies the list text. With standard sets, {5, 7} becomes "[5, 7]", in the
        // set's iteration order.
        reqData.FormData.put("FileIds", fileIds.toString());
        reqData.FormData.put("Auto", "0");
        // The single target is wrapped in the same list form, so 42 gives "[42]".
        reqData.FormData.put("TargetUserIdList", "[" + targetUserId + "]");
        reqData.FormData.put("TagId", tagId + "");
        // Only this overload sends TagName.
        reqData.FormData.put("TagName", tagName);
        // The concatenation sends a null BatchIdentification as the text "null".
        reqData.FormData.put("BatchIdentification", BatchIdentification + "");
        SuccessResponse successResponse = PostAsync(NdExchangeApiList.ExchangeFileSend, reqData);
        ExchangeResInfo response = RequestHelper.requestOk(successResponse, ExchangeResInfo.class);
        return response;
    }

    /**
     * 数据切换.
     *
     * @param fileIds 选中列表fileId
     * @param targetUserId 发送的目标用户id
     * @param tagId 使用词库的时候的tagId
     */
    public ExchangeResInfo switchFile(Set<Integer> fileIds, Set<Integer> targetUserId, int tagId, String BatchIdentification) throws NdException {
        if (fileIds == null || fileIds.size() == 0) {
            throw new NdException("fileIds can't be null!");
        }
        RequestData reqData = new RequestData();
        reqData.FormData.put("FileIds", fileIds.toString());
        reqData.FormData.put("Auto", "0");
        // Several targets are formatted by the set's toString, so {3, 4} gives "[3, 4]". Unlike
        // the other overload, no TagName field is added.
        reqData.FormData.put("TargetUserIdList", targetUserId.toString());
        reqData.FormData.put("TagId", tagId + "");
        reqData.FormData.put("BatchIdentification", BatchIdentification + "");
        SuccessResponse successResponse = PostAsync(NdExchangeApiList.ExchangeFileSend, reqData);
        ExchangeResInfo response = RequestHelper.requestOk(successResponse, ExchangeResInfo.class);
        return response;
    }

    /**
     * 异步切换记录.
     *
     * @param limit  分页后的条目数.
     * @param offset 分页的索引.
     */
    public ExchangeRecords switchRecords(int limit, int offset) throws NdException {

        // Sends Limit and Offset as a GET query; the response is read as ExchangeRecords.
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Limit", limit + "");
        reqData.QueryParams.put("Offset", offset + "");
        SuccessResponse response = GetAsync(NdExchangeApiList.ExchangeSwitchRecord, reqData);
        ExchangeRecords data = RequestHelper.requestOk(response, ExchangeRecords.class);
        return data;
    }

    /**
     * 异步切换记录搜索.
     *
     * @param limit  分页后的条目数.
     * @param offset 分页的索引.
     */
    public ExchangeRecords switchSearchRecords(int limit, int offset,String tag) throws NdException {

        RequestData reqData = new RequestData();
        // Kw carries the search keyword; the paging parameters and result type match
        // switchRecords.
        reqData.QueryParams.put("Kw", tag);
        reqData.QueryParams.put("Limit", limit + "");
        reqData.QueryParams.put("Offset", offset + "");
        SuccessResponse response = GetAsync(NdExchangeApiList.ExchangeSearchRecord, reqData);
        ExchangeRecords data = RequestHelper.requestOk(response, ExchangeRecords.class);
        return data;
    }

    /**
     * 异步切换数据批次记录.
     *
     * @param limit  分页后的条目数.
     * @param offset 分页的索引.
     */
    public ExchangeRecords batchRecords(int limit, int offset, String SN) throws NdException {

        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Limit", limit + "");
        reqData.QueryParams.put("Offset", offset + "");
        // SN is added to the paging parameters and sent as given.
        reqData.QueryParams.put("SN", SN);
        SuccessResponse response = GetAsync(NdExchangeApiList.ExchangeSwitchBatchRecord, reqData);
        ExchangeRecords data = RequestHelper.requestOk(response, ExchangeRecords.class);
        return data;
    }

    /**
     * 根据SN更新流转状态
     *
     * @param SN  交换包sn
     * @param To  目标状态
     * @param msg 附加消息
     */
    public void updateExchangeStatus(String SN, String To, String msg) throws NdException {

        RequestData reqData = new RequestData();
        reqData.FormData.put("SN", SN);
        reqData.FormData.put("To", To);
        reqData.FormData.put("Msg", msg);
        SuccessResponse successResponse = PostAsync(NdExchangeApiList.ExchangeStatusUpdate, reqData);
        // Any code other than 200000 is handed, with the full response, to
        // ExceptionHelper.throwOut. Nothing is returned on success.
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }
}
