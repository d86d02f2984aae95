-- Tables of the app, created at start (CREATE TABLE IF NOT EXISTS); columns follow the DTOs' fields.

CREATE TABLE IF NOT EXISTS sys_user (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute2 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute4 VARCHAR(255),
    attribute5 VARCHAR(255),
    attribute6 VARCHAR(255),
    attribute7 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute12 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    user_id BIGINT NOT NULL AUTO_INCREMENT,
    user_name VARCHAR(255),
    employee_code VARCHAR(255),
    password_encrypted VARCHAR(255),
    email VARCHAR(255),
    phone VARCHAR(255),
    open_id VARCHAR(255),
    status VARCHAR(255),
    first_login VARCHAR(255),
    PRIMARY KEY (user_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS HR_EMPLOYEE (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(100),
    attribute2 VARCHAR(100),
    attribute3 VARCHAR(100),
    attribute4 VARCHAR(100),
    attribute5 VARCHAR(100),
    attribute6 VARCHAR(100),
    attribute7 VARCHAR(100),
    attribute8 VARCHAR(100),
    attribute9 VARCHAR(100),
    attribute10 VARCHAR(100),
    attribute11 VARCHAR(100),
    attribute12 VARCHAR(100),
    attribute13 VARCHAR(100),
    attribute14 VARCHAR(100),
    attribute15 VARCHAR(100),
    employee_id BIGINT NOT NULL AUTO_INCREMENT,
    employee_code VARCHAR(100),
    name VARCHAR(100),
    mobil VARCHAR(100),
    email VARCHAR(100),
    enabled_flag VARCHAR(100),
    born_date DATETIME,
    join_date DATETIME,
    join_work_date DATETIME,
    academic_degree VARCHAR(100),
    address VARCHAR(100),
    age VARCHAR(100),
    bank_card VARCHAR(100),
    belong_company VARCHAR(100),
    censusaddr VARCHAR(100),
    certificate_id VARCHAR(100),
    certificate_type VARCHAR(100),
    characterrpr VARCHAR(100),
    contry VARCHAR(100),
    data_type VARCHAR(100),
    df_code VARCHAR(100),
    edu VARCHAR(100),
    end_date VARCHAR(100),
    file_address VARCHAR(100),
    gender VARCHAR(100),
    health VARCHAR(100),
    home_phone VARCHAR(100),
    inc_dec_workyears VARCHAR(100),
    is_in_job VARCHAR(100),
    join_polity_date VARCHAR(100),
    join_sys_date VARCHAR(100),
    marital VARCHAR(100),
    marriagedate VARCHAR(100),
    nationality VARCHAR(100),
    native_place VARCHAR(100),
    office_phone VARCHAR(100),
    org_work_years VARCHAR(100),
    permanreside VARCHAR(100),
    polity VARCHAR(100),
    recruit_sources VARCHAR(100),
    regul_date VARCHAR(100),
    retire_date VARCHAR(100),
    sign_addr VARCHAR(100),
    social_security_num VARCHAR(100),
    status VARCHAR(100),
    union_member VARCHAR(100),
    used_name VARCHAR(100),
    work_years VARCHAR(100),
    PRIMARY KEY (employee_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_fnd_employee_assign (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(100),
    attribute2 VARCHAR(100),
    attribute3 VARCHAR(100),
    attribute4 VARCHAR(100),
    attribute5 VARCHAR(100),
    attribute6 VARCHAR(100),
    attribute7 VARCHAR(100),
    attribute8 VARCHAR(100),
    attribute9 VARCHAR(100),
    attribute10 VARCHAR(100),
    attribute11 VARCHAR(100),
    attribute12 VARCHAR(100),
    attribute13 VARCHAR(100),
    attribute14 VARCHAR(100),
    attribute15 VARCHAR(100),
    assign_id BIGINT NOT NULL AUTO_INCREMENT,
    zero_level_unit VARCHAR(100),
    one_level_unit VARCHAR(100),
    two_level_unit VARCHAR(100),
    three_level_unit VARCHAR(100),
    four_level_unit VARCHAR(100),
    five_level_unit VARCHAR(100),
    one_level_unit_name VARCHAR(100),
    two_level_unit_name VARCHAR(100),
    three_level_unit_name VARCHAR(100),
    employee_code VARCHAR(100),
    business_type VARCHAR(100),
    unit_code VARCHAR(100),
    unit_name VARCHAR(100),
    dept_code VARCHAR(100),
    dept_name VARCHAR(100),
    parent_org_code VARCHAR(100),
    parent_org_name VARCHAR(100),
    position_code VARCHAR(100),
    data_type VARCHAR(100),
    enabled_flag VARCHAR(100),
    is_in_job VARCHAR(100),
    post_stat VARCHAR(100),
    primary_position_flag VARCHAR(100),
    begin_date VARCHAR(100),
    cost_center VARCHAR(100),
    depose_mode VARCHAR(100),
    description VARCHAR(100),
    df_code VARCHAR(100),
    end_date VARCHAR(100),
    individual_status VARCHAR(100),
    job_grade VARCHAR(100),
    job_mode VARCHAR(100),
    job_type VARCHAR(100),
    mdm_code VARCHAR(100),
    name VARCHAR(100),
    occupation VARCHAR(100),
    pk_psndoc VARCHAR(100),
    postseries VARCHAR(100),
    project_code VARCHAR(100),
    psncl VARCHAR(100),
    salary_scale VARCHAR(100),
    series VARCHAR(100),
    staff_classifi VARCHAR(100),
    staff_rank VARCHAR(100),
    staff_rank_startdate VARCHAR(100),
    trial_flag VARCHAR(100),
    trial_type VARCHAR(100),
    trns_reason VARCHAR(100),
    trns_type VARCHAR(100),
    work_type VARCHAR(100),
    workplace VARCHAR(100),
    PRIMARY KEY (assign_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_wfl_cc (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    wfl_cc_id BIGINT NOT NULL AUTO_INCREMENT,
    model_id BIGINT,
    node_id VARCHAR(256),
    node_name VARCHAR(64),
    cc_type VARCHAR(32),
    cc_receiver_code VARCHAR(64),
    cc_receiver_name VARCHAR(64),
    cc_location VARCHAR(8),
    created_org VARCHAR(255),
    is_delete VARCHAR(1) DEFAULT 'N',
    PRIMARY KEY (wfl_cc_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_wfl_main_function (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    main_function_id BIGINT NOT NULL AUTO_INCREMENT,
    model_id BIGINT,
    node_id VARCHAR(256),
    node_name VARCHAR(64),
    main_function_code VARCHAR(32),
    main_function_name VARCHAR(64),
    PRIMARY KEY (main_function_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_wfl_mobile_config (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    model_id BIGINT,
    process_key VARCHAR(255),
    node_id VARCHAR(256),
    node_name VARCHAR(64),
    client_type VARCHAR(10),
    app_id VARCHAR(20),
    url VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_wfl_custom_btn (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    proc_code VARCHAR(64),
    proc_status VARCHAR(20),
    btn_name VARCHAR(20),
    page_url VARCHAR(255),
    sort_num BIGINT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_wfl_custom_title (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    proc_code VARCHAR(100),
    title_name VARCHAR(300),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_wfl_next_node_person (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    wfl_next_node_person_id BIGINT NOT NULL AUTO_INCREMENT,
    prc_id BIGINT,
    type VARCHAR(64),
    value TEXT,
    created_org BIGINT,
    is_delete VARCHAR(1),
    PRIMARY KEY (wfl_next_node_person_id)
) DEFAULT CHARSET = utf8mb4;
-- carbon copies recorded by the workflow (one row per copied employee)
CREATE TABLE IF NOT EXISTS act_ex_carbon_copy (
    id BIGINT NOT NULL AUTO_INCREMENT,
    proc_inst_id VARCHAR(64),
    employee_code VARCHAR(64),
    creation_date DATETIME,
    PRIMARY KEY (id),
    KEY idx_carbon_copy_emp (employee_code)
) DEFAULT CHARSET = utf8mb4;

-- seed: the administrator who signs in first
INSERT IGNORE INTO sys_user (user_id, user_name, employee_code, status, object_version_number, creation_date)
VALUES (1, 'admin', 'admin', 'ACTV', 1, NOW());
INSERT IGNORE INTO HR_EMPLOYEE (employee_id, employee_code, name, enabled_flag, object_version_number, creation_date)
VALUES (1, 'admin', 'Administrator', 'Y', 1, NOW());

-- issue 11: data permissions, business types, subsystem registers, WeChat, API tokens, version, app
-- com.elteto.lcp.auth.dto.AuthorityResource
CREATE TABLE IF NOT EXISTS lcp_authority_resource (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    authority_resource_id BIGINT NOT NULL AUTO_INCREMENT,
    group_code VARCHAR(64),
    auth_type VARCHAR(32),
    authority_resource_code VARCHAR(64),
    authority_resource_name VARCHAR(64),
    authority_resource_sql VARCHAR(1024),
    PRIMARY KEY (authority_resource_id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.auth.dto.ResourceUser
CREATE TABLE IF NOT EXISTS lcp_resource_user (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    data_resource_user_id BIGINT NOT NULL AUTO_INCREMENT,
    resource_id BIGINT,
    resource_name VARCHAR(64),
    resource_code VARCHAR(64),
    auth_type VARCHAR(32),
    group_code VARCHAR(64),
    user_id BIGINT,
    user_name VARCHAR(16),
    PRIMARY KEY (data_resource_user_id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.business.dto.BusinessType
CREATE TABLE IF NOT EXISTS lcp_business_type (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    type_code VARCHAR(60),
    type_name VARCHAR(255),
    parent_type_code VARCHAR(60),
    type_key VARCHAR(512),
    type_key_name VARCHAR(512),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.business.dto.BusinessTypeManage
CREATE TABLE IF NOT EXISTS lcp_business_type_manage (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    type_code VARCHAR(60),
    unit_code VARCHAR(50),
    dept_code VARCHAR(50),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.business.dto.BusinessAuthLevel
CREATE TABLE IF NOT EXISTS lcp_business_auth_level (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    type_code VARCHAR(60),
    auth_level VARCHAR(20),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.integration.dto.SystemIntegration
CREATE TABLE IF NOT EXISTS lcp_system_integration (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    system_name VARCHAR(60),
    system_code VARCHAR(255),
    icon_link VARCHAR(1024),
    menu_type VARCHAR(20),
    menu_link VARCHAR(1024),
    panel_type VARCHAR(20),
    panel_pc_link VARCHAR(1024),
    panel_dd_link VARCHAR(255),
    task_remind_url VARCHAR(1024),
    panel_auth_link VARCHAR(1024),
    sort_num BIGINT,
    enabled_flag VARCHAR(1),
    is_button VARCHAR(1),
    menu_auth_link VARCHAR(1024),
    is_tab VARCHAR(1),
    timeout_task_url VARCHAR(1024),
    client_id VARCHAR(64),
    client_secret VARCHAR(64),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.integration.dto.SystemIntegrationExt
CREATE TABLE IF NOT EXISTS lcp_system_integration_ext (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    system_code VARCHAR(255),
    style VARCHAR(20),
    task_name VARCHAR(40),
    page_url VARCHAR(1024),
    data_url VARCHAR(1024),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.integration.dto.WxSystemIntegration
CREATE TABLE IF NOT EXISTS lcp_wx_system_integration (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    system_code VARCHAR(100),
    system_name VARCHAR(100),
    icon_url VARCHAR(1024),
    system_url VARCHAR(1024),
    sort_num BIGINT,
    enabled_flag VARCHAR(1),
    mobile_bind_url VARCHAR(1024),
    mobile_unbind_url VARCHAR(1024),
    system_type VARCHAR(20),
    system_auth_url VARCHAR(1024),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.restful.dto.ApiServiceRecord
CREATE TABLE IF NOT EXISTS lcp_api_service_record (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    service_url VARCHAR(500),
    http_method VARCHAR(8),
    request_json MEDIUMTEXT,
    response_json MEDIUMTEXT,
    status VARCHAR(8),
    time_interval BIGINT,
    description VARCHAR(255),
    exception MEDIUMTEXT,
    requester_host VARCHAR(100),
    provider_host VARCHAR(100),
    service_class VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.version.dto.VersionRecord
CREATE TABLE IF NOT EXISTS lcp_version_record (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    version VARCHAR(255),
    version_info TEXT,
    apollo_change TEXT,
    result BIGINT,
    description TEXT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.version.dto.VersionRecordDetail
CREATE TABLE IF NOT EXISTS lcp_version_record_detail (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    version_record_id BIGINT,
    script VARCHAR(100),
    excel VARCHAR(100),
    result BIGINT,
    description VARCHAR(1000),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.app.dto.AppUser
CREATE TABLE IF NOT EXISTS lcp_app_user (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    user_name VARCHAR(40),
    pin_encrypted VARCHAR(100),
    imei VARCHAR(64),
    salt VARCHAR(40),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.weixin.dto.WxOpenidRelation
CREATE TABLE IF NOT EXISTS lcp_wx_openid_relation (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    open_id VARCHAR(255),
    mobile VARCHAR(255),
    is_delete VARCHAR(255),
    type VARCHAR(255),
    employee_code VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails
CREATE TABLE IF NOT EXISTS sys_oauth_client_details (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    client_id VARCHAR(255),
    client_secret VARCHAR(255),
    grant_types VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

