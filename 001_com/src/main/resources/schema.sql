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

-- com.elteto.lcp.mq.dto.MqRecord
CREATE TABLE IF NOT EXISTS lcp_mq_record (
    object_version_number BIGINT,
    creation_date DATETIME,
    created_by BIGINT,
    last_updated_by BIGINT,
    last_update_date DATETIME,
    mq_record_id BIGINT NOT NULL AUTO_INCREMENT,
    mq_type VARCHAR(255),
    mq_key VARCHAR(255),
    option_type VARCHAR(255),
    send_time DATETIME,
    queue VARCHAR(255),
    exchange VARCHAR(255),
    routing_key VARCHAR(255),
    serialize_data LONGTEXT,
    exception LONGTEXT,
    exception_reason VARCHAR(1000),
    PRIMARY KEY (mq_record_id)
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
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

