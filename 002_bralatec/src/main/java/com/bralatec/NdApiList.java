/*
 * Declares the SDK's endpoint table. Each public static ApiItem couples an HTTP verb, written as
 * lowercase "get" or "post", with a server-relative path and a boolean flag. The entries are
 * grouped by feature: accounts, files and sharing, open info, trash, upload, groups,
 * organizations, user settings, messages, notifications and document libraries. The fields are
 * built once during class initialisation and are not final, so every reader shares the same
 * instance and a reassignment is visible to all. Three final String constants at the end hold bare
 * paths, and two of them repeat paths already used by ApiItem entries.
 */
package com.bralatec;

import com.bralatec.common.ApiItem;

/**
 * Holds only static members; nothing here depends on an instance.
 */
public class NdApiList {

    /**
     * The flag is false for the three login entries, for the server-key, captcha and app lookups
     * under /open-info/, and for UpdateCheck; every other entry passes true.
     */
    public static ApiItem AccountLoginpwd = new ApiItem("post", "/account/login", false);  //账号登录
    /**
     * Unlike the other account entries, its path sits under /infolow/auth/ rather than /account/.
     */
    public static ApiItem AccountLogin = new ApiItem("post", "/infolow/auth/login-by-imid", false);  //登录接口
    /**
     * Same path as the userlogin constant at the end of the class; editing one leaves the other
     * unchanged.
     */
    public static ApiItem AccountLoginSass = new ApiItem("post", "/bdcuser/userlogin", false);  //SASS 登录接口
    /**
     * Ping, info and logout are GETs that pass true, unlike the login entries above.
     */
    public static ApiItem AccountPing = new ApiItem("get", "/account/ping", true);  //测试用户是否在线
    public static ApiItem AccountInfo = new ApiItem("get", "/account/info", true);  //获取当前登录用户信息
    public static ApiItem AccountLogout = new ApiItem("get", "/account/logout", true);  //用户注销
//////////////////////////////////////////////文件管理/////////////////////////////////////////////////////////////////////////

    public static ApiItem FileList = new ApiItem("get", "/file/list", true);  //获取文件列表
    /**
     * Paths begin with a slash and carry no host, port or script root; those settings are held
     * separately in NdClientOptions.
     */
    public static ApiItem FolderList = new ApiItem("get", "/file/folder-list", true);  //获取文件夹列表
    public static ApiItem FileMetadata = new ApiItem("get", "/file/metadata", true);  //获取文件(夹)信息
    public static ApiItem CreateFolder = new ApiItem("post", "/file/create-folder", true);  //创建文件夹
    public static ApiItem CreateRename = new ApiItem("post", "/file/rename", true);  //重命名
    public static ApiItem FileCopy = new ApiItem("post", "/file/copy", true);  //复制
    public static ApiItem FileMove = new ApiItem("post", "/file/move", true);  //移动
    /**
     * FilDelete and FilDeleteRange are separate POST paths, delete and delete-range, so each
     * reaches a different server action.
     */
    public static ApiItem FilDelete = new ApiItem("post", "/file/delete", true);  //删除
    public static ApiItem FilDeleteRange = new ApiItem("post", "/file/delete-range", true);  //彻底删除
    public static ApiItem SetDescription = new ApiItem("post", "/file/set-description", true);  //设置文件(夹)备注
    public static ApiItem CountChild = new ApiItem("get", "/file/count-child", true);  //获取文件(夹)包含的文件(夹)数
    /**
     * FileDownload (/file/download) and DownloadFile (/download/file) use the same two words in
     * opposite order and are distinct endpoints, so picking the wrong field quietly calls the
     * other path.
     */
    public static ApiItem FileDownload = new ApiItem("get", "/file/download", true);  //文件下载
    public static ApiItem DownloadFile = new ApiItem("get", "/download/file", true);  //获取下载链接
    /**
     * Sits under /upload/ like UploadFile further down, even though it is declared in the file
     * block.
     */
    public static ApiItem UploadFlash = new ApiItem("post", "/upload/flash", true);  //秒传
    public static ApiItem FileHistoryVersionList = new ApiItem("get", "/file/history-version-list", true);  //获取历史版本
    public static ApiItem FileVersionRollback = new ApiItem("post", "/file/rollback", true);  //历史版本回滚
    /**
     * Both search entries are POSTs, and the /deprecated/ prefix is part of their path literals.
     */
    public static ApiItem SearchFile = new ApiItem("post", "/deprecated/search/file", true);  //查找文件
    public static ApiItem SearchFileByTag = new ApiItem("post", "/deprecated/search/file-by-tag", true);  //查找标签
    /**
     * The comment, tag and favorite entries each follow the same pattern: list with GET, add with
     * POST, delete with POST.
     */
    public static ApiItem FileCommentList = new ApiItem("get", "/file-comment/list", true);  //评论列表
    public static ApiItem FileCommentAdd = new ApiItem("post", "/file-comment/add", true);  //评论新增
    public static ApiItem FileCommentDelete = new ApiItem("post", "/file-comment/delete", true);  //删除评论
    public static ApiItem FileTagList = new ApiItem("get", "/file-tag/list", true);  //标签列表
    public static ApiItem FileTagAdd = new ApiItem("post", "/file-tag/add", true);  //标签新增
    public static ApiItem FileTagDelete = new ApiItem("post", "/file-tag/delete", true);  //标签删除
    public static ApiItem FileFavoriteList = new ApiItem("get", "/my-favorite/list", true);  //我的收藏列表
    public static ApiItem FileFavoriteAdd = new ApiItem("post", "/my-favorite/add", true);  //加入到我的收藏
    public static ApiItem FileFavoriteDelete = new ApiItem("post", "/my-favorite/delete", true);  //从我的收藏中移除
    /**
     * In the /link/ group only list and info are GETs; create, delete and modify are POSTs.
     */
    public static ApiItem FileLinkList = new ApiItem("get", "/link/list", true);  //获取站外共享列表
    public static ApiItem FileLinkCreate = new ApiItem("post", "/link/create", true);  //创建站外共享
    public static ApiItem FileLinkDelete = new ApiItem("post", "/link/delete", true);  //删除站外共享
    public static ApiItem FileLinkInfo = new ApiItem("get", "/link/info", true);  //获取站外共享信息
    public static ApiItem FileLinkModify = new ApiItem("post", "/link/modify", true);  //修改站外共享
    /**
     * In the /share/ group, the lookups of names, departments, groups, users, info and lists are
     * GETs, while create, modify and delete are POSTs.
     */
    public static ApiItem FileShareSearchNames = new ApiItem("get", "/share/search-names", true);  //站内共享搜索可以被共享的名字 
    public static ApiItem FileShareListOu = new ApiItem("get", "/share/org-list", true);  //站内共享获取部门列表 
    public static ApiItem FileShareListGroup = new ApiItem("get", "/share/group-list", true);  //站内共享获取群组列表 
    public static ApiItem FileShareListUser = new ApiItem("get", "/share/user-list", true);  //站内共享获取用户列表 
    public static ApiItem FileShareInfo = new ApiItem("get", "/share/info", true);  //站内共享获取共享详细信息
    public static ApiItem FileShareList = new ApiItem("get", "/share/list", true);  //站内共享获取共享列表
    /**
     * FileSharedList (/share/shared-list) differs from FileShareList (/share/list) by one letter
     * in its name, and the two hit different paths.
     */
    public static ApiItem FileSharedList = new ApiItem("get", "/share/shared-list", true);   //获取当前用户被分享的目录
    public static ApiItem FileCreateShare = new ApiItem("post", "/share/create", true);  //创建站内共享
    public static ApiItem ModifyFileShare = new ApiItem("post", "/share/modify", true);  //修改站内共享
    public static ApiItem DeleteFileShare = new ApiItem("post", "/share/delete", true);  //删除站内共享
    /**
     * The thumbnail and permission lookups are GETs that close the file block.
     */
    public static ApiItem ThumbnailFile = new ApiItem("get", "/thumbnail/file", true);  //获取文档缩略图
    public static ApiItem InspectorFilePermission = new ApiItem("get", "/inspector/file-permission", true);  //权限检测
///////////////////////////////////////////////////开放信息///////////////////////////

    public static ApiItem OpenInfoServerKey = new ApiItem("get", "/open-info/server-key", false);  //获取服务端公钥
    public static ApiItem OpenInfoCaptcha = new ApiItem("get", "/open-info/captcha", false);  //获取验证码
    public static ApiItem OpenInfoApp = new ApiItem("get", "/open-info/app", false);  //获取应用信息
    /**
     * OpenInfoUserRole shares the /open-info/ prefix but passes true, so the prefix alone does not
     * decide the flag.
     */
    public static ApiItem OpenInfoUserRole = new ApiItem("get", "/open-info/user-roles", true);  //获取用户角色
    /**
     * The plugin entries sit in the open-info block but use their own /plugin/ prefix.
     */
    public static ApiItem PluginEnabled = new ApiItem("get", "/plugin/enabled", true);  //获取插件列表
    public static ApiItem PluginOpenInfo = new ApiItem("get", "/plugin/open-info", true);  //获取插件信息
//////////////////////////////////////////////////版本更新///////////////////////////////
    public static ApiItem UpdateCheck = new ApiItem("get", "/open-info/update-check", false);  //检测版本更新
///////////////////////////////////////////////////回收站//////////////////////////////
    public static ApiItem TrashFilters = new ApiItem("get", "/trash/filters", true);  //回收站文件类型筛选
    /**
     * In the trash block, filters and list are GETs, and every change (delete, clear, restore,
     * restore-all) is a POST.
     */
    public static ApiItem TrashList = new ApiItem("get", "/trash/list", true);  //回收站文件列表
    public static ApiItem TrashDelete = new ApiItem("post", "/trash/delete", true);  //删除文件(夹)
    public static ApiItem TrashClear = new ApiItem("post", "/trash/clear", true);  //清空回收站
    public static ApiItem TrashRestore = new ApiItem("post", "/trash/restore", true);  //还原
    public static ApiItem TrashRestoreAll = new ApiItem("post", "/trash/restore-all", true);  //全部还原
////////////////////////////////////////////////////上传////////////////////////
    public static ApiItem UploadFile = new ApiItem("post", "/upload/file", true);  //上传文件
/////////////////////////////////////////////group/////////////////////////////
    public static ApiItem CreatedUserGroup = new ApiItem("post", "/deprecated/group/add-group", true);  //创建用户组
    /**
     * Every group entry carries the /deprecated/group/ prefix; changes are POSTs and lookups are
     * GETs.
     */
    public static ApiItem QuitUserGroup = new ApiItem("post", "/deprecated/group/quit", true);  //退出群组
    public static ApiItem AddOrganizationToGroup = new ApiItem("post", "/deprecated/group/add-members-in-org", true);
    public static ApiItem AddUserToGroup = new ApiItem("post", "/deprecated/group/user-to-group", true);
    /**
     * ModifyMemberPosition and GroupModifyMemberRole hit different paths, modify-member-position
     * and modify-member-role, so they are not interchangeable.
     */
    public static ApiItem ModifyMemberPosition = new ApiItem("post", "/deprecated/group/modify-member-position", true);
    public static ApiItem RemoveGroupMember = new ApiItem("post", "/deprecated/group/remove-member", true);  //群成员移除
    public static ApiItem GroupModifyMemberRole = new ApiItem("post", "/deprecated/group/modify-member-role", true);  //修改群成员角色
    public static ApiItem UpdateGroupInfo = new ApiItem("post", "/deprecated/group/update-group-info", true);  //修改群信息
    public static ApiItem UnGroup = new ApiItem("post", "/deprecated/group/delete-group", true);  //解散群
    public static ApiItem UserGroupList = new ApiItem("get", "/deprecated/group/group-list", true);  //用户加入群列表
    public static ApiItem UserGroupMeta = new ApiItem("get", "/deprecated/group/meta-info", true);  //用户群信息
    public static ApiItem GroupOuList = new ApiItem("get", "/deprecated/group/org-list", true);  //群部门列表
    public static ApiItem GroupUserList = new ApiItem("get", "/deprecated/group/user-list", true);  //群成员列表
    /**
     * GroupMember and UserGroupFreeStorageSpace are GETs under the same /deprecated/group/ prefix
     * as the rest of this block.
     */
    public static ApiItem GroupMember =new ApiItem("get", "/deprecated/group/group-relation", true);
    public static ApiItem UserGroupFreeStorageSpace =new ApiItem("get", "/deprecated/group/free-storage-space", true);  //群可用存储空间


/////////////////////////////////organization/////////////////////////////////////
    public static ApiItem OrganizationCreate = new ApiItem("post", "/organization/create", true);  //创建部门
    /**
     * The organization writes (create, rename, add-member) are POSTs; metadata, list, member-list
     * and user-list are GETs.
     */
    public static ApiItem OrganizationRename = new ApiItem("post", "/organization/rename", true);  //重命名部门
    public static ApiItem OrganizationAddMember = new ApiItem("post", "/organization/add-member", true);  //加入部门
    public static ApiItem OrganizationMetadata = new ApiItem("get", "/organization/metadata", true);  //获取部门信息
    public static ApiItem OrganizationList = new ApiItem("get", "/organization/list", true);  //获取部门列表
    public static ApiItem OrganizationMembers = new ApiItem("get", "/organization/member-list", true);  //获取部门人员列表
    /**
     * The path reads user-list while the trailing comment speaks of departments; requests follow
     * the path.
     */
    public static ApiItem NeedToOrganizationUsers = new ApiItem("get", "/organization/user-list", true);  //获取指定人可以加入的部门列表
//////////////////////////////////////////用户信息设置///////////////////////////
    public static ApiItem MySettingInfo = new ApiItem("get", "/user-setting/info", true);  //我的信息
    /**
     * This block mixes two prefixes: /user-setting/ for profile fields and /user-center/ for
     * devices and operation logs.
     */
    public static ApiItem MyDeviceList = new ApiItem("get", "/user-center/device-list", true);  //我的设备
    public static ApiItem MyDeviceCount = new ApiItem("get", "/user-center/device-count", true);  //登录设备统计信息
    public static ApiItem MyOperationLogType = new ApiItem("get", "/user-center/operation-type-list", true);  //文件操作日志类别
    public static ApiItem MyOperationLogList = new ApiItem("get", "/user-center/file-operation-log", true);  //文件操作日志列表
    public static ApiItem ModifyPhone = new ApiItem("post", "/user-setting/modify-phone", true);  //修改手机号
    public static ApiItem ModifyEmail = new ApiItem("post", "/user-setting/modify-email", true);  //修改email
    public static ApiItem ModifyPass = new ApiItem("post", "/user-setting/modify-password", true);  //修改密码
    /**
     * DeleteMyDevice lives under /user-center/ beside the device list, not under /user-setting/
     * with the other POSTs here.
     */
    public static ApiItem DeleteMyDevice = new ApiItem("post", "/user-center/delete-device", true);  //删除设备
    public static ApiItem ModifyNickname = new ApiItem("post", "/user-setting/modify-nickname", true);  //修改昵称
////////////////////////////////message/////////////////////////////////////////////////////////////////////
    public static ApiItem MessageChatList = new ApiItem("get", "/message/chat-list", true);  //聊天列表
    /**
     * MessageUsers, at the end of this block, is a POST, unlike the other lookups here, which are
     * GETs.
     */
    public static ApiItem MessageChatRecord = new ApiItem("get", "/message/chat-record", true);  //聊天记录
    public static ApiItem MessageSendTextMessage = new ApiItem("post", "/message/send-text-message", true);  //发送文本消息
    public static ApiItem MessageOrgMemberList = new ApiItem("get", "/message/org-list", true);  //在线人员组织架构与统计信息
    public static ApiItem MessageCount = new ApiItem("get", "/message/count", true);  //获取消息列表数
    public static ApiItem MessageAcceptFile = new ApiItem("post", "/message/accept-file", true);  //接收聊天消息中文件
    public static ApiItem MessageClearChat = new ApiItem("post", "/message/clear-chat", true);  //清空聊天记录
    public static ApiItem MessageUsers = new ApiItem("post", "/message/users", true);  //通过云盘id拿IM id
////////////////////////////////notification////////////////////////////////////////////////////////////////
    public static ApiItem NotificationList = new ApiItem("get", "/notification/list", true);  //获取通知列表
    /**
     * The notification delete, read and deal entries are POSTs; the list and the invitation,
     * sharing, info and attachment lookups are GETs.
     */
    public static ApiItem NotificationDelete = new ApiItem("post", "/notification/delete", true);  //删除通知
    public static ApiItem NotificationRead = new ApiItem("post", "/notification/read", true);  //标记已读
    public static ApiItem NotificationDeal = new ApiItem("post", "/notification/deal", true);  //通知处理
    public static ApiItem GroupInvitation = new ApiItem("get", "/notification/group-invitation", true);  //用户组邀请通知
    public static ApiItem ShareInvitation = new ApiItem("get", "/notification/file-sharing", true);  //文件共享通知
    public static ApiItem SysNotificationInfo = new ApiItem("get", "/notification/notification-info", true);  //系统消息信息
    public static ApiItem NotificationSendFile = new ApiItem("get", "/notification/message-attachment", true);  //发送消息中文件信息


///////////////////////////////////////公共文档库/////////////////////////////////////////////

    public static ApiItem PublicLibraryList = new ApiItem("get", "/public-library/file-list", true);  //公共文档库列表
    /**
     * Both public-library entries are GETs, and this table has no create or delete counterpart for
     * them.
     */
    public static ApiItem PublicLibraryFolderList = new ApiItem("get", "/public-library/folder-list", true);  //公共文档库文件夹列表
//////////////////////////////////////////项目文档库/////////////////////////////////////////////
    public static ApiItem ProjectLibraryOption = new ApiItem("get", "/project-library/options", true);  //项目筛选条件选择列表
    /**
     * The project-library block pairs POST changes (create, add-member, delete-member,
     * chg-identity, disband) with GET lookups for lists, trees, members and metadata.
     */
    public static ApiItem ProjectLibraryList = new ApiItem("get", "/project-library/list", true);  //项目文档库列表
    public static ApiItem ProjectLibraryCreate = new ApiItem("post", "/project-library/create", true);  //创建项目文档库
    public static ApiItem ProjectLibraryAddMember = new ApiItem("post", "/project-library/add-member", true);  //添加成员
    public static ApiItem ProjectLibraryDeleteMember = new ApiItem("post", "/project-library/delete-member", true);  //删除成员
    public static ApiItem ProjectLibraryMemberList = new ApiItem("get", "/project-library/list-member", true);  //成员列表
    public static ApiItem ProjectLibraryChgIdentity = new ApiItem("post", "/project-library/chg-identity", true);  //修改成员身份
    public static ApiItem ProjectLibraryGetMemberToBe = new ApiItem("get", "/project-library/get-member-to-be", true);  //项目成员可以选择的成员列表
    public static ApiItem ProjectLibraryGetProposalLeader = new ApiItem("get", "/project-library/get-proposal-leader", true);  //项目负责人可以选择的成员列表
    public static ApiItem ProjectLibraryDepartmentTree = new ApiItem("get", "/project-library/department-tree", true);  //部门树列表
    public static ApiItem ProjectLibraryDepartmentUser = new ApiItem("get", "/project-library/department-user", true);  //部门成员
    public static ApiItem ProjectLibraryDisband = new ApiItem("post", "/project-library/disband", true);  //解散项目文档库
    public static ApiItem ProjectLibraryFileList = new ApiItem("get", "/project-library/file-list", true);  //项目库文件列表
    public static ApiItem ProjectLibraryMetaInfo = new ApiItem("get", "/project-library/meta-info", true);  //项目库信息


    /**
     * These three are plain final path strings with no verb or flag, unlike the ApiItem fields
     * above.
     */
    public static final String getcaptchaimg = "/getcaptchaimg";
    /**
     * Same literal as the AccountLoginSass path; keep the two in step if the server path changes.
     */
    public static final String userlogin = "/bdcuser/userlogin";
    /**
     * Same literal as the AccountLoginpwd path.
     */
    public static final String normaluserlogin = "/account/login";



}
