/*
 * MyBatis mapper for AssociationFile rows: the two list queries take an AssociationFile as their
 * parameter object, and updateByTempKey reassigns one file's business key, its two arguments
 * exposed to the SQL under the names fileId and tempKey.
 */
package com.elteto.lcp.upload.mapper;

import com.elteto.lcp.upload.dto.AssociationFile;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AssociationFileMapper extends Mapper<AssociationFile> {

    /**
     * 以文件关联id为条件查询文件
     *
     * @param associationFile
     * @return
     */
    List<AssociationFile> selectAllDatas(AssociationFile associationFile);

    /**
     * 以文件关联id和阶段为条件查询文件
     *
     * @param associationFile
     * @return
     */
    List<AssociationFile> showSomeUpload(AssociationFile associationFile);

    /**
     * 以文件id为条件改变文件的关联业务主键
     *
     * @param fileId
     * @param tempKey
     */
    void updateByTempKey(@Param("fileId") String fileId, @Param("tempKey") String tempKey);
}
