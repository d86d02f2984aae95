/*
 * Builds the Activiti process engine on the application's DataSource and transaction manager and
 * exposes its services as Spring beans. At parse time the project's start and end event handlers
 * replace the engine's own, and a post handler attaches three listeners to every user task. At run
 * time those listeners, the expression beans and the identity lookups fetch Spring beans from the
 * ApplicationContext only when called, so the engine can be built before those beans exist. A
 * custom behavior factory marks task assignment through a thread-local, and a configurator routes
 * user and group queries by id to IActivitiEntityService.
 */
package com.elteto.lcp.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import com.elteto.lcp.activiti.custom.CustomEndEventParseHandler;
import com.elteto.lcp.activiti.custom.CustomStartEventParseHandler;
import com.elteto.lcp.activiti.listeners.EndEventEndStatusListener;
import com.elteto.lcp.activiti.listeners.StartEventEndStatusListener;
import com.zennomex.hap.activiti.components.ApprovalRule;
import com.zennomex.hap.activiti.custom.IActivitiBean;
import com.zennomex.hap.activiti.custom.ICustomTaskProcessor;
import com.zennomex.hap.activiti.listeners.TaskCreateNotificationListener;
import com.zennomex.hap.activiti.listeners.TaskEndNotificationListener;
import com.zennomex.hap.activiti.service.IActivitiEntityService;

import org.activiti.bpmn.model.ActivitiListener;
import org.activiti.bpmn.model.BaseElement;
import org.activiti.bpmn.model.ImplementationType;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.FormService;
import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.delegate.TransactionDependentTaskListener;
import org.activiti.engine.cfg.AbstractProcessEngineConfigurator;
import org.activiti.engine.identity.Group;
import org.activiti.engine.identity.User;
import org.activiti.engine.impl.GroupQueryImpl;
import org.activiti.engine.impl.Page;
import org.activiti.engine.impl.UserQueryImpl;
import org.activiti.engine.impl.bpmn.behavior.UserTaskActivityBehavior;
import org.activiti.engine.impl.bpmn.parser.factory.DefaultActivityBehaviorFactory;
import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.activiti.engine.impl.el.ExpressionManager;
import org.activiti.engine.impl.persistence.entity.GroupEntity;
import org.activiti.engine.impl.persistence.entity.GroupEntityImpl;
import org.activiti.engine.impl.persistence.entity.GroupEntityManagerImpl;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntityManager;
import org.activiti.engine.impl.persistence.entity.UserEntity;
import org.activiti.engine.impl.persistence.entity.UserEntityManagerImpl;
import org.activiti.engine.impl.bpmn.parser.BpmnParse;
import org.activiti.engine.impl.bpmn.parser.handler.AbstractBpmnParseHandler;
import org.activiti.engine.parse.BpmnParseHandler;
import org.activiti.rest.service.api.RestResponseFactory;
import org.activiti.spring.ProcessEngineFactoryBean;
import org.activiti.spring.SpringProcessEngineConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Activiti 6 引擎：应用数据源与事务，自动建表，部署 classpath:processes/ 下的流程；开始/结束事件用项目的解析器（状态监听器）；
 * IActivitiBean 作为表达式 bean（按 getBeanName），每个用户任务挂上创建/结束通知监听器与 ICustomTaskProcessor。
 */
@Configuration
public class ActivitiConfig {

    @Bean
    public SpringProcessEngineConfiguration processEngineConfiguration(DataSource dataSource,
            PlatformTransactionManager transactionManager, ApplicationContext applicationContext,
            CustomStartEventParseHandler customStartEventParseHandler,
            CustomEndEventParseHandler customEndEventParseHandler) throws IOException {
        SpringProcessEngineConfiguration configuration = new SpringProcessEngineConfiguration();
        configuration.setDataSource(dataSource);
        configuration.setTransactionManager(transactionManager);
        // The value "true" makes the engine create or upgrade its own tables in the given
        // DataSource at startup.
        configuration.setDatabaseSchemaUpdate("true");
        // With the async executor off, the engine starts no executor threads of its own to pick up
        // jobs.
        configuration.setAsyncExecutorActivate(false);
        configuration.setDeploymentName("lcp");
        // The classpath*: prefix searches every classpath root, so matching files from all jars
        // are deployed together under the name "lcp"; when nothing matches, nothing is deployed.
        Resource[] resources = new PathMatchingResourcePatternResolver().getResources("classpath*:processes/*.bpmn20.xml");
        configuration.setDeploymentResources(resources);
        // Expression names such as ${name} resolve through this map, which looks the beans up
        // again on every access.
        configuration.setBeans(new ActivitiBeans(applicationContext));
        List<BpmnParseHandler> customDefaultHandlers = new ArrayList<>();
        customDefaultHandlers.add(customStartEventParseHandler);
        customDefaultHandlers.add(customEndEventParseHandler);
        // Custom default handlers take the place of the engine's built-in handlers for the same
        // element types, here start and end events.
        configuration.setCustomDefaultBpmnParseHandlers(customDefaultHandlers);
        List<BpmnParseHandler> postHandlers = new ArrayList<>();
        // Post handlers run after the default handlers have parsed each element, and the listeners
        // this one adds are appended after those declared in the process XML.
        postHandlers.add(new UserTaskListenerParseHandler(applicationContext));
        configuration.setPostBpmnParseHandlers(postHandlers);
        // Swapping the factory gives every user task the behavior that sets
        // ApprovalRule.QUERY_TYPE around assignment.
        configuration.setActivityBehaviorFactory(new CreateTaskBehaviorFactory());
        // Runs while the engine is being built and swaps in the user and group managers defined
        // below.
        configuration.setConfigurators(Collections.singletonList(new EmployeeIdentityConfigurator(applicationContext)));
        return configuration;
    }

    @Bean
    public ProcessEngineFactoryBean processEngine(SpringProcessEngineConfiguration processEngineConfiguration) {
        ProcessEngineFactoryBean factoryBean = new ProcessEngineFactoryBean();
        // The factory bean builds the ProcessEngine from the configuration above; the service
        // beans below take that engine as a parameter.
        factoryBean.setProcessEngineConfiguration(processEngineConfiguration);
        return factoryBean;
    }

    @Bean
    public RepositoryService repositoryService(ProcessEngine processEngine) {
        // Every service bean comes from the one engine built by processEngine, so all share its
        // configuration, DataSource and transactions.
        return processEngine.getRepositoryService();
    }

    @Bean
    public RuntimeService runtimeService(ProcessEngine processEngine) {
        return processEngine.getRuntimeService();
    }

    @Bean
    public TaskService taskService(ProcessEngine processEngine) {
        return processEngine.getTaskService();
    }

    @Bean
    public HistoryService historyService(ProcessEngine processEngine) {
        return processEngine.getHistoryService();
    }

    @Bean
    public IdentityService identityService(ProcessEngine processEngine) {
        return processEngine.getIdentityService();
    }

    @Bean
    public ManagementService managementService(ProcessEngine processEngine) {
        return processEngine.getManagementService();
    }

    @Bean
    public FormService formService(ProcessEngine processEngine) {
        return processEngine.getFormService();
    }

    @Bean
    public StartEventEndStatusListener startEventEndStatusListener() {
        return new StartEventEndStatusListener();
    }

    @Bean
    public EndEventEndStatusListener endEventEndStatusListener() {
        return new EndEventEndStatusListener();
    }

    @Bean
    public CustomStartEventParseHandler customStartEventParseHandler() {
        // Declared as beans so processEngineConfiguration receives them as parameters.
        return new CustomStartEventParseHandler();
    }

    @Bean
    public CustomEndEventParseHandler customEndEventParseHandler() {
        return new CustomEndEventParseHandler();
    }

    @Bean
    public RestResponseFactory restResponseFactory() {
        return new RestResponseFactory();
    }

    @Bean
    public TaskEndNotificationListener taskEndNotificationListener() {
        // The notification listeners are beans so LazyTaskListener can fetch them by type after
        // the transaction commits.
        return new TaskEndNotificationListener();
    }

    @Bean
    public TaskCreateNotificationListener taskCreateNotificationListener() {
        return new TaskCreateNotificationListener();
    }

    /**
     * 表达式 bean：IActivitiBean 按 getBeanName() 取用，用到时才从容器取（避免与引擎循环依赖）。
     */
    static class ActivitiBeans extends HashMap<Object, Object> {

        /**
         * Marked transient because HashMap is Serializable; the context is not written when the
         * map is serialized.
         */
        private final transient ApplicationContext applicationContext;

        ActivitiBeans(ApplicationContext applicationContext) {
            this.applicationContext = applicationContext;
        }

        /**
         * Builds a fresh map on every call from all IActivitiBean beans, keyed by getBeanName();
         * if two beans share a name, only the one iterated last remains. Only get, containsKey and
         * keySet are routed here, while other inherited HashMap methods such as size or entrySet
         * still see the empty map.
         */
        private Map<String, Object> beans() {
            Map<String, Object> beans = new HashMap<>();
            for (IActivitiBean bean : applicationContext.getBeansOfType(IActivitiBean.class).values()) {
                beans.put(bean.getBeanName(), bean);
            }
            return beans;
        }

        @Override
        public Object get(Object key) {
            // Example: a bean whose getBeanName() returns "approve" is found for the key
            // "approve"; an unknown key returns null.
            return beans().get(key);
        }

        @Override
        public boolean containsKey(Object key) {
            // Gives the same answer as get(key) != null, since the container never hands back null
            // bean instances.
            return beans().containsKey(key);
        }

        @Override
        public Set<Object> keySet() {
            // Returns a copy of the names, so changes to the returned set never reach the lookup.
            return new java.util.HashSet<>(beans().keySet());
        }
    }

    /**
     * 每个用户任务：创建时依次执行 ICustomTaskProcessor，提交后发送待办；完成并提交后执行结束通知。
     */
    static class UserTaskListenerParseHandler extends AbstractBpmnParseHandler<UserTask> {

        private final ApplicationContext applicationContext;

        UserTaskListenerParseHandler(ApplicationContext applicationContext) {
            this.applicationContext = applicationContext;
        }

        @Override
        protected Class<? extends BaseElement> getHandledType() {
            // Makes the engine call executeParse only for UserTask elements.
            return UserTask.class;
        }

        @Override
        protected void executeParse(BpmnParse bpmnParse, UserTask userTask) {
            // With no onTransaction value, the processors run synchronously inside the transaction
            // that creates the task, before the two committed listeners.
            userTask.getTaskListeners().add(listener(TaskListener.EVENTNAME_CREATE, null, new TaskProcessorListener(applicationContext)));
            // "committed" defers these listeners until the transaction commits; the engine then
            // calls their transaction-dependent notify with the process instance, execution, task
            // model and variables.
            userTask.getTaskListeners().add(listener(TaskListener.EVENTNAME_CREATE, "committed",
                    new LazyTaskListener(applicationContext, TaskCreateNotificationListener.class)));
            userTask.getTaskListeners().add(listener(TaskListener.EVENTNAME_COMPLETE, "committed",
                    new LazyTaskListener(applicationContext, TaskEndNotificationListener.class)));
        }

        private static ActivitiListener listener(String event, String onTransaction, Object instance) {
            ActivitiListener listener = new ActivitiListener();
            listener.setEvent(event);
            // The instance implementation type makes the engine use the given object directly
            // instead of instantiating a class or evaluating an expression.
            listener.setImplementationType(ImplementationType.IMPLEMENTATION_TYPE_INSTANCE);
            listener.setOnTransaction(onTransaction);
            listener.setInstance(instance);
            return listener;
        }
    }

    /**
     * 用户任务创建时求值办理人/候选人表达式期间，ApprovalRule.QUERY_TYPE 为 "create_task"（递归找领导时据此写 recursionUnitEnd）。
     */
    static class CreateTaskBehaviorFactory extends DefaultActivityBehaviorFactory {

        @Override
        public UserTaskActivityBehavior createUserTaskActivityBehavior(UserTask userTask) {
            return new UserTaskActivityBehavior(userTask) {
                @Override
                protected void handleAssignments(TaskEntityManager taskEntityManager, String assignee, String owner,
                        List<String> candidateUsers, List<String> candidateGroups, TaskEntity task,
                        ExpressionManager expressionManager, DelegateExecution execution) {
                    ApprovalRule.QUERY_TYPE.set("create_task");
                    try {
                        super.handleAssignments(taskEntityManager, assignee, owner, candidateUsers, candidateGroups, task,
                                expressionManager, execution);
                    } finally {
                        // The finally block clears the thread-local even when an expression
                        // throws, so a pooled thread never carries "create_task" into a later,
                        // unrelated evaluation.
                        ApprovalRule.QUERY_TYPE.remove();
                    }
                }
            };
        }
    }

    /**
     * 提交后执行的任务监听器，执行时才从容器取 bean（解析流程时引擎尚在创建）。
     */
    static class LazyTaskListener implements TaskListener, TransactionDependentTaskListener {

        private final transient ApplicationContext applicationContext;

        /**
         * The bean is looked up by this class at notify time, so exactly one bean of it must
         * exist, or getBean throws.
         */
        private final Class<? extends TransactionDependentTaskListener> type;

        LazyTaskListener(ApplicationContext applicationContext, Class<? extends TransactionDependentTaskListener> type) {
            this.applicationContext = applicationContext;
            this.type = type;
        }

        @Override
        public void notify(String processInstanceId, String executionId, org.activiti.bpmn.model.Task task,
                           Map<String, Object> executionVariables, Map<String, Object> customPropertiesMap) {
            applicationContext.getBean(type).notify(processInstanceId, executionId, task, executionVariables,
                    customPropertiesMap);
        }

        @Override
        public void notify(DelegateTask delegateTask) {
        }
    }

    /**
     * 新建任务交给各 ICustomTaskProcessor（按 getOrder 升序）。
     */
    static class TaskProcessorListener implements TaskListener {

        private final transient ApplicationContext applicationContext;

        TaskProcessorListener(ApplicationContext applicationContext) {
            this.applicationContext = applicationContext;
        }

        @Override
        public void notify(DelegateTask delegateTask) {
            // Processors are collected on each task creation, not once at parse time.
            List<ICustomTaskProcessor> processors = new ArrayList<>(
                    applicationContext.getBeansOfType(ICustomTaskProcessor.class).values());
            // Sorted ascending by getOrder, so orders 10, -5, 0 run as -5, 0, 10; ties keep the
            // map's iteration order because Collections.sort is stable.
            Collections.sort(processors, Comparator.comparingInt(ICustomTaskProcessor::getOrder));
            for (ICustomTaskProcessor processor : processors) {
                // The cast relies on the engine's task entity implementing both DelegateTask and
                // Task.
                processor.process((org.activiti.engine.task.Task) delegateTask);
            }
        }
    }

    /**
     * 引擎的身份钩子：按 id 查询用户（IdentityService.createUserQuery().userId）时取员工，按 id 查询用户组
     * （createGroupQuery().groupId，可带 groupMember）时取岗位名称与成员判断，都交给 IActivitiEntityService；其余查询照旧。
     */
    static class EmployeeIdentityConfigurator extends AbstractProcessEngineConfigurator {

        private final transient ApplicationContext applicationContext;

        EmployeeIdentityConfigurator(ApplicationContext applicationContext) {
            this.applicationContext = applicationContext;
        }

        /**
         * Resolved on each call instead of being held, so the service need not exist yet when
         * configure runs during engine build.
         */
        private IActivitiEntityService entities() {
            return applicationContext.getBean(IActivitiEntityService.class);
        }

        @Override
        public void configure(ProcessEngineConfigurationImpl configuration) {
            configuration.setUserEntityManager(new UserEntityManagerImpl(configuration, configuration.getUserDataManager()) {
                @Override
                public UserEntity findById(String userId) {
                    // Every user lookup by id goes to the employee service, and a null from it
                    // means no such user.
                    return entities().getEmployee(userId);
                }

                @Override
                public List<User> findUserByQueryCriteria(UserQueryImpl query, Page page) {
                    // Queries without an id, for example by name or group, keep the engine's own
                    // table-based behavior.
                    if (query.getId() == null) {
                        return super.findUserByQueryCriteria(query, page);
                    }
                    UserEntity user = findById(query.getId());
                    // A found employee yields a one-element list and an unknown one an empty list;
                    // the page argument is ignored on this path.
                    return user == null ? new ArrayList<>() : Collections.<User>singletonList(user);
                }

                @Override
                public long findUserCountByQueryCriteria(UserQueryImpl query) {
                    // Counts with an id reuse the lookup above, so the result is 0 or 1, and
                    // passing a null page is fine because that path ignores it.
                    return query.getId() == null ? super.findUserCountByQueryCriteria(query) : findUserByQueryCriteria(query, null).size();
                }
            });
            configuration.setGroupEntityManager(new GroupEntityManagerImpl(configuration, configuration.getGroupDataManager()) {
                @Override
                public List<Group> findGroupByQueryCriteria(GroupQueryImpl query, Page page) {
                    if (query.getId() == null) {
                        return super.findGroupByQueryCriteria(query, page);
                    }
                    // With a member filter, a user outside the group gets an empty list; without
                    // one, any group id is reported as existing.
                    if (query.getUserId() != null && !entities().isMemberOfGroup(query.getUserId(), query.getId())) {
                        return new ArrayList<>();
                    }
                    // The group is built on the fly with only its id and its name from
                    // getGroupName for that same id.
                    GroupEntity group = new GroupEntityImpl();
                    group.setId(query.getId());
                    group.setName(entities().getGroupName(query.getId()));
                    return Collections.<Group>singletonList(group);
                }

                @Override
                public long findGroupCountByQueryCriteria(GroupQueryImpl query) {
                    // As for users, a count query with an id gives 0 or 1.
                    return query.getId() == null ? super.findGroupCountByQueryCriteria(query) : findGroupByQueryCriteria(query, null).size();
                }
            });
        }
    }
}
