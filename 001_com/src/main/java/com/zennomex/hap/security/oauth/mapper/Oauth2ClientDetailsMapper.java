/*
 * Declares MyBatis queries for Oauth2ClientDetails records. It adds a lookup by client id, a
 * secret update by id, and two list queries to the generic Mapper operations.
 */
package com.zennomex.hap.security.oauth.mapper;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface Oauth2ClientDetailsMapper extends Mapper<Oauth2ClientDetails> {
    Oauth2ClientDetails selectByClientId(String clientId);

    int updatePassword(@Param("id") Long id, @Param("clientSecret") String clientSecret);

    List<Oauth2ClientDetails> selectAllClient();//查询所有clientid

    List<Oauth2ClientDetails> selectRestfulClientDetail();//查询所有restful形式的clientid
}
