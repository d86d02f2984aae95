package com.elteto.lcp.job.mapper;

import com.elteto.lcp.job.dto.JobRecord;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * (JobRecord)表数据库访问层
 *
 */
public interface JobRecordMapper extends ExtensionMapper<JobRecord> {

    /**
     * 根据任务名称和任务组查询
     *
     * @param jobName  任务名称
     * @param jobGroup 任务组
     */
    JobRecord selectJobRecord(@Param("jobName") String jobName, @Param("jobGroup") String jobGroup);

    /**
     * 查询定时调度中的任务信息
     */
    List<JobRecord> queryInSchedule();

}
