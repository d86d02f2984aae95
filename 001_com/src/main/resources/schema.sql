-- Tables of the app, created at start (CREATE TABLE IF NOT EXISTS); columns follow the DTOs' fields.

CREATE TABLE IF NOT EXISTS sys_user (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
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
    attribute3 VARCHAR(100),
    attribute8 VARCHAR(100),
    attribute9 VARCHAR(100),
    attribute10 VARCHAR(100),
    attribute11 VARCHAR(100),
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
    attribute3 VARCHAR(100),
    attribute8 VARCHAR(100),
    attribute9 VARCHAR(100),
    attribute10 VARCHAR(100),
    attribute11 VARCHAR(100),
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

-- seed: the administrator who signs in first
INSERT IGNORE INTO sys_user (user_id, user_name, employee_code, status, object_version_number, creation_date)
VALUES (1, 'admin', 'admin', 'ACTV', 1, NOW());
INSERT IGNORE INTO HR_EMPLOYEE (employee_id, employee_code, name, enabled_flag, object_version_number, creation_date)
VALUES (1, 'admin', 'Administrator', 'Y', 1, NOW());


-- API gateway, its call log, OAuth clients, MQ records, service records
-- com.zennomex.hap.api.gateway.dto.ApiServer
CREATE TABLE IF NOT EXISTS sys_api_server (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    server_id BIGINT NOT NULL AUTO_INCREMENT,
    code VARCHAR(255),
    name VARCHAR(255),
    service_type VARCHAR(255),
    mapping_prefix VARCHAR(255),
    mapping_url VARCHAR(255),
    domain_url VARCHAR(255),
    enable_flag VARCHAR(255),
    auth_type VARCHAR(255),
    grant_type VARCHAR(255),
    username VARCHAR(255),
    password VARCHAR(255),
    client_id VARCHAR(255),
    client_secret VARCHAR(255),
    access_token_url VARCHAR(255),
    digester VARCHAR(255),
    digester_key VARCHAR(255),
    digester_type VARCHAR(255),
    PRIMARY KEY (server_id)
) DEFAULT CHARSET = utf8mb4;

-- com.zennomex.hap.api.gateway.dto.ApiInterface
CREATE TABLE IF NOT EXISTS sys_api_interface (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    interface_id BIGINT NOT NULL AUTO_INCREMENT,
    server_id BIGINT,
    code VARCHAR(255),
    name VARCHAR(255),
    interface_url VARCHAR(255),
    mapping_url VARCHAR(255),
    enable_flag VARCHAR(255),
    mapping_class VARCHAR(255),
    request_method VARCHAR(255),
    request_head VARCHAR(255),
    invoke_record_details VARCHAR(255),
    wrap_response VARCHAR(255),
    mq_msg_key VARCHAR(255),
    mq_routing_key VARCHAR(255),
    PRIMARY KEY (interface_id)
) DEFAULT CHARSET = utf8mb4;

-- com.zennomex.hap.api.logs.dto.ApiInvokeRecord
CREATE TABLE IF NOT EXISTS sys_api_invoke_record (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    record_id BIGINT NOT NULL AUTO_INCREMENT,
    invoke_id VARCHAR(255),
    api_url VARCHAR(255),
    request_time DATETIME,
    request_method VARCHAR(255),
    server_code VARCHAR(255),
    server_name VARCHAR(255),
    interface_type VARCHAR(255),
    request_url TEXT,
    client_id VARCHAR(255),
    response_time BIGINT,
    response_status VARCHAR(255),
    ip VARCHAR(255),
    user_agent VARCHAR(255),
    referer VARCHAR(255),
    api_response_time BIGINT,
    PRIMARY KEY (record_id)
) DEFAULT CHARSET = utf8mb4;

-- com.zennomex.hap.api.logs.dto.ApiInvokeRecordDetails
CREATE TABLE IF NOT EXISTS sys_api_invoke_record_details (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    record_details_id BIGINT NOT NULL AUTO_INCREMENT,
    record_id BIGINT,
    api_request_body_parameter LONGTEXT,
    api_response_content LONGTEXT,
    stacktrace LONGTEXT,
    PRIMARY KEY (record_details_id)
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
    restful_flag VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.mq.dto.MqRecord
CREATE TABLE IF NOT EXISTS lcp_mq_record (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    is_delete VARCHAR(255),
    created_org VARCHAR(255),
    created_dept_code VARCHAR(255),
    created_unit_code VARCHAR(255),
    created_by_user VARCHAR(255),
    last_updated_by_user VARCHAR(255),
    mq_record_id BIGINT NOT NULL AUTO_INCREMENT,
    mq_type VARCHAR(255),
    source_system VARCHAR(255),
    mq_key VARCHAR(255),
    option_type VARCHAR(255),
    send_time DATETIME,
    queue VARCHAR(255),
    exchange VARCHAR(255),
    routing_key VARCHAR(255),
    serialize_data LONGTEXT,
    exception LONGTEXT,
    exception_reason TEXT,
    PRIMARY KEY (mq_record_id)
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
    request_json LONGTEXT,
    response_json LONGTEXT,
    status VARCHAR(8),
    time_interval BIGINT,
    description VARCHAR(255),
    exception LONGTEXT,
    requester_host VARCHAR(100),
    provider_host VARCHAR(100),
    service_class VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;


-- code rules: the parts of each rule (ISysCodeRuleProcessService)
CREATE TABLE IF NOT EXISTS sys_code_rule_line (
    line_id BIGINT NOT NULL AUTO_INCREMENT,
    rule_code VARCHAR(100) NOT NULL,
    field_sequence INT NOT NULL,
    field_type VARCHAR(30) NOT NULL,
    field_value VARCHAR(255),
    seq_length INT,
    start_value BIGINT,
    reset_frequency VARCHAR(30),
    current_value BIGINT,
    reset_date DATETIME,
    PRIMARY KEY (line_id),
    KEY sys_code_rule_line_n1 (rule_code)
) DEFAULT CHARSET = utf8mb4;


-- code lists (platform)
CREATE TABLE IF NOT EXISTS sys_code_b (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255), attribute3 VARCHAR(255),
    attribute8 VARCHAR(255), attribute9 VARCHAR(255), attribute10 VARCHAR(255),
    attribute11 VARCHAR(255), attribute13 VARCHAR(255), attribute14 VARCHAR(255), attribute15 VARCHAR(255),
    code_id BIGINT NOT NULL AUTO_INCREMENT,
    code VARCHAR(255),
    description VARCHAR(240),
    enabled_flag VARCHAR(1) DEFAULT 'Y',
    distribute VARCHAR(255),
    mdm_code VARCHAR(255),
    last_sync_time DATETIME,
    PRIMARY KEY (code_id),
    UNIQUE KEY sys_code_b_u1 (code)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_code_value_b (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255), attribute3 VARCHAR(255),
    attribute8 VARCHAR(255), attribute9 VARCHAR(255), attribute10 VARCHAR(255),
    attribute11 VARCHAR(255), attribute13 VARCHAR(255), attribute14 VARCHAR(255), attribute15 VARCHAR(255),
    code_value_id BIGINT NOT NULL AUTO_INCREMENT,
    code_id BIGINT,
    code VARCHAR(255),
    value VARCHAR(255),
    meaning VARCHAR(255),
    description VARCHAR(255),
    tag VARCHAR(255),
    order_seq BIGINT,
    enabled_flag VARCHAR(1) DEFAULT 'Y',
    mdm_code VARCHAR(255),
    parent_code_value VARCHAR(255),
    PRIMARY KEY (code_value_id),
    UNIQUE KEY sys_code_value_b_u1 (code_id, value)
) DEFAULT CHARSET = utf8mb4;

-- common: cities, custom conditions; page favourites; job records
-- com.elteto.lcp.common.dto.City
CREATE TABLE IF NOT EXISTS lcp_city (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    city_code VARCHAR(100),
    city_name VARCHAR(100),
    province_name VARCHAR(100),
    grade VARCHAR(20),
    first_letter VARCHAR(1),
    pinyin VARCHAR(100),
    first_pinyin VARCHAR(100),
    hot_city INT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.common.dto.CustomCondition
CREATE TABLE IF NOT EXISTS lcp_custom_condition (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    group_id BIGINT,
    user_id BIGINT,
    condition_message VARCHAR(255),
    condition_flag VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.collection.dto.PageCollection
CREATE TABLE IF NOT EXISTS lcp_page_collection (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    sys_code VARCHAR(255),
    employee_code VARCHAR(255),
    function_code VARCHAR(255),
    page_name VARCHAR(255),
    page_url VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.job.dto.JobRecord
CREATE TABLE IF NOT EXISTS lcp_job_record (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    job_name VARCHAR(200),
    job_group VARCHAR(200),
    job_class_name VARCHAR(250),
    description VARCHAR(250),
    priority BIGINT,
    start_time BIGINT,
    end_time BIGINT,
    job_data TEXT,
    repeat_count BIGINT,
    repeat_interval BIGINT,
    cron_expression VARCHAR(120),
    execute_notify_enable VARCHAR(1),
    execute_notify_receiver TEXT,
    complete_notify_enable VARCHAR(1),
    complete_notify_receiver TEXT,
    exception_notify_enable VARCHAR(1),
    exception_notify_receiver TEXT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- code list the city jobs read by name
INSERT IGNORE INTO sys_code_b (code_id, code, object_version_number) VALUES (10001, 'CITY_GRADE', 1);
INSERT IGNORE INTO sys_code_value_b (code_id, value, meaning, object_version_number) VALUES
    (10001, '1', '一线城市', 1), (10001, '2', '二线城市', 1), (10001, '3', '三线城市', 1),
    (10001, '4', '四线城市', 1), (10001, '5', '五线城市', 1);


-- notify: message templates, message records (also the inbox) and the sync watermark
CREATE TABLE IF NOT EXISTS lcp_notify_template (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    template_code VARCHAR(40),
    name VARCHAR(40),
    target_type VARCHAR(20),
    content TEXT,
    mobile_content TEXT,
    enable_flag VARCHAR(1),
    whitelist VARCHAR(4000),
    blacklist VARCHAR(4000),
    no_push TEXT,
    is_delete VARCHAR(1),
    PRIMARY KEY (id),
    KEY idx_notify_template_code (template_code)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS lcp_notify_message_record (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    template_code VARCHAR(40),
    title VARCHAR(60),
    content TEXT,
    mobile_content TEXT,
    priority VARCHAR(2),
    employee_codes VARCHAR(512),
    notify_type VARCHAR(2),
    relative_time BIGINT,
    absolute_time DATETIME,
    status VARCHAR(2),
    read_status VARCHAR(520),
    send_time DATETIME,
    send_description VARCHAR(255),
    notify_task_id VARCHAR(64),
    workbench_code VARCHAR(64),
    recall_msg VARCHAR(255),
    is_delete VARCHAR(1),
    target_type VARCHAR(20),
    source_system VARCHAR(255),
    url VARCHAR(1000),
    e_url VARCHAR(1000),
    agent_id VARCHAR(255),
    PRIMARY KEY (id),
    KEY idx_notify_record_date (creation_date)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS lcp_notify_sync_record (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    last_record_id BIGINT,
    last_record_date DATETIME,
    is_delete VARCHAR(1),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;
-- seed: the file types an upload may have (value = extension, tag = largest size in MB)
INSERT IGNORE INTO sys_code_b (code_id, code, description, enabled_flag, creation_date)
VALUES (1301, 'UPLOAD_ALLOW_TYPE', 'file types allowed for upload', 'Y', NOW());
INSERT IGNORE INTO sys_code_value_b (code_id, value, meaning, order_seq, tag, enabled_flag, creation_date) VALUES
    (1301, 'png', 'png', 10, '10', 'Y', NOW()), (1301, 'jpg', 'jpg', 20, '10', 'Y', NOW()),
    (1301, 'jpeg', 'jpeg', 30, '10', 'Y', NOW()), (1301, 'gif', 'gif', 40, '10', 'Y', NOW()),
    (1301, 'txt', 'txt', 50, '10', 'Y', NOW()), (1301, 'pdf', 'pdf', 60, '20', 'Y', NOW()),
    (1301, 'doc', 'doc', 70, '20', 'Y', NOW()), (1301, 'docx', 'docx', 80, '20', 'Y', NOW()),
    (1301, 'xls', 'xls', 90, '20', 'Y', NOW()), (1301, 'xlsx', 'xlsx', 100, '20', 'Y', NOW()),
    (1301, 'zip', 'zip', 110, '50', 'Y', NOW());

-- uploaded files (FastDFS or netdisk), one row per file
CREATE TABLE IF NOT EXISTS lcp_association_file (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    is_delete VARCHAR(255),
    created_org VARCHAR(255),
    created_dept_code VARCHAR(255),
    created_unit_code VARCHAR(255),
    created_by_user VARCHAR(255),
    last_updated_by_user VARCHAR(255),
    upload_id BIGINT NOT NULL AUTO_INCREMENT,
    old_file_name VARCHAR(255),
    new_file_name VARCHAR(255),
    file_size VARCHAR(255),
    file_type VARCHAR(255),
    is_baiduyunpan VARCHAR(255),
    baiduyunpan_fileid BIGINT,
    baiduyunpan_version BIGINT,
    baiduyunpan_upload_account VARCHAR(255),
    download_url VARCHAR(2000),
    thumb_url VARCHAR(2000),
    table_upload_type VARCHAR(255),
    association_table_id VARCHAR(255),
    temp_key VARCHAR(255),
    PRIMARY KEY (upload_id)
) DEFAULT CHARSET = utf8mb4;

-- operation audit of the files (@AuditExplainEnabled on AssociationFile): a head per change, a line per audited field
CREATE TABLE IF NOT EXISTS lcp_association_file_audit_head (
    head_id BIGINT NOT NULL,
    audit_version_number BIGINT,
    audit_transaction_type VARCHAR(16),
    upload_id BIGINT,
    relation_id BIGINT,
    manual_explain VARCHAR(255),
    created_by BIGINT,
    created_by_user VARCHAR(255),
    creation_date DATETIME,
    PRIMARY KEY (head_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_association_file_audit_line (
    line_id BIGINT NOT NULL,
    head_id BIGINT,
    audit_field_name VARCHAR(255),
    audit_column VARCHAR(255),
    update_before TEXT,
    update_after TEXT,
    PRIMARY KEY (line_id)
) DEFAULT CHARSET = utf8mb4;


-- DingTalk: call log, notice mapping, groups and members, work records (instances, tasks, template)
CREATE TABLE IF NOT EXISTS lcp_dd_service_record (
    object_version_number BIGINT,
    creation_date DATETIME DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME DEFAULT CURRENT_TIMESTAMP,
    id BIGINT NOT NULL AUTO_INCREMENT,
    service_url VARCHAR(500),
    http_method VARCHAR(8),
    request_json TEXT,
    response_json TEXT,
    status VARCHAR(8),
    description VARCHAR(255),
    exception TEXT,
    request_class VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_dd_notify_mapper (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    process_instance_id VARCHAR(64),
    task_id VARCHAR(64),
    notify_task_id VARCHAR(64),
    user_name VARCHAR(1024),
    node_id VARCHAR(255),
    agent_id VARCHAR(64),
    status VARCHAR(6),
    type VARCHAR(20),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_dd_group (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    group_name VARCHAR(255),
    chat_id VARCHAR(255),
    open_conversation_id VARCHAR(255),
    owner_code VARCHAR(255),
    owner_name VARCHAR(255),
    chat_banned_type VARCHAR(255),
    status VARCHAR(255),
    creater_code VARCHAR(255),
    creater_name VARCHAR(255),
    dept_code VARCHAR(2000),
    company_code VARCHAR(255),
    staff_rank VARCHAR(255),
    occupation VARCHAR(255),
    staff_level VARCHAR(255),
    address VARCHAR(255),
    posit_code VARCHAR(255),
    political_status VARCHAR(255),
    hiredate VARCHAR(255),
    marriage VARCHAR(255),
    employee_code VARCHAR(255),
    employee_name VARCHAR(255),
    create_time DATETIME,
    update_time DATETIME,
    age_from INT,
    age_to INT,
    gender BIGINT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_dd_group_member (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    group_id BIGINT,
    member_type INT,
    employee_code VARCHAR(255),
    employee_name VARCHAR(255),
    company_code VARCHAR(255),
    company_name VARCHAR(255),
    dept_code VARCHAR(255),
    dept_name VARCHAR(255),
    member_status VARCHAR(255),
    chat_id VARCHAR(255),
    open_conversation_id VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_dd_process_inst (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    agent_id BIGINT,
    process_instance_id VARCHAR(255),
    dd_process_instance_id VARCHAR(255),
    process_code VARCHAR(255),
    originator_user_id VARCHAR(255),
    title VARCHAR(255),
    url VARCHAR(255),
    business_key VARCHAR(255),
    start_user VARCHAR(255),
    start_time DATETIME,
    status VARCHAR(255),
    result VARCHAR(255),
    PRIMARY KEY (id),
    UNIQUE KEY uk_lcp_dd_process_inst (process_instance_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_dd_process_task (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    agent_id BIGINT,
    dd_task_id BIGINT,
    process_instance_id VARCHAR(255),
    dd_process_instance_id VARCHAR(255),
    task_id VARCHAR(255),
    activity_id VARCHAR(255),
    user_name VARCHAR(255),
    url VARCHAR(255),
    status VARCHAR(255),
    result VARCHAR(255),
    type VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_dd_process_template (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    agent_id BIGINT,
    process_code VARCHAR(255),
    name VARCHAR(255),
    description VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;


-- data permissions, business types, subsystem registers, WeChat, API tokens, version, app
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


-- platform data: roles, org units, positions, companies, code lists, settings, functions, common groups
CREATE TABLE IF NOT EXISTS sys_role (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    role_id BIGINT NOT NULL AUTO_INCREMENT,
    role_code VARCHAR(255),
    role_name VARCHAR(255),
    role_description VARCHAR(255),
    default_flag VARCHAR(255),
    enable_flag VARCHAR(255),
    PRIMARY KEY (role_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_user_role (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    sur_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT,
    employee_code VARCHAR(255),
    user_name VARCHAR(255),
    role_id BIGINT,
    role_code VARCHAR(255),
    PRIMARY KEY (sur_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_role_position (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    role_position_id BIGINT NOT NULL AUTO_INCREMENT,
    role_id BIGINT,
    role_code VARCHAR(255),
    position_code VARCHAR(255),
    checked VARCHAR(255),
    PRIMARY KEY (role_position_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS hr_org_unit (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    unit_id BIGINT NOT NULL AUTO_INCREMENT,
    unit_code VARCHAR(255),
    name VARCHAR(255),
    description VARCHAR(255),
    parent_id BIGINT,
    parent_code VARCHAR(255),
    unit_category VARCHAR(255),
    unit_type VARCHAR(255),
    manager_position BIGINT,
    company_id BIGINT,
    company_codes VARCHAR(255),
    enabled_flag VARCHAR(255),
    host_code VARCHAR(255),
    main_charge VARCHAR(255),
    part_charge VARCHAR(255),
    business_type VARCHAR(255),
    dept_type VARCHAR(255),
    dept_level VARCHAR(255),
    data_type VARCHAR(255),
    short_name VARCHAR(255),
    create_date VARCHAR(255),
    dept_staffing VARCHAR(255),
    mnecode VARCHAR(255),
    tel VARCHAR(255),
    address VARCHAR(255),
    dept_cancel_date VARCHAR(255),
    dept_duty VARCHAR(255),
    df_dept_code VARCHAR(255),
    PRIMARY KEY (unit_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS hr_org_position (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    position_id BIGINT NOT NULL AUTO_INCREMENT,
    position_code VARCHAR(255),
    name VARCHAR(255),
    description VARCHAR(255),
    enabled_flag VARCHAR(255),
    unit_code VARCHAR(255),
    company_code VARCHAR(255),
    sequence_code VARCHAR(255),
    poststd VARCHAR(255),
    post_staffing VARCHAR(255),
    build_date VARCHAR(255),
    hrcancel_date VARCHAR(255),
    employment VARCHAR(255),
    work_type VARCHAR(255),
    is_key_post VARCHAR(255),
    work_summ VARCHAR(255),
    data_type VARCHAR(255),
    df_post_code VARCHAR(255),
    PRIMARY KEY (position_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS fnd_company (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    company_id BIGINT NOT NULL AUTO_INCREMENT,
    company_code VARCHAR(255),
    company_full_name VARCHAR(255),
    company_short_name VARCHAR(255),
    parent_company_code VARCHAR(255),
    enabled_flag VARCHAR(255),
    data_type VARCHAR(255),
    df_org_code VARCHAR(255),
    PRIMARY KEY (company_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_profile (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    profile_id BIGINT NOT NULL AUTO_INCREMENT,
    profile_name VARCHAR(255),
    profile_value VARCHAR(255),
    description VARCHAR(255),
    PRIMARY KEY (profile_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_config (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    config_id BIGINT NOT NULL AUTO_INCREMENT,
    config_code VARCHAR(255),
    config_value VARCHAR(255),
    PRIMARY KEY (config_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_lov (
    lov_id BIGINT NOT NULL AUTO_INCREMENT,
    code VARCHAR(255),
    description VARCHAR(255),
    PRIMARY KEY (lov_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_function (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    function_id BIGINT NOT NULL AUTO_INCREMENT,
    parent_function_id BIGINT,
    function_code VARCHAR(255),
    function_name VARCHAR(255),
    function_icon VARCHAR(255),
    function_sequence BIGINT,
    resource_url VARCHAR(255),
    module_code VARCHAR(255),
    system_code VARCHAR(255),
    PRIMARY KEY (function_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_role_function (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    srf_id BIGINT NOT NULL AUTO_INCREMENT,
    role_id BIGINT,
    function_id BIGINT,
    PRIMARY KEY (srf_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS hr_common_group (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    attribute1 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute8 VARCHAR(255),
    attribute9 VARCHAR(255),
    attribute10 VARCHAR(255),
    attribute11 VARCHAR(255),
    attribute13 VARCHAR(255),
    attribute14 VARCHAR(255),
    attribute15 VARCHAR(255),
    id BIGINT NOT NULL AUTO_INCREMENT,
    name VARCHAR(20),
    type VARCHAR(255),
    employee_code VARCHAR(255),
    content TEXT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;


-- Workflow: local process/task/copy instances, model extension, versions, role rights, function-dept, callbacks, MQ records
-- com.elteto.lcp.activiti.dto.WflProcessInst
CREATE TABLE IF NOT EXISTS lcp_wfl_process_inst (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    proc_inst_id VARCHAR(64),
    proc_code VARCHAR(64),
    name VARCHAR(255),
    short_name VARCHAR(64),
    business_key VARCHAR(255),
    start_user VARCHAR(40),
    start_user_name VARCHAR(40),
    start_node_name VARCHAR(255),
    current_node_name VARCHAR(255),
    system_code VARCHAR(255),
    url VARCHAR(1024),
    status VARCHAR(20),
    start_time DATETIME,
    end_time DATETIME,
    next_node_name VARCHAR(255),
    next_node_assignee TEXT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflTaskInst
CREATE TABLE IF NOT EXISTS lcp_wfl_task_inst (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    proc_inst_id VARCHAR(255),
    proc_code VARCHAR(255),
    task_id VARCHAR(255),
    task_name VARCHAR(255),
    business_key VARCHAR(255),
    system_code VARCHAR(255),
    url VARCHAR(1024),
    assignee VARCHAR(255),
    owner VARCHAR(255),
    result VARCHAR(255),
    start_time DATETIME,
    end_time DATETIME,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflCopyInst
CREATE TABLE IF NOT EXISTS lcp_wfl_copy_inst (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    proc_code VARCHAR(64),
    proc_inst_id VARCHAR(64),
    business_key VARCHAR(255),
    system_code VARCHAR(255),
    url VARCHAR(1024),
    assignee VARCHAR(255),
    status VARCHAR(10),
    end_time DATETIME,
    start_time DATETIME,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflProcessData
CREATE TABLE IF NOT EXISTS lcp_wfl_process_data (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    proc_inst_id VARCHAR(255),
    system_code VARCHAR(255),
    name VARCHAR(255),
    value TEXT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflModelExt
CREATE TABLE IF NOT EXISTS lcp_wfl_model_ext (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    proc_code VARCHAR(255),
    short_name VARCHAR(255),
    icon VARCHAR(255),
    outer_use_enabled VARCHAR(255),
    mobile_apply_url VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflModelVersion
CREATE TABLE IF NOT EXISTS lcp_wfl_model_version (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    process_key VARCHAR(255),
    version BIGINT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflRoleModel
CREATE TABLE IF NOT EXISTS lcp_wfl_role_model (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    role_code VARCHAR(255),
    proc_code VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflActinstExt
CREATE TABLE IF NOT EXISTS lcp_wfl_actinst_ext (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    process_inst_id VARCHAR(100),
    proc_code VARCHAR(100),
    proc_name VARCHAR(150),
    callback_url VARCHAR(500),
    callback_token_url VARCHAR(500),
    callback_status VARCHAR(255),
    callback_msg VARCHAR(400),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflProcessCustomBtn
CREATE TABLE IF NOT EXISTS lcp_wfl_process_custom_btn (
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
    system_code VARCHAR(255),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflFuctionDept
CREATE TABLE IF NOT EXISTS lcp_wfl_fuction_dept (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    wfl_fuction_dept_id BIGINT NOT NULL AUTO_INCREMENT,
    fuction_code VARCHAR(64),
    fuction_name VARCHAR(64),
    fuction_type VARCHAR(255),
    dept_code VARCHAR(64),
    dept_name VARCHAR(64),
    PRIMARY KEY (wfl_fuction_dept_id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflFuctionDeptEmp
CREATE TABLE IF NOT EXISTS lcp_wfl_fuction_dept_emp (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    wfl_fuction_dept_emp_id BIGINT NOT NULL AUTO_INCREMENT,
    wfl_fuction_dept_id BIGINT,
    emp_code VARCHAR(64),
    emp_name VARCHAR(64),
    PRIMARY KEY (wfl_fuction_dept_emp_id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.activiti.dto.WflFunctionBusiness
CREATE TABLE IF NOT EXISTS lcp_wfl_function_business (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    function_type VARCHAR(100),
    function_code VARCHAR(64),
    code VARCHAR(255),
    emp_code VARCHAR(64),
    emp_name VARCHAR(64),
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.todo.dto.TodoTaskInst
CREATE TABLE IF NOT EXISTS lcp_todo_task_inst (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    todo_inst_id BIGINT,
    task_id BIGINT,
    system_code VARCHAR(255),
    status VARCHAR(255),
    assignee VARCHAR(255),
    assignee_name VARCHAR(255),
    task_name VARCHAR(255),
    business_key VARCHAR(255),
    pc_url VARCHAR(1024),
    mobile_url VARCHAR(1024),
    start_time DATETIME,
    end_time DATETIME,
    comment VARCHAR(2000),
    notify_id TEXT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;


-- menus: mobile business menus, their systems and function items, per-employee menu settings
-- com.elteto.lcp.ws.dto.BusinessMenu
CREATE TABLE IF NOT EXISTS lcp_business_menu (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    code VARCHAR(255),
    name VARCHAR(255),
    sort_num BIGINT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.ws.dto.BusinessMenuItem
CREATE TABLE IF NOT EXISTS lcp_business_menu_item (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    business_menu_code VARCHAR(255),
    function_code VARCHAR(255),
    function_name VARCHAR(255),
    system_code VARCHAR(255),
    sort_num BIGINT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.ws.dto.BusinessMenuSystem
CREATE TABLE IF NOT EXISTS lcp_business_menu_system (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    business_menu_code VARCHAR(40),
    system_code VARCHAR(255),
    sort_num BIGINT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.ws.dto.BusinessMenuCfg
CREATE TABLE IF NOT EXISTS lcp_business_menu_cfg (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    employee_code VARCHAR(50),
    business_name VARCHAR(255),
    business_code VARCHAR(50),
    business_no_auth VARCHAR(1),
    item_name VARCHAR(255),
    item_function_code VARCHAR(50),
    item_system_code VARCHAR(150),
    item_no_auth VARCHAR(1),
    show_flag VARCHAR(1),
    sort_num BIGINT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;


-- auth levels of the business-type management report (read by code name)
INSERT IGNORE INTO sys_code_b (code_id, code, description, enabled_flag, creation_date)
VALUES (1101, 'LCP.MANAGE.DEPT.LEVEL', 'auth levels of the managing department', 'Y', NOW());
INSERT IGNORE INTO sys_code_value_b (code_id, value, meaning, order_seq, enabled_flag, creation_date) VALUES
    (1101, 'LEVEL1', '一级', 1, 'Y', NOW()), (1101, 'LEVEL2', '二级', 2, 'Y', NOW()), (1101, 'LEVEL3', '三级', 3, 'Y', NOW());


-- todos (lcp_todo_inst, lcp_todo_task_inst, lcp_todo_copy_inst)
-- com.elteto.lcp.todo.dto.TodoInst
CREATE TABLE IF NOT EXISTS lcp_todo_inst (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    todo_inst_id BIGINT,
    business_key VARCHAR(255),
    system_code VARCHAR(40),
    title VARCHAR(100),
    description VARCHAR(1000),
    type VARCHAR(255),
    start_user VARCHAR(40),
    start_user_name VARCHAR(40),
    pc_url VARCHAR(1024),
    mobile_url VARCHAR(1024),
    status VARCHAR(20),
    start_time DATETIME,
    end_time DATETIME,
    deadline DATETIME,
    task_cmplt_notify VARCHAR(255),
    inst_cmplt_notify VARCHAR(255),
    notify_id TEXT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

-- com.elteto.lcp.todo.dto.TodoCopyInst
CREATE TABLE IF NOT EXISTS lcp_todo_copy_inst (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    todo_inst_id BIGINT,
    business_key VARCHAR(255),
    system_code VARCHAR(40),
    assignee VARCHAR(40),
    assignee_name VARCHAR(50),
    start_time DATETIME,
    end_time DATETIME,
    status VARCHAR(20),
    pc_url VARCHAR(1024),
    mobile_url VARCHAR(1024),
    copy_from VARCHAR(40),
    notify_id TEXT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;


-- dynamic forms: definitions, fields, option associations, layout (data tables lcp_dynamic_t_<formCode> are created on publish)
CREATE TABLE IF NOT EXISTS lcp_dynamic_form (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    form_code VARCHAR(50),
    title VARCHAR(50),
    description VARCHAR(255),
    process_code VARCHAR(255),
    style TEXT,
    kendo_script TEXT,
    vue_script TEXT,
    status VARCHAR(10),
    version INT,
    enabled_flag VARCHAR(1),
    is_delete VARCHAR(1) DEFAULT 'N',
    PRIMARY KEY (id),
    KEY lcp_dynamic_form_n1 (form_code)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_dynamic_form_detail (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    parent_id BIGINT,
    form_id BIGINT,
    field VARCHAR(50),
    old_field VARCHAR(50),
    type VARCHAR(50),
    label VARCHAR(30),
    placeholder VARCHAR(50),
    note_text VARCHAR(255),
    class_value VARCHAR(255),
    required INT,
    data_code VARCHAR(30),
    lov_code VARCHAR(80),
    date_format VARCHAR(30),
    multi_choice INT,
    begin_date DATETIME,
    end_date DATETIME,
    rule_code VARCHAR(50),
    sort_num BIGINT,
    PRIMARY KEY (id),
    KEY lcp_dynamic_form_detail_n1 (form_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_dynamic_form_detail_association (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    form_id BIGINT,
    field_id BIGINT,
    item_value VARCHAR(255),
    association_field_id BIGINT,
    PRIMARY KEY (id),
    KEY lcp_dynamic_form_detail_association_n1 (form_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS lcp_dynamic_form_layout (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    id BIGINT NOT NULL AUTO_INCREMENT,
    form_id BIGINT,
    line_number BIGINT,
    field_id BIGINT,
    columns BIGINT,
    grid_column_width BIGINT,
    PRIMARY KEY (id),
    KEY lcp_dynamic_form_layout_n1 (form_id)
) DEFAULT CHARSET = utf8mb4;

-- workflow urge notice (ExtensionActivitiServiceImpl.sendUrgeTodoNotify reads it by code): DingTalk work notice
INSERT INTO lcp_notify_template (template_code, name, target_type, content, mobile_content, enable_flag, is_delete, object_version_number, creation_date)
SELECT 'LCP_WFL_DD_TODO_URGE_NOTIFY', '流程待办催办', 'dd',
       '<p>{startName} 提交的流程 {businessKey} 在节点【{approvalNode}】等待您审批，请尽快处理。</p><p>{customContent}</p>',
       '{startName} 提交的流程 {businessKey} 在节点【{approvalNode}】等待您审批，请尽快处理。\n{customContent}',
       'Y', 'N', 1, NOW()
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM lcp_notify_template WHERE template_code = 'LCP_WFL_DD_TODO_URGE_NOTIFY');

-- workflow todo and carbon-copy notices (DdServiceController and WflCcServiceImpl read them by code): DingTalk work notices
INSERT INTO lcp_notify_template (template_code, name, target_type, content, mobile_content, enable_flag, is_delete, object_version_number, creation_date)
SELECT 'LCP_WFL_DD_TODO_NOTIFY', '流程待办通知', 'dd',
       '<p>流程 {businessKey} 等待您审批。</p><p>{customContent}</p>',
       '流程 {businessKey} 等待您审批。\n{customContent}',
       'Y', 'N', 1, NOW()
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM lcp_notify_template WHERE template_code = 'LCP_WFL_DD_TODO_NOTIFY');

INSERT INTO lcp_notify_template (template_code, name, target_type, content, mobile_content, enable_flag, is_delete, object_version_number, creation_date)
SELECT 'LCP_WFL_DD_COPY_NOTIFY', '流程抄送通知', 'dd',
       '<p>{copyFrom} 抄送给您流程 {businessKey}（节点【{copyNode}】）。</p><p>{customContent}</p>',
       '{copyFrom} 抄送给您流程 {businessKey}（节点【{copyNode}】）。\n{customContent}',
       'Y', 'N', 1, NOW()
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM lcp_notify_template WHERE template_code = 'LCP_WFL_DD_COPY_NOTIFY');

