/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.intergration.dto;

import com.zennomex.hap.system.dto.BaseDTO;


/**
 * An inbound interface call (type only: no caller reads its members).
 */
public class HapInterfaceInbound extends BaseDTO {

}
