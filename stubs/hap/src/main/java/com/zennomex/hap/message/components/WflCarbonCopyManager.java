/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.components;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The platform's carbon-copy hook, called by WflCcServiceImpl before it sends its messages. Nothing is kept here:
 * the project records each copy itself (the {@code copy} message of {@code local_process} becomes a
 * {@code lcp_wfl_copy_inst} row).
 */
@Component
public class WflCarbonCopyManager {

    public void onMessage(Map<String, Object> message, String queue) {
    }
}
