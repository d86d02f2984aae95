/*
 * Maintains a city master table: paged queries that add a readable grade name, batch updates that
 * refill the pinyin fields, and Excel import and export. Grade codes come from the "CITY_GRADE"
 * data dictionary, which queries use to turn each code into its meaning and imports use to reject
 * unknown codes. Import checks every row before writing any, then inserts or updates each city by
 * its city code. The private setPinyinInfo helper fills the derived pinyin fields on every write
 * path in this class.
 */
package com.elteto.lcp.common.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.pinyin.PinyinUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elteto.lcp.common.dto.City;
import com.elteto.lcp.common.mapper.CityMapper;
import com.elteto.lcp.common.service.ICityService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.ICodeService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class CityServiceImpl extends ExtensionBaseServiceImpl<City> implements ICityService {

    @Autowired
    private CityMapper cityMapper;
    @Autowired
    private ICodeService codeService;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    public static final String CODE_VALUE_CITY_GRADE = "CITY_GRADE";

    @Override
    public List<City> queryList(IRequest requestCtx, City dto, int page, int pageSize) {
        // The page setting applies to the next query run on this thread, so it must come right
        // before the city query and not before the dictionary lookup.
        PageHelper.startPage(page, pageSize);
        List<City> cityList = cityMapper.queryList(dto);
        List<CodeValue> cityGradeList = codeService.getCodeValuesByCode(requestCtx,CODE_VALUE_CITY_GRADE);

        // Maps a grade value to its meaning; a city whose grade is not in the dictionary gets a
        // null grade name.
        Map<String, String> cityGradeMap = new HashMap<>(cityGradeList.size());
        for (CodeValue cityGrade : cityGradeList) {
            cityGradeMap.put(cityGrade.getValue(), cityGrade.getMeaning());
        }

        for (City city : cityList) {
            city.setGradeName(cityGradeMap.get(city.getGrade()));
        }
        return cityList;
    }

    @Override
    public List<City> batchUpdateCity(IRequest requestCtx, List<City> dto) {
        // A null or empty list is returned as given, with no batch call.
        if (CollUtil.isEmpty(dto)) {
            return dto;
        } else {
            for (City city : dto) {
                setPinyinInfo(city);
            }
            return self().batchUpdate(requestCtx, dto);
        }
    }

    @Override
    public void batchUpdatePinyin(IRequest requestCtx) {
        List<City> cityList = cityMapper.selectAll();
        for(City city : cityList){
            setPinyinInfo(city);
            // Every row in the table is marked "update" before the whole table goes to the batch
            // update, while batchUpdateCity leaves each incoming status as given.
            city.set__status("update");
        }
        self().batchUpdate(requestCtx, cityList);
    }

    /**
     * Derives the search fields from the city name: a name whose pinyin is "beijing" gives pinyin
     * "beijing", firstPinyin "bj" and firstLetter "b". The name must give at least one letter, or
     * substring throws.
     */
    private void setPinyinInfo(City city) {
        city.setPinyin(PinyinUtil.getPinyin(city.getCityName(), ""));
        city.setFirstPinyin(PinyinUtil.getFirstLetter(city.getCityName(), ""));
        city.setFirstLetter(PinyinUtil.getFirstLetter(city.getCityName(), "").substring(0, 1));
    }

    @Override
    public ResponseData importExcel(HttpServletRequest request, File file) throws Exception {
        // An uploaded file runs under an empty request context; with no file, the context and the
        // workbook both come from the HTTP request.
        IRequest requestCtx = file != null ? RequestHelper.newEmptyRequest() : RequestHelper.createServiceRequest(request);

        ExcelReader reader = file != null ? ExcelUtil.getReader(file) : CommonExcelUtil.getReader(request);
        List<City> cityList;
        try {
            reader.setSheet(0);
            Map<String, String> headerAlias = new HashMap<>();
            headerAlias.put("城市编码", "cityCode");
            headerAlias.put("城市名称", "cityName");
            headerAlias.put("城市所属省份", "provinceName");
            headerAlias.put("城市等级", "grade");
            headerAlias.put("热门城市", "hotCity");
            reader.setHeaderAlias(headerAlias);
            // Row 0 holds the Chinese headers, which the alias map turns into City fields; data is
            // read from row 1 onward.
            cityList = reader.read(0, 1, City.class);
        } finally {
            reader.close();
        }

        List<String> errorInfoList = new ArrayList<>();
        int errorCount = 0;
        int rowNum = 0;
        List<CodeValue> cityGradeList = codeService.getCodeValuesByCode(requestCtx, "CITY_GRADE");
        // An empty grade dictionary throws before any row is checked or written.
        if (CollUtil.isEmpty(cityGradeList)) {
            throw new RuntimeException("请先维护数据字典：'城市等级'");
        }
        List<String> cityGradeStrList = new ArrayList<>(cityGradeList.size());
        for (CodeValue codeValue : cityGradeList) {
            cityGradeStrList.add(codeValue.getValue());
        }

        //先校验
        for (City city : cityList) {
            int failSize = errorInfoList.size();
            // Adding 2 turns the zero-based data index into the sheet row a user sees: the header
            // is row 1, so the first data row is row 2.
            CommonExcelUtil.checkFieldEmpty(city, errorInfoList, "城市档案：第 {} 行，{} 不能为空", rowNum + 2);
            if (StrUtil.isNotBlank(city.getGrade()) && !cityGradeStrList.contains(city.getGrade())) {
                errorInfoList.add(StrUtil.format("城市档案：第 {} 行，城市等级不合法，请检查数据字典'城市等级'", rowNum + 2));
            }
            // Any hot-city value other than 1 becomes 0, so 2 or a blank cell is stored as 0.
            if (city.getHotCity() == null || city.getHotCity() != 1) {
                city.setHotCity(0);
            }
            // errorCount counts failed rows, not messages: a row with an empty field and a bad
            // grade adds two messages but only one count.
            if(errorInfoList.size() != failSize){
                //记录校验失败行数
                errorCount++;
            }
            rowNum++;
        }

        ResponseData responseData = new ResponseData();
        int listSize = cityList.size();

        //没有校验问题
        if (CollUtil.isEmpty(errorInfoList)) {
            for (City city : cityList) {
                City con = new City();
                con.setCityCode(city.getCityCode());
                // City code is the match key: a new code gets a snowflake id and is inserted,
                // while an existing row keeps its id and has its fields and pinyin overwritten.
                City cityInDb = cityMapper.selectOne(con);
                //城市编码对应没有数据，插入
                if(cityInDb == null){
                    city.setId(primaryKeyService.generateSnowId());
                    setPinyinInfo(city);
                    cityMapper.insertSelective(city);
                }else{ //城市编码已经存在
                    cityInDb.setCityCode(city.getCityCode());
                    cityInDb.setCityName(city.getCityName());
                    cityInDb.setProvinceName(city.getProvinceName());
                    cityInDb.setGrade(city.getGrade());
                    cityInDb.setHotCity(city.getHotCity());
                    setPinyinInfo(cityInDb);
                    cityMapper.updateByPrimaryKey(cityInDb);
                }
            }

            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 0 条，写入数据库 {} 条", listSize, listSize, listSize));
        } else {
            responseData.setSuccess(false);
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 {} 条，写入数据库 0 条：", listSize, listSize - errorCount, errorCount));
            responseData.setRows(errorInfoList);
        }
        return responseData;
    }

    @Override
    public void exportExcel(HttpServletRequest request, HttpServletResponse response, String idArray) throws Exception {
        // A blank idArray gives an empty id list, which is passed to queryByIdList as is.
        List<String> ids = StrUtil.isNotBlank(idArray) ? Arrays.asList(idArray.split(",")) : new ArrayList<>();
        List<City> exportList = cityMapper.queryByIdList(ids);
        ExcelWriter writer = CommonExcelUtil.getWriter();
        List<List<Object>> rowsToWriter = new ArrayList<>();
        writer.renameSheet(0,"城市档案");
        // Headers and column order match the import aliases, so an exported sheet can be imported
        // again.
        writer.writeHeadRow(CollUtil.newArrayList("城市编码", "城市名称", "城市所属省份", "城市等级", "热门城市"));
        for (City city : exportList) {
            ArrayList<Object> objects = CollUtil.newArrayList(city.getCityCode(),city.getCityName(),city.getProvinceName(),city.getGrade(),city.getHotCity());
            rowsToWriter.add(objects);
        }
        writer.write(rowsToWriter);
        //设置行高
        writer.setRowHeight(0, 30);
        //设置列宽
        for (int i = 0; i < 5; i++) {
            writer.setColumnWidth(i,30);
        }
        rowsToWriter.clear();
        CommonExcelUtil.writeToResponse(request, response, writer);
    }

}
