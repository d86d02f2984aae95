/*
 * Merges stored job records with the jobs currently held by the scheduler into one list with a
 * single entry per job name. queryInSchedule passes straight to the mapper. queryJobNameList runs
 * the filtered, sorted query first and appends the scheduler jobs. It then makes one pass that
 * drops repeated names and rescales intervals.
 */
package com.elteto.lcp.job.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.job.dto.JobRecord;
import com.elteto.lcp.job.mapper.JobRecordMapper;
import com.elteto.lcp.job.service.IJobRecordService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.mybatis.common.Criteria;
import com.zennomex.hap.mybatis.common.query.SortType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * (JobRecord)表服务实现类
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class JobRecordServiceImpl extends ExtensionBaseServiceImpl<JobRecord> implements IJobRecordService {

    @Autowired
    private JobRecordMapper jobRecordMapper;

    @Override
    public List<JobRecord> queryInSchedule() {
        return jobRecordMapper.queryInSchedule();
    }

    @Override
    public List<JobRecord> queryJobNameList(IRequest requestContext, JobRecord jobRecord) {
        Criteria criteria = new Criteria(jobRecord);
        //根据任务创建时间降序排序
        criteria.sort("creationDate", SortType.DESC);
        // Stored records come first, so when a name appears both here and in the schedule, the
        // stored record is the one kept.
        List<JobRecord> jobRecordList = self().selectOptions(requestContext, jobRecord, criteria);
        List<JobRecord> jobRecordListInSchedule = this.self().queryInSchedule();
        jobRecordList.addAll(jobRecordListInSchedule);
        //任务去重
        List<String> jobNameList = new ArrayList<>();
        // An explicit iterator is used because elements are removed during the pass; removing
        // inside a for-each loop would throw ConcurrentModificationException.
        Iterator<JobRecord> iterator = jobRecordList.iterator();
        while (iterator.hasNext()){
            JobRecord record = iterator.next();
            if (jobNameList.contains(record.getJobName())){
                iterator.remove();
                continue;
            }
            // Only kept records are rescaled, and only those without an id; for example, an
            // interval of 60000 becomes 60.
            if (record.getId() == null && record.getRepeatInterval() != null) {
                //调度中的任务循环间隔为毫秒，需要修正为秒
                record.setRepeatInterval(record.getRepeatInterval() / 1000L);
            }
            jobNameList.add(record.getJobName());
        }
        return jobRecordList;
    }

}
