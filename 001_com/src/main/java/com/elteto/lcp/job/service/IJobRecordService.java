/*
 * Service contract for job records, adding scheduler lookups to the generic extension base
 * service.
 */
package com.elteto.lcp.job.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.job.dto.JobRecord;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * (JobRecord)表服务接口
 *
 */
public interface IJobRecordService extends IExtensionBaseService<JobRecord>, ProxySelf<IJobRecordService> {

    /**
     * 查询定时调度中的任务信息
     */
    List<JobRecord> queryInSchedule();

    /**
     * Takes the request context and an example record as query filter, and returns one entry per
     * job name.
     */
    List<JobRecord> queryJobNameList(IRequest requestContext, JobRecord jobRecord);
}
