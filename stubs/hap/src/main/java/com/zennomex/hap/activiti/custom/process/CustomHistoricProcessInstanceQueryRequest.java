/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.custom.process;

import org.activiti.rest.service.api.history.HistoricProcessInstanceQueryRequest;

/**
 * Historic process instance query of the workflow pages.
 */
public class CustomHistoricProcessInstanceQueryRequest extends HistoricProcessInstanceQueryRequest {
}
