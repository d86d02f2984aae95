CREATE INDEX IF NOT EXISTS lcp_wx_openid_relation_n1 ON lcp_wx_openid_relation (open_id);
CREATE INDEX IF NOT EXISTS lcp_wx_openid_relation_n2 ON lcp_wx_openid_relation (mobile);
