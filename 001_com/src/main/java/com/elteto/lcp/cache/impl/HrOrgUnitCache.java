/*
 * Caches org-unit (department) records in Redis, each enriched with two head counts before it is
 * stored. initLoad reads primary and non-primary employee assignments and per-company employee
 * totals in one SqlSession, builds per-unit counts in memory, then streams every org unit through
 * handleRow. getValue reads the JSON stored under the full key plus the lower-cased unit code. On
 * a miss it falls back to cacheOneOrgUnit, which queries that single unit and computes its counts
 * with dedicated queries. Units whose dept type is "0" take the rolled-up company total for both
 * counts. setValue, getValue and remove all lower-case the code the same way, so they address the
 * same entry.
 */
package com.elteto.lcp.cache.impl;

import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.zennomex.hap.cache.impl.HashStringRedisCache;
import com.zennomex.hap.fnd.dto.Company;
import com.zennomex.hap.fnd.mapper.CompanyMapper;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.mapper.EmployeeAssignMapper;
import com.zennomex.hap.hr.mapper.OrgUnitMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HrOrgUnitCache<T> extends HashStringRedisCache<HrOrgUnit> {

  /**
   * 日志记录器
   */
  private final Logger logger = LoggerFactory.getLogger(HrOrgUnitCache.class);

  /**
   * 查询所有部门信息SqlId
   */
  private String queryAllSqlId = OrgUnitMapper.class.getName() + ".selectForCache";

  /**
   * 查询所有人员主任职信息SqlId
   */
  private String queryAllPrimaryEmpAssignSqlId = EmployeeAssignMapper.class.getName() + ".selectPrimaryUnitInfo";

  /**
   * 查询所有非主任职信息SqlId
   */
  private String queryAllNotPrimaryEmpAssignSqlId = EmployeeAssignMapper.class.getName() + ".selectNotPrimaryUnitInfo";

  /**
   * 查询所有法人公司人员数量SqlId
   */
  private String queryAllCompanyEmpNumsSqlId = CompanyMapper.class.getName() + ".selectEmpNums";

  /**
   * 构造函数
   */
  public HrOrgUnitCache() {
    // 启动时加载缓存
    this.setLoadOnStartUp(true);
    super.setType(HrOrgUnit.class);
  }

  @Override
  public void init() {
    super.init();
  }

  /**
   * 初始化加载部门
   */
  protected void initLoad() {
    // The session is closed by try-with-resources. Any exception is only logged, so rows already
    // passed to handleRow before a failure stay cached and the rest are skipped.
    try (SqlSession sqlSession = super.getSqlSessionFactory().openSession()) {
      // 1.查询所有员工主任职
      List<EmployeeAssign> employeeAssignList = sqlSession.selectList(queryAllPrimaryEmpAssignSqlId);
      // 1.1查询所有非主任职
      List<EmployeeAssign> employeeAssignNotPrimaryList = sqlSession.selectList(queryAllNotPrimaryEmpAssignSqlId);
      // 1.2构建非主任职员工Map
      Map<String, EmployeeAssign> employeeAssignNotPrimaryMap = new HashMap<>(employeeAssignNotPrimaryList.size());
      // Keyed by employee code. If an employee has several non-primary assignments, the one
      // returned last overwrites the others.
      for (EmployeeAssign employeeAssign : employeeAssignNotPrimaryList) {
        employeeAssignNotPrimaryMap.put(employeeAssign.getEmployeeCode(), employeeAssign);
      }
      // 2.组装每个部门下的人员数量
      // 2.1存放t_fnd_employee_assign
      Map<String, Long> unitEmpNumsMap = new HashMap<>();
      // 2.2存放t_fnd_employee_assign非主岗
      Map<String, Long> unitEmpNumsNotPrimaryMap = new HashMap<>();
      // 2.3存放已统计的员工编码 防止重复统计
      List<String> employeeCodeList = new ArrayList<>();
      // Each employee is counted once, using the first primary assignment returned. For example,
      // an employee whose chain fills levels zero to two with units A, B and C adds 1 to A, B and
      // C, and blank deeper levels are skipped.
      for (EmployeeAssign employeeAssign : employeeAssignList) {
        if (employeeCodeList.contains(employeeAssign.getEmployeeCode())) {
          continue;
        }
        employeeCodeList.add(employeeAssign.getEmployeeCode());
        // 2.4.1更新全部任职部门数
        addNums(unitEmpNumsMap, employeeAssign.getZeroLevelUnit());
        addNums(unitEmpNumsMap, employeeAssign.getOneLevelUnit());
        addNums(unitEmpNumsMap, employeeAssign.getTwoLevelUnit());
        addNums(unitEmpNumsMap, employeeAssign.getThreeLevelUnit());
        addNums(unitEmpNumsMap, employeeAssign.getFourLevelUnit());
        addNums(unitEmpNumsMap, employeeAssign.getFiveLevelUnit());

        // The second map counts each employee under their non-primary chain when one exists,
        // otherwise under the primary chain. Every counted employee therefore lands in exactly one
        // chain in each map.
        EmployeeAssign tempAssign = null;
        if (employeeAssignNotPrimaryMap.containsKey(employeeAssign.getEmployeeCode())) {
          tempAssign = employeeAssignNotPrimaryMap.get(employeeAssign.getEmployeeCode());
        } else {
          tempAssign = employeeAssign;
        }
        // 2.4.2更新兼职任职部门数
        addNums(unitEmpNumsNotPrimaryMap, tempAssign.getZeroLevelUnit());
        addNums(unitEmpNumsNotPrimaryMap, tempAssign.getOneLevelUnit());
        addNums(unitEmpNumsNotPrimaryMap, tempAssign.getTwoLevelUnit());
        addNums(unitEmpNumsNotPrimaryMap, tempAssign.getThreeLevelUnit());
        addNums(unitEmpNumsNotPrimaryMap, tempAssign.getFourLevelUnit());
        addNums(unitEmpNumsNotPrimaryMap, tempAssign.getFiveLevelUnit());
      }
      // 3.组装法人下人员数量
      List<Company> companyList = sqlSession.selectList(queryAllCompanyEmpNumsSqlId);
      Map<String, Long> companyEmpNumsMap = new HashMap<>(companyList.size());
      // 3.1统计每个法人下员工数量
      countCompanyNums(companyList, companyEmpNumsMap);
      // 4.将组织部门放入缓存
      sqlSession.select(queryAllSqlId, resultContext -> {
        // Codes missing from the maps get 0. A type "0" row uses the same company total for both
        // fields.
        HrOrgUnit row = (HrOrgUnit) resultContext.getResultObject();
        if ("0".equals(row.getDeptType())) {
          row.setEmpNums(companyEmpNumsMap.getOrDefault(row.getUnitCode(), 0L));
          row.setEmpNumsNotPrimary(companyEmpNumsMap.getOrDefault(row.getUnitCode(), 0L));
        } else {
          row.setEmpNums(unitEmpNumsMap.getOrDefault(row.getUnitCode(), 0L));
          row.setEmpNumsNotPrimary(unitEmpNumsNotPrimaryMap.getOrDefault(row.getUnitCode(), 0L));
        }
        this.handleRow(row);
      });
    } catch (Exception e) {
      if (logger.isErrorEnabled()) {
        logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Rolls each company's count up from its subsidiaries. The totals are written back into the
   * Company objects, so summing starts only from companies whose parent is not in the list.
   */
  private void countCompanyNums(List<Company> companyList, Map<String, Long> companyEmpNumsMap) {
    // The first pass turns self-parented companies into roots and collects the known codes. The
    // second pass starts recursion at each company whose parent is null or not in the list. The
    // third copies the mutated totals into the map. For example, A(5) as root, B(3) under A and
    // C(2) under B gives C=2, B=5 and A=10. Both callers pass a freshly queried list, because
    // rolling up the same objects twice would count the children twice.
    Set<String> companyCodes = new HashSet<>();
    for (Company company : companyList) {
      // 顶级公司的parentCompanyCode等于companyCode时置空
      if (company.getCompanyCode().equalsIgnoreCase(company.getParentCompanyCode())) {
        company.setParentCompanyCode(null);
      }
      companyCodes.add(company.getCompanyCode());
    }
    for (Company company : companyList) {
      // 累加下级公司的人数
      if (!companyCodes.contains(company.getParentCompanyCode())) {
        addSubCompanyNums(companyList, company);
      }
    }
    for (Company company : companyList) {
      // 存入map
      companyEmpNumsMap.put(company.getCompanyCode(), company.getEmpNums());
    }
  }

  /**
   * Depth-first: each child's subtree is totalled before the child's count is added to the parent.
   */
  private void addSubCompanyNums(List<Company> companyList, Company company) {
    for (Company com1 : companyList) {
      if (company.getCompanyCode().equals(com1.getParentCompanyCode())) {
        addSubCompanyNums(companyList, com1);
        company.setEmpNums(company.getEmpNums() + com1.getEmpNums());
      }
    }
  }

  /***
   * 统计数量
   * @param unitEmpNumsMap 部门编码与人数的映射
   * @param key 部门编码
   */
  private void addNums(Map<String, Long> unitEmpNumsMap, String key) {
    // Blank codes, such as levels deeper than the unit's own depth, are ignored.
    if (StrUtil.isBlank(key)) return;
    if (unitEmpNumsMap.get(key) != null) {
      unitEmpNumsMap.put(key, unitEmpNumsMap.get(key) + 1);
    } else {
      unitEmpNumsMap.put(key, 1L);
    }
  }

  @Override
  public HrOrgUnit getValue(String key) {
    // If the entry is missing or the JSON cannot be parsed, the database lookup runs inside the
    // Redis callback. It returns null when the unit does not exist or loading fails.
    return (HrOrgUnit) this.getRedisTemplate().execute(connection -> {
      byte[] keyBytes = strSerializer.serialize(this.getFullKey(null) + ":" + key.toLowerCase());
      byte[] valueBytes = connection.get(keyBytes);
      try {
        if (null != valueBytes) {
          return this.getObjectMapper().readValue(valueBytes, HrOrgUnit.class);
        }
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
      }
      return this.cacheOneOrgUnit(key);
    });
  }

  /**
   * 按组织部门编码刷新缓存
   * @param key 组织部门编码
   */
  public void refresh(String key) {
    try {
      this.cacheOneOrgUnit(key);
    } catch (Exception e) {
      logger.error(StrUtil.format("刷新部门编码为 {} 的缓存异常", key), e);
    }
  }

  /**
   * 按组织部门编码刷新缓存
   * @param key 组织部门编码
   */
  public synchronized void refreshSync(String key) {
    try {
      this.cacheOneOrgUnit(key);
    } catch (Exception e) {
      logger.error(StrUtil.format("刷新部门编码为 {} 的缓存异常", key), e);
    }
  }

  /**
   * 全部刷新缓存
   */
  public void refreshAll() {
    try {
      // initLoad catches and logs its own exceptions, so this catch only sees what escapes that
      // handling.
      this.initLoad();
    } catch (Exception e) {
      logger.error("刷新组织部门缓存异常", e);
    }
  }

  /**
   * 根据unitCode单个缓存部门
   * @param unitCode 组织部门编码
   * @return 部门，查询不到或出错时为null
   */
  private HrOrgUnit cacheOneOrgUnit(String unitCode) {
    // Blank codes return null without touching the database.
    if (StrUtil.isBlank(unitCode)) return null;
    try (SqlSession sqlSession = super.getSqlSessionFactory().openSession()) {
      HrOrgUnit temp = new HrOrgUnit();
      temp.setUnitCode(unitCode);
      // MyBatis selectOne throws if the query yields more than one row. That exception is caught
      // below and null is returned.
      HrOrgUnit row = sqlSession.selectOne(queryAllSqlId, temp);
      if (row == null) return null;
      if ("0".equals(row.getDeptType())) {
        // A single company-type unit still triggers the full company query and roll-up, because
        // its total depends on all its descendants.
        List<Company> companyList = sqlSession.selectList(queryAllCompanyEmpNumsSqlId);
        Map<String, Long> companyEmpNumsMap = new HashMap<>(companyList.size());
        this.countCompanyNums(companyList, companyEmpNumsMap);
        row.setEmpNums(companyEmpNumsMap.getOrDefault(row.getUnitCode(), 0L));
        row.setEmpNumsNotPrimary(companyEmpNumsMap.getOrDefault(row.getUnitCode(), 0L));
      } else {
        Map<String, String> params = new HashMap<>(1);
        params.put("deptCode", unitCode);
        // Non-company units get both counts from per-department count queries, keyed by deptCode,
        // rather than from the assignment chains used in initLoad.
        Long nums = sqlSession.selectOne(OrgUnitMapper.class.getName() + ".queryNumsOfDept", params);
        row.setEmpNums(nums);
        nums = sqlSession.selectOne(OrgUnitMapper.class.getName() + ".queryNumsInJobOfDept", params);
        row.setEmpNumsNotPrimary(nums);
      }
      this.handleRow(row);
      return row;
    } catch (Exception e) {
      if (logger.isErrorEnabled()) {
        logger.error(e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * 设置缓存
   * @param key 键名
   * @param orgUnit 部门
   */
  @Override
  public void setValue(String key, HrOrgUnit orgUnit) {
    try {
      // If JSON serialization fails, the error is logged and nothing is written to Redis.
      byte[] keyBytes = strSerializer.serialize(this.getFullKey(null) + ":" + key.toLowerCase());
      String value = this.getObjectMapper().writeValueAsString(orgUnit);
      this.getRedisTemplate().execute(connection -> {
        connection.set(keyBytes, strSerializer.serialize(value));
        return null;
      });
    } catch (JsonProcessingException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * 根据键名删除对应部门缓存
   * @param key 键名
   */
  @Override
  public void remove(String key) {
    this.getRedisTemplate().execute(connection -> {
      byte[] keyBytes = strSerializer.serialize(this.getFullKey(null) + ":" + key.toLowerCase());
      connection.del(keyBytes);
      return null;
    });
  }
}
