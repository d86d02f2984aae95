/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.service.impl;

import cn.hutool.poi.excel.ExcelReader;

import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.api.gateway.dto.ApiInterface;
import com.zennomex.hap.api.gateway.dto.ApiServer;
import com.zennomex.hap.api.gateway.mapper.ApiInterfaceMapper;
import com.zennomex.hap.api.gateway.service.IApiServerService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Gateway servers with their interfaces: lookup by the published path, batch save, delete, JSON and Excel import.
 */
@Service
public class ApiServerServiceImpl extends BaseServiceImpl<ApiServer> implements IApiServerService {

    /** Columns of the sheets as ApiServerController.exportExcel writes them. */
    private static final String[] SERVER_COLUMNS = {"code", "name", "serviceType", "mappingPrefix", "mappingUrl",
            "domainUrl", "enableFlag", "authType", "grantType", "username", "password", "clientId", "clientSecret",
            "accessTokenUrl"};
    /**
     * Order matters: rows() maps cell i of each line to the name at position i, and serverCode is
     * how importExcel attaches an interface row to a server row from the first sheet.
     */
    private static final String[] INTERFACE_COLUMNS = {"serverCode", "code", "name", "interfaceUrl", "mappingUrl",
            "enableFlag", "mappingClass", "requestMethod", "requestHead", "invokeRecordDetails", "wrapResponse"};

    /**
     * Only interface rows go through this mapper; server rows use the inherited mapper.
     */
    @Autowired
    private ApiInterfaceMapper interfaceMapper;

    @Override
    public ApiServer getByMappingUrl(String serverUrl, String interfaceUrl) {
        // The server is looked up first by its published path and enable flag "Y"; the interface
        // is then searched only under that server's id, so the same interface path under two
        // servers cannot match the wrong one.
        ApiServer condition = new ApiServer();
        condition.setMappingUrl(serverUrl);
        condition.setEnableFlag("Y");
        ApiServer server = mapper.selectOne(condition);
        if (server == null) {
            return null;
        }
        ApiInterface interfaceCondition = new ApiInterface();
        interfaceCondition.setServerId(server.getServerId());
        interfaceCondition.setMappingUrl(interfaceUrl);
        interfaceCondition.setEnableFlag("Y");
        ApiInterface apiInterface = interfaceMapper.selectOne(interfaceCondition);
        if (apiInterface == null) {
            return null;
        }
        // The stored interface row carries only serverId, so the server's code is copied in for
        // callers that need it.
        apiInterface.setServerCode(server.getCode());
        server.setApiInterface(apiInterface);
        return server;
    }

    @Override
    public ApiServer selectByPrimaryKey(IRequest request, ApiServer record) {
        // The detail read adds the server's interfaces through interfacesOf, so the result holds
        // the whole server with its children.
        ApiServer server = super.selectByPrimaryKey(request, record);
        if (server != null) {
            server.setApiInterfaces(interfacesOf(server.getServerId()));
        }
        return server;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<ApiServer> batchUpdate(IRequest request, List<ApiServer> list) {
        // Servers are saved before their interfaces, because each interface below takes its
        // serverId from the saved server.
        super.batchUpdate(request, list);
        for (ApiServer server : list) {
            // A null interface list means the children are left as they are; a server marked for
            // delete gets no interface changes here.
            if (server.getApiInterfaces() == null || BaseDTO.STATUS_DELETE.equals(server.get__status())) {
                continue;
            }
            for (ApiInterface apiInterface : server.getApiInterfaces()) {
                apiInterface.setServerId(server.getServerId());
                // Each interface row is handled by its own status: deleted when marked so,
                // inserted when it has no id yet, otherwise updated by its key.
                if (BaseDTO.STATUS_DELETE.equals(apiInterface.get__status())) {
                    interfaceMapper.deleteByPrimaryKey(apiInterface);
                } else if (apiInterface.getInterfaceId() == null) {
                    interfaceMapper.insertSelective(apiInterface);
                } else {
                    interfaceMapper.updateByPrimaryKey(apiInterface);
                }
            }
        }
        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int batchDelete(List<ApiServer> list) {
        // The interfaces of each server are removed first, so no interface rows are left pointing
        // to a deleted server.
        for (ApiServer server : list) {
            deleteInterfaces(server.getServerId());
        }
        return super.batchDelete(list);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ApiServer importServer(IRequest request, ApiServer server) {
        // Servers are matched by code alone, whatever their enable flag; a new one has its id
        // cleared so the insert creates its key.
        ApiServer condition = new ApiServer();
        condition.setCode(server.getCode());
        ApiServer present = mapper.selectOne(condition);
        if (present == null) {
            server.setServerId(null);
            insertSelective(request, server);
        } else {
            server.setServerId(present.getServerId());
            // Taking the present row's id and version number makes the update hit that row and
            // pass its version check.
            server.setObjectVersionNumber(present.getObjectVersionNumber());
            updateByPrimaryKey(request, server);
            // The old interfaces are all deleted and the imported ones inserted fresh, so
            // interfaces missing from the import disappear.
            deleteInterfaces(server.getServerId());
        }
        if (server.getApiInterfaces() != null) {
            for (ApiInterface apiInterface : server.getApiInterfaces()) {
                // Ids from the source are dropped so every interface is inserted as a new row
                // under this server.
                apiInterface.setInterfaceId(null);
                apiInterface.setServerId(server.getServerId());
                interfaceMapper.insertSelective(apiInterface);
            }
        }
        return server;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // The reader is closed when the block ends. Servers are keyed by code in sheet order, and
        // a repeated code keeps only the last row.
        try (ExcelReader reader = CommonExcelUtil.getReader(request)) {
            Map<String, ApiServer> servers = new LinkedHashMap<>();
            for (ApiServer server : rows(reader, 0, SERVER_COLUMNS, ApiServer.class)) {
                server.setApiInterfaces(new ArrayList<>());
                servers.put(server.getCode(), server);
            }
            if (reader.getSheetCount() > 1) {
                for (ApiInterface apiInterface : rows(reader, 1, INTERFACE_COLUMNS, ApiInterface.class)) {
                    ApiServer server = servers.get(apiInterface.getServerCode());
                    if (server == null) {
                        // Returning here writes nothing, because all rows are checked before the
                        // first importServer call.
                        return new ResponseData(false, "接口" + apiInterface.getCode() + "的服务编码不存在：" + apiInterface.getServerCode());
                    }
                    server.getApiInterfaces().add(apiInterface);
                }
            }
            // All servers are stored within this one transactional call, so an exception on any of
            // them rolls back the whole import.
            IRequest requestContext = RequestHelper.createServiceRequest(request);
            List<ApiServer> result = new ArrayList<>();
            for (ApiServer server : servers.values()) {
                result.add(importServer(requestContext, server));
            }
            return new ResponseData(result);
        }
    }

    private static <T> List<T> rows(ExcelReader reader, int sheet, String[] columns, Class<T> type) {
        reader.setSheet(sheet);
        List<T> rows = new ArrayList<>();
        // read(1) starts at row index 1, skipping the header row.
        List<List<Object>> lines = reader.read(1);
        for (List<Object> line : lines) {
            Map<String, Object> values = new LinkedHashMap<>();
            // Cells beyond the column list are ignored, and a short row leaves the later
            // properties unset. For example, the line ["SRV1", "Orders"] with SERVER_COLUMNS gives
            // code "SRV1" and name "Orders".
            for (int i = 0; i < columns.length && i < line.size(); i++) {
                values.put(columns[i], line.get(i) == null ? null : line.get(i).toString());
            }
            // Non-null cells are passed as strings, and BeanUtil converts them into the target's
            // property types.
            rows.add(cn.hutool.core.bean.BeanUtil.toBean(values, type));
        }
        return rows;
    }

    private List<ApiInterface> interfacesOf(Long serverId) {
        ApiInterface condition = new ApiInterface();
        condition.setServerId(serverId);
        return interfaceMapper.selectByServerId(condition);
    }

    private void deleteInterfaces(Long serverId) {
        // A server that was never saved has no interfaces, and without this check the condition
        // would carry no server id at all.
        if (serverId == null) {
            return;
        }
        ApiInterface condition = new ApiInterface();
        condition.setServerId(serverId);
        interfaceMapper.delete(condition);
    }
}
