/* Replacement of the push SDK com.gexin.rp.sdk (served by no registry): only the members the project calls; a stand-in push service that records each push and answers from its input. */
package com.gexin.rp.sdk.base.impl;

public class SingleMessage extends Message {
}
